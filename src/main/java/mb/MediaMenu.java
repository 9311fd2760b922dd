/*
 * Builds a menu with one share item and, on a tap, shares the selected videos. A single video goes
 * through FileShareHelper, and several go out together through one ACTION_SEND_MULTIPLE chooser.
 */
package mb;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import popup.BaseMenu;
import popup.MenuItem2;
import video.hide.FileShareHelper;

/**
 * The "more" menu of the video selection screen: shares the chosen videos.
 */
public class MediaMenu extends BaseMenu {
    /**
     * Holds MediaItem objects, and each one is cast when shared.
     */
    private final List selected;

    public MediaMenu(BaseActivity activity, List selected) {
        super(activity, true);
        this.selected = selected;
    }

    @Override
    protected List createItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.video_share));
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        // Other items and an empty selection do nothing.
        if (item.getTitle() != R.string.video_share || selected.isEmpty()) {
            return;
        }
        if (selected.size() == 1) {
            FileShareHelper.share(activity, (MediaItem) selected.get(0));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object o : selected) {
            MediaItem media = (MediaItem) o;
            // A positive id is used as a MediaStore video id. Otherwise the path is shared through
            // the FileProvider, and an item with neither is left out of the list.
            if (media.getId() > 0) {
                uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getId()));
            } else if (media.getPath() != null) {
                uris.add(FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_name), new File(media.getPath())));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.video_share)));
    }
}
