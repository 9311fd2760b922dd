/*
 * Fixed folder paths under the external storage root for lyrics, images, backups and skins, each
 * ending in a slash so file names can be appended directly.
 */
package app.helpers;

import android.os.Environment;

public abstract class StoragePaths {
    /**
     * Computed once, when the class is initialized.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String lyricsDir = externalRoot + "/MusicPlayer/lyrics/";
    public static final String imagesDir = externalRoot + "/MusicPlayer/images/";
    public static final String backupsDir = externalRoot + "/MusicEqualizer/backups/";
    public static final String skinDir = externalRoot + "/MusicPlayer/skin/";
    public static final String widgetSkinDir = externalRoot + "/MusicPlayer/widget_skin/";
}
