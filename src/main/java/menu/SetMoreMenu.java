/*
 * Overflow menu for a selection of music sets. It offers rename when exactly one set with an id
 * above 1 is selected, and share in all cases. Share collects the songs of all sets on ThreadPool,
 * then posts to the main thread to share one song or several. The menu opens above its anchor, at
 * an offset worked out from its item count.
 */
package menu;

import android.view.Gravity;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.helpers.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;

import util.DensityUtils;
import util.DimenUtil;
import util.MainThread;
import util.ToastUtils;

import executor.ThreadPool;

import app.dialog.NewPlaylistDialog;

public class SetMoreMenu extends BaseMenu {

    /**
     * Entries are cast to MusicSet when read, so the list must hold MusicSet objects.
     */
    private List musicSets;

    public SetMoreMenu(BaseActivity baseActivity, List musicSets) {
        super(baseActivity, false);
        this.musicSets = musicSets;
        initMenu();
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        // Two selected sets, or one with id 1 or below, show share alone.
        if (musicSets.size() == 1 && ((MusicSet) musicSets.get(0)).getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.rename));
        }
        menuItems.add(MenuItem2.create(R.string.share));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        if (item.getTitle()==R.string.rename) {
            // Guards against an empty list, then renames the first set.
            if (!musicSets.isEmpty()) {
                NewPlaylistDialog.newSetInstance(((MusicSet) musicSets.get(0)), 1).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        }
        else if (item.getTitle()==R.string.share) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Collecting runs on the pool thread. An empty result ends with a toast and
                    // nothing is shared.
                    List<Music> musics = MusicUtils.collectMusics(musicSets, true);
                    if (musics.isEmpty()) {
                        ToastUtils.showToast(activity, R.string.select_musics_empty);
                        return;
                    }
                    MainThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // One song goes to shareMusic and several go to shareMusics. The list
                            // is non-empty here, so get(0) has an element.
                            if (musics.size() > 1) {
                                ShareUtils.shareMusics(activity, musics);
                            } else {
                                ShareUtils.shareMusic(activity, musics.get(0));
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected int getGravity() {
        return (DimenUtil.isRtl(activity) ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP;
    }

    @Override
    protected int[] getOffsets(View view) {
        // Place the menu above the anchor, one 48dp row per item
        List<MenuItem2> menuItems = createItems();
        // createItems is rebuilt only to count entries. With rename shown there are 2 rows, so at
        // 3x density the menu shifts 2 × 144 + 10 = 298px up.
        int height = DensityUtils.dp2px(activity, 48) * menuItems.size() + 10;
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        // x is reset to 0, leaving the gravity to decide the horizontal side.
        locations[0] = 0;
        locations[1] -= height;
        return locations;
    }
}
