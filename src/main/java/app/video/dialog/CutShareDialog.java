/*
 * Tells the user where a cut video was saved and offers to delete or share it, reporting the
 * choice to a Callback the caller sets. The path travels in the fragment arguments, so instances
 * should come from newInstance. onCreateView reads the path back, shows it after the video_save_to
 * text and wires both buttons to onClick. Because the dialog cannot be cancelled, it closes only
 * through a button.
 */
package app.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialogs.BaseDialog;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

public class CutShareDialog extends BaseDialog implements View.OnClickListener {
    private Callback callback;

    private String filePath;

    /**
     * Receives the user's choice; neither method runs unless a callback was set before the click.
     */
    public interface Callback {
        void onDelete();

        void onShare(String path);
    }

    public static CutShareDialog newInstance(String path) {
        CutShareDialog cutShareDialog = new CutShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        cutShareDialog.setArguments(bundle);
        return cutShareDialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        if ("dialogView".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getIconColor());
            } else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.getTextColor());
                editText.setHighlightColor(theme.getHintColor());
                editText.setHintTextColor(theme.getHintColor());
            }
        }
        return super.applyTheme(theme, obj, view);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before dispatch closes the dialog even when no callback is set; a click from
        // any other view id also just closes it.
        dismiss();
        int id = view.getId();
        if (id != R.id.delete_confirm) {
            if (id == R.id.delete_share) {
                Callback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.onShare(this.filePath);
                    return;
                }
                return;
            }
            return;
        }
        Callback callback3 = this.callback;
        if (callback3 != null) {
            callback3.onDelete();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.filePath = getArguments().getString("path");
        View inflate = layoutInflater.inflate(R.layout.video_dialog_cut_share, viewGroup, false);
        inflate.findViewById(R.id.delete_share).setOnClickListener(this);
        inflate.findViewById(R.id.delete_confirm).setOnClickListener(this);
        TextView textView = inflate.findViewById(R.id.video_name);
        textView.setText(activity.getResources().getString(R.string.video_save_to) + this.filePath);
        ThemeManager.getInstance().apply(inflate);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is set in onStart because the Dialog exists by then; back presses and outside taps
        // then no longer close it.
        getDialog().setCancelable(false);
    }

    public void setCallback(Callback callback2) {
        this.callback = callback2;
    }
}
