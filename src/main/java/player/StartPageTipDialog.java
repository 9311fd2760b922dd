package player;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A short tip over the screen the desk lyric opened, closed with OK.
 */
public class StartPageTipDialog {

    private final Context context;

    public StartPageTipDialog(Context context) {
        this.context = context;
    }

    public void show(int messageRes) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
