/*
 * Security settings screen that chooses between pattern and number lock and between locking
 * immediately or later, all stored in ListSettings. updateSelection mirrors both settings into
 * paired selected icons and runs after each change and after a successful LockSettingActivity
 * result on request 2002. onStart launches LockVerifyActivity on request 2001 whenever
 * ResumeDelayGate asks for a lock, and a failed check closes the screen with result 12305.
 * Switching to a lock style that has no stored password opens LockSettingActivity instead of
 * switching.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import ui.state.ResumeDelayGate;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import app.helpers.ToolbarStyler;

import mediaplayer.mp3.audio.musicplayer.R;

import video.hide.ListSettings;

import util.StatusBarUtil;

import theme.Theme;

public class VideoActivitySetting extends VideoBaseActivity implements View.OnClickListener {

    private ImageView patternIcon;
    private ImageView numberIcon;
    private ImageView immediateIcon;
    private ImageView laterIcon;

    /**
     * The caller picks the request code under which it receives this screen's result, such as
     * 12305 after a failed unlock.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoActivitySetting.class), requestCode);
    }

    private void updateSelection() {
        // Each pair always ends with exactly one icon selected, so the two options read as a radio
        // choice.
        if (ListSettings.getInstance().isPatternLock()) {
            numberIcon.setSelected(false);
            patternIcon.setSelected(true);
        } else {
            numberIcon.setSelected(true);
            patternIcon.setSelected(false);
        }
        // Lock mode 1 selects the "later" icon; any other value shows "immediately".
        if (ListSettings.getInstance().getLockMode() == 1) {
            immediateIcon.setSelected(false);
            laterIcon.setSelected(true);
        } else {
            immediateIcon.setSelected(true);
            laterIcon.setSelected(false);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.video_security_settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoActivitySetting.this);
            }
        });
        ToolbarStyler.apply(toolbar);
        findViewById(R.id.pattern_lock_style_layout).setOnClickListener(this);
        patternIcon = findViewById(R.id.pattern_lock_style_icon);
        findViewById(R.id.number_lock_style_layout).setOnClickListener(this);
        numberIcon = findViewById(R.id.number_lock_style_icon);
        findViewById(R.id.lock_immediately_layout).setOnClickListener(this);
        immediateIcon = findViewById(R.id.lock_immediately_icon);
        findViewById(R.id.lock_later_layout).setOnClickListener(this);
        laterIcon = findViewById(R.id.lock_later_icon);
        findViewById(R.id.change_security_layout).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        updateSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_settings;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, including a return from the child screens this activity opens.
        if (ResumeDelayGate.getInstance().isLockRequired()) {
            LockVerifyActivity.start(this, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is used for every LockSettingActivity launch here; only a successful result
        // refreshes the icons.
        if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                updateSelection();
            }
        } else if (requestCode == 2001) {
            // 解锁验证未通过时关闭设置界面
            if (resultCode != RESULT_OK) {
                setResult(12305);
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pattern_lock_style_layout) {
            // Acts only when switching away from number lock; tapping the style already in use
            // does nothing.
            if (!ListSettings.getInstance().isPatternLock()) {
                if (!TextUtils.isEmpty(ListSettings.getInstance().getPatternPassword())) {
                    ListSettings.getInstance().setPatternLock(true);
                    updateSelection();
                } else {
                    // With no pattern stored, this path does not set the pattern flag; the icons
                    // refresh only if LockSettingActivity returns RESULT_OK.
                    LockSettingActivity.start(this, 3, 2002);
                }
            }
        } else if (id == R.id.number_lock_style_layout) {
            if (ListSettings.getInstance().isPatternLock()) {
                // Mirrors the pattern branch: switch directly when a number password exists,
                // otherwise open LockSettingActivity on request 2002.
                if (!TextUtils.isEmpty(ListSettings.getInstance().getNumberPassword())) {
                    ListSettings.getInstance().setPatternLock(false);
                    updateSelection();
                } else {
                    LockSettingActivity.start(this, 2, 2002);
                }
            }
        } else if (id == R.id.lock_immediately_layout) {
            ListSettings.getInstance().setLockMode(0);
            updateSelection();
        } else if (id == R.id.lock_later_layout) {
            ListSettings.getInstance().setLockMode(1);
            updateSelection();
        } else if (id == R.id.change_security_layout) {
            // Started without a request code, so no result comes back to onActivityResult.
            QuestionActivity.start(this, 0, 0);
        } else if (id == R.id.change_password_layout) {
            LockSettingActivity.start(this, 1, 2002);
        }
    }

    @Override
    public boolean onApplyAttribute(Theme theme, Object attribute, View view) {
        // Dividers and arrows are hidden on this screen; every other attribute is left to the base
        // class.
        if ("dividerLine".equals(attribute)) {
            view.setVisibility(View.GONE);
            return true;
        } else if ("settingArrow".equals(attribute)) {
            view.setVisibility(View.GONE);
            return true;
        }
        return super.onApplyAttribute(theme, attribute, view);
    }
}
