package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small popup window anchored to a view, built from getLayoutId. Popups made with autoDismiss
 * close with dismissAll when their screen turns or closes.
 */
public abstract class BasePopup {
    private static final List<BasePopup> shown = new ArrayList<>();

    protected final BaseActivity activity;
    protected PopupWindow popupWindow;
    private final boolean autoDismiss;

    public BasePopup(BaseActivity activity, boolean autoDismiss) {
        this.activity = activity;
        this.autoDismiss = autoDismiss;
    }

    protected abstract int getLayoutId();

    /** The popup's window animation style, 0 for the default. */
    protected int getAnimStyle() {
        return 0;
    }

    protected Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    protected boolean isFocusable() {
        return true;
    }

    /** Shows the popup at the anchor; by default just below it. */
    protected void showAt(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (popupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(getBackground());
            popupWindow.setOutsideTouchable(isOutsideTouchable());
            popupWindow.setFocusable(isFocusable());
            if (getAnimStyle() != 0) {
                popupWindow.setAnimationStyle(getAnimStyle());
            }
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shown.remove(BasePopup.this);
                }
            });
        }
        if (autoDismiss && !shown.contains(this)) {
            shown.add(this);
        }
        showAt(anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Closes the popups of the screen that were made with autoDismiss. */
    public static void dismissAll(Activity activity) {
        Iterator<BasePopup> iterator = new ArrayList<>(shown).iterator();
        while (iterator.hasNext()) {
            BasePopup popup = iterator.next();
            if (popup.activity == activity) {
                popup.dismiss();
                shown.remove(popup);
            }
        }
    }
}
