/*
 * Equalizer screen that mirrors EqualizerSettings and the player volume in its controls and writes
 * user changes back. syncControls copies stored fractions into dials, seek bars and check boxes by
 * multiplying each by the control's max. User input goes the other way by dividing progress by
 * max: seek bars write at once, rotary dials 100 ms later. EffectChangeEvents refresh the preset
 * name and icon, enable or disable whole sections and restart band animations. These arrive from
 * the bus or are built by hand at startup and after a type change. While a dial or seek bar is
 * dragged, its scrolling parents are told not to intercept touches. initViews registers with the
 * EventBus and ThemeManager, and onDestroy unregisters both.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomRotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.helpers.AdNavigator;

import app.ui.adapter.EqualizerAdapter;
import app.ui.empty.EffectDrawables;
import app.ui.empty.SelectBoxTouchHelper;

import bus.EventBus;

import executor.DelayedExecutor;

import j8.EffectPopupWindow;
import j8.EqualizerEffect;
import j8.EqualizerPresets;
import equalizer.EqualizerSettings;
import j8.ReverbDialog;

import feature.FeatureSwitch;

import theme.Theme;

import player2.ThemeManager;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import bus.Subscribe;

public class ActivityEqualizer extends BaseActivity implements CustomRotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener,
        SeekBar.SeekBarChangeListener, View.OnClickListener, ThemeManager.ThemeListener {

    private NestedScrollView scrollView;

    private RecyclerView recyclerView;
    private LinearLayout effectBackground;
    private SelectBox toggleSwitch;
    private ImageView effectIcon;
    private TextView effectName;
    private TextView reverbText;

    private CustomRotateStepBar bassRotate;
    private CustomRotateStepBar virtualRotate;
    private TextView volumeBoostProgressText;
    private TextView volumeProgressText;
    private SelectBox volumeBoostBox;
    private SeekBar volumeBoostSeek;
    private SeekBar volumeSeek;
    private SelectBox balanceBox;
    private CustomRotateStepBar leftRotate;
    private CustomRotateStepBar rightRotate;

    /**
     * Sees every touch before the view tree does, through dispatchTouchEvent; it is bound to the
     * main equalizer switch.
     */
    private SelectBoxTouchHelper gestureHandler;
    /**
     * Package-private so MenuClickListener can reset its item count after the equalizer type
     * changes.
     */
    EqualizerAdapter effectAdapter;

    /**
     * Affects only the scroll view; the seek bar callbacks block and release the band list
     * separately.
     */
    private void setScrollInterceptDisallowed(boolean disallow) {
        scrollView.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * Example: a bass strength of 0.5 on a dial with max 100 gives progress 50. Volume is synced
     * only when syncVolume is true; the reset path passes false, so the volume slider keeps its
     * position.
     */
    final void syncControls(boolean syncVolume) {
        setReverbText(EqualizerSettings.getInstance().getReverbIndex());
        bassRotate.setProgress((int) (EqualizerSettings.getInstance().getBassStrength() * bassRotate.getMax()));
        virtualRotate.setProgress((int) (EqualizerSettings.getInstance().getVirtualStrength() * virtualRotate.getMax()));
        if (syncVolume)
            volumeSeek.setProgress((int) (ThemeManager.getInstance().getVolume() * volumeSeek.getMax()));
        volumeBoostSeek.setProgress((int) (EqualizerSettings.getInstance().getVolumeBoost() * volumeBoostSeek.getMax()));
        volumeBoostBox.setSelected(EqualizerSettings.getInstance().isVolumeBoostEnabled());
        balanceBox.setSelected(EqualizerSettings.getInstance().isBalanceEnabled());
        leftRotate.setProgress((int) (EqualizerSettings.getInstance().getLeftBalance() * leftRotate.getMax()));
        rightRotate.setProgress((int) (EqualizerSettings.getInstance().getRightBalance() * rightRotate.getMax()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases both parents that onStartTrackingTouch blocked.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisallowed(false);
    }

    @Override
    public void onVolumeUpdate() {
        // External volume updates are skipped while the slider is pressed, so the thumb does not
        // jump under the finger.
        if (!volumeSeek.isPressed()) {
            volumeSeek.setProgress((int) (ThemeManager.getInstance().getVolume() * volumeSeek.getMax()));
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener(new MenuClickListener(this));
        // The equalizer-type item is made visible only when FeatureSwitch reports feature 1
        // enabled; otherwise it keeps the visibility from the menu resource.
        if (FeatureSwitch.isFeatureEnabled(1)) {
            toolbar.getMenu().findItem(R.id.menu_equalizer_type).setVisible(true);
        }
        scrollView = findViewById(R.id.equalizer_scroll_view);
        toggleSwitch = findViewById(R.id.equalizer_toggle_switch);
        toggleSwitch.setOnSelectChangedListener(this);

        effectBackground = findViewById(R.id.equalizer_effect_bg);
        effectIcon = findViewById(R.id.equalizer_effect_icon);
        effectIcon.setOnClickListener(this);
        effectName = findViewById(R.id.equalizer_effect_name);
        effectName.setOnClickListener(this);
        recyclerView = findViewById(R.id.equalizer_recycler);
        effectAdapter = new EqualizerAdapter(getLayoutInflater());
        // The band count comes from EqualizerPresets; MenuClickListener sets it again after the
        // equalizer type changes.
        effectAdapter.setItemCount(EqualizerPresets.getBandCount());
        // Band seek bars report to this activity. In onProgressChanged, any seek bar other than
        // the two volume bars is treated as a band and located by its seek_bar_index tag.
        effectAdapter.setItemListener(this);
        effectAdapter.setEnabledState(EqualizerSettings.getInstance().isEnabled());
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(effectAdapter);
        layoutManager.attachToRecyclerView(recyclerView);

        reverbText = findViewById(R.id.equalizer_reverb);
        View verbView = findViewById(R.id.equalizer_reverb_layout);
        verbView.setOnClickListener(this);

        bassRotate = findViewById(R.id.equalizer_bass_rotate);
        bassRotate.setOnRotateChangedListener(this);
        virtualRotate = findViewById(R.id.equalizer_virtual_rotate);
        virtualRotate.setOnRotateChangedListener(this);

        volumeProgressText = findViewById(R.id.equalizer_volume_progress_des);
        volumeBoostProgressText = findViewById(R.id.equalizer_volume_boost_progress_des);
        volumeBoostBox = findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeBoostSeek = findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeek.setOnSeekBarChangeListener(this);
        volumeSeek = findViewById(R.id.equalizer_volume_progress);
        volumeSeek.setOnSeekBarChangeListener(this);

        balanceBox = findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftRotate = findViewById(R.id.equalizer_left_rotate);
        leftRotate.setOnRotateChangedListener(this);
        rightRotate = findViewById(R.id.equalizer_right_rotate);
        rightRotate.setOnRotateChangedListener(this);

        gestureHandler = new SelectBoxTouchHelper(this);
        gestureHandler.setSelectBox(toggleSwitch);
        gestureHandler.addIgnoredViews(effectBackground, recyclerView, verbView, bassRotate, virtualRotate);

        // Controls are filled and the header is painted before bus registration, so the screen
        // shows current settings from the start.
        syncControls(true);
        onEqualizerChanged(new EqualizerEffect.EffectChangeEvent(true, true, false, true));
        EventBus.getDefault().register(this);
        ThemeManager.getInstance().addListener(this);
        if (savedInstanceState == null) {
            // The feature ad is shown only on a fresh start, not when the activity is recreated
            // with saved state.
            AdNavigator.showFeatureAd(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    public void onRotateTouchStateChanged(CustomRotateStepBar rotateStepBar, boolean touchDown) {
        // Pressing a dial stops the scroll view from intercepting, and releasing it lifts the
        // block.
        setScrollInterceptDisallowed(touchDown);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both the band list and the scroll view are blocked, so drift during a seek drag is not
        // taken as a scroll; onStopTrackingTouch undoes both.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisallowed(true);
    }

    @Override
    public void onRotateChanged(final CustomRotateStepBar bar, final int progress) {
        // The settings write runs 100 ms later under a key of its own for each dial.
        DelayedExecutor.postDelayed("onRotateChange" + bar.getId(), new Runnable() {
            @Override
            public void run() {
                // Computed when the task runs, from the captured progress; for example, progress
                // 30 on a dial with max 60 gives 0.5.
                float p = (float) progress / bar.getMax();
                if (bar == bassRotate) {
                    EqualizerSettings.getInstance().setBassStrength(p, true);
                } else if (bar == virtualRotate) {
                    EqualizerSettings.getInstance().setVirtualStrength(p, true);
                } else if (bar == leftRotate) {
                    EqualizerSettings.getInstance().setLeftBalance(p);
                } else if (bar == rightRotate) {
                    EqualizerSettings.getInstance().setRightBalance(p);
                }

            }
        }, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The helper gets every touch first, and when it returns true the event is consumed and
        // never reaches the views.
        return gestureHandler.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write back to settings or volume; programmatic changes still reach the
        // label update below.
        if (fromUser) {
            float p = (float) progress / seekBar.getMax();
            if (seekBar == volumeSeek) {
                ThemeManager.getInstance().setVolume(p);
            } else if (seekBar == volumeBoostSeek) {
                EqualizerSettings.getInstance().setVolumeBoost(p, true);
            } else {
                // The band index comes from the seek_bar_index tag, and EqualizerPresets converts
                // the fraction to a band level.
                int index = (int) seekBar.getTag(R.id.seek_bar_index);
                EqualizerSettings.getInstance().getEffect().setBandLevel(
                        index, EqualizerPresets.toBandLevel(p));
            }
        }
        // Percent label; for example, progress 37 with max 50 gives 74%.
        int pint = Math.round((float) progress / seekBar.getMax() * 100);
        if (seekBar == volumeSeek) {
            volumeProgressText.setText(pint + "%");
        } else if (seekBar == volumeBoostSeek) {
            volumeBoostProgressText.setText(pint + "%");
        }
    }

    @Override
    public boolean applyThemeView(Theme theme, Object tag, View view) {
        // Shared effect styling runs for every tag first. Only reverbBackground is styled here,
        // and any other tag returns false without going to the base class.
        EffectDrawables.applyStyle(this, tag, view);
        if ("reverbBackground".equals(tag)) {
            int foreground = 0x0fffffff;
            int pressedForeground = 0x26ffffff;
            ViewUtils.setBackground(view, DrawableUtils.createBackgroundDrawable(foreground, pressedForeground));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.equalizer_effect_name) {
            new EffectPopupWindow(this).show(effectBackground);
        } else if (id == R.id.equalizer_effect_icon) {
            // With preset index 0 the icon opens the save dialog, rate-limited by ClickUtil; any
            // other preset opens the same popup as the name.
            if (EqualizerSettings.getInstance().getEffect().getPresetIndex() != 0) {
                new EffectPopupWindow(this).show(effectBackground);
            } else {
                if (ClickUtil.isClickAllowed()) {
                    ReverbDialog.showEffectSaveDialog(this);
                }
            }
        } else if (id == R.id.equalizer_reverb_layout) {
            if (ClickUtil.isClickAllowed()) {
                // The dialog callback updates the reverb label directly with the chosen index.
                ReverbDialog.showReverbDialog(this, new ReverbDialog.OnReverbSelectedListener() {
                    @Override
                    public void onSelected(int index) {
                        setReverbText(index);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made at the end of initViews.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ThemeManager.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEqualizerChanged(EqualizerEffect.EffectChangeEvent event) {
        // The theme color is read once and used below to tint the icon for preset index 0 while
        // the equalizer is enabled.
        int checkColor = theme.ThemeManager.getInstance().getTheme().getThemeColor();
        EqualizerEffect effect = EqualizerSettings.getInstance().getEffect();
        if (event.isEffectChanged()) {
            effectName.setText(effect.getPreset().getDisplayName(this));
            effectIcon.setColorFilter(0xffffffff);
            // The preset index is shifted down by one, so index 0 becomes -1, the user-defined
            // case, and index 3 would pick effectIcons[2]. Indexes past the icon table fall to the
            // generic defined icon.
            int index = effect.getPresetIndex() - 1;
            if (index >= 0 && index < EffectPopupWindow.effectIcons.length) {
                effectIcon.setImageResource(EffectPopupWindow.effectIcons[index]);
                // Built-in icons start white and are dimmed when the equalizer is off.
                if (!EqualizerSettings.getInstance().isEnabled()) {
                    effectIcon.setColorFilter(0xccc7d5e5);
                }
            } else if (index == -1) {
                effectName.setText(getString(R.string.equalizer_effect_user_defined));
                effectIcon.setImageResource(R.drawable.vector_equalizer_save);
                effectIcon.setColorFilter(EqualizerSettings.getInstance().isEnabled() ? checkColor : 0xccc7d5e5);
            } else {
                effectIcon.setImageResource(R.drawable.vector_effect_defined);
            }
        }

        if (event.isSwitchChanged()) {
            // The tint is set again from the enabled state and preset index, overriding the tint
            // set above when the event carries both flags.
            boolean enabled = EqualizerSettings.getInstance().isEnabled();
            effectAdapter.setEnabledState(enabled);
            toggleSwitch.setSelected(enabled);
            if (!enabled) {
                effectIcon.setColorFilter(0xccc7d5e5);
            } else {
                if (EqualizerSettings.getInstance().getEffect().getPresetIndex() == 0) {
                    effectIcon.setColorFilter(checkColor);
                } else {
                    effectIcon.setColorFilter(0xffffffff);
                }
            }
            // The effect header, band bars, bass section and reverb row are enabled or disabled
            // together with the switch.
            ViewUtils.setViewEnabled(effectBackground, enabled);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_seek_parent), enabled);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_bass_parent), enabled);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_reverb_layout), enabled);
        }
        if (event.isPresetsChanged()) {
            // A change of presets restarts the band animations in the adapter.
            if (effectAdapter != null)
                effectAdapter.resetAnimation();
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean oldState) {
        // Each box applies its oldState flag to its dependent controls on every change. Settings
        // are written only when byUser is true.
        if (toggleSwitch == selectBox) {
            if (byUser) {
                EqualizerSettings.getInstance().setEnabled(oldState, true);
            }
        } else if (volumeBoostBox == selectBox) {
            volumeBoostSeek.setEnabled(oldState);
            if (byUser) {
                EqualizerSettings.getInstance().setVolumeBoostEnabled(oldState, true);
            }
        } else if (balanceBox == selectBox) {
            leftRotate.setEnabled(oldState);
            rightRotate.setEnabled(oldState);
            findViewById(R.id.equalizer_left_text).setEnabled(oldState);
            findViewById(R.id.equalizer_right_text).setEnabled(oldState);
            if (byUser) {
                EqualizerSettings.getInstance().setBalanceEnabled(oldState, true);
            }
        }

    }

    /**
     * selectPosition indexes the equalizer_free_verb array directly, so it must lie within that
     * array; it comes from stored settings or the reverb dialog.
     */
    public void setReverbText(int selectPosition) {
        String[] reverb = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(reverb[selectPosition]);
    }


}
