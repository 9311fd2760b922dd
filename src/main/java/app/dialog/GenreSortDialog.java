/*
 * Presents the genre sort menu with name and track-count options, stored under the "genre_sort"
 * and "genre_sort_reverse" preference keys. createOptions turns the stored style (default
 * "genres") and flag (default false) into two options. onMenuItemClick maps the tapped option back
 * to a style and flag, and handleSortChange writes both keys and then notifies AudioController.
 */
package app.dialog;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class GenreSortDialog extends SortDialogBase {
    public static GenreSortDialog newInstance() {
        return new GenreSortDialog();
    }

    /**
     * The style key is written only when non-null; the reverse key is always written before the
     * notification.
     */
    private void handleSortChange(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().putString("genre_sort", style);
        }
        MusicPreferences.getInstance().putBoolean("genre_sort_reverse", reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 item) {
        dismissAllowingStateLoss();
        if (item instanceof SortDialogBase.SortOption) {
            // Re-tapping the checked track-count option flips the stored flag; picking it while it
            // is not checked stores false.
            boolean nextForward = !((SortDialogBase.SortOption) item).isChecked() || MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
            int titleRes = item.getTitleRes();
            if (titleRes == R.string.sort_title) {
                // Reverse becomes true only when genre name order is already the stored style.
                handleSortChange("genres", "genres".equals(MusicPreferences.getInstance().getString("genre_sort", "genres")));
            } else if (titleRes == R.string.sort_title_reverse) {
                handleSortChange("genres", false);
            } else if (titleRes == R.string.sort_track_number) {
                handleSortChange("music_count", !nextForward);
            }
        }
    }

    @Override
    protected List createOptions() {
        String style = MusicPreferences.getInstance().getString("genre_sort", "genres");
        ArrayList options = new ArrayList();
        // music_count with flag false shows as reversed; genres shows as reversed only with flag
        // true. For example, "genres" with flag true gives reversed true and the Z-A title and
        // icon.
        boolean reversed = "music_count".equals(style) != MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
        options.add(SortDialogBase.SortOption.create(reversed && "genres".equals(style) ? R.string.sort_title_reverse : R.string.sort_title, "genres".equals(style), reversed).setIcon(reversed && "genres".equals(style) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        options.add(SortDialogBase.SortOption.create(R.string.sort_track_number, "music_count".equals(style), reversed).setIcon(R.drawable.vector_menu_sort_track_number));
        return options;
    }
}
