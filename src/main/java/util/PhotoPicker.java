package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Lets the user choose one image with the system's picker. The choice comes back through the
 * activity's onActivityResult and is handed on to a PickListener.
 */
public class PhotoPicker {

    public interface PickListener {
        /** Called with the Uri of the chosen image. */
        void onPicked(Object o);
    }

    /** Opens the picker; its result comes back under requestCode. */
    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            DebugFlags.logError("PhotoPicker", e);
        }
    }

    /** Hands the chosen image to the listener, when one was chosen. */
    public static void handleResult(int resultCode, Intent data, PickListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri != null) {
            listener.onPicked(uri);
        }
    }
}
