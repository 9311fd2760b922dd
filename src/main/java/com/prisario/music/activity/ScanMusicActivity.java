/*
 * Shows the scan filters from MusicPreferences and writes each change back at once: the switches
 * through their listeners, the typed limits through LimitWatcher. startScan gives MusicScanner the
 * saved folders and registers this screen as listener. Progress callbacks fill in the path and
 * count, and the finish callback reloads the player's lists and puts the screen back to idle.
 * Choosing folders goes through ScanSettingActivity, whose result saves them and starts a new
 * scan. A screen opened while a scan runs joins that scan instead of starting another.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import database.MusicScanner;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;
import util.StatusBarUtil;
import util.ToastUtils;

/**
 * Scans the device's audio into the library. The scan covers the folders chosen in the scan
 * settings ("selectPaths" of ScanSettingActivity), or the whole storage when none are chosen.
 * Its two filters (MusicPreferences) leave out songs shorter than a number of seconds and files
 * smaller than a number of KB.
 */
public class ScanMusicActivity extends BaseActivity implements MusicScanner.Listener {

    /**
     * Request code for the folder picker. onActivityResult takes every result with this code, a
     * cancel included, and does not pass it on.
     */
    private static final int REQUEST_SELECT_PATHS = 1;

    private ProgressBar progressBar;
    private TextView pathView;
    private TextView countView;
    private TextView startView;
    private CompoundButton durationSwitch;
    private EditText durationEdit;
    private CompoundButton sizeSwitch;
    private EditText sizeEdit;

    /**
     * @param autoStart start scanning as soon as the screen opens
     */
    public static void start(Activity activity, boolean autoStart) {
        Intent intent = new Intent(activity, ScanMusicActivity.class);
        intent.putExtra("autoStart", autoStart);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_library);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.scan_music_progress);
        pathView = findViewById(R.id.scan_music_path);
        countView = findViewById(R.id.scan_music_count);
        startView = findViewById(R.id.scan_music_start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        findViewById(R.id.scan_music_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ArrayList holding the current folders goes to the picker, and its answer
                // comes back to onActivityResult under REQUEST_SELECT_PATHS.
                ScanSettingActivity.startPicker(ScanMusicActivity.this,
                        new ArrayList<>(MusicScanner.getFolders()), REQUEST_SELECT_PATHS);
            }
        });
        durationSwitch = (CompoundButton) findViewById(R.id.scan_music_duration_switch);
        durationEdit = findViewById(R.id.scan_music_duration_edit);
        sizeSwitch = (CompoundButton) findViewById(R.id.scan_music_size_switch);
        sizeEdit = findViewById(R.id.scan_music_size_edit);
        showFilters();
        durationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Turning a filter off keeps its limit, so turning it on again uses the same
                // number.
                MusicPreferences.getInstance().setExcludeMusicByDuration(checked);
            }
        });
        sizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                MusicPreferences.getInstance().setExcludeMusicBySize(checked);
            }
        });
        durationEdit.addTextChangedListener(new LimitWatcher(true));
        sizeEdit.addTextChangedListener(new LimitWatcher(false));
        // The screen starts idle and takes the scanning look only if a scan is already running.
        showIdle();
        if (MusicScanner.isScanning()) {
            // A scan from before a recreate, or from elsewhere, now tells this screen.
            MusicScanner.setListener(this);
            showScanning();
        } else if (savedInstanceState == null && getIntent().getBooleanExtra("autoStart", false)) {
            startScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cut editor may have turned the duration filter off meanwhile.
        showFilters();
    }

    private void showFilters() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        durationSwitch.setChecked(preferences.isExcludeMusicByDuration());
        // Shown as the stored value divided by 1000, so 90500 shows 90. Once the watchers are
        // attached, as they are by onResume, this setText also stores the shown value back.
        durationEdit.setText(String.valueOf(preferences.getExcludeMusicDuration() / 1000));
        sizeSwitch.setChecked(preferences.isExcludeMusicBySize());
        // Shown as the stored value divided by 1024, in whole KB.
        sizeEdit.setText(String.valueOf(preferences.getExcludeMusicSize() / 1024));
    }

    /** Stores a typed limit: seconds for the duration filter, KB for the size filter. */
    private static final class LimitWatcher implements TextWatcher {

        private final boolean duration;

        LimitWatcher(boolean duration) {
            this.duration = duration;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or non-numeric text stores nothing, so clearing the field keeps the last
            // stored limit.
            if (s.length() == 0) {
                return;
            }
            int value;
            try {
                value = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            int factor = duration ? 1000 : 1024;
            // Rejects numbers whose product would overflow int. For seconds the largest kept is
            // 2147483 (2147483000); for KB it is 2097151 (2147482624). Negative numbers are
            // bounded in the same way against MIN_VALUE.
            if (value > Integer.MAX_VALUE / factor || value < Integer.MIN_VALUE / factor) {
                return;
            }
            if (duration) {
                // For example, typing 45 stores 45000, and typing 512 in the size field stores
                // 524288.
                MusicPreferences.getInstance().setExcludeMusicDuration(value * 1000);
            } else {
                MusicPreferences.getInstance().setExcludeMusicSize(value * 1024);
            }
        }
    }

    private void startScan() {
        // The count and the scanning look change only when scan returns true; otherwise the screen
        // stays as it was.
        if (MusicScanner.scan(this, MusicScanner.getFolders(), this)) {
            countView.setText(MusicSetUtils.songCountText(0));
            showScanning();
        }
    }

    private void showScanning() {
        progressBar.setVisibility(View.VISIBLE);
        pathView.setVisibility(View.VISIBLE);
        startView.setEnabled(false);
    }

    private void showIdle() {
        progressBar.setVisibility(View.GONE);
        pathView.setVisibility(View.GONE);
        startView.setEnabled(true);
    }

    @Override
    public void onScanProgress(String path, int found) {
        // A callback that arrives after this screen is destroyed changes no views.
        if (isDestroyed()) {
            return;
        }
        pathView.setText(path);
        countView.setText(MusicSetUtils.songCountText(found));
    }

    @Override
    public void onScanFinished(int found, int added) {
        // The player's lists reload from the library whether or not this screen is still open.
        AudioController.getInstance().notifyPlaylistChanged();
        if (isDestroyed()) {
            return;
        }
        showIdle();
        countView.setText(MusicSetUtils.songCountText(found));
        // After the first finished scan, the button reads as a rescan.
        startView.setText(R.string.rescan_library);
        ToastUtils.show(this, MusicSetUtils.songCountText(found));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_PATHS) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> paths = data.getStringArrayListExtra("selectPaths");
                if (paths != null) {
                    // The chosen folders are saved before scanning, so startScan reads them back
                    // through getFolders.
                    MusicScanner.setFolders(paths);
                    startScan();
                }
            }
            return;
        }
        // Other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
