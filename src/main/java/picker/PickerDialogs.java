/*
 * showDialog, showLoading and showWaiting all end in show, which lays out a spinner and the title
 * in a row with 20 dp padding, colours them from the current theme and hands the dialog to
 * DialogUtil.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lb.library.dialog.DialogUtil;

import theme.Theme;
import theme.ThemeManager;

/**
 * The waiting dialog shown while a long task runs: a spinner and a title, on the theme's dialog
 * background. It is kept by the helper library's DialogUtil, which dismisses it when the task is
 * done.
 */
public class PickerDialogs {

    /**
     * A plain settings holder: create ignores its context, and both cancel flags default to false,
     * so a dialog from showLoading cannot be closed by Back or by a touch outside.
     */
    public static class PickerDialogBuilder {
        public String title;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        public static PickerDialogBuilder create(Context context) {
            return new PickerDialogBuilder();
        }
    }

    public static Dialog showDialog(Activity activity, PickerDialogBuilder builder) {
        return show(activity, builder);
    }

    public static Dialog showLoading(Activity activity, String title) {
        PickerDialogBuilder builder = PickerDialogBuilder.create(activity);
        builder.title = title;
        return show(activity, builder);
    }

    public static Dialog showWaiting(Activity activity, String title) {
        return showLoading(activity, title);
    }

    /** Shows the waiting dialog; null when the activity is closing. */
    public static Dialog show(Activity activity, PickerDialogBuilder builder) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // 20 dp in pixels for this screen, e.g. 60 px at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackground(theme.getDialogBackground());

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        root.addView(progressBar);
        TextView titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(theme.getDialogTextColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, 0, 0, 0);
        root.addView(titleView);

        AppCompatDialog dialog = new AppCompatDialog(activity);
        // Must come before setContentView, which installs the window's decor.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (dialog.getWindow() != null) {
            // The window's own background is cleared so only the theme's dialog background on root
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DialogUtil.show(dialog);
        // Returned so the caller can keep it and dismiss it when the task ends.
        return dialog;
    }
}
