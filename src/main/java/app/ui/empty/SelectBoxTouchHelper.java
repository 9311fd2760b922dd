/*
 * Watches an activity's touch events and shows an EqualizerTipPopup when the user taps inside one
 * of the registered views while the select box is unselected. A press that starts on the toolbar,
 * or on an explicit anchor view, never opens it. Positions are compared in screen coordinates,
 * using raw event positions against each view's on-screen bounds. onTouchEvent never consumes an
 * event, and it does nothing until setSelectBox has been called.
 */
package app.ui.empty;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import menu.EqualizerTipPopup;

import theme.ThemeManager;

import mediaplayer.mp3.audio.musicplayer.R;

public class SelectBoxTouchHelper {
    private boolean enabled = true;
    private boolean animated = true;
    private final BaseActivity activity;
    private SelectBox selectBox;
    private float downX, downY;
    private final float touchSlop;
    private boolean downInsideBox;
    private final List<View> ignoredViews;
    /**
     * A value of 0 means the popup uses the theme's primary color.
     */
    private int popupStyle;
    /**
     * When null, the activity's toolbar is used as the excluded area.
     */
    private View anchorView;

    public SelectBoxTouchHelper(BaseActivity activity) {
        this.activity = activity;
        this.ignoredViews = new ArrayList<>();
        // Maximum movement, in pixels scaled for the display, that still counts as a tap.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Bounds are inclusive on all four edges, and views are checked in the order they were added.
     */
    private boolean isInsideIgnoredView(float polateX, float polateY) {
        int[] location = new int[2];
        for (View ignoredView : ignoredViews) {
            ignoredView.getLocationOnScreen(location);
            int startX = location[0];
            int endX = startX + ignoredView.getWidth();
            int startY = location[1];
            int endY = startY + ignoredView.getHeight();
            if (polateX >= startX && polateX <= endX
                    && polateY >= startY
                    && polateY <= endY) {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideToolbar(float polateX, float polateY) {
        View anchor = this.anchorView == null
                ? (activity == null ? null : activity.findViewById(R.id.toolbar))
                : this.anchorView;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int startX = location[0];
            int endX = startX + anchor.getWidth();
            int startY = location[1];
            int endY = startY + anchor.getHeight();
            if (polateX >= startX && polateX <= endX
                    && polateY >= startY
                    && polateY <= endY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views are appended without a duplicate check.
     */
    public void addIgnoredViews(View... views) {
        for (View view : views) {
            ignoredViews.add(view);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        if (selectBox == null) {
            return false;
        }
        // Once the box is selected, touches are ignored and no popup appears.
        if (selectBox.isSelected()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            // The excluded area wins over the registered views when a press lands in both.
            if (isInsideToolbar(downX, downY)) {
                downInsideBox = false;
            } else {
                downInsideBox = isInsideIgnoredView(downX, downY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only presses that began inside a registered view can open the popup.
            if (downInsideBox) {
                float endX = event.getRawX();
                float endY = event.getRawY();
                // Straight-line distance from press to release: a press at (100,100) released at
                // (103,104) moved 5 px, which is a tap if the slop is 8 px.
                float distance = (float) Math.sqrt((endX - downX) * (endX - downX) + (endY - downY) * (endY - downY));
                // A tap within the touch slop opens the popup
                if (distance <= touchSlop) {
                    int color = popupStyle;
                    if (color == 0) {
                        color = ThemeManager.getInstance().getTheme().getPrimaryColor();
                    }
                    new EqualizerTipPopup(activity, color, animated).show(selectBox);
                }
            }
        }

        // Always false, so the activity's normal touch handling continues unchanged.
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
