package app.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prisario.music.activity.base.BaseActivity;

import app.dialogs.BaseDialog;

/**
 * A dialog that sets up its own window: after the window is laid out, configureWindow may style
 * it further (system bars, cutout), and a dialog with a background of its own keeps it in place
 * of the themed one.
 */
public abstract class BaseDialogFragment<T extends BaseActivity> extends BaseDialog<T> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!shouldUseCustomBackground()) {
            setBackground(getBackground());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            configureWindow(dialog, window);
        }
    }

    /** Whether getBackgroundDrawable is used instead of the themed background. */
    protected boolean shouldUseCustomBackground() {
        return false;
    }

    /** Styles the dialog's window once it is laid out. */
    protected void configureWindow(Dialog dialog, Window window) {
    }

    /** Whether the window colours its own system bars. */
    protected boolean isSystemBarsEnabled() {
        return false;
    }

    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    protected boolean isLightStatusBar() {
        return isLightSystemBar();
    }

    protected int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    protected boolean isLightNavigationBar() {
        return isLightSystemBar();
    }
}
