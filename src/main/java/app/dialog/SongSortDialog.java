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
     * Set only in createOptions; handleSortChange uses it to pick which preference set to write.
     */
    private boolean isMusicSelect;

    public static SongSortDialog newInstance() {
        return new SongSortDialog();
    }

    /**
     * A null style keeps the saved folder style; the reverse flag is always written, then the
     * playlist is notified.
     */
    private void handleSortChange(String str, boolean z) {
        if (str != null) {
            MusicPreferences.getInstance().setFolderSortStyle(str, this.isMusicSelect);
        }
        MusicPreferences.getInstance().setFolderSortReverse(z, this.isMusicSelect);
        AudioController.getInstance().notifyPlaylistChanged();
    }

    @Override
    protected void onMenuItemClick(MenuDialogHost.MenuItem2 menuItem2) {
        dismissAllowingStateLoss();
        if (menuItem2 instanceof SortDialogBase.SortOption) {
            // True when the tapped option is unchecked or reverse is already stored.
            boolean z = !((SortDialogBase.SortOption) menuItem2).isChecked() || MusicPreferences.getInstance().isFolderSortReverse(this.isMusicSelect);
            int titleRes = menuItem2.getTitleRes();
            if (titleRes == R.string.sort_title) {
                // If name order is already active this stores reverse true; otherwise it switches
                // to name order with reverse false.
                handleSortChange("name", "name".equals(MusicPreferences.getInstance().getFolderSortName(this.activity instanceof ActivityMusicSelect)));
            } else if (titleRes == R.string.sort_title_reverse) {
                handleSortChange("name", false);
            } else if (titleRes == R.string.sort_track_number) {
                // Picking a new option stores reverse false; tapping the checked one flips the
                // flag.
                handleSortChange("amount", !z);
            } else if (titleRes == R.string.sort_add_time) {
                handleSortChange("date", !z);
            }
        }
    }

    @Override
    protected List createOptions() {
        boolean z = this.activity instanceof ActivityMusicSelect;
        this.isMusicSelect = z;
        String folderSortName = MusicPreferences.getInstance().getFolderSortName(z);
        ArrayList arrayList = new ArrayList();
        // Display direction: amount and date invert the stored flag, so date with reverse false
        // shows as reversed.
        boolean z2 = ("amount".equals(folderSortName) || "date".equals(folderSortName)) != MusicPreferences.getInstance().isFolderSortReverse(this.isMusicSelect);
        arrayList.add(SortDialogBase.SortOption.create(z2 && "name".equals(folderSortName) ? R.string.sort_title_reverse : R.string.sort_title, "name".equals(folderSortName), z2).setIcon(z2 && "name".equals(folderSortName) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        arrayList.add(SortDialogBase.SortOption.create(R.string.sort_track_number, "amount".equals(folderSortName), z2).setIcon(R.drawable.vector_menu_sort_track_number));
        arrayList.add(SortDialogBase.SortOption.create(R.string.sort_add_time, "date".equals(folderSortName), z2).setIcon(R.drawable.vector_menu_sort_date_add));
        return arrayList;
    }
}
