/*
 * Base for activities shown over the lock screen. Before the layout is created, it sets the window
 * up to appear when locked. While the activity is started, it updates the date and time each
 * minute through the abstract updateTime, and it toggles the lyric scroller's visibility on resume
 * and pause. It also provides a shared lyric loader for lock screens, ignores the back key, and
 * offers a dialog that turns the lock screen feature off.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.helpers.MusicPreferences;
import app.helpers.DialogFactory;

import app.lyric.LyricAutoScroller;
import app.lyric.LyricLoader;
import app.lyric.ViewLyricListener;
import app.lyric.LyricRequest;

import lyric2.LyricText;

import lyric3.LyricRenderer;
import lyric3.LyricMessageRenderer;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.lb.library.AndroidUtil;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import player2.PlayerHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DebugFlags;
import util.WindowUtils;

import loader.LyricRequestDispatcher;

public abstract class BaseLockActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    protected LyricAutoScroller lockController;
    /**
     * Each run reposts itself one minute ahead and then reports the current date and time. The
     * formats are built in onPreCreate, which must run before the first tick.
     */
    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 60000);
            Date date = new Date(System.currentTimeMillis());
            updateTime(dateFormat.format(date), timeFormat.format(date));
        }
    };

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Clock type 2 follows the system 24-hour setting, 1 forces 24-hour, and any other value
        // uses 12-hour. The 12-hour pattern has no AM/PM marker.
        int clockType = getClockType();
        boolean is24Hour;
        if (clockType == 2) {
            is24Hour = android.text.format.DateFormat.is24HourFormat(BaseLockActivity.this);
        } else {
            is24Hour = clockType == 1;
        }
        dateFormat = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
        timeFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm", Locale.getDefault());
        WindowUtils.setupWindow(this);
        setShowOnLockScreen(this);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Subclasses choose the clock type, which is read once in onPreCreate.
     */
    protected abstract int getClockType();

    protected abstract void updateTime(String date, String time);

    @Override
    public final boolean isLockScreenActivity() {
        return true;
    }

    /**
     * Sets the view's time offset from the music's source type, then loads lyrics with a renderer
     * chosen by mode. With noLyricHint set, mode 5 gives a styled no_lrc_4 tip and any other mode
     * an empty message. Without it, mode 5 gives the default renderer and any other mode the
     * no_lrc_1 message.
     */
    protected static void loadLockLyric(LyricView view, Music music, boolean noLyricHint) {
        view.setTimeOffset(music.getSourceType());
        LyricRequest request = new LyricRequest(music);
        ViewLyricListener provider = new ViewLyricListener(view) {
            @Override
            public LyricRenderer createRenderer(LyricView view, LyricText lrcRows) {
                if (noLyricHint) {
                    if (lrcRows.getMode() == 5) {
                        LyricMessageRenderer messageRenderer = new LyricMessageRenderer(view.getContext().getString(R.string.no_lrc_4));
                        messageRenderer.setTipStyle(true);
                        return messageRenderer;
                    }
                    return new LyricMessageRenderer("");
                }
                if (lrcRows.getMode() == 5) {
                    return createDefaultRenderer(view, lrcRows);
                }
                return new LyricMessageRenderer(view.getResources().getString(R.string.no_lrc_1));
            }
        };
        LyricRequestDispatcher.getInstance().load(request, LyricLoader.getLyricSourceFlags(), provider);
    }

    /**
     * Final and empty, so the back key never closes a lock screen activity and subclasses cannot
     * change that.
     */
    @Override
    public final void onBackPressed() {
    }

    public void showExitDialog() {
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
        params.title = getString(R.string.lock_dialog_title);
        params.message = getString(R.string.lock_dialog_msg);
        params.negativeText = getString(R.string.cancel);
        params.positiveText = getString(R.string.turn_off);
        // Turning off disables the lock screen preference, stops playback and ends this activity
        // before dismissing the dialog.
        params.positiveListener = (dialog, which) -> {
            MusicPreferences.getInstance().setLockScreen(false);
            PlayerHelper.getInstance().stop();
            AndroidUtil.end(BaseLockActivity.this);
            dialog.dismiss();
        };
        params.cancelable = true;
        AlertDialogBuilder.show(this, params);
    }

    /**
     * Static so that other activities can reuse it. API 27 and later use setShowWhenLocked; older
     * versions add a window flag. On API 26 and later the keyguard is asked to dismiss only when
     * it is not secure, and any failure is only logged; older versions add another window flag
     * instead.
     */
    public static void setShowOnLockScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 27) {
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(0x80000);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
                if (!keyguardManager.isKeyguardSecure()) {
                    keyguardManager.requestDismissKeyguard(activity, null);
                }
            } catch (Exception e) {
                DebugFlags.logError("LockActivity", e);
            }
        } else {
            activity.getWindow().addFlags(0x400000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Computes the delay to the next whole minute: at 45 seconds past a minute, this is 15000
        // ms. Pending ticks from an earlier start are removed, a tick is scheduled at the minute
        // boundary, and run() draws the time at once.
        long timeToNextMinute = 60000 - System.currentTimeMillis() % 60000;
        handler.removeCallbacks(timeTicker);
        handler.postDelayed(timeTicker, timeToNextMinute);
        timeTicker.run();
    }

    @Override
    protected void onStop() {
        // Stops the ticks while the activity is stopped; onStart restarts them.
        handler.removeCallbacks(timeTicker);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scroller is told it is visible only between resume and pause. It stays null if the
        // subclass never sets it.
        if (lockController != null) {
            lockController.setFragmentVisible(true);
        }
    }

    @Override
    protected void onPause() {
        if (lockController != null) {
            lockController.setFragmentVisible(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        CacheCleaner.clear();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the lock screen window setup again for each new intent.
        setShowOnLockScreen(this);
    }
}
