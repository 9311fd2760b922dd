/*
 * Settings dialog for lyrics covering text size (a 0–8 seek bar plus minus and plus buttons),
 * color, the desktop lyric toggle, auto-scroll, alignment and typeface, with entries that open the
 * adjust and feedback dialogs. Each change is stored in MusicPreferences and announced through
 * AudioController as a LyricOptionsEvent whose single true flag names what changed: size, color,
 * auto-scroll, alignment or typeface, in that order. The dialog is shown under the tag
 * "DialogLyricSetting", which lets updateTimestampError find the live instance and switch which
 * rows are visible. From view creation until onDestroy it listens to DeskLrcManager so the desktop
 * toggle follows the manager's state. Float-window permission code 15 gates turning desktop lyrics
 * on.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialogs.BaseDialog;
import app.helpers.MusicPreferences;
import theme.Theme;
import theme.ThemeColors;

import player2.AudioController;

import event.LyricOptionsEvent;

import permission.FloatWindowPermission;
import permission.PermissionCallback;

import desklrc.DeskLrcManager;

import lyric2.LyricText;

import widget.OptionGroup;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LyricSettingDialog extends BaseDialog implements ColorSelectView.OnColorChangedListener, SeekBar.SeekBarChangeListener, View.OnClickListener, DeskLrcManager.DeskLrcListener {

    /**
     * A lyric other than untimed text (mode 5) turns on timestamp mode. The tag must match the one
     * used in showLyricSettings. The result is returned even when no dialog is showing.
     */
    public static boolean updateTimestampError(BaseActivity activity, LyricText lyricText) {
        // A null lyric counts as untimed, so the result is false and the timed rows stay hidden.
        boolean enabled = lyricText != null && lyricText.getMode() != 5;
        // Null when no such dialog is showing; the cast relies on no other fragment using this
        // tag.
        LyricSettingDialog dialog = (LyricSettingDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogLyricSetting");
        if (dialog != null) {
            dialog.setTimestampMode(enabled);
        }
        return enabled;
    }

    private SeekBar sizeSeekBar;
    private View deskSelectView;
    private View settingsView;
    private TextView adjustTextView;

    /**
     * In timestamp mode the auto-scroll row is hidden and the color row and adjust entry are
     * shown; otherwise the reverse. Does nothing before the view is inflated.
     */
    private void setTimestampMode(boolean enabled) {
        if (settingsView != null) {
            ViewUtils.setViewVisible(settingsView.findViewById(R.id.lyric_auto_scroll_layout), !enabled);
            ViewUtils.setViewVisible(settingsView.findViewById(R.id.lyric_color_layout), enabled);
            ViewUtils.setViewVisible(settingsView.findViewById(R.id.lyric_adjust_settings), enabled);
        }
    }

    /**
     * Formats milliseconds as seconds: 0 shows the normal-time string, -1500 shows "-1.5s" and
     * 2000 shows "+2.0s". Negative values carry their own sign, and positive values get an
     * explicit plus.
     */
    private void updateOffsetText(int offsetMillis) {
        if (adjustTextView != null) {
            if (offsetMillis == 0) {
                adjustTextView.setText(R.string.lrc_time_normal);
            } else if (offsetMillis < 0) {
                adjustTextView.setText((offsetMillis / 1000.0f) + "s");
            } else {
                adjustTextView.setText("+" + offsetMillis / 1000.0f + "s");
            }
        }
    }

    /**
     * Stores the value as the lyric text size preference. Unchanged values are skipped so no
     * redundant event is sent, and the event's first flag marks a size change.
     */
    private static void setLyricOffset(int offset) {
        if (offset != MusicPreferences.getInstance().getLyricTextSize()) {
            MusicPreferences.getInstance().setLyricTextSize(offset);
            AudioController.getInstance().dispatchEvent(new LyricOptionsEvent(true, false, false, false, false));
        }
    }

    public static void showLyricSettings(BaseActivity activity, boolean forceTimestamp) {
        LyricSettingDialog dialog = new LyricSettingDialog();
        Bundle args = new Bundle();
        args.putBoolean("TimestampError", forceTimestamp);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "DialogLyricSetting");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hides the dialog while the size bar is being dragged; onStopTrackingTouch shows it
        // again.
        setDialogVisible(false);
    }

    @Override
    public void onColorChanged(int color) {
        // The event's second flag marks a color change.
        MusicPreferences.getInstance().setLyricColor(color);
        AudioController.getInstance().dispatchEvent(new LyricOptionsEvent(false, true, false, false, false));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDialogVisible(true);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Refreshes the offset label from the value passed in. onCreateContentView also calls this
        // once with the current track.
        updateOffsetText(music.getSourceType());
    }

    @Override
    public void onLyricDisplayChanged(boolean visible) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Maps bar position to text size by adding 14, so position 0 is size 14 and position 8
            // is size 22. Only changes flagged as coming from the user are stored.
            setLyricOffset(progress + 14);
        }
    }

    @Override
    public void onRenreVikChanged(boolean enabled) {
        // Copies the desktop-lyric state reported by DeskLrcManager onto the toggle, guarded for
        // calls made before the view is built.
        if (deskSelectView != null) {
            ViewUtils.setViewSelected(deskSelectView, enabled);
        }
    }

    @Override
    public boolean applyThemeToView(Theme theme, Object target, View view) {
        // Each tag gets its own coloring. Returning true means the view was handled; any other tag
        // is themed by the base class.
        if ("lyricSettingsSeek".equals(target)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtils.createGradientDrawable(
                    theme.getBackgroundColor(), theme.getAccentColor(), 8));
            seekBar.setThumbColor(theme.getAccentColor());
            return true;
        }
        if ("dialogSelectBox".equals(target)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createTriStateColor(
                    ThemeColors.getNormalColor(theme.getThemeType()),
                    theme.getAccentColor(),
                    ThemeColors.getDisabledColor(theme.getThemeType())));
            return true;
        }
        if ("alignButton".equals(target)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createTriStateColor(
                    ThemeColors.getNormalColor(theme.getThemeType()),
                    theme.getAccentColor(),
                    ThemeColors.getDisabledColor(theme.getThemeType())));
            ViewUtils.setViewBackground(view, DrawableUtils.createSolidDrawable(Color.TRANSPARENT, theme.getBackgroundColor()));
            return true;
        }
        if ("typefaceButton".equals(target)) {
            ((TextView) view).setTextColor(ColorUtils.createTriStateColor(
                    ThemeColors.getNormalColor(theme.getThemeType()),
                    theme.getAccentColor(),
                    ThemeColors.getDisabledColor(theme.getThemeType())));
            ViewUtils.setViewBackground(view, DrawableUtils.createRoundedDrawable(Color.TRANSPARENT,
                    theme.getBackgroundColor(), DensityUtils.dp2px(view.getContext(), 4.0f)));
            return true;
        }
        if ("dialogSizeBtn".equals(target)) {
            int color = theme.getSubtleColor();
            // The pressed tint is the subtle color with alpha set to 102 of 255, about 40% opaque.
            int pressedColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 102);
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createPressedColor(color, pressedColor));
            return true;
        }
        return super.applyThemeToView(theme, target, view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyric_desk_select) {
            // Turning desktop lyrics on needs float-window permission; without it a request with
            // code 15 is made and the click ends with nothing changed. The toggle's selected state
            // is not set here, only on creation and in onRenreVikChanged.
            if (!view.isSelected()) {
                if (!FloatWindowPermission.hasPermission(getContext())) {
                    FloatWindowPermission.requestPermission(activity, ((BMusicActivity) activity).getString(R.string.float_window_permission_tip), 15);
                    return;
                }
                DeskLrcManager.getInstance().setEnabled(true);
            } else {
                DeskLrcManager.getInstance().setEnabled(false);
            }
        } else if (view.getId() == R.id.lyric_adjust_settings) {
            // Both sub-dialogs open after this one is dismissed, through getDialogFragmentManager.
            dismiss();
            LyricAdjustDialog.newInstance().show(getDialogFragmentManager(), null);
        } else if (view.getId() == R.id.lyric_feedback) {
            dismiss();
            LyricFeedbackDialog.newInstance().show(getDialogFragmentManager(), null);
        } else {
            int size;
            // Minus and plus move the bar by one step and store the new size directly. At position
            // p, minus stores 13 + p, which is (p - 1) + 14, and plus stores 15 + p. Position 0
            // and the bar's max stop the step.
            if (view.getId() == R.id.lyric_size_minus) {
                int progress = sizeSeekBar.getProgress();
                if (progress > 0) {
                    size = progress - 1;
                    sizeSeekBar.setProgress(size);
                    setLyricOffset(13 + progress);
                }
            } else if (view.getId() == R.id.lyric_size_plus) {
                int progress = sizeSeekBar.getProgress();
                if (progress < sizeSeekBar.getMax()) {
                    sizeSeekBar.setProgress(progress + 1);
                    setLyricOffset(15 + progress);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener call in onCreateContentView so the manager no longer calls
        // this dialog.
        DeskLrcManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same code 15 as the request in onClick; if permission is granted, desktop
        // lyrics are turned on when the dialog resumes.
        FloatWindowPermission.checkPermissionAsync(activity, 15, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (granted) {
                    DeskLrcManager.getInstance().setEnabled(true);
                }
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingsView = inflater.inflate(R.layout.dialog_lyric_setting, null);
        View sizeMinus = settingsView.findViewById(R.id.lyric_size_minus);
        ViewUtils.setViewMargin(sizeMinus, DensityUtils.dp2px(activity, 8.0f));
        sizeMinus.setOnClickListener(this);
        View sizePlus = settingsView.findViewById(R.id.lyric_size_plus);
        ViewUtils.setViewMargin(sizePlus, DensityUtils.dp2px(activity, 6.0f));
        sizePlus.setOnClickListener(this);
        sizeSeekBar = settingsView.findViewById(R.id.lyric_seek_bar);
        int lyricTextSize = MusicPreferences.getInstance().getLyricTextSize();
        // The bar holds nine steps, 0 to 8, offset by 14, so a stored size of 18 shows as position
        // 4.
        sizeSeekBar.setMax(8);
        sizeSeekBar.setProgress(lyricTextSize - 14);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelect = settingsView.findViewById(R.id.lyric_color_select);
        colorSelect.setColor(MusicPreferences.getInstance().getLyricColor());
        colorSelect.setOnColorChangedListener(this);
        deskSelectView = settingsView.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);
        SelectBox autoScroll = settingsView.findViewById(R.id.lyric_auto_scroll_select);
        autoScroll.setSelected(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
        // The event's third flag marks an auto-scroll change, and a toast confirms the new state.
        autoScroll.setOnSelectChangedListener((selectBox, oldValue, newValue) -> {
            ToastUtils.showToast(activity, newValue ? R.string.lyric_auto_scroll_on : R.string.lyric_auto_scroll_off);
            MusicPreferences.getInstance().putBoolean("lyric_auto_scroll", newValue);
            AudioController.getInstance().dispatchEvent(new LyricOptionsEvent(false, false, true, false, false));
        });
        adjustTextView = settingsView.findViewById(R.id.lyric_adjust_text);
        settingsView.findViewById(R.id.lyric_adjust_settings).setOnClickListener(this);
        settingsView.findViewById(R.id.lyric_feedback).setOnClickListener(this);
        LinearLayout optionsLayout = settingsView.findViewById(R.id.lyric_align_layout);
        int align = MusicPreferences.getInstance().getInt("lyric_align", 0);
        // The alignment and typeface groups share the same layout and are told apart by the tag
        // passed to setup. Alignment sends the fourth event flag, typeface the fifth.
        OptionGroup alignGroup = new OptionGroup();
        alignGroup.setup(optionsLayout, "alignButton");
        alignGroup.setSelectedIndex(align);
        alignGroup.setOnOptionSelectedListener((view, index) -> {
            MusicPreferences.getInstance().putInt("lyric_align", index);
            AudioController.getInstance().dispatchEvent(new LyricOptionsEvent(false, false, false, true, false));
            return true;
        });
        int style = MusicPreferences.getInstance().getInt("lyric_style", 0);
        OptionGroup styleGroup = new OptionGroup();
        styleGroup.setup(optionsLayout, "typefaceButton");
        styleGroup.setSelectedIndex(style);
        styleGroup.setOnOptionSelectedListener((view, index) -> {
            MusicPreferences.getInstance().putInt("lyric_style", index);
            AudioController.getInstance().dispatchEvent(new LyricOptionsEvent(false, false, false, false, true));
            return true;
        });
        ViewUtils.setViewSelected(deskSelectView, MusicPreferences.getInstance().isShowDesktopLyrics());
        // Initial row visibility comes from the argument set by showLyricSettings;
        // updateTimestampError can change it later.
        setTimestampMode(getArguments().getBoolean("TimestampError"));
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        // Registered last, after the toggle has been initialized from preferences.
        DeskLrcManager.getInstance().addListener(this);
        return settingsView;
    }
}
