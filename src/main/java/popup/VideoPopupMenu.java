package popup;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.activity.VideoActivitySetting;
import com.prisario.video.activity.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.DialogHelper;
import hide.HideVideoUtil;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The "more" menu of a video list screen's toolbar. Every list offers its sort; the private list
 * (type 6) also leads to its security settings, the other lists to the private videos and the
 * video settings.
 */
public class VideoPopupMenu extends BaseMenu {

    public static final int TYPE_PRIVATE = 6;
    /** The video home, which lists folders: its sort is the folders' sort. */
    public static final int TYPE_FOLDERS = 7;

    private final int type;

    public VideoPopupMenu(BaseActivity activity, int type) {
        super(activity, true);
        this.type = type;
    }

    @Override
    protected List createItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.sort_by));
        if (type == TYPE_PRIVATE) {
            items.add(MenuItem2.create(R.string.video_security_settings));
        } else {
            items.add(MenuItem2.create(R.string.video_private_video));
            items.add(MenuItem2.create(R.string.video_settings));
        }
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        if (item.getTitle() == R.string.sort_by && type == TYPE_FOLDERS) {
            DialogHelper.showQueueDialog(activity, anchorView);
        } else if (item.getTitle() == R.string.sort_by) {
            DialogHelper.showSortDialog(activity, anchorView);
        } else if (item.getTitle() == R.string.video_security_settings) {
            VideoActivitySetting.start(activity, 0);
        } else if (item.getTitle() == R.string.video_private_video) {
            HideVideoUtil.start(activity, true);
        } else if (item.getTitle() == R.string.video_settings) {
            AndroidUtil.start(activity, VideoSettingsActivity.class);
        }
    }
}
