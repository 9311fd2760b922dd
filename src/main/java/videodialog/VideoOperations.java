package videodialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaylistHelper;
import util.FileNameUtils;
import video.hide.MediaHideUtils;

/** The file actions of a video's menu: rename it, hide it in the private folder. */
public final class VideoOperations {

    private VideoOperations() {
    }

    /** Asks for the new name (the extension stays) and renames the file beside the old one. */
    public static void rename(final Activity activity, final MediaItem item) {
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setText(FileNameUtils.getNameWithoutExtension(item.getPath()));
        editText.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_rename)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        File file = new File(item.getPath());
                        String newPath = new File(file.getParentFile(),
                                name + FileNameUtils.getExtension(item.getPath(), true)).getAbsolutePath();
                        if (!newPath.equals(item.getPath())) {
                            MediaHideUtils.rename(activity, item, newPath);
                        }
                    }
                })
                .show();
    }

    /** Moves the item into the private folder (type 1 video, 0 audio). */
    public static void hide(Activity activity, MediaItem item, int type, boolean adMediaSafe) {
        MediaHideUtils.hide(activity, PlaylistHelper.toList(item), type, adMediaSafe);
    }
}
