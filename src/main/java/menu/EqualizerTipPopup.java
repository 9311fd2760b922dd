/*
 * Shows a small rounded tip popup in a given color, dropped 8dp below an anchor view. When atTop
 * is set and the anchor is above the screen, the nearest ancestor that can still scroll up is
 * first scrolled back to the origin. Otherwise an EqualizerEvent is dispatched through
 * AudioController before the popup appears. The popup is focusable and ignores outside touches.
 */
package menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import com.prisario.music.activity.base.BaseActivity;

import event.EqualizerEvent;

import popup.BasePopup;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;

public class EqualizerTipPopup extends BasePopup {

    /**
     * Fill color for the 4dp rounded background built in getBackground.
     */
    private final int color;
    /**
     * Picks the scroll-into-view path or the event path in showAt.
     */
    private final boolean atTop;

    public EqualizerTipPopup(BaseActivity activity, int color, boolean top) {
        super(activity, true);
        this.color = color;
        this.atTop = top;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected Drawable getBackground() {
        return DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(activity, 4), color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }

    @Override
    protected boolean isOutsideTouchable() {
        return false;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    protected void showAt(View view) {
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        if (atTop) {
            // A negative y on screen means the anchor's top lies above the screen edge.
            if (locations[1] < 0) {
                // Anchor is off screen: scroll the nearest vertically scrollable ancestor back to the top
                View tempView = view;
                // Walks up the parents until one is not a View or one can still scroll up. Only
                // the first such ancestor is scrolled.
                while (true) {
                    ViewParent parent = tempView.getParent();
                    if (!(parent instanceof View)) {
                        break;
                    }
                    tempView = (View) parent;
                    if (tempView.canScrollVertically(-1)) {
                        tempView.scrollTo(0, 0);
                        break;
                    }
                }
            }
        } else {
            AudioController.getInstance().dispatchEvent(new EqualizerEvent());
        }
        // In right-to-left layouts the x offset is minus the anchor's width, so a 120px anchor
        // gives -120. In left-to-right layouts it is 0.
        popupWindow.showAsDropDown(view, DimenUtil.isRtl(activity) ? -view.getWidth() : 0, DensityUtils.dp2px(activity, 8));
    }
}
