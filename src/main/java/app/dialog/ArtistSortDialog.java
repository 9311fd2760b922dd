/*
 * Presents the artist sort menu and writes the chosen sort back to MusicPreferences. createOptions
 * reads the stored style and reverse flag to decide which of three options is checked and how its
 * direction shows. onMenuItemClick maps the tapped option back to a style and a new reverse flag.
 * handleSortChange stores both, then tells AudioController the playlist changed.
 */
package app.dialog;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class ArtistSortDialog extends SortDialogBase {
    public static ArtistSortDialog newInstance() {
        return new ArtistSortDialog();
    }

    /**
     * Writes the style only when it is non-null, then always writes the reverse flag, and only
     * then notifies AudioController, so anything reacting reads both new values.
     */
    private void handleSortChange(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setArtistSortStyle(style);
        }
        MusicPreferences.getInstance().setArtistSortReverse(reverse);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 item) {
        // Dismisses first; dismissAllowingStateLoss does not fail if the host state was already
        // saved.
        dismissAllowingStateLoss();
        if (item instanceof SortDialogBase.SortOption) {
            // False only when the tapped option is already checked and the stored flag is false.
            // The count options store !nextForward, so re-tapping a checked one toggles the flag,
            // and picking an unchecked one stores false.
            boolean nextForward = !((SortDialogBase.SortOption) item).isChecked() || MusicPreferences.getInstance().isArtistSortReverse();
            int titleRes = item.getTitleRes();
            if (titleRes == R.string.sort_title) {
                // Tapping A-Z while artist order is already active stores reverse true; coming
                // from another style it stores false.
                handleSortChange("artist", "artist".equals(MusicPreferences.getInstance().getArtistSortStyle()));
            } else if (titleRes == R.string.sort_title_reverse) {
                handleSortChange("artist", false);
            } else if (titleRes == R.string.sort_track_number) {
                handleSortChange("music_count", !nextForward);
            } else if (titleRes == R.string.sort_album_number) {
                handleSortChange("album_count", !nextForward);
            }
        }
    }

    @Override
    protected List createOptions() {
        String artistSortStyle = MusicPreferences.getInstance().getArtistSortStyle();
        ArrayList options = new ArrayList();
        // Count styles show as reversed when the stored flag is false; artist order shows as
        // reversed when it is true. For example, album_count with flag false gives reversed true.
        boolean reversed = ("music_count".equals(artistSortStyle) || "album_count".equals(artistSortStyle)) != MusicPreferences.getInstance().isArtistSortReverse();
        options.add(SortDialogBase.SortOption.create(reversed && "artist".equals(artistSortStyle) ? R.string.sort_title_reverse : R.string.sort_title, "artist".equals(artistSortStyle), reversed).setIcon(reversed && "artist".equals(artistSortStyle) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        options.add(SortDialogBase.SortOption.create(R.string.sort_track_number, "music_count".equals(artistSortStyle), reversed).setIcon(R.drawable.vector_menu_sort_track_number));
        options.add(SortDialogBase.SortOption.create(R.string.sort_album_number, "album_count".equals(artistSortStyle), reversed).setIcon(R.drawable.vector_menu_sort_album_number));
        return options;
    }
}
