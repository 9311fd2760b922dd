/*
 * Generic popup that shows a caller-supplied item list and forwards each tap to a Callback after
 * dismissing. It sits on the right, or the left in right-to-left layouts, and is shifted upward by
 * an estimated height so it opens above the anchor.
 */
package menu;

import android.view.Gravity;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.CollectionUtils;

import java.util.List;

import listener.Callback;

import popup.BaseMenu;
import popup.MenuItem2;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DensityUtils;
import util.DimenUtil;

public class ItemsPopupMenu extends BaseMenu {

    /**
     * Returned as is by createItems and also used to size the offset.
     */
    private final List items;
    private final Callback callback;

    public ItemsPopupMenu(BaseActivity context, List items, Callback callback) {
        super(context, false);
        this.items = items;
        this.callback = callback;
        initMenu();
    }

    @Override
    protected List createItems() {
        return items;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        // The callback receives the item with a null view and position 0.
        callback.onItemClick(item, null, 0);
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
        int height = DensityUtils.dp2px(activity, 48) * CollectionUtils.getSize(items) + 10;
        // x is forced to 0 and y is the anchor's screen y minus the estimate. With 3 items at 3x
        // density that is 144 × 3 + 10 = 442px upward.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        locations[0] = 0;
        locations[1] -= height;
        return locations;
    }
}
