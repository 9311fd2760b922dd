package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.helpers.DialogFactory;
import dialogs.AlertDialogBuilder;

/**
 * Runtime permissions: checks them, asks for them (explaining first when the system says the user
 * should be told why) and hands the result to the screen's Callbacks.
 */
public class PermissionChecker {

    /** What a screen hears about its requests. */
    public interface Callbacks {
        /** Every permission of the request is held. */
        default void onPermissionsResult(int requestCode, List perms) {
        }

        /** Some were refused; perms lists those. */
        void onPermissionsDenied(int requestCode, List perms);

        /** Refused for good: only the system settings can grant them now. */
        void onPermissionsPermanentlyDenied(int requestCode, List perms);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions of the request. When all are held the screen hears it at once.
     * When the system says the user should be told why, the request's dialog (or rationale) is
     * shown first and the system prompt follows its positive button.
     */
    public static void request(final PermissionRequest request) {
        final Activity activity = request.getActivity();
        final String[] permissions = request.getPermissions();
        if (hasPermissions(activity, permissions)) {
            if (activity instanceof Callbacks) {
                List<String> granted = new ArrayList<>();
                for (String permission : permissions) {
                    granted.add(permission);
                }
                ((Callbacks) activity).onPermissionsResult(request.getRequestCode(), granted);
            }
            return;
        }
        boolean explain = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain = true;
                break;
            }
        }
        if (explain && (request.getDialogParams() != null || request.getRationaleHandler() != null)) {
            AlertDialogBuilder.DialogParams params = request.getDialogParams();
            if (params == null) {
                params = DialogFactory.createMaterialDialogBuilder(activity);
                params.message = request.getRationaleHandler().getRationale(activity);
            }
            if (params.positiveText == null) {
                params.positiveText = activity.getString(mediaplayer.mp3.audio.musicplayer.R.string.permission_allow);
            }
            if (params.negativeText == null) {
                params.negativeText = activity.getString(mediaplayer.mp3.audio.musicplayer.R.string.cancel);
            }
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
                }
            };
            AlertDialogBuilder.show(activity, params);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, request.getRequestCode());
    }

    /**
     * Hands a system result to each receiver that is a Callbacks: onPermissionsResult when all
     * were granted, otherwise onPermissionsDenied with the refused ones.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        // An empty result means the request was interrupted; nothing was decided.
        if (permissions.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof Callbacks)) {
                continue;
            }
            if (denied.isEmpty()) {
                ((Callbacks) receiver).onPermissionsResult(requestCode, granted);
            } else {
                ((Callbacks) receiver).onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
