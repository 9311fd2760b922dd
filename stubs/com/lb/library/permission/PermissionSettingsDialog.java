// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.permission;

import android.app.Activity;

/**
 * The settings dialog of {@link AppSettingsDialog}, built with {@link Builder#setRationale}.
 */
public class PermissionSettingsDialog extends AppSettingsDialog {

    public static class Builder extends AppSettingsDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder setRationale(Rationale rationale) {
            setHandler(rationale);
            return this;
        }

        @Override
        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(this);
        }
    }

    PermissionSettingsDialog(Builder builder) {
        super(builder);
    }
}
