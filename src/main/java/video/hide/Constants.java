/*
 * Shared values: storage paths built from the external storage root, a static mutable isRunning
 * flag, and the request codes and intent keys passed between screens.
 */
package video.hide;

import android.os.Environment;

public abstract class Constants {

    /**
     * The concatenation uses the File's path string, so CUT_DIR is the root path plus
     * /DCIM/VideoPlayerCut, fixed once when the class loads.
     */
    public static final String CUT_DIR = Environment.getExternalStorageDirectory() + "/DCIM/VideoPlayerCut";

    public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/VideoPlayerCache";

    public static boolean isRunning = false;

    public static int REQUEST_CODE_DELETE_MEDIA = 10003;
    public static int REQUEST_CODE_EDIT = 10006;
    public static int REQUEST_CODE_HIDE_MEDIA = 10008;
    public static String INTENT_KEY_HIDE_MEDIA = "intent_key_hide_media";
    public static String INTENT_KEY_HIDE_MEDIAS = "intent_key_hide_medias";
    public static int REQUEST_CODE_SELECT = 10010;
    public static int REQUEST_CODE_SELECT_FILE = 10009;

}
