package popup;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.lb.library.dialog.DialogUtil;

import java.util.WeakHashMap;

import theme.Theme;
import theme.ThemeManager;

/**
 * Shows a tip popup (PopupConfig) over a screen, one per screen, in the current theme's dialog
 * colours.
 */
public class PopupManager {
    private static final WeakHashMap<Activity, Dialog> popups = new WeakHashMap<>();

    public static void show(PopupConfig config) {
        final Activity activity = config.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss(activity);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Runnable close = new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        };

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(theme.getDialogBackground());
        if (config.headerStyle != null) {
            root.addView(config.headerStyle.createView(activity, theme, close));
        }
        TextView messageView = new TextView(activity);
        messageView.setText(config.message);
        messageView.setTextColor(theme.getDialogTextColor());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        if (config.mode == 1) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        root.addView(messageView);
        if (config.footerStyle != null) {
            root.addView(config.footerStyle.createView(activity, theme, close));
        }

        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        }
        popups.put(activity, dialog);
        DialogUtil.show(dialog);
    }

    /** Closes the popup shown over the screen, if any. */
    public static void dismiss(Activity activity) {
        Dialog dialog = popups.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
