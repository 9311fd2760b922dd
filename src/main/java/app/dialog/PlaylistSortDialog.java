/*
 * Sort menu for the list of playlists. It stores a sort key ("default", "name", "date" or
 * "amount") and a reverse flag in MusicPreferences, then asks AudioController to refresh
 * playlists. createSortItems builds four options from the stored values, and onMenuItemSelected
 * maps the tapped option's title back to a key and decides the new reverse flag. For "date" and
 * "amount" the shown direction is the stored flag inverted. Tapping an already checked option
 * flips the stored flag, while tapping any other option stores false.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import player2.AudioController;

public class PlaylistSortDialog extends SortDialogBase {

    public static PlaylistSortDialog newInstance() {
        return new PlaylistSortDialog();
    }

    /**
     * A null sort keeps the stored key and changes only the direction; the refresh is sent in both
     * cases.
     */
    private void applyPlaylistSort(String sort, boolean reverse) {
        if (sort != null) {
            MusicPreferences.getInstance().putString("playlist_sort", sort);
        }
        MusicPreferences.getInstance().putBoolean("playlist_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemSelected(MenuDialogHost.MenuItem2 item) {
        dismissAllowingStateLoss();
        if (item instanceof SortOption) {
            // A checked option flips the stored flag; any other option stores false.
            boolean reverse = ((SortOption) item).isChecked() &&
                    !MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false);
            int titleRes = item.getTitleRes();
            if (titleRes == R.string.sort_default) {
                applyPlaylistSort("default", reverse);
                return;
            }
            if (titleRes == R.string.sort_title) {
                // The title entry toggles on the key alone: tapped while "name" is current it
                // stores reverse true, otherwise false. The Z-A entry, shown only when "name" is
                // current and reversed, stores false.
                applyPlaylistSort("name", "name".equals(MusicPreferences.getInstance().getString("playlist_sort", "default")));
            } else if (titleRes == R.string.sort_title_reverse) {
                applyPlaylistSort("name", false);
            } else if (titleRes == R.string.sort_track_number) {
                applyPlaylistSort("amount", reverse);
            } else if (titleRes == R.string.sort_add_time) {
                applyPlaylistSort("date", reverse);
            }
        }
    }

    @Override
    protected List createSortItems() {
        String currentSort = MusicPreferences.getInstance().getString("playlist_sort", "default");
        ArrayList list = new ArrayList();
        // Example: key "date" with stored flag false gives reverse true. Key "name" with stored
        // flag true also gives true, which switches the title entry to its Z-A text and icon.
        boolean reverse = ("amount".equals(currentSort) || "date".equals(currentSort)) ^ MusicPreferences.getInstance().getBoolean("playlist_sort_reverse", false);
        list.add(SortOption.create(R.string.sort_default, "default".equals(currentSort), reverse)
                .setIcon(R.drawable.vector_menu_playlist_sort_default));
        list.add(SortOption.create(reverse && "name".equals(currentSort) ? R.string.sort_title_reverse : R.string.sort_title,
                "name".equals(currentSort), reverse).setIcon(
                reverse && "name".equals(currentSort) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        list.add(SortOption.create(R.string.sort_add_time, "date".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_date_add));
        list.add(SortOption.create(R.string.sort_track_number, "amount".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_track_number));
        return list;
    }
}
