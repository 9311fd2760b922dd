// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Shown after permissions were denied for good: it tells why they are needed and opens the app's
 * system settings page with startActivityForResult and the request code, so the activity's
 * onActivityResult hears when the user comes back.
 */
public class AppSettingsDialog {

    public static class Builder {
        final Activity activity;
        Rationale rationale;
        int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setHandler(Rationale rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationaleHandler(Rationale rationale) {
            return setHandler(rationale);
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }

    private final Activity activity;
    private final Rationale rationale;
    private final int requestCode;

    AppSettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.rationale = builder.rationale;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        String message = rationale != null ? rationale.getRationale(activity) : null;
        if (message == null) {
            message = "Some permissions this feature needs were denied. Allow them in the app settings.";
        }
        new AlertDialog.Builder(activity)
                .setTitle("Permissions required")
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
