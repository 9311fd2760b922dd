/*
 * Builds the video sort menu with size, duration, name and date options, marking the stored type
 * as checked. A choice writes the sort type and direction to VideoSettings, then posts a refresh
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

public class VideoSortDialog extends SortDialogBase {
    public static VideoSortDialog newInstance() {
        return new VideoSortDialog();
    }

    private static void applySortSetting(String sortType, boolean ascending) {
        if (sortType != null) {
            VideoSettings.getInstance().setVideoSortType(sortType);
        }
        VideoSettings.getInstance().setVideoSortAscending(ascending);
        // Posted after both settings are saved, so listeners read the new values.
        EventBus.getInstance().post(EventFactory.create(1, -1));
    }

    @Override
    protected void onMenuItemSelected(MenuDialogHost.MenuItem2 item) {
        dismiss();
        if (!(item instanceof SortDialogBase.SortOption)) {
            return;
        }
        // asc becomes true only when the checked option is picked again while the stored flag is
        // false; choosing a different option always stores false. Example: stored video_size with
        // true; tapping size again stores false.
        boolean asc = ((SortDialogBase.SortOption) item).isChecked() && !VideoSettings.getInstance().isVideoSortAscending();
        if (item.getId() == R.string.video_sort_size) {
            applySortSetting("video_size", asc);
        } else if (item.getId() == R.string.video_sort_duration) {
            applySortSetting("video_duration", asc);
        } else if (item.getId() == R.string.video_sort_name) {
            applySortSetting("video_name", asc);
        } else if (item.getId() == R.string.video_sort_date) {
            applySortSetting("video_date", asc);
        }
    }

    @Override
    protected java.util.List buildMenuItems() {
        String currentSortType = VideoSettings.getInstance().getVideoSortType();
        // For size, date and duration the shown direction is the stored flag inverted, while name
        // shows it as stored; video_duration stored as false shows as true.
        boolean ascending = ("video_size".equals(currentSortType) || "video_date".equals(currentSortType) || "video_duration".equals(currentSortType)) ^ VideoSettings.getInstance().isVideoSortAscending();
        List<SortDialogBase.SortOption> options = new ArrayList<>();
        // Each option is checked only when its key equals the stored type, so an unknown stored
        // type leaves none checked.
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_size, "video_size".equals(currentSortType), ascending).withIcon(R.drawable.vector_menu_sort_size));
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_duration, "video_duration".equals(currentSortType), ascending).withIcon(R.drawable.vector_menu_sort_duration_video));
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_name, "video_name".equals(currentSortType), ascending).withIcon(R.drawable.vector_menu_sort_a_z));
        options.add(SortDialogBase.SortOption.create(R.string.video_sort_date, "video_date".equals(currentSortType), ascending).withIcon(R.drawable.vector_menu_sort_date));
        return options;
    }
}
