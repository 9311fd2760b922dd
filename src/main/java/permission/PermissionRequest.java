/*
 * PermissionRequestBuilder takes the activity, request code and permissions up front and the two
 * optional explanations through chained setters; build hands all five to the private constructor,
 * whose fields are final. PermissionChecker.request reads them back through the getters.
 */
package permission;

import android.app.Activity;

import dialogs.AlertDialogBuilder;
import rationale.RationaleHandler;

/**
 * One runtime permission request of a screen: the permissions, the code the result comes back
 * with, and what to show when the user should first be told why (a rationale or a dialog).
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    /**
     * Either this or dialogParams may be null; PermissionChecker explains first only when one is
     * set, and dialogParams wins when both are.
     */
    private final RationaleHandler rationaleHandler;
    private final AlertDialogBuilder.DialogParams dialogParams;

    private PermissionRequest(PermissionRequestBuilder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        // The builder's array is kept as the same instance, not copied.
        this.permissions = builder.permissions;
        this.rationaleHandler = builder.rationaleHandler;
        this.dialogParams = builder.dialogParams;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public RationaleHandler getRationaleHandler() {
        return rationaleHandler;
    }

    public AlertDialogBuilder.DialogParams getDialogParams() {
        return dialogParams;
    }

    public static class PermissionRequestBuilder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private RationaleHandler rationaleHandler;
        private AlertDialogBuilder.DialogParams dialogParams;

        /**
         * With no permissions, PermissionChecker.hasPermissions returns true, so the request
         * reports success at once.
         */
        public PermissionRequestBuilder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public PermissionRequestBuilder setRationaleHandler(RationaleHandler rationaleHandler) {
            this.rationaleHandler = rationaleHandler;
            return this;
        }

        public PermissionRequestBuilder setHandler(RationaleHandler rationaleHandler) {
            return setRationaleHandler(rationaleHandler);
        }

        /** A ready dialog (title, message, colours) to explain the request with. */
        public PermissionRequestBuilder setDialogParams(AlertDialogBuilder.DialogParams dialogParams) {
            this.dialogParams = dialogParams;
            return this;
        }

        /**
         * Each call makes a new request sharing this builder's permissions array and dialogParams.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
