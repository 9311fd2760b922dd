package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.helpers.ToolbarStyler;
import app.ui.preference.PreferenceList;

import data.TaskRunner;
import database.MusicDatabase;

import events.BluetoothPermissionGrantedEvent;
import events.DeletedMusicCountEvent;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import theme.Theme;

import util.StatusBarUtil;

/**
 * The settings screen, opened from the side menu. Its rows belong to the pages of PreferenceList,
 * which this screen hands its life-cycle calls, events and theme to.
 */
public class SettingActivity extends BaseActivity {
    /** Request code of the Bluetooth permission asked for by the Bluetooth auto-start row. */
    private static final int REQUEST_BLUETOOTH = 11;
    /** The set of songs removed from the library (the recently removed list). */
    private static final int SET_DELETED_MUSIC = -15;

    private PreferenceList preferenceList;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        preferenceList = new PreferenceList(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (preferenceList != null) {
            preferenceList.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (preferenceList != null) {
            preferenceList.onResume();
        }
        loadDeletedMusicCount();
    }

    @Override
    protected void onDestroy() {
        if (preferenceList != null) {
            preferenceList.onDestroy();
        }
        super.onDestroy();
    }

    /** The count shown on the recently removed row; it may have changed on that screen. */
    private void loadDeletedMusicCount() {
        TaskRunner.execute(() -> {
            int count = MusicDatabase.getInstance().getMusicCount(SET_DELETED_MUSIC);
            AudioController.getInstance().dispatchEvent(new DeletedMusicCountEvent(count));
        });
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        if (preferenceList != null) {
            preferenceList.dispatchEvent(event);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, List perms) {
        super.onPermissionsResult(requestCode, perms);
        if (requestCode == REQUEST_BLUETOOTH && preferenceList != null) {
            preferenceList.dispatchEvent(new BluetoothPermissionGrantedEvent());
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (preferenceList != null) {
            preferenceList.applyTheme(theme);
        }
    }

    @Override
    public boolean applySkinToView(Theme theme, Object key, View view) {
        if ("toolbar".equals(key)) {
            ToolbarStyler.applyTheme((Toolbar) view, theme, false, null);
            return true;
        }
        return super.applySkinToView(theme, key, view);
    }
}
