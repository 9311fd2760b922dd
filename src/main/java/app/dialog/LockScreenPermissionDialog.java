/*
 * Asks for the lock-screen permission in a centered dialog at a 0.5 height ratio. The caller's
 * name is inserted into the message string and coloured with the current theme colour. newInstance
 * stores the name under "message", and onCreateView fills the title and body and routes both
 * buttons to onClick. Either button dismisses, but only the positive one calls the
 * ConfirmListener, which has to be set through setListener to have any effect.
 */
package app.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import app.dialogs.BaseCenterDialog;

public class LockScreenPermissionDialog extends BaseCenterDialog implements View.OnClickListener {
    /**
     * May stay null; the positive button then just dismisses.
     */
    private ConfirmListener listener;

    /**
     * Formats the permission string with the message, using an empty string when it is missing,
     * then spans the first place the message occurs. For example, the message "Music" found at
     * index 10 is coloured from 10 to 15. The plain text is returned when the message is empty or
     * is not found verbatim.
     */
    private CharSequence buildMessage() {
        String message = getArguments() == null ? null : getArguments().getString("message");
        String text = getString(R.string.permission_lock_screen, message == null ? "" : message);
        if (TextUtils.isEmpty(message)) {
            return text;
        }
        // Highlight the inserted message with the theme color
        int pos = text.indexOf(message);
        // indexOf gives -1 when the formatted text does not contain the message as-is, so no span
        // is made.
        if (pos < 0) {
            return text;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(
                new ForegroundColorSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor()),
                pos,
                message.length() + pos,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static LockScreenPermissionDialog newInstance(String name) {
        LockScreenPermissionDialog dialog = new LockScreenPermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", name);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected float getHeightRatio() {
        return 0.5f;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.common_dialog_positive && listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated against the container with attachToRoot false: the root gets the container's
        // layout params, but it is not added to the container here.
        View view = layoutInflater.inflate(R.layout.dialog_lock_screen_permission, viewGroup, false);
        TextView titleText = view.findViewById(R.id.common_dialog_title);
        TextView messageText = view.findViewById(R.id.common_dialog_msg);
        titleText.setText(R.string.permission_title);
        messageText.setText(buildMessage());
        view.findViewById(R.id.common_dialog_negative).setOnClickListener(this);
        view.findViewById(R.id.common_dialog_positive).setOnClickListener(this);
        return view;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
