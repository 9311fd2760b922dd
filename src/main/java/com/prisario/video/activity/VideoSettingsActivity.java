/*
 * Settings screen for video playback that mirrors values held by the VideoSettings singleton into
 * its views and writes user changes back to it. Each toggle click reads the stored boolean,
 * negates it, saves it and sets the ImageView's selected state to match; some toggles also post an
 * event on the shared EventBus. Choice rows open dialogs from SettingsDialogs or
 * PlaybackDisplayDialog, and the public update methods rebuild each label by indexing a
 * string-array resource with the stored option index. A background load's result size feeds the
 * deleted-videos label, and ThemeManager calls back into applyThemeTag for tagged views.
 */
package com.prisario.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.video.dialog.PlaybackDisplayDialog;
import dialog.SettingsDialogs;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import java.util.List;

import dialogs.CacheCleaner;
import mediaplayer.mp3.audio.musicplayer.R;
import playevent.RecentPlayEvent;
import playevent.ResumeStatusEvent;
import lyric.LyricUtils;
import bus.EventBus;
import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;
import settings.VideoSettings;
import event.RefreshEvent;
import hide.HideVideoUtil;
import util.ClickUtil;
import util.DensityUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class VideoSettingsActivity extends VideoBaseActivity implements View.OnClickListener, NativeAdListener {

    /**
     * Switch views whose selected state is the only on-screen record of each boolean setting;
     * initViews seeds them from VideoSettings and onClick keeps them in step after each toggle.
     */
    public ImageView showLastSwitch, saveBrightnessSwitch, markLastMediaSwitch, scrollLastMediaSwitch, rememberSubtitleSwitch, rememberAspectRatioSwitch, showSuffixSwitch,
            doubleTapSwitch, autoPlaySwitch, resumeStatusSwitch, recentPlayOnPageSwitch;
    private TextView screenSelectText;
    private TextView videoSizeSelectText;
    private TextView resumePlaySelectText;
    private TextView deletedVideosText;
    private TextView backgroundSelectText;
    private SettingScrollView scrollView;
    private int scrollY = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_settings;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        initViews();
    }

    @Override
    protected Object doInBackground(Object doInBackGroundData) {
        // The loaded value is later measured as a List in onTaskFinished, so its element count
        // decides the deleted-videos label.
        return LyricUtils.loadData(1);
    }

    @Override
    protected void onTaskFinished(Object doInBackGroundData, Object afterUIData) {
        // afterUIData is cast to List<?>; a null passes the cast, but a non-null value of another
        // type throws ClassCastException here.
        updateDeletedVideos(CollectionUtil.size((List<?>) afterUIData));
    }

    /**
     * Every view lookup and listener registration happens here, so the update methods below need
     * this to have run first; only updateDeletedVideos checks its view for null.
     */
    private void initViews() {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scrollView = findViewById(R.id.scroll_view);
        // Restores the scroll position held in scrollY once the scroll view has been found.
        scrollView.scrollTo(0, scrollY);

        screenSelectText = findViewById(R.id.tv_settings_screen_select);
        videoSizeSelectText = findViewById(R.id.tv_settings_video_size_select);
        resumePlaySelectText = findViewById(R.id.tv_settings_resume_play_select);
        deletedVideosText = findViewById(R.id.tv_deleted_videos);
        backgroundSelectText = findViewById(R.id.tv_background_select);
        // All row layouts share this activity as listener, so onClick dispatches them by view id
        // together with the switches.
        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_background_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
        findViewById(R.id.layout_settings_find_delete_videos).setOnClickListener(this);

        showLastSwitch = findViewById(R.id.show_last_switch);
        saveBrightnessSwitch = findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
        rememberSubtitleSwitch = findViewById(R.id.remember_subtitle_settings_switch);
        rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);
        showLastSwitch.setOnClickListener(this);
        saveBrightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberAspectRatioSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);
        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);

        recentPlayOnPageSwitch = findViewById(R.id.recent_play_on_page_switch);
        recentPlayOnPageSwitch.setOnClickListener(this);

        // Passing true keeps the first fill of the video-size label from posting a RefreshEvent;
        // only later user-driven updates should broadcast.
        updateVideoSizeText(true);
        updateResumePlayText();
        updateBackgroundText();
        // Each switch's selected state is seeded from the stored setting, so a setting saved on an
        // earlier visit shows correctly before any click.
        ViewUtils.setSelected(showLastSwitch, VideoSettings.getInstance().isShowLast());
        ViewUtils.setSelected(saveBrightnessSwitch, VideoSettings.getInstance().isSaveBrightness());
        ViewUtils.setSelected(markLastMediaSwitch, VideoSettings.getInstance().isMarkLastMedia());
        ViewUtils.setSelected(scrollLastMediaSwitch, VideoSettings.getInstance().isScrollLastMedia());
        ViewUtils.setSelected(rememberSubtitleSwitch, VideoSettings.getInstance().isRememberSubtitle());
        ViewUtils.setSelected(rememberAspectRatioSwitch, VideoSettings.getInstance().isRememberAspectRatio());
        ViewUtils.setSelected(showSuffixSwitch, VideoSettings.getInstance().isShowSuffix());
        ViewUtils.setSelected(doubleTapSwitch, VideoSettings.getInstance().isDoubleTap());
        ViewUtils.setSelected(autoPlaySwitch, VideoSettings.getInstance().isAutoPlay());
        ViewUtils.setSelected(resumeStatusSwitch, VideoSettings.getInstance().isResumeStatus());
        ViewUtils.setSelected(recentPlayOnPageSwitch, VideoSettings.getInstance().isRecentPlayOnPage());
        // Theming runs last so that ThemeManager sees every view after its listeners and selected
        // states are set, and can call applyThemeTag on tagged views.
        ThemeManager.getInstance().applyTheme(getContentView(), this);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Views tagged as divider lines are removed from layout entirely with GONE, and returning
        // true tells the caller the tag was handled here.
        if ("dividerLine".equals(tag)) {
            view.setVisibility(View.GONE);
            return true;
        } else if ("settingArrow".equals(tag)) {
            // Setting arrows use INVISIBLE rather than GONE so they still take up space, then get
            // a 16dp left margin converted to pixels for the current density.
            view.setVisibility(View.INVISIBLE);
            ViewUtils.setMarginLeft(view, DensityUtils.dip2px(view.getContext(), 16.0F));
            return true;
        }
        // Any other tag falls through to the base class handling.
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for request code 10119 and only when HideVideoUtil reports the permission as
        // granted; any other result leaves settings unchanged.
        if (requestCode == 10119 && HideVideoUtil.hasPermission(this)) {
            CacheCleaner.clean();
            // The resume-play index is set to 1 and then the background label is redrawn from the
            // stored background mode.
            VideoSettings.getInstance().setResumePlayIndex(1);
            updateBackgroundText();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_play_switch:
                // Reads the current value, negates it, persists it and mirrors it to the switch;
                // for autoplay the store is written before the view, while most other cases update
                // the view first, with the same final state either way.
                boolean autoPlay = !VideoSettings.getInstance().isAutoPlay();
                VideoSettings.getInstance().setAutoPlay(autoPlay);
                ViewUtils.setSelected(autoPlaySwitch, autoPlay);
                break;
            case R.id.double_tap_switch:
                boolean doubleTap = !VideoSettings.getInstance().isDoubleTap();
                ViewUtils.setSelected(doubleTapSwitch, doubleTap);
                VideoSettings.getInstance().setDoubleTap(doubleTap);
                break;
            case R.id.layout_background_options:
                // Dialog-opening rows are gated by ClickUtil.isValidClick, so a click it rejects
                // opens nothing; the filter-duplicate and deleted-videos rows start activities
                // without this gate.
                if (ClickUtil.isValidClick()) {
                    SettingsDialogs.showBackgroundOptions(this);
                }
                break;
            case R.id.layout_resume_play_videos:
                if (ClickUtil.isValidClick()) {
                    SettingsDialogs.showResumePlayOptions(this);
                }
                break;
            case R.id.layout_settings_display_in_playback:
                if (ClickUtil.isValidClick()) {
                    new PlaybackDisplayDialog().show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.layout_settings_filter_duplicate:
                VideoActivityFilterDuplicate.start(this);
                break;
            case R.id.layout_settings_find_delete_videos:
                AndroidUtil.start(this, ActivityRecoverVideo.class);
                break;
            case R.id.layout_settings_screen:
                if (ClickUtil.isValidClick()) {
                    SettingsDialogs.showScreenOrientation(this);
                }
                break;
            case R.id.layout_settings_video_size:
                if (ClickUtil.isValidClick()) {
                    SettingsDialogs.showVideoSizeOptions(this);
                }
                break;
            case R.id.mark_last_media_switch:
                boolean markLasMedia = !VideoSettings.getInstance().isMarkLastMedia();
                ViewUtils.setSelected(markLastMediaSwitch, markLasMedia);
                VideoSettings.getInstance().setMarkLastMedia(markLasMedia);
                // Toggles that change how list items are shown post the same RefreshEvent so that
                // subscribers can rebuild after the setting is saved.
                EventBus.getInstance().post(RefreshEvent.create(1, -1));
                break;
            case R.id.recent_play_on_page_switch:
                boolean recentPlayOnPage = !VideoSettings.getInstance().isRecentPlayOnPage();
                VideoSettings.getInstance().setRecentPlayOnPage(recentPlayOnPage);
                ViewUtils.setSelected(recentPlayOnPageSwitch, recentPlayOnPage);
                // The store is written before RecentPlayEvent is posted, so a subscriber reading
                // VideoSettings on receipt sees the new value.
                EventBus.getInstance().post(new RecentPlayEvent());
                break;
            case R.id.remember_aspect_ratio_switch:
                boolean rememberMedia = !VideoSettings.getInstance().isRememberAspectRatio();
                ViewUtils.setSelected(rememberAspectRatioSwitch, rememberMedia);
                VideoSettings.getInstance().setRememberAspectRatio(rememberMedia);
                break;
            case R.id.remember_subtitle_settings_switch:
                boolean rememberSubtitle = !VideoSettings.getInstance().isRememberSubtitle();
                ViewUtils.setSelected(rememberSubtitleSwitch, rememberSubtitle);
                VideoSettings.getInstance().setRememberSubtitle(rememberSubtitle);
                break;
            case R.id.resume_status_switch:
                boolean resumeStatus = !VideoSettings.getInstance().isResumeStatus();
                VideoSettings.getInstance().setResumeStatus(resumeStatus);
                ViewUtils.setSelected(resumeStatusSwitch, resumeStatus);
                // ResumeStatusEvent is likewise posted only after the new resume-status value is
                // saved.
                EventBus.getInstance().post(new ResumeStatusEvent());
                break;
            case R.id.save_brightness_switch:
                boolean saveBrightness = !VideoSettings.getInstance().isSaveBrightness();
                VideoSettings.getInstance().setSaveBrightness(saveBrightness);
                ViewUtils.setSelected(saveBrightnessSwitch, saveBrightness);
                break;
            case R.id.scroll_last_media_switch:
                boolean scrollLast = !VideoSettings.getInstance().isScrollLastMedia();
                ViewUtils.setSelected(scrollLastMediaSwitch, scrollLast);
                VideoSettings.getInstance().setScrollLastMedia(scrollLast);
                EventBus.getInstance().post(RefreshEvent.create(1, -1));
                break;
            case R.id.show_last_switch:
                boolean showLast = !VideoSettings.getInstance().isShowLast();
                ViewUtils.setSelected(showLastSwitch, showLast);
                VideoSettings.getInstance().setShowLast(showLast);
                EventBus.getInstance().post(RefreshEvent.create(1, -1));
                break;
            case R.id.show_suffix_switch:
                boolean showSuffix = !VideoSettings.getInstance().isShowSuffix();
                ViewUtils.setSelected(showSuffixSwitch, showSuffix);
                VideoSettings.getInstance().setShowSuffix(showSuffix);
                EventBus.getInstance().post(RefreshEvent.create(1, -1));
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for starting the hidden-videos flow through HideVideoUtil with the flag set to
     * true.
     */
    public void startHideVideos() {
        HideVideoUtil.start(this, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items when the menu is
        // inflated again.
        menu.clear();
        getMenuInflater().inflate(R.menu.video_menu_video_settings, menu);
        // The app-wall item's action view must be a FrameLayout holding an AppWallAnimLayout with
        // at least two children; a missing child makes getChildAt return null and the next
        // findViewById call fails.
        FrameLayout adView = (FrameLayout) menu.findItem(R.id.menu_appwall).getActionView();
        AppWallAnimLayout contentView = adView.findViewById(R.id.appwall_anim_layout);
        View firstChild = contentView.getChildAt(0).findViewById(R.id.setting_appwall_ad);
        View secondChild = contentView.getChildAt(1).findViewById(R.id.setting_appwall_ad);
        // The instanceof checks also reject null lookups, so icons are swapped only when both
        // children expose an ImageView with that id.
        if (firstChild instanceof ImageView && secondChild instanceof ImageView) {
            // Dark themes get the white ad icon and light themes the default one, so the icon
            // stays visible against the toolbar.
            boolean isDark = ThemeManager.getInstance().getTheme().isDark();
            if (isDark) {
                ((ImageView) firstChild).setImageResource(R.drawable.video_item_ad_white);
                ((ImageView) secondChild).setImageResource(R.drawable.video_item_ad_white);
            } else {
                ((ImageView) firstChild).setImageResource(R.drawable.item_ad);
                ((ImageView) secondChild).setImageResource(R.drawable.item_ad);
            }

        }
        return true;
    }

    /**
     * The screen label and the background load are refreshed on every resume, not just on
     * creation, so values changed in other screens show after returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateScreenText();
        startLoad();
    }

    /**
     * The four option getters reread their string arrays from resources on each call; the update
     * methods index into these arrays.
     */
    public String[] getVideoSizeOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getBackgroundOptions() {
        return getResources().getStringArray(R.array.video_setting_background_play_simple);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    /**
     * The stored orientation is used directly as an array index: a stored 2 selects the third
     * string, and a value outside the array's range throws ArrayIndexOutOfBoundsException.
     */
    public void updateScreenText() {
        screenSelectText.setText(getScreenOrientationOptions()[VideoSettings.getInstance().getScreenOrientation()]);
    }

    /**
     * When silently is false, as after a user choice, a RefreshEvent is posted after the label
     * changes; true only redraws the label.
     */
    public void updateVideoSizeText(boolean silently) {
        videoSizeSelectText.setText(getVideoSizeOptions()[VideoSettings.getInstance().getVideoSizeLimit()]);
        if (!silently) {
            EventBus.getInstance().post(RefreshEvent.create(1, -1));
        }
    }

    /**
     * Like the other labels, this needs getResumePlayMode to return an index within the
     * resume-play options array.
     */
    public void updateResumePlayText() {
        resumePlaySelectText.setText(getResumePlayOptions()[VideoSettings.getInstance().getResumePlayMode()]);
    }

    /**
     * Safe to call before initViews has found the label, since a null view skips all work.
     */
    public void updateDeletedVideos(int count) {
        if (deletedVideosText != null) {
            // A count of 0 hides the label, while its text is still set below; any other count
            // shows it.
            deletedVideosText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            // Singular only for exactly 1: a count of 1 shows "1 video", 0 sets "0 videos" and 5
            // sets "5 videos".
            if (count == 1) {
                deletedVideosText.setText(count + " video");
            } else {
                deletedVideosText.setText(count + " videos");
            }
        }
    }

    /**
     * Indexes the background options with the stored background play mode; the mode must stay
     * within the array's length.
     */
    public void updateBackgroundText() {
        backgroundSelectText.setText(getBackgroundOptions()[VideoSettings.getInstance().getBackgroundPlayMode()]);
    }
}
