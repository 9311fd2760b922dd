// Stand-in for the ad SDK's rate dialog, written from its callers (the "rate" rows of the side
// menu and the about page): a plain dialog that, on "Rate", opens the app's page in the store app,
// and reports whether it could.
package adui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import adconfig.AdStyleBuilder;

public final class AdUtil {

    public interface DialogCallback {
        void onResult(boolean success, String message);
    }

    private AdUtil() {
    }

    /**
     * cancelable: whether back closes the dialog; cancelOnTouchOutside: whether a touch outside
     * does. Closed that way, the callback is not called.
     */
    public static void showDialog(final Activity activity, AdStyleBuilder style, boolean cancelable,
                                  boolean cancelOnTouchOutside, final DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy the app, please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        boolean success;
                        String message;
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                            success = true;
                            message = "store opened";
                        } catch (ActivityNotFoundException e) {
                            success = false;
                            message = "no store app";
                        }
                        callback.onResult(success, message);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onResult(false, "cancelled");
                    }
                })
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(style.getColor());
    }
}
