package cache;

import com.lb.library.ActivityTracker;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where a file downloaded from a url is kept: under the app's files, named by the url's MD5, so
 * the same url always maps to the same file.
 */
public class FileCache {

    public static String getFilePath(String url) {
        File dir = new File(ActivityTracker.getInstance().getApplication().getFilesDir(), "file_cache");
        return new File(dir, md5(url)).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
