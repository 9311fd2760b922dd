/*
 * Asks the user before resuming playback. OK dismisses the dialog, may record that it should not
 * be offered again, and starts playback through AudioController; cancel only dismisses. A static
 * isShowing flag is set when the content view is created and cleared in onDestroyView, and show()
 * does nothing while it is set. onStateChanged closes the dialog with dismissAllowingStateLoss
 * when the base class reports a true state.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import app.dialogs.BaseDialog;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import event.SimultaneousPlayEvent;

import player2.AudioController;
import player.PlayerSettings;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ViewUtils;

public class ResumePlayDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Shared by every instance; it stays true from createContentView until onDestroyView.
     */
    public static boolean isShowing;

    private ImageView extraSelectIcon;
    private ImageView simultaneousPlaySelectIcon;

    public static ResumePlayDialog newInstance() {
        return new ResumePlayDialog();
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    public void onStateChanged(boolean state) {
        super.onStateChanged(state);
        if (state) {
            // The state-loss variant does not throw if the host has already saved its instance
            // state, which a plain dismiss would.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object key, View view) {
        if ("dialogResumePlayIcon".equals(key)) {
            if (theme.isLightTheme()) {
                ((ImageView)view).setImageResource(R.drawable.ic_dialog_resume_play_w);
            } else {
                ((ImageView)view).setImageResource(R.drawable.ic_dialog_resume_play);
            }
            return true;
        }
        // Light themes get translucent black and dark themes translucent white. Text views take
        // the color directly; image views get a tint made by blending it with the theme color.
        if ("dialogSelectBox".equals(key)) {
            int color = theme.isLightTheme() ? 0x4D000000 : 0x66FFFFFF;
            if (view instanceof TextView) {
                ((TextView)view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView)view, ColorUtils.blend(color, theme.getThemeColor()));
            }
            return true;
        }
        if ("dialogMessage".equals(key)) {
            int color = theme.isLightTheme() ? 0x80000000 : 0x99FFFFFF;
            if (view instanceof TextView) {
                ((TextView)view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView)view, ColorUtils.blend(color, theme.getThemeColor()));
            }
            return true;
        }
        if ("dialogButtonCancel".equals(key)) {
            int strokeColor = theme.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
            int gradientEndColor = theme.isLightTheme() ? 0x0D000000 : 0x33FFFFFF;
            // The 48dp corner radius is converted to pixels for the current display density before
            // the background drawable is built.
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 48);
            int textColor = theme.isLightTheme() ? 0x8A000000 : 0xFFFFFFFF;
            ViewUtils.setBackground(view, DrawableUtils.createGradient(gradientEndColor, strokeColor, cornerRadius));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        }
        if ("dialogButtonResume".equals(key)) {
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 48);
            ViewUtils.setBackground(view, DrawableUtils.createGradient(theme.getThemeColor(), 0x1AFFFFFF, cornerRadius));
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_extra_layout) {
            // Toggling the selected state acts as the checkbox; its value is only read when OK is
            // pressed.
            extraSelectIcon.setSelected(!extraSelectIcon.isSelected());
        } else if (id == R.id.dialog_simultaneous_play_layout) {
            if (simultaneousPlaySelectIcon != null) {
                simultaneousPlaySelectIcon.setSelected(!simultaneousPlaySelectIcon.isSelected());
            }
        } else if (id == R.id.dialog_button_ok) {
            dismiss();
            // A selected box means the dialog should no longer be offered, so the preference
            // stores the inverse. The write is skipped when the value already matches the stored
            // one, whose default is true.
            boolean resumeValue = !extraSelectIcon.isSelected();
            if (resumeValue != MusicPreferences.getInstance().getBoolean("resume_play_dialog", true)) {
                MusicPreferences.getInstance().putBoolean("resume_play_dialog", resumeValue);
            }
            // The simultaneous-play preference, the player setting and the SimultaneousPlayEvent
            // are only touched when the selection differs from the stored flag (default false).
            if (simultaneousPlaySelectIcon != null) {
                boolean isEnabled = simultaneousPlaySelectIcon.isSelected();
                if (isEnabled != MusicPreferences.getInstance().getBoolean("simultaneous_play", false)) {
                    MusicPreferences.getInstance().putBoolean("simultaneous_play", isEnabled);
                    PlayerSettings.getInstance().setResumePlayEnabled(resumeValue);
                    AudioController.getInstance().dispatchEvent(new SimultaneousPlayEvent(isEnabled));
                }
            }
            // Playback starts only on OK, after the preferences have been written.
            AudioController.getInstance().play();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // While isShowing is true the call is ignored, so repeated show requests do not stack
        // dialogs.
        if (!isShowing) {
            super.show(manager, tag);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resume_play, null);
        extraSelectIcon = (ImageView)view.findViewById(R.id.dialog_extra_select);
        view.findViewById(R.id.dialog_extra_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        // The flag is set here rather than in show(), so it marks a created view; onDestroyView
        // clears it.
        isShowing = true;
        return view;
    }
}
