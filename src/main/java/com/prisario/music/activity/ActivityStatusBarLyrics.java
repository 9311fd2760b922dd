/*
 * Edits how the status bar lyric display looks and behaves. The controls are an enable switch, two
 * toggles, gravity and content choice lists, five seek bars and a colour list. Current values come
 * from the RenreVikSettings object returned by RenreVikManager, and every control writes back
 * through a RenreVikManager setter. The toggles then re-read the settings to refresh their
 * selected state. Turning the display on requires the float window permission: the enable handler
 * requests it, onRestart listens for the result, and onResume switches the display off if the
 * permission is missing. While the display is disabled, applyEnabledState hides the other controls
 * and the toolbar menu.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;
import com.lb.library.ArrayUtil;

import renrevik.RenreVikManager;
import renrevik.RenreVikSettings;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;
import dialogs.DialogUtils;

import app.helpers.DialogFactory;
import app.helpers.ToolbarStyler;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import app.ui.adapter.ColorListAdapter;

import decoration.SpaceItemDecoration;

import theme.ThemeManager;
import theme.Theme;

import permission.FloatWindowPermission;

/**
 * Status bar lyric settings. Every control writes at once through RenreVikManager. There is no
 * save step when leaving.
 */
public class ActivityStatusBarLyrics extends BaseActivity implements SeekBar.SeekBarChangeListener {
    /**
     * Static palette shared by every instance. initView overwrites entry 0 with the current theme
     * accent each time the screen is built.
     */
    public static final int[] colorPalette = new int[]{0xff0000ff, 0xff00c535, 0xff026fc4, 0xff3e6bff, 0xff9153ff, 0xffe9a900, 0xfff33a00, 0xffff1181, 0xffe30000, 0xff000000};

    private Toolbar toolbar;
    private ScrollView scrollView;
    /**
     * Held for the activity's lifetime. The toggle handlers read it immediately after calling a
     * manager setter to decide their new selected state.
     */
    private RenreVikSettings lyricConfig;
    private ViewGroup container1, container2, container3;
    private PreferenceItemView enablePref, gravityPref, contentPref, clickablePref, showPausedPref;
    private SeekBar xSeek, ySeek, widthSeek, fontSizeSeek, alphaSeek;
    private RecyclerView colorList;
    private LinearLayoutManager layoutManager;
    private ColorListAdapter colorAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityStatusBarLyrics.class));
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        View statusBarSpace = findViewById(R.id.status_bar_space);
        StatusBarUtil.setStatusBarSpace(statusBarSpace);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Only the reset item reacts, and only when the click throttle allows it. Returning false
        // does not mark the menu event as consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_reset && ClickUtil.isAllowed()) {
                confirmReset();
            }
            return false;
        });

        scrollView = findViewById(R.id.setting_scroll_view);
        lyricConfig = RenreVikManager.getInstance().getSettings();

        container1 = findViewById(R.id.preference_sbar_lyric_container_1);
        container2 = findViewById(R.id.preference_sbar_lyric_container_2);
        container3 = findViewById(R.id.preference_sbar_lyric_container_3);

        enablePref = findViewById(R.id.preference_sbar_lyric_enable);
        clickablePref = findViewById(R.id.preference_sbar_lyric_clickable);
        gravityPref = findViewById(R.id.preference_sbar_lyric_gravity);
        contentPref = findViewById(R.id.preference_sbar_lyric_content);
        showPausedPref = findViewById(R.id.preference_sbar_lyric_show_paused);
        showPausedPref.setSelected(lyricConfig.isShowPaused());
        // Toggle pattern used for both switches: pass the negation of the current settings value
        // to the manager, then reflect whatever the settings now report.
        showPausedPref.setOnClickListener(v -> {
            RenreVikManager.getInstance().setTextShadow(!lyricConfig.isShowPaused());
            showPausedPref.setSelected(lyricConfig.isShowPaused());
        });

        clickablePref.setSelected(lyricConfig.isClickable());
        clickablePref.setOnClickListener(v -> {
            RenreVikManager.getInstance().setBoldText(!lyricConfig.isClickable());
            clickablePref.setSelected(lyricConfig.isClickable());
        });

        enablePref.setOnClickListener(v -> {
            // Only the off-to-on direction needs the float window permission; turning the display
            // off always goes through.
            boolean enable = !lyricConfig.isEnabled();
            if (enable && !FloatWindowPermission.hasPermission(ActivityStatusBarLyrics.this)) {
                if (ClickUtil.isAllowed()) {
                    // Request code 12305 must match the code that onRestart registers for, or the
                    // grant would never switch the display on.
                    FloatWindowPermission.request(ActivityStatusBarLyrics.this,
                            getResources().getString(R.string.float_window_permission_tip), 12305);
                }
                // Without the permission nothing changes here. The switch flips later in onRestart
                // once the permission result arrives.
                return;
            }
            applyEnabledState(enable);
            RenreVikManager.getInstance().setEnabled(enable);
        });

        // Second path for the same control: a preference-change callback forwards the new value to
        // the manager directly.
        clickablePref.setOnPreferenceChangedListener((itemView, newItem) -> RenreVikManager.getInstance().setBoldText(newItem));

        updateGravityTips(lyricConfig.getGravity());
        gravityPref.setOnClickListener(v -> {
            if (ClickUtil.isAllowed()) {
                showGravityDialog();
            }
        });
        updateContentTips(lyricConfig.getContent());
        contentPref.setOnClickListener(v -> {
            if (ClickUtil.isAllowed()) {
                showContentDialog();
            }
        });

        xSeek = findViewById(R.id.sbar_lyric_x_seek);
        xSeek.setOnSeekBarChangeListener(this);
        ySeek = findViewById(R.id.sbar_lyric_y_seek);
        ySeek.setOnSeekBarChangeListener(this);
        widthSeek = findViewById(R.id.sbar_lyric_width_seek);
        widthSeek.setOnSeekBarChangeListener(this);
        fontSizeSeek = findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeek.setOnSeekBarChangeListener(this);
        alphaSeek = findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeek.setOnSeekBarChangeListener(this);

        colorList = findViewById(R.id.sbar_lyric_color_list);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        // Entry 0 is replaced before the adapter is created, so the first swatch follows the
        // current theme.
        colorPalette[0] = ThemeManager.getInstance().getTheme().getAccentColor();
        colorAdapter = new ColorListAdapter(this, colorPalette);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 8.0f), 0));
        // A tapped swatch sends its colour integer to the manager and marks it as selected in the
        // list.
        colorAdapter.setColorListener((o, o2, position) -> {
            RenreVikManager.getInstance().setTextColor((Integer) o);
            colorAdapter.setSelectedColor((Integer) o);
        });

        // The visibility state is applied first, then every control is filled from the settings.
        applyEnabledState(lyricConfig.isEnabled());
        loadSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the surrounding ScrollView from taking over the gesture while a bar is dragged.
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are written back. setProgress calls from loadSettings,
        // onConfigurationChanged and reset do not echo into the manager.
        if (fromUser) {
            // Progress is turned into a 0..1 fraction of the bar's maximum. For example, 30 of a
            // max of 100 gives 0.3.
            float value = (float) progress / seekBar.getMax();
            if (seekBar == xSeek) {
                RenreVikManager.getInstance().setYOffset(value);
            } else if (seekBar == ySeek) {
                RenreVikManager.getInstance().setLineSpacing(value);
            } else if (seekBar == widthSeek) {
                RenreVikManager.getInstance().setWidth(value);
            } else if (seekBar == fontSizeSeek) {
                RenreVikManager.getInstance().setTextSize(value);
            } else if (seekBar == alphaSeek) {
                RenreVikManager.getInstance().setBackgroundAlpha(value);
            }
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            int thickness = DensityUtils.dpToPx(view.getContext(), 3.0f);
            int accentColor = theme.getAccentColor();
            // The dark-theme flag picks between two translucent track colours; the filled part and
            // thumb use the accent.
            int progressColor = theme.isDark() ? 0x1A000000 : 0x26FFFFFF;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(accentColor);
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(progressColor, accentColor, thickness));
            return true;
        }
        if ("settingContent".equals(tag)) {
            if (theme.isDark()) {
                view.setBackgroundColor(0xfff5f5f5);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
        }
        if ("settingGroup".equals(tag)) {
            // Group cards get a rounded background of 6 dp whose colour depends on the dark flag.
            int color = theme.isDark() ? 0xffffffff : 0x0fffffff;
            ViewUtils.setBackground(view, DrawableUtils.createRoundRect(DensityUtils.dpToPx(view.getContext(), 6.0f), color));
            return true;
        }
        // Unhandled tags fall through to the base class.
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ySeek is null if the configuration changes before initView has run. The bar is re-synced
        // from the stored fraction.
        if (ySeek != null) {
            ySeek.setProgress((int) (lyricConfig.getY() * ySeek.getMax()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registered on every restart, since the permission screen is left and returned to. Only a
        // granted result turns the display on, in both the view and the manager.
        FloatWindowPermission.addResultListener(this, 12305, isOpen -> {
            if (isOpen) {
                applyEnabledState(true);
                RenreVikManager.getInstance().setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards against the permission being revoked while away: the display is switched off in
        // both places.
        if (lyricConfig.isEnabled() && !FloatWindowPermission.hasPermission(this)) {
            applyEnabledState(false);
            RenreVikManager.getInstance().setEnabled(false);
        }
    }

    private void applyEnabledState(boolean enabled) {
        enablePref.setSelected(enabled);
        // The enable switch stays visible in the first container; its siblings follow the enabled
        // state.
        for (int i = 0; i < container1.getChildCount(); i++) {
            View view = container1.getChildAt(i);
            if (view != enablePref) {
                ViewUtils.setGone(view, !enabled);
            }
        }
        ViewUtils.setGone(container2, !enabled);
        ViewUtils.setGone(container3, !enabled);
        // Menu items, including reset, are shown only while enabled.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(enabled);
        }
        // Tint is reapplied only when enabled, when the menu items become visible.
        if (enabled) {
            ToolbarStyler.applyTint(toolbar, ThemeManager.getInstance().getTheme());
        }
    }

    private void updateGravityTips(int gravity) {
        // Any gravity other than exact CENTER, including START with CENTER_VERTICAL, shows the
        // left label.
        gravityPref.setTips(gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center : R.string.sbar_lyric_gravity_left);
    }

    private void updateContentTips(int content) {
        contentPref.setTips(content == 0 ? R.string.sbar_lyric_content_lyric : R.string.sbar_lyric_content_title);
    }

    private void loadSettings() {
        showPausedPref.setSelected(lyricConfig.isShowPaused());
        clickablePref.setSelected(lyricConfig.isClickable());
        updateGravityTips(lyricConfig.getGravity());
        updateContentTips(lyricConfig.getContent());
        // Stored fractions are scaled back to bar units and truncated. For example, 0.5 with a max
        // of 100 sets progress 50.
        xSeek.setProgress((int) (lyricConfig.getX() * xSeek.getMax()));
        ySeek.setProgress((int) (lyricConfig.getY() * ySeek.getMax()));
        widthSeek.setProgress((int) (lyricConfig.getWidth() * widthSeek.getMax()));
        fontSizeSeek.setProgress((int) (lyricConfig.getFontSize() * fontSizeSeek.getMax()));
        alphaSeek.setProgress((int) (lyricConfig.getAlpha() * alphaSeek.getMax()));

        // The stored colour is looked up in the palette; a colour not in it is still marked but
        // not scrolled to.
        colorAdapter.setSelectedColor(lyricConfig.getFontIndex());
        final int index = ArrayUtil.indexOf(colorPalette, lyricConfig.getFontIndex());
        if (index >= 0) {
            // The scroll is posted so it runs after the list has laid out; scrolling earlier could
            // be lost.
            colorList.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            });
        }
    }

    private void showContentDialog() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.sbar_lyric_content_title));
        items.add(getString(R.string.sbar_lyric_content_lyric));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this);
        builder.title = getString(R.string.sbar_lyric_content);
        builder.items = items;
        // Items are listed as title then lyric, while content 0 means lyric. So content 0
        // preselects position 1, and any other value preselects position 0.
        builder.selectedPosition = lyricConfig.getContent() == 0 ? 1 : 0;
        builder.onItemClickListener = (p, v, which, id) -> {
            CacheCleaner.clear();
            // Inverse of the mapping above: position 1 (lyric) gives content 0, and position 0
            // (title) gives 1.
            int content = which == 1 ? 0 : 1;
            RenreVikManager.getInstance().setFontIndex(content);
            updateContentTips(content);
        };
        DialogUtils.show(this, builder);
    }

    private void showGravityDialog() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.sbar_lyric_gravity_left));
        items.add(getString(R.string.sbar_lyric_gravity_center));
        DialogUtils.DialogOptions builder = DialogFactory.createListDialogBuilder(this);
        builder.title = getString(R.string.sbar_lyric_gravity);
        builder.items = items;
        builder.selectedPosition = lyricConfig.getGravity() == Gravity.CENTER ? 1 : 0;
        builder.onItemClickListener = (p, v, which, id) -> {
            CacheCleaner.clear();
            // Position 0 stores START with CENTER_VERTICAL and position 1 stores CENTER, matching
            // what updateGravityTips tests.
            int gravity = which == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER;
            RenreVikManager.getInstance().setGravity(gravity);
            updateGravityTips(gravity);
        };
        DialogUtils.show(this, builder);
    }

    private void confirmReset() {
        AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(this);
        builder.title = getString(R.string.sbar_lyric_reset);
        builder.message = getString(R.string.sbar_lyric_reset_msg);
        builder.positiveText = getString(R.string.confirm);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            CacheCleaner.clear();
            // After the manager resets, loadSettings refreshes the toggles, tips, bars and colour
            // from the settings.
            RenreVikManager.getInstance().refreshStyle();
            loadSettings();
        };
        AlertDialogBuilder.show(this, builder);
    }
}
