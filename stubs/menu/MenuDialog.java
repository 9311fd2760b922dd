// Stand-in for the ad SDK's exit menu dialog, written from its callers: a plain list dialog with
// two rows, row 0 to show an ad and row 1 to quit, that reports the chosen row to the listener.
package menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class MenuDialog {
    private static final String[] ROWS = {"Show ad", "Quit"};

    private MenuDialog() {
    }

    public static AlertDialog show(Activity activity, final MenuDialogConfig config) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(config.cancelable)
                .setItems(ROWS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (config.listener != null) {
                            config.listener.onSelect(which);
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
