/*
 * Presents the song sort menu with name, track amount and date-added options. Preferences are kept
 * separately depending on whether the host is ActivityMusicSelect. createOptions records that in
 * isMusicSelect, and onMenuItemClick and handleSortChange read it, so createOptions has to run
 * before any click. A tapped option maps back to a style and reverse flag, which are stored before
 * AudioController is notified.
 */
package app.dialog;

import com.prisario.music.activity.ActivityMusicSelect;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class SongSortDialog extends SortDialogBase {
    /**
     * Set in createOptions; it stays false until then.
     */
    private boolean isMusicSelect;

    public static SongSortDialog newInstance() {
        return new SongSortDialog();
    }

    private void handleSortChange(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getInstance().setFolderSortStyle(style, this.isMusicSelect);
        }
        MusicPreferences.getInstance().setFolderSortReverse(reverse, this.isMusicSelect);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 item) {
        dismissAllowingStateLoss();
        if (item instanceof SortDialogBase.SortOption) {
            // Re-tapping the checked amount or date option flips the stored flag; picking one that
            // is not checked stores false.
            boolean nextForward = !((SortDialogBase.SortOption) item).isChecked() || MusicPreferences.getInstance().isFolderSortReverse(this.isMusicSelect);
            int titleRes = item.getTitleRes();
            if (titleRes == R.string.sort_title) {
                // Reverse becomes true only when name order is already the stored style for this
                // host.
                handleSortChange("name", "name".equals(MusicPreferences.getInstance().getFolderSortName(this.activity instanceof ActivityMusicSelect)));
            } else if (titleRes == R.string.sort_title_reverse) {
                handleSortChange("name", false);
            } else if (titleRes == R.string.sort_track_number) {
                handleSortChange("amount", !nextForward);
            } else if (titleRes == R.string.sort_add_time) {
                handleSortChange("date", !nextForward);
            }
        }
    }

    @Override
    protected List createOptions() {
        this.isMusicSelect = this.activity instanceof ActivityMusicSelect;
        String folderSortName = MusicPreferences.getInstance().getFolderSortName(this.isMusicSelect);
        ArrayList options = new ArrayList();
        // amount or date with flag false show as reversed; name shows as reversed only with flag
        // true. For example, "date" with flag true gives reversed false.
        boolean reversed = ("amount".equals(folderSortName) || "date".equals(folderSortName)) != MusicPreferences.getInstance().isFolderSortReverse(this.isMusicSelect);
        options.add(SortDialogBase.SortOption.create(reversed && "name".equals(folderSortName) ? R.string.sort_title_reverse : R.string.sort_title, "name".equals(folderSortName), reversed).setIcon(reversed && "name".equals(folderSortName) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        options.add(SortDialogBase.SortOption.create(R.string.sort_track_number, "amount".equals(folderSortName), reversed).setIcon(R.drawable.vector_menu_sort_track_number));
        options.add(SortDialogBase.SortOption.create(R.string.sort_add_time, "date".equals(folderSortName), reversed).setIcon(R.drawable.vector_menu_sort_date_add));
        return options;
    }
}
