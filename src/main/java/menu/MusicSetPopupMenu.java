/*
 * Overflow menu for a whole library list identified by listType. Every type gets select and
 * shuffle. Types -5, -4, -8 and -6 also get a sort entry, and -5, -4 and -8 get a grid size entry
 * when MusicPreferences reports view mode 1 for that type. onItemClick opens the edit screen,
 * starts playback, opens the grid menu or shows the sort dialog for the type.
 */
package menu;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;

import app.dialog.ArtistSortDialog;
import app.dialog.GenreSortDialog;
import app.dialog.SongSortDialog;
import app.dialog.SortDialogFirst;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class MusicSetPopupMenu extends BaseMenu {

    /**
     * Songs handed to the edit screen by select; nothing else reads them.
     */
    private List musics;
    /**
     * Decides which items appear, which sort dialog opens and which grid size key is used.
     */
    private int listType;

    public MusicSetPopupMenu(BaseActivity baseActivity, int listType, List musics) {
        super(baseActivity, false);
        this.listType = listType;
        this.musics = musics;
        initMenu();
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.select));
        menuItems.add(MenuItem2.create(R.string.shuffle_all));
        if (listType == -5 || listType == -4 || listType == -8 || listType == -6) {
            menuItems.add(MenuItem2.createWithArrow(R.string.sort_by));
        }
        // Albums, artists and genres shown as a grid can change its number of columns.
        if ((listType == -5 || listType == -4 || listType == -8) && MusicPreferences.getInstance().getViewAs(listType) == 1) {
            menuItems.add(MenuItem2.createWithArrow(R.string.grid_size));
        }
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        int title = item.getTitle();
        if (title == R.string.select) {
            ActivityMusicSetEdit.start(activity, listType, musics, null, 0);
        } else if (title == R.string.shuffle_all) {
            // Shuffle plays the set from MusicSetUtils.songsSet with a null song list, so it
            // ignores both listType and musics.
            AudioController.getInstance().playMusicList(MusicSetUtils.songsSet(activity), null);
        } else if (title == R.string.grid_size) {
            // Opens a second menu on the same anchorView, with listType as the grid size index.
            new GridSizePopupMenu((BaseActivity) activity, listType).show(anchorView);
        } else if (title == R.string.sort_by) {
            // Each of the four sortable types has its own dialog; any other type reaching here
            // opens nothing.
            if (listType == -5) {
                SortDialogFirst.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else if (listType == -4) {
                ArtistSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else if (listType == -8) {
                GenreSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else if (listType == -6) {
                SongSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        }
    }
}
