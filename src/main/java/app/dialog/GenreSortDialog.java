package app.dialog;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

/**
 * Sort menu for genres, stored under "genre_sort" (default "genres") and "genre_sort_reverse"
 * (default false).
 */
public class GenreSortDialog extends SortDialogBase {
    public static GenreSortDialog newInstance() {
        return new GenreSortDialog();
    }

    /**
     * A null style keeps the saved style; the reverse flag is always written, then the playlist is
     * notified.
     */
    private void handleSortChange(String str, boolean z) {
        if (str != null) {
            MusicPreferences.getInstance().putString("genre_sort", str);
        }
        MusicPreferences.getInstance().putBoolean("genre_sort_reverse", z);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 menuItem2) {
        dismissAllowingStateLoss();
        if (menuItem2 instanceof SortDialogBase.SortOption) {
            boolean z = !((SortDialogBase.SortOption) menuItem2).isChecked() || MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
            int titleRes = menuItem2.getTitleRes();
            if (titleRes == R.string.sort_title) {
                // If genre name order is already active this stores reverse true; otherwise it
                // switches to it with reverse false.
                handleSortChange("genres", "genres".equals(MusicPreferences.getInstance().getString("genre_sort", "genres")));
            } else if (titleRes == R.string.sort_title_reverse) {
                handleSortChange("genres", false);
            } else if (titleRes == R.string.sort_track_number) {
                // Picking a new option stores reverse false; tapping the checked one flips the
                // flag.
                handleSortChange("music_count", !z);
            }
        }
    }

    @Override
    protected List createOptions() {
        String string = MusicPreferences.getInstance().getString("genre_sort", "genres");
        ArrayList arrayList = new ArrayList();
        // Only music_count inverts the stored flag, so music_count with reverse false shows as
        // reversed.
        boolean z = "music_count".equals(string) != MusicPreferences.getInstance().getBoolean("genre_sort_reverse", false);
        arrayList.add(SortDialogBase.SortOption.create(z && "genres".equals(string) ? R.string.sort_title_reverse : R.string.sort_title, "genres".equals(string), z).setIcon(z && "genres".equals(string) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        arrayList.add(SortDialogBase.SortOption.create(R.string.sort_track_number, "music_count".equals(string), z).setIcon(R.drawable.vector_menu_sort_track_number));
        return arrayList;
    }
}
