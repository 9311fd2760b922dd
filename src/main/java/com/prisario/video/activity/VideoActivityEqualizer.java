/*
 * Drives an equalizer and sound-effects screen for video playback by mirroring and editing the
 * shared VolumeManager and AppConfig state. initView reads the current values into five band seek
 * bars, the bass and virtualizer dials, volume and boost bars, and left/right balance dials. User
 * edits flow back through the seek, rotate and toggle listeners, each converting a control's
 * progress to a 0..1 fraction. Preset changes arrive through EffectPopup callbacks, which refresh
 * the preset label, its icon and the bands. Reverb and preset saving are delegated to
 * ReverbController, and the shared volume is also kept in step through a bus subscription.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.view.CustomRotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.EqualizerToggleButton;
import com.prisario.music.view.SelectBox;

import app.helpers.AdNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import equalizer.EffectLabels;
import equalizer.ReverbController;
import equalizer.VolumeManager;

import event.VolumeEvent;

import playback.AppConfig;
import playback.PlaybackController;

import mediaplayer.mp3.audio.musicplayer.R;

import popup.EffectPopup;

import theme.Theme;

import util.ClickUtil;
import util.DensityUtils;
import util.StatusBarUtil;
import util.ColorUtils;
import util.ViewUtils;

/**
 * Acts as the listener for every control on the screen and tells the senders apart by object
 * identity or by the view tag.
 */
public class VideoActivityEqualizer extends VideoBaseActivity implements EffectPopup.EffectListener, ReverbController.ReverbListener, View.OnClickListener, SelectBox.OnSelectChangedListener, SeekBar.SeekBarChangeListener, CustomRotateStepBar.OnRotateChangedListener {
    private EqualizerToggleButton toggleButton;
    private ImageView typeImage;
    private TextView typeText;
    private EffectPopup typePopup;
    private View typeLayout;
    /**
     * One flag per band; while a band's flag is set, its next update from onEffectChanged is
     * animated, and then the flag is cleared.
     */
    private final boolean[] bandInitialized = new boolean[5];
    private List seekBars;
    private ReverbController reverbPopup;
    private EqualizerToggleButton balanceToggle;
    private EqualizerToggleButton boostToggle;
    private NestedScrollView scrollView;
    private TextView reverbText;
    private CustomRotateStepBar bassRotate;
    private CustomRotateStepBar virtualRotate;
    private SeekBar volumeSeek;
    private SeekBar boostSeek;
    private CustomRotateStepBar balanceLeftRotate;
    private CustomRotateStepBar balanceRightRotate;
    private View leftLabel;
    private View rightLabel;

    /**
     * Starts the screen; the first flag is stored under "video_player" and the second under
     * "player_state", and initView reads them back from those keys.
     */
    public static void start(Activity activity, boolean needPause, boolean resume) {
        Intent intent = new Intent(activity, VideoActivityEqualizer.class);
        intent.putExtra("player_state", resume);
        intent.putExtra("video_player", needPause);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_equalizer;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
        // Every band starts flagged, so the first fill from the current effect animates all five
        // bars.
        Arrays.fill(bandInitialized, true);
        boolean needResume = getIntent().getBooleanExtra("player_state", true);
        boolean needPlayNext = getIntent().getBooleanExtra("video_player", false);
        // Playback is paused only when both extras are true; if the extras are absent,
        // "player_state" defaults to true and "video_player" to false, so nothing is paused.
        if (needResume && needPlayNext) {
            PlaybackController.getInstance().pause();
        }
        findViewById(R.id.equalizer_back).setOnClickListener(this);
        toggleButton = (EqualizerToggleButton) view.findViewById(R.id.equalizer_toggle);
        toggleButton.setOnSelectChangedListener(this);

        typeLayout = view.findViewById(R.id.equalizer_type_layout);
        typeImage = view.findViewById(R.id.equalizer_type_image);
        typeText = view.findViewById(R.id.equalizer_type_text);
        typeLayout.setOnClickListener(this);
        typeImage.setOnClickListener(this);

        ViewGroup seekBarParent = view.findViewById(R.id.equalizer_seek_parent);
        seekBars = new ArrayList();
        for (int i = 0; i < 5; i++) {
            // band items sit at odd child positions
            View parent = seekBarParent.getChildAt(i * 2 + 1);
            SeekBar seekBar = parent.findViewById(R.id.equalizer_item_seek);
            seekBar.setDescriptionRange(-15, 15);
            seekBar.setOnSeekBarChangeListener(this);
            // The band index stored here is read back in onProgressChanged to find which band a
            // drag belongs to.
            seekBar.setTag(R.id.selected_view, i);
            seekBars.add(seekBar);
            ((TextView) parent.findViewById(R.id.equalizer_item_text)).setText(EffectLabels.getBandLabel(i));
        }

        Effect effect = VolumeManager.getInstance().getEffect();
        // These calls must come after the loop, because onEffectChanged walks seekBars and needs
        // all five bars already in the list.
        onEffectNameChanged(effect.getName(), effect.getType());
        onEffectChanged(effect);
        toggleButton.setSelected(VolumeManager.getInstance().isEqualizerEnabled());
        typePopup = new EffectPopup(this);
        typePopup.setListener(this);
        reverbPopup = new ReverbController(this);
        reverbPopup.setListener(this);

        scrollView = (NestedScrollView) view.findViewById(R.id.equalizer_scroll_view);
        reverbText = view.findViewById(R.id.equalizer_reverb);
        view.findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);
        // This has to run after reverbPopup and reverbText are set, because refreshReverbName does
        // nothing while the popup is null and otherwise writes into reverbText.
        refreshReverbName();

        bassRotate = (CustomRotateStepBar) view.findViewById(R.id.equalizer_bass_rotate);
        virtualRotate = (CustomRotateStepBar) view.findViewById(R.id.equalizer_virtual_rotate);
        bassRotate.setOnRotateChangedListener(this);
        virtualRotate.setOnRotateChangedListener(this);

        volumeSeek = view.findViewById(R.id.equalizer_volume_progress);
        volumeSeek.setMax(AppConfig.getInstance().getMaxVolume());
        boostSeek = view.findViewById(R.id.equalizer_volume_boost_progress);
        boostToggle = (EqualizerToggleButton) view.findViewById(R.id.equalizer_volume_boost_box);
        volumeSeek.setOnSeekBarChangeListener(this);
        boostSeek.setOnSeekBarChangeListener(this);
        boostToggle.setOnSelectChangedListener(this);

        leftLabel = view.findViewById(R.id.equalizer_left_text);
        rightLabel = view.findViewById(R.id.equalizer_right_text);
        balanceLeftRotate = (CustomRotateStepBar) view.findViewById(R.id.equalizer_left_rotate);
        balanceRightRotate = (CustomRotateStepBar) view.findViewById(R.id.equalizer_right_rotate);
        balanceToggle = (EqualizerToggleButton) view.findViewById(R.id.equalizer_balance_box);
        balanceLeftRotate.setOnRotateChangedListener(this);
        balanceRightRotate.setOnRotateChangedListener(this);
        balanceToggle.setOnSelectChangedListener(this);

        // Stored levels are fractions scaled to each control's maximum; for example, a bass boost
        // of 0.5 on a dial with max 60 gives progress 30.
        bassRotate.setProgress((int) (VolumeManager.getInstance().getBassBoost() * bassRotate.getMax()));
        virtualRotate.setProgress((int) (VolumeManager.getInstance().getVirtualizer() * virtualRotate.getMax()));
        // Reuses the bus handler to show the current volume; this relies on setMax having already
        // been applied to volumeSeek above.
        onVolumeProgressChanged(VolumeEvent.create(AppConfig.getInstance().getVolume()));
        boostSeek.setProgress((int) (VolumeManager.getInstance().getVolumeBoost() * boostSeek.getMax()));
        balanceLeftRotate.setProgress((int) (VolumeManager.getInstance().getLeftBalance() * balanceLeftRotate.getMax()));
        balanceRightRotate.setProgress((int) (VolumeManager.getInstance().getRightBalance() * balanceRightRotate.getMax()));
        boostToggle.setSelected(VolumeManager.getInstance().isVolumeBoostEnabled());
        balanceToggle.setSelected(VolumeManager.getInstance().isBalanceEnabled());
        // The feature ad is shown only on a fresh start, not when the activity is recreated from
        // saved state.
        if(savedInstanceState == null) {
            AdNavigator.showFeatureAd(this, false);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setStatusBarLightMode(this, false);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // None of these first branches return, so after the tag is styled the tag still reaches
        // super.applyThemeTag at the end.
        if ("equalizerToggleButton".equals(tag)) {
            ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
        } else if ("equalizerSeekBar".equals(tag)) {
            int radius = DensityUtils.dp2px(this, 4.0F);
            SeekBar seekBar = (SeekBar) view;
            // The thumb gets two colours, the theme colour and grey, which applies to the five
            // band bars; the "equalizerSeekBar1" branch uses the theme colour for both.
            seekBar.setThumbOverlayColor(ColorUtils.createTwoStateColors(theme.getThemeColor(), 0xFF4D4D4D));
            seekBar.setProgressDrawable(createSeekBarDrawable(0x61686868, theme.getThemeColor(), radius));
        } else if ("equalizerSeekBar1".equals(tag)) {
            int radius = DensityUtils.dp2px(this, 4.0F);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbOverlayColor(ColorUtils.createTwoStateColors(theme.getThemeColor(), theme.getThemeColor()));
            seekBar.setProgressDrawable(createSeekBarDrawable(0x61686868, theme.getThemeColor(), radius));
        } else if ("equalizerSaveImage".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createThreeStateColors(-1, theme.getThemeColor(), 0xFF808080));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.createThreeStateColors(-1, theme.getThemeColor(), 0xFF808080));
            }
        }
        // This is a separate if, so rotate bars are styled and the method returns true without
        // calling the superclass.
        if ("equalizerRotateStepBar".equals(tag)) {
            CustomRotateStepBar rotateStepBar = (CustomRotateStepBar) view;
            rotateStepBar.setMainGraduationTintList(ColorUtils.createThreeStateColors(0x61686868, theme.getThemeColor(), 0xFF808080));
            rotateStepBar.setIndicatorOverlayTintList(ColorUtils.createTwoStateColors(theme.getThemeColor(), 0xFF808080));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equalizer_back:
                onBackPressed();
                break;
            case R.id.equalizer_type_layout:
                typePopup.show(typeLayout);
                break;
            case R.id.equalizer_type_image:
                // The image is selected only while the label shows the save icon (type below 2),
                // so a tap then opens the save dialog, throttled by ClickUtil; otherwise the tap
                // opens the preset list just as the layout does.
                if (typeImage.isSelected()) {
                    if (ClickUtil.canClick()) {
                        reverbPopup.showSaveDialog();
                    }
                } else {
                    typePopup.show(typeLayout);
                }
                break;
            case R.id.equalizer_reverb_layout:
                if (ClickUtil.canClick()) {
                    reverbPopup.showReverbDialog();
                }
                break;
        }
    }

    @bus.Subscribe
    public void onVolumeProgressChanged(VolumeEvent event) {
        volumeSeek.setProgress(event.getProgress());
    }

    @Override
    public void onSelectChanged(SelectBox checkBox, boolean fromUser, boolean isSelected) {
        // Shared state is written only when the change came from the user; in every case only the
        // enabled state of the related controls is changed.
        if (boostToggle == checkBox) {
            setBoostEnabled(isSelected);
            if (fromUser) {
                VolumeManager.getInstance().setVolumeBoostEnabled(isSelected, true);
            }
        } else if (balanceToggle == checkBox) {
            setBalanceEnabled(isSelected);
            if (fromUser) {
                VolumeManager.getInstance().setBalanceEnabled(isSelected, true);
            }
        } else {
            // Any box that is neither the boost box nor the balance box is treated as the main
            // equalizer switch.
            setEffectEnabled(isSelected);
            if (fromUser) {
                VolumeManager.getInstance().setEqualizerEnabled(isSelected, true);
            }
        }
    }

    private void setEffectEnabled(boolean enable) {
        ViewUtils.setViewEnabled(typeLayout, enable);
        ViewUtils.setViewEnabled(getContentView().findViewById(R.id.equalizer_seek_parent), enable);
    }

    @Override
    public void onEffectAction(EffectPopup popup, Effect effect, boolean fromSystem) {
        reverbPopup.handleEffectAction(effect, fromSystem);
    }

    @Override
    public void onReverbChanged(int reverbOption) {
        // reverbOption is used directly as an index, so it must be within the bounds of the
        // video_equize_reverb array.
        String[] names = getResources().getStringArray(R.array.video_equize_reverb);
        reverbText.setText(names[reverbOption]);
    }

    public void refreshReverbName() {
        if (reverbPopup != null) {
            onReverbChanged(VolumeManager.getInstance().getReverb());
        }
    }

    @Override
    public void onEffectSelected(EffectPopup popup, Effect effect) {
        onEffectNameChanged(effect.getName(), effect.getType());
        onEffectChanged(effect);
    }

    @Override
    public void onEffectNameChanged(String name, int type) {
        // No preset picked yet (no name): the bands in use are the user's own.
        typeText.setText(TextUtils.isEmpty(name) ? getString(R.string.equalizer_effect_user_defined) : name);
        int imageRes;
        // Types below 2 show the save icon; types from 2 to EFFECT_ICONS.length + 1 map to
        // EFFECT_ICONS[type - 2] (type 2 gives index 0), and any higher type uses the generic
        // preset icon. The -1 passed after a band drag therefore selects the save icon.
        if (type < 2) {
            imageRes = R.drawable.vector_equalizer_save;
            typeImage.setSelected(true);
        } else {
            typeImage.setSelected(false);
            if (type <= EffectPopup.EFFECT_ICONS.length + 1) {
                imageRes = EffectPopup.EFFECT_ICONS[type - 2];
            } else {
                imageRes = R.drawable.video_vector_effect_defined;
            }
        }
        typeImage.setImageResource(imageRes);
    }

    @Override
    public void onEffectChanged(Effect equalizer) {
        for (int i = 0, size = seekBars.size(); i < size; i++) {
            SeekBar seekBar = (SeekBar) seekBars.get(i);
            // band level -1500..1500 maps to 0..max; the first update of each band is animated
            int pro = (int) ((equalizer.getBandLevel(i) * 0.5f / 1500.0f + 0.5f) * seekBar.getMax());
            if (bandInitialized[i]) {
                seekBar.setProgress(pro, true);
                bandInitialized[i] = false;
            } else {
                seekBar.setProgress(pro);
            }
        }
    }

    @Override
    public void onRotateTracking(CustomRotateStepBar customRotateStepBar, boolean start) {
        // While a dial is being turned, the scroll view is told not to intercept touches, so
        // vertical drags on the dial do not scroll the page.
        scrollView.requestDisallowInterceptTouchEvent(start);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setScrollDisallowIntercept(true);
    }

    @Override
    public void onRotateChanged(CustomRotateStepBar customRotateStepBar, int progress) {
        // Example: progress 30 on a dial with max 60 gives 0.5; the balance setters are called
        // without the extra true argument that the bass and virtualizer setters receive.
        float percent = (float) progress / customRotateStepBar.getMax();
        if (customRotateStepBar == bassRotate) {
            VolumeManager.getInstance().setBassBoost(percent, true);
        } else if (customRotateStepBar == virtualRotate) {
            VolumeManager.getInstance().setVirtualizer(percent, true);
        } else if (customRotateStepBar == balanceLeftRotate) {
            VolumeManager.getInstance().setLeftBalance(percent);
        } else if (customRotateStepBar == balanceRightRotate) {
            VolumeManager.getInstance().setRightBalance(percent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from initView, onEffectChanged and the volume event are
        // ignored here, because only user drags are written back.
        if (fromUser) {
            float percent = (float) progress / seekBar.getMax();
            if (seekBar == volumeSeek) {
                AppConfig.getInstance().setVolumePercent(percent);
            } else if (seekBar == boostSeek) {
                VolumeManager.getInstance().setVolumeBoost(percent, true);
            } else {
                int index = (int) seekBar.getTag(R.id.selected_view);
                VolumeManager.getInstance().setBandValue(index, percent);
                // After a manual band edit, the label is refreshed with type -1, which switches it
                // to the save icon; the next tap on the image then offers to save the bands.
                onEffectNameChanged(VolumeManager.getInstance().getEffect().getName(), -1);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setScrollDisallowIntercept(false);
    }

    private void setScrollDisallowIntercept(boolean disallow) {
        scrollView.requestDisallowInterceptTouchEvent(disallow);
    }

    private void setBoostEnabled(boolean enable) {
        boostSeek.setEnabled(enable);
    }

    private void setBalanceEnabled(boolean enable) {
        balanceLeftRotate.setEnabled(enable);
        balanceRightRotate.setEnabled(enable);
        leftLabel.setEnabled(enable);
        rightLabel.setEnabled(enable);
    }

    /**
     * Builds a two-layer bar: a rounded track in topColor under a progress layer that is grey when
     * disabled and color otherwise. The layers are tagged with the standard ProgressBar background
     * and progress ids.
     */
    public Drawable createSeekBarDrawable(int topColor, int color, int radius) {
        GradientDrawable rectShape = new GradientDrawable();
        rectShape.setColor(topColor);
        rectShape.setCornerRadius(radius);
        GradientDrawable rectShape1 = new GradientDrawable();
        rectShape1.setCornerRadius(radius);
        rectShape1.setColor(color);
        GradientDrawable rectShape2 = new GradientDrawable();
        rectShape2.setCornerRadius(radius);
        rectShape2.setColor(0xFF808080);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The disabled state is added first because StateListDrawable uses the first state that
        // matches, so a disabled bar turns grey.
        stateListDrawable.addState(ColorUtils.DISABLED_STATES, rectShape2);
        stateListDrawable.addState(ColorUtils.DEFAULT_STATES, rectShape1);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{rectShape, stateListDrawable});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
