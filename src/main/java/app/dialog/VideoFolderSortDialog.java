/*
 * Builds the video-folder sort menu with name, date and count options, marking the stored type as
 * checked. A choice writes the sort type and direction to VideoSettings, then posts a refresh
 * event.
 */
package app.dialog;

import app.dialogs.MenuDialogHost;

import bus.EventBus;

import event.EventFactory;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import settings.VideoSettings;

public class VideoFolderSortDialog extends SortDialogBase {
    public static VideoFolderSortDialog newInstance() {
        return new VideoFolderSortDialog();
    }

    private static void applySortSetting(String sortType, boolean ascending) {
        if (sortType != null) {
            VideoSettings.getInstance().setVideoFolderSortType(sortType);
        }
        VideoSettings.getInstance().setVideoFolderSortAscending(ascending);
        // The event is posted only after both settings have been written.
        EventBus.getInstance().post(EventFactory.create(1, -1));
    }

    @Override
    protected void onMenuItemSelected(MenuDialogHost.MenuItem2 item) {
        dismiss();
        if (!(item instanceof SortDialogBase.SortOption)) {
            return;
        }
        // asc is true only when the already-checked option is picked again while the stored flag
        // is false, so picking the checked option flips the direction and picking a new one stores
        // false. Example: date is stored with false; tapping date gives true.
        boolean asc = ((SortDialogBase.SortOption) item).isChecked() && !VideoSettings.getInstance().isVideoFolderSortAscending();
        if (item.getId() == R.string.video_sort_name) {
            applySortSetting("video_folder_name", asc);
        } else if (item.getId() == R.string.video_sort_date) {
            applySortSetting("video_folder_date", asc);
        } else if (item.getId() == R.string.video_sort_amount) {
            applySortSetting("video_folder_amount", asc);
        }
    }

    @Override
    protected java.util.List buildMenuItems() {
        String sortType = VideoSettings.getInstance().getVideoFolderSortType();
        // The shown direction inverts the stored flag for date and count but not for name; date
        // stored as false shows as true.
        boolean ascending = ("video_folder_date".equals(sortType) || "video_folder_amount".equals(sortType)) ^ VideoSettings.getInstance().isVideoFolderSortAscending();
        List<SortDialogBase.SortOption> options = new ArrayList<>();
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_name, "video_folder_name".equals(sortType), ascending).withIcon(R.drawable.vector_menu_sort_a_z));
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_date, "video_folder_date".equals(sortType), ascending).withIcon(R.drawable.vector_menu_sort_date));
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_amount, "video_folder_amount".equals(sortType), ascending).withIcon(R.drawable.vector_menu_sort_video_count));
        return options;
    }
}
