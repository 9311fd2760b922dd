package path;

import android.os.Environment;

import com.lb.library.AESUtil;

import java.io.File;

import preference.SharedPreferenceHolder;
import util.FileNameUtils;
import video.hide.MediaHideUtils;

/**
 * Where a hidden file lies: in MediaHideUtils.HIDE_DIR under its name without extension,
 * AES-encrypted (AESUtil). The path it came from is remembered, so unhiding puts it back there.
 */
public final class HidePathUtils {

    private static final SharedPreferenceHolder PATHS = new SharedPreferenceHolder("hidden_paths");

    private HidePathUtils() {
    }

    /** The hidden path of the file at path; a name already taken gets a number. */
    public static String getHidePath(String path) {
        String title = FileNameUtils.getNameWithoutExtension(path);
        File hidden = new File(MediaHideUtils.HIDE_DIR, AESUtil.encrypt(title));
        for (int i = 1; hidden.exists(); i++) {
            hidden = new File(MediaHideUtils.HIDE_DIR, AESUtil.encrypt(title + " (" + i + ")"));
        }
        PATHS.putString(hidden.getAbsolutePath(), path);
        return hidden.getAbsolutePath();
    }

    /**
     * The path the hidden file came from; one whose origin is unknown goes to the Movies folder
     * under its decrypted name.
     */
    public static String getUnhidePath(String hiddenPath) {
        String path = PATHS.getString(new File(hiddenPath).getAbsolutePath(), null);
        if (path != null) {
            return path;
        }
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        return new File(movies, AESUtil.decrypt(new File(hiddenPath).getName())).getAbsolutePath();
    }
}
