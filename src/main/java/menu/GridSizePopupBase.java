/*
 * Menu for picking a grid column setting stored in MusicPreferences under a key index. createItems
 * checks the entry matching the stored value. onItemClick maps the four entries to values 0 to 3,
 * saves a changed value and asks the visible AlbumListFragment to update its grid. Subclasses only
 * decide how each row's icon is drawn.
 */
package menu;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.ActivitySet;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;

import app.dialogs.BaseMusicFragment;
import app.fragment.AlbumListFragment;
import app.fragment.LibraryFragment;
import app.helpers.MusicPreferences;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

public abstract class GridSizePopupBase extends BaseMenu {

    /**
     * Key used by MusicPreferences for both reading and writing. MusicSetPopupMenu passes its list
     * type here.
     */
    private int gridSizeIndex;

    public GridSizePopupBase(BaseActivity baseActivity, int gridSizeIndex) {
        super(baseActivity, false);
        this.gridSizeIndex = gridSizeIndex;
        initMenu();
    }

    /**
     * Picking the already stored value writes nothing and refreshes nothing.
     */
    private void setGridSize(int size) {
        if (size != MusicPreferences.getInstance().getGridSize(gridSizeIndex)) {
            MusicPreferences.getInstance().setGridSize(gridSizeIndex, size);
            // Refresh the visible album list so the new grid size takes effect
            if (activity instanceof MainActivity) {
                // In MainActivity the album list is nested: the current fragment must be a
                // LibraryFragment whose own current fragment is an AlbumListFragment. On any other
                // screen the value is saved without a refresh.
                BaseMusicFragment baseFragment = ((MainActivity) activity).getCurrentFragment();
                if (baseFragment instanceof LibraryFragment) {
                    baseFragment = ((LibraryFragment) baseFragment).getCurrentFragment();
                    if (baseFragment instanceof AlbumListFragment) {
                        ((AlbumListFragment) baseFragment).updateGridSize();
                    }
                }
            } else if (activity instanceof ActivitySet) {
                MusicPreferences.getInstance().setGridSize(gridSizeIndex, size);
                // In ActivitySet the album list is the current fragment itself.
                Fragment fragment = ((ActivitySet) activity).getCurrentFragment();
                if (fragment instanceof AlbumListFragment) {
                    ((AlbumListFragment) fragment).updateGridSize();
                }
            }
        }
    }

    @Override
    protected List createItems() {
        // Stored values 0 to 3 check the entries labelled one to four. A value outside that range
        // leaves every entry unchecked.
        int size = MusicPreferences.getInstance().getGridSize(gridSizeIndex);
        List<MenuItem2> menuItems = new ArrayList<>();
        // The title row has no branch in onItemClick, so tapping it only dismisses the menu.
        menuItems.add(MenuItem2.createTitle(R.string.grid_size));
        menuItems.add(MenuItem2.createChecked(R.string.number_one, size == 0));
        menuItems.add(MenuItem2.createChecked(R.string.number_two, size == 1));
        menuItems.add(MenuItem2.createChecked(R.string.number_three, size == 2));
        menuItems.add(MenuItem2.createChecked(R.string.number_four, size == 3));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        // Each label maps to its number minus one, so number_three saves 2.
        int title = item.getTitle();
        if (title == R.string.number_one) {
            setGridSize(0);
        } else if (title == R.string.number_two) {
            setGridSize(1);
        } else if (title == R.string.number_three) {
            setGridSize(2);
        } else if (title == R.string.number_four) {
            setGridSize(3);
        }
    }
}
