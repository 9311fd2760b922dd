package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lb.library.dialog.DialogUtil;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The app's message dialog: a title, a message or a content view, and a positive and a negative
 * button, drawn in the colours and backgrounds of its DialogParams (see
 * app.helpers.DialogFactory for the themed ones). Shown dialogs are kept by the helper library's
 * DialogUtil, so they can be dismissed all at once.
 */
public class AlertDialogBuilder {

    /** What the dialog shows. Fields left null or 0 keep the layout's own look. */
    public static class DialogParams {
        public String title;
        public String message;
        /** Same as message. */
        public String content;
        /** Shown under the message, e.g. an edit text. */
        public View contentView;
        public String positiveText;
        /** Same as positiveText. */
        public String positiveButtonText;
        public String negativeText;
        /** Same as negativeText. */
        public String negativeButtonText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        /** Same as dismissListener. */
        public DialogInterface.OnDismissListener onDismissListener;

        public int layoutId;
        public Drawable background;
        public int titleColor;
        public int messageColor;
        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public float dimAmount = 0.5f;
        /** The host hides the system bars; so does the dialog. */
        public boolean fullScreen;
        public int windowAnimations;
        /** WindowManager.LayoutParams soft input flags, 0 to leave them. */
        public int softInputMode;
        /** The dialog last shown with these params (CacheCleaner.dismiss closes it). */
        Dialog shown;

        public static DialogParams create(Context context) {
            DialogParams params = new DialogParams();
            params.layoutId = R.layout.music_material_dialog_layout;
            return params;
        }
    }

    public static Dialog showDialog(Activity activity, DialogParams params) {
        return show(activity, params);
    }

    /** Builds and shows the dialog; null when the activity is closing. */
    public static Dialog show(Activity activity, final DialogParams params) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = params.layoutId != 0 ? params.layoutId : R.layout.music_material_dialog_layout;
        View root = LayoutInflater.from(activity).inflate(layoutId, null);
        if (params.background != null) {
            root.setBackground(params.background);
        }

        TextView titleView = root.findViewById(R.id.dialog_title);
        setText(titleView, params.title, params.titleColor);
        TextView messageView = root.findViewById(R.id.dialog_message);
        setText(messageView, params.message != null ? params.message : params.content, params.messageColor);
        ViewGroup content = root.findViewById(R.id.content);
        if (content != null && params.contentView != null) {
            if (params.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            content.addView(params.contentView);
        }

        TextView positive = root.findViewById(R.id.dialog_button_ok);
        setButton(dialog, positive, params.positiveText != null ? params.positiveText : params.positiveButtonText,
                params.positiveTextColor, params.positiveBackground, params.positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        TextView negative = root.findViewById(R.id.dialog_button_cancel);
        setButton(dialog, negative, params.negativeText != null ? params.negativeText : params.negativeButtonText,
                params.negativeTextColor, params.negativeBackground, params.negativeListener,
                DialogInterface.BUTTON_NEGATIVE);

        dialog.setContentView(root);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setupWindow(activity, dialog.getWindow(), params.dimAmount, params.windowAnimations,
                params.fullScreen, params.softInputMode);

        DialogUtil.show(dialog);
        params.shown = dialog;
        final DialogInterface.OnDismissListener dismissListener =
                params.dismissListener != null ? params.dismissListener : params.onDismissListener;
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    private static void setText(TextView view, CharSequence text, int color) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /**
     * A button without text is hidden. A click runs the listener, and the dialog closes after
     * the negative one; the positive listener closes it itself when it is done.
     */
    private static void setButton(final Dialog dialog, TextView button, String text, int textColor,
                                  Drawable background, final DialogInterface.OnClickListener listener,
                                  final int which) {
        if (button == null) {
            return;
        }
        if (text == null && listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        if (text != null) {
            button.setText(text);
        }
        if (textColor != 0) {
            button.setTextColor(textColor);
        }
        if (background != null) {
            button.setBackground(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                if (listener == null || which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Width, dimming, animation and system bars of a dialog window; shared by the app's dialogs. */
    static void setupWindow(Context context, Window window, float dimAmount, int windowAnimations,
                            boolean fullScreen, int softInputMode) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.86f);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.dimAmount = dimAmount;
        if (windowAnimations != 0) {
            attributes.windowAnimations = windowAnimations;
        }
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (softInputMode != 0) {
            window.setSoftInputMode(softInputMode);
        }
        if (fullScreen) {
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }
}
