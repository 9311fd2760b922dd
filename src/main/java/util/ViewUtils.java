/*
 * Thin static wrappers over View setters for visibility, enabled and selected state, background
 * and layout params. Several methods take the same flag, or its inverse, and end in the same call.
 * Layout changes read the view's current LayoutParams, change them in place and hand them back, so
 * the view takes the new values on its next layout. runOnLayout puts off an action until the view
 * has been laid out.
 */
package util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * Small view helpers: visibility, enabled and selected states, backgrounds and layout sizes.
 */
public class ViewUtils {

    // ----- visibility -----

    /** VISIBLE when visible, else GONE. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setExpanded(View view, boolean expanded) {
        setVisible(view, expanded);
    }

    public static void setGone(View view, boolean gone) {
        // gone true gives setVisible(false), which is GONE. setHidden below behaves the same, so
        // neither method ever gives INVISIBLE.
        setVisible(view, !gone);
    }

    public static void setHidden(View view, boolean hidden) {
        setVisible(view, !hidden);
    }

    /** INVISIBLE (keeping its space) when invisible, else VISIBLE. */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static boolean isGone(View view) {
        // A view that is INVISIBLE counts as neither gone here nor visible below, so both checks
        // return false for it.
        return view.getVisibility() == View.GONE;
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    // ----- states -----

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setDisabled(View view, boolean disabled) {
        view.setEnabled(!disabled);
    }

    /** Enables or disables the view and everything inside it. */
    public static void setViewEnabled(View view, boolean enabled) {
        // Sets the parent first, then each child in order, going depth first into nested groups.
        // With enabled true, every descendant ends up enabled, even one that was disabled on its
        // own.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setViewSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    // ----- backgrounds -----

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    // ----- layout -----

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no layout params the width is left alone. An equal width skips setLayoutParams and
        // the new layout it would request.
        if (params != null && params.width != width) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /** The same padding on all four sides. */
    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    public static void setMarginLeft(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only params that carry margins take the value; with any other params, or none, the call
        // does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
            // Handing the params back through setLayoutParams makes the view lay itself out again;
            // setting the field alone would not show until some later layout.
            view.setLayoutParams(params);
        }
    }

    /** The same margin on the left and the right. */
    public static void setViewMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Same rule as setMarginLeft: without margin-capable params both sides stay as they are.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** Runs the action now when the view is laid out, else once its next layout is done. */
    public static void runOnLayout(final View view, final Runnable action) {
        // isLaidOut is true once the view has been through a layout while attached, so its size is
        // known and the action can run at once.
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass of the tree, so the listener removes
                // itself first and the action runs once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
