/*
 * Two-entry menu. The first entry asks the hosting BaseLockActivity to show its exit dialog. The
 * second shows an exit interstitial through AdNavigator and shuts the app down via AppInitializer
 * in its callback.
 */
package menu;

import com.prisario.music.activity.BaseLockActivity;
import com.prisario.music.activity.base.BaseActivity;

import app.helpers.AdNavigator;
import app.ui.AppInitializer;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

public class MoreMenu extends BaseMenu {

    public MoreMenu(BaseActivity baseActivity) {
        // Passes true to the base constructor and, like PlaylistPopupMenu, does not call initMenu
        // itself.
        super(baseActivity, true);
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>(2);
        menuItems.add(MenuItem2.create(R.string.lock_dialog_title));
        menuItems.add(MenuItem2.create(R.string.adv_quit));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        dismiss();
        if (menuItem.getTitle() == R.string.lock_dialog_title) {
            ((BaseLockActivity) activity).showExitDialog();
        } else if (menuItem.getTitle() == R.string.adv_quit) {
            // Shutdown runs only when AdNavigator invokes the callback.
            AdNavigator.showExitInterstitial(activity, () -> new AppInitializer().shutdown());
        }
    }
}
