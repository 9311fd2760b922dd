/*
 * Builds and handles the album sort menu. createMenuItems reads the saved sort column and reverse
 * flag from MusicPreferences to mark the checked option and pick its icon. onItemSelected maps the
 * chosen option's title back to a column and works out the new direction. It then saves both and
 * tells AudioController that the playlist changed.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.MenuDialogHost;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class SortDialogFirst extends SortDialogBase {

    public static SortDialogFirst newInstance() {
        return new SortDialogFirst();
    }

    private void applySort(String column, boolean reverse) {
        if (column != null) {
            MusicPreferences.getInstance().setAlbumSortStyle(column);
        }
        MusicPreferences.getInstance().setAlbumSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onItemSelected(MenuDialogHost.MenuItem2 item) {
        // The menu closes before the item type is checked, so non-sort items close it without
        // changing anything.
        dismissAllowingStateLoss();
        if (!(item instanceof SortOption)) {
            return;
        }
        SortOption option = (SortOption) item;
        int title = item.getTitleId();
        // Selecting the already checked option toggles the sort direction
        boolean reverse = option.isChecked() && !MusicPreferences.getInstance().isAlbumSortReverse();
        if (title == R.string.sort_title) {
            // The plain title option saves reverse as true only when album is already the column;
            // otherwise it switches to album with reverse false.
            applySort("album", "album".equals(MusicPreferences.getInstance().getAlbumSortStyle()));
        } else if (title == R.string.sort_title_reverse) {
            applySort("album", false);
        } else if (title == R.string.sort_year) {
            applySort("year", reverse);
        } else if (title == R.string.sort_artist) {
            applySort("artist", reverse);
        } else if (title == R.string.sort_track_number) {
            applySort("music_count", reverse);
        } else if (title == R.string.sort_add_time) {
            applySort("max(date)", reverse);
        }
    }

    @Override
    protected List createMenuItems() {
        String column = MusicPreferences.getInstance().getAlbumSortStyle();
        // Count and date sorts are descending by default, so their flag is inverted
        boolean reverse = ("music_count".equals(column) || "max(date)".equals(column)) ^ MusicPreferences.getInstance().isAlbumSortReverse();
        List menuItemList = new ArrayList<>();
        // The title row shows its reversed label and Z to A icon only when album is the column and
        // reverse is true.
        menuItemList.add(SortOption.create(reverse && "album".equals(column) ? R.string.sort_title_reverse : R.string.sort_title,
                "album".equals(column), reverse).setIcon(reverse && "album".equals(column) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        menuItemList.add(SortOption.create(R.string.sort_year, "year".equals(column),
                reverse).setIcon(R.drawable.vector_menu_sort_year));
        menuItemList.add(SortOption.create(R.string.sort_artist, "artist".equals(column),
                reverse).setIcon(R.drawable.vector_menu_sort_artist));
        menuItemList.add(SortOption.create(R.string.sort_track_number, "music_count".equals(column),
                reverse).setIcon(R.drawable.vector_menu_sort_track_number));
        menuItemList.add(SortOption.create(R.string.sort_add_time, "max(date)".equals(column),
                reverse).setIcon(R.drawable.vector_menu_sort_date_add));
        return menuItemList;
    }
}
