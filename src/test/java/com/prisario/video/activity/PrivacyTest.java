/*
 * Drives the private-video screens under Robolectric: the lock screens, the security question, and
 * hiding, unhiding, deleting and recovering videos through the folder list, the hidden list and
 * the settings. setUp empties the lock, question and answer held by ListSettings, resets
 * CountdownTimer and enables ResumeDelayGate, so each test starts with no lock stored. setLock
 * then stores a known pattern and answer for the tests that need one. Activities are built one at
 * a time, so a screen started for a result is read with next, built from its intent, and its
 * outcome is handed back with receiveResult. The static helpers draw patterns, press number keys
 * and tap menu rows or texts.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static com.prisario.video.activity.VideoLibraryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AESUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.VideoFixture;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.PatternLockView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.VideoMenuDialog;
import app.video.dialog.DeleteMediaDialog;
import lyric.LyricUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import ui.state.CountdownTimer;
import ui.state.ResumeDelayGate;
import util.IoUtils;
import video.hide.FileShareHelper;
import video.hide.ListSettings;
import video.hide.MediaHideUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Private videos: the lock, the security question, hiding, unhiding, deleting and recovering. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * The dot sequence drawn as the correct pattern; draw reads each digit as a dot index, so 0,
     * 1, 2 is the top row from left to right and 5 is the right end of the middle row.
     */
    private static final String PATTERN = "0125";

    @Before
    public void setUp() {
        VideoFixture.setUp();
        // ListSettings, CountdownTimer and ResumeDelayGate are reached through getInstance, so
        // values left by one test would reach the next; each is set back here before any activity
        // is built.
        ListSettings.getInstance().setPatternPassword(null);
        ListSettings.getInstance().setNumberPassword(null);
        ListSettings.getInstance().setQuestion(null);
        ListSettings.getInstance().setAnswer(null);
        ListSettings.getInstance().setPatternLock(true);
        CountdownTimer.getInstance().reset();
        // the app was just started: the private videos ask for the lock
        ResumeDelayGate.getInstance().setEnabled(true);
    }

    /**
     * Stores a pattern, question and answer directly, so a later LockVerifyActivity shows its own
     * pattern pad rather than starting LockSettingActivity as it does in the first-visit test.
     */
    private static void setLock() {
        ListSettings.getInstance().setPatternPassword(PATTERN);
        ListSettings.getInstance().setQuestion("First pet?");
        ListSettings.getInstance().setAnswer("Rex");
    }

    /** Drags a finger through the given dots (0 to 8, row by row) of the pattern. */
    static void draw(PatternLockView view, String dots) {
        // The drawing area is the view less its padding; the grid is a square three cells a side,
        // fitted to the shorter side and centred along the longer one.
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        float cell = Math.min(width, height) / 3;
        // For example, a 400 by 300 area with no padding gives cell 100, left (400 - 300) / 2 = 50
        // and top 0, so dot 5 (column 2, row 1) is touched at x = 50 + 100 * 2.5 = 300 and y = 100
        // * 1.5 = 150.
        float left = view.getPaddingLeft() + (width - cell * 3) / 2;
        float top = view.getPaddingTop() + (height - cell * 3) / 2;
        // Every event uses this one timestamp as both down time and event time, so the gesture has
        // no duration.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // Characters are taken as digits 0 to 8; dot % 3 gives the column, dot / 3 the row,
            // and the 0.5 moves the touch to the centre of the cell.
            int dot = dots.charAt(i) - '0';
            float x = left + cell * (dot % 3 + 0.5f);
            float y = top + cell * (dot / 3 + 0.5f);
            // The first dot starts the gesture with ACTION_DOWN and each later dot extends it with
            // ACTION_MOVE.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The gesture ends with ACTION_UP on the last dot, so a one-dot string sends DOWN and
            // then UP at the same point, and an empty string sends no event at all.
            if (i == dots.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        VideoFixture.idle();
    }

    /** Presses the number keys (the 0 key is the eleventh key of the pad). */
    static void type(NumberLockView keys, String digits) {
        // The key index is digit - 1 for the digits 1 to 9, so "1234" presses children 0, 1, 2 and
        // 3.
        for (char c : digits.toCharArray()) {
            int digit = c - '0';
            keys.getChildAt(digit == 0 ? 10 : digit - 1).performClick();
        }
        VideoFixture.idle();
    }

    /**
     * Takes one start-for-result recorded by the activity's shadow, or null when none is pending;
     * each call consumes the entry it returns.
     */
    static ShadowActivity.IntentForResult next(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps the clickable view that shows this text. */
    static boolean clickText(View view, String text) {
        // A view that is not visible is skipped together with all of its children, even if one of
        // them shows the text.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A match needs both a click listener and a full equality with the string
        // VideoLibraryTest.texts returns for the view; the result is whatever performClick
        // returns.
        if (view.hasOnClickListeners() && texts(view).equals(text)) {
            return view.performClick();
        }
        // Otherwise the children are searched depth first in layout order, and the first
        // successful tap ends the search.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks an item of the open video menu. */
    static void pickMenu(androidx.fragment.app.FragmentActivity activity, int title) {
        // The menu must already be open, as after a tap on a row's more button; the assertion
        // fails at once if no VideoMenuDialog is attached.
        VideoMenuDialog menu = VideoFixture.fragment(activity, VideoMenuDialog.class);
        assertNotNull(menu);
        RecyclerView items = menu.getView().findViewById(R.id.bottom_menu_recycler);
        VideoFixture.tapLater();
        // The row is matched by the resolved string of the title id, so the id must be an entry
        // the menu shows; when no row matches, rowWith gives null and the click throws.
        rowWith(items, activity.getString(title)).performClick();
        VideoFixture.idle();
    }

    static ActivityController<FolderVideoActivity> openFolder(String folder) {
        // The folder is identified by its absolute path under external storage, given both to the
        // constructor and to setPath, and passed as the videoSet extra.
        String path = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("videoSet", set);
        // setup takes the activity through create, start and resume, and the caller owns the
        // returned controller and closes it.
        return Robolectric.buildActivity(FolderVideoActivity.class, intent).setup();
    }

    private static boolean inLibrary(String path) {
        // Matches on the exact absolute path of each item loadMediaItems returns, so the answer
        // comes from that loader and not from any list shown on screen.
        for (MediaItem item : LyricUtils.loadMediaItems(1, new MediaSet(-1), false)) {
            if (path.equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstVisitSetsAPatternAndTheSecurityQuestion() {
        // No pattern is stored, so the verify screen starts LockSettingActivity for a result
        // instead of asking for a pattern.
        ActivityController<LockVerifyActivity> verify = Robolectric.buildActivity(LockVerifyActivity.class).setup();
        ShadowActivity.IntentForResult setting = next(verify.get());
        assertEquals(LockSettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class, setting.intent).setup().get();
        // The first drawing sets the new pattern and the tip then asks for confirmation; the
        // second identical drawing finishes the screen with RESULT_OK and saves the pattern.
        draw(lock.findViewById(R.id.pattern_lock), PATTERN);
        assertEquals(lock.getString(R.string.video_lock_confirm_pattern), ((TextView) lock.findViewById(R.id.password_tip_view)).getText().toString());
        draw(lock.findViewById(R.id.pattern_lock), PATTERN);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals(PATTERN, ListSettings.getInstance().getPatternPassword());

        // Robolectric does not carry results between separately built activities, so the OK result
        // is delivered by hand; the verify screen answers by starting the question screen.
        shadowOf(verify.get()).receiveResult(setting.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult question = next(verify.get());
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class, question.intent).setup().get();
        ((EditText) ask.findViewById(R.id.answer_edit)).setText("Rex");
        // Only the answer is typed; the check on the question expects the screen to have stored a
        // non-empty one by itself.
        ask.findViewById(R.id.btnOk).performClick();
        assertTrue(ask.isFinishing());
        assertEquals("Rex", ListSettings.getInstance().getAnswer());
        assertFalse(ListSettings.getInstance().getQuestion().isEmpty());
        // Once both steps have returned OK, the verify screen itself finishes with RESULT_OK.
        shadowOf(verify.get()).receiveResult(question.intent, Activity.RESULT_OK, null);
        assertTrue(verify.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify.get()).getResultCode());
    }

    @Test
    public void numberLockIsChosenInTheSecuritySettings() {
        setLock();
        // With the gate off, the settings screen does not ask for the lock first, so the first
        // activity it starts is the lock setup.
        ResumeDelayGate.getInstance().setEnabled(false);
        VideoActivitySetting settings = Robolectric.buildActivity(VideoActivitySetting.class).setup().get();
        settings.findViewById(R.id.number_lock_style_layout).performClick();
        ShadowActivity.IntentForResult started = next(settings);
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class, started.intent).setup().get();
        NumberLockView keys = lock.findViewById(R.id.number_lock_view);
        // Typing the same four digits twice saves the number password and turns pattern lock off,
        // which setUp had turned on.
        type(keys, "1234");
        type(keys, "1234");
        assertTrue(lock.isFinishing());
        assertEquals("1234", ListSettings.getInstance().getNumberPassword());
        assertFalse(ListSettings.getInstance().isPatternLock());
    }

    @Test
    public void aConfirmationThatDiffersIsNotSaved() {
        // The screen is built straight from an intent carrying key_operation_type 2, with no
        // verify screen before it, and shows the number pad the test types on.
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class,
                new Intent().putExtra("key_operation_type", 2)).setup().get();
        NumberLockView keys = lock.findViewById(R.id.number_lock_view);
        type(keys, "1234");
        // A confirmation that differs leaves the screen open, stores nothing and shows the
        // mismatch tip.
        type(keys, "5678");
        assertFalse(lock.isFinishing());
        assertNull(ListSettings.getInstance().getNumberPassword());
        assertEquals(lock.getString(R.string.video_password_not_match),
                ((TextView) lock.findViewById(R.id.password_tip_view)).getText().toString());
    }

    @Test
    public void fiveWrongPatternsLockInputForTheCountdown() {
        setLock();
        LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        PatternLockView pattern = verify.findViewById(R.id.pattern_lock);
        TextView tip = verify.findViewById(R.id.password_tip_view);
        // Four wrong tries, since 3678 differs from PATTERN; the tip is then expected to contain a
        // 1.
        for (int i = 1; i <= 4; i++) {
            draw(pattern, "3678");
        }
        assertTrue(tip.getText().toString().contains("1"));
        // The fifth wrong try starts the countdown, and while it runs even PATTERN does not finish
        // the screen.
        draw(pattern, "3678");
        assertTrue(CountdownTimer.getInstance().isRunning());
        draw(pattern, PATTERN);
        assertFalse(verify.isFinishing());
        // idleFor advances the main looper's clock: ten seconds in, the tip must show 19, and
        // after 31 seconds in all the countdown is over and PATTERN is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(tip.getText().toString().contains("19"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(CountdownTimer.getInstance().isRunning());
        draw(pattern, PATTERN);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void aClosedLockScreenIsNotCalledByALaterCountdown() {
        setLock();
        // The first screen's tip text is saved, and then the screen goes through pause, stop and
        // destroy, so the later countdown runs while a destroyed screen still holds its views.
        ActivityController<LockVerifyActivity> closed = Robolectric.buildActivity(LockVerifyActivity.class).setup();
        TextView closedTip = closed.get().findViewById(R.id.password_tip_view);
        String shown = closedTip.getText().toString();
        closed.pause().stop().destroy();
        LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        PatternLockView pattern = verify.findViewById(R.id.pattern_lock);
        for (int i = 1; i <= 5; i++) {
            draw(pattern, "3678");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds into the countdown started by five failures on the second screen, its tip
        // must show 27 while the destroyed screen's tip keeps its old text.
        assertTrue(((TextView) verify.findViewById(R.id.password_tip_view)).getText().toString().contains("27"));
        assertEquals(shown, closedTip.getText().toString());
    }

    @Test
    public void theSecurityAnswerLetsANewPatternBeSet() {
        setLock();
        LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        // The reset link starts the question screen for a result; a wrong answer keeps that screen
        // open and the stored answer finishes it.
        verify.findViewById(R.id.reset_password_layout).performClick();
        ShadowActivity.IntentForResult question = next(verify);
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class, question.intent).setup().get();
        ((EditText) ask.findViewById(R.id.answer_edit)).setText("Max");
        ask.findViewById(R.id.btnOk).performClick();
        assertFalse(ask.isFinishing());
        ((EditText) ask.findViewById(R.id.answer_edit)).setText("Rex");
        ask.findViewById(R.id.btnOk).performClick();
        assertTrue(ask.isFinishing());
        // Handing the OK result back makes the verify screen start LockSettingActivity, where a
        // new pattern is drawn, confirmed and stored in place of PATTERN.
        shadowOf(verify).receiveResult(question.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult reset = next(verify);
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class, reset.intent).setup().get();
        draw(lock.findViewById(R.id.pattern_lock), "6785");
        draw(lock.findViewById(R.id.pattern_lock), "6785");
        assertEquals("6785", ListSettings.getInstance().getPatternPassword());
    }

    @Test
    public void hiddenVideoLeavesTheLibraryAndShowsBehindTheLock() throws Exception {
        setLock();
        // Two videos share the folder, and only diary is hidden.
        File video = addVideo("Movies/Secret", "diary", 5000);
        addVideo("Movies/Secret", "public", 5000);
        VideoFixture.loadLibrary();
        Intent hideIntent;
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Secret")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "diary") != null));
            rowWith(list, "diary").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            // Choosing hide starts an activity whose intent is kept; the try block closes the
            // folder screen before that intent is used.
            pickMenu(folder.get(), R.string.video_hide_video);
            hideIntent = shadowOf(folder.get()).getNextStartedActivity();
        }
        // the lock is asked first
        ActivityController<HideVideoActivity> hide = Robolectric.buildActivity(HideVideoActivity.class, hideIntent).setup();
        // HideVideoActivity starts LockVerifyActivity for a result; the pattern is drawn there,
        // and the verify screen's own result code, not a fixed one, is handed back.
        ShadowActivity.IntentForResult check = next(hide.get());
        LockVerifyActivity verify = Robolectric.buildActivity(LockVerifyActivity.class, check.intent).setup().get();
        draw(verify.findViewById(R.id.pattern_lock), PATTERN);
        shadowOf(hide.get()).receiveResult(check.intent, shadowOf(verify).getResultCode(), null);
        // The hidden copy lives in HIDE_DIR under the AESUtil.encrypt form of the title; the test
        // waits until it exists and the original is gone, then until the library no longer lists
        // that path.
        File hidden = new File(MediaHideUtils.HIDE_DIR, AESUtil.encrypt("diary"));
        assertTrue(waitFor(() -> hidden.exists() && !video.exists()));
        assertTrue(waitFor(() -> !inLibrary(video.getAbsolutePath())));
        // The stored name must differ from the plain title.
        assertNotEquals("diary", hidden.getName());

        // A HideVideoActivity built without the hide intent lists the hidden videos, and diary
        // must appear there under its plain title.
        HideVideoActivity list = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> rowWith(rows, "diary") != null));
    }

    /**
     * Fails when a equals b; a must not be null, because equals is called on it.
     */
    private static void assertNotEquals(Object a, Object b) {
        assertFalse(a.equals(b));
    }

    @Test
    public void unhideBringsTheFileBack() throws Exception {
        setLock();
        // the lock was passed a moment ago: hiding asks for it no more
        ResumeDelayGate.getInstance().setEnabled(false);
        File video = addVideo("Movies/Unhide", "letter", 5000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Unhide")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "letter") != null));
            rowWith(list, "letter").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            pickMenu(folder.get(), R.string.video_hide_video);
            // With the gate off, choosing hide moves the file away with no lock screen in between.
            assertTrue(waitFor(() -> !video.exists()));
        }
        HideVideoActivity hidden = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        RecyclerView rows = hidden.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> rowWith(rows, "letter") != null));
        VideoFixture.tapLater();
        rowWith(rows, "letter").findViewById(R.id.image_more).performClick();
        VideoFixture.idle();
        // The clean_hide entry of the hidden list's menu restores the video: the file returns to
        // its old path and to the library, and getHiddenVideos no longer lists it.
        pickMenu(hidden, R.string.video_clean_hide);
        assertTrue(waitFor(() -> video.exists() && inLibrary(video.getAbsolutePath())));
        for (MediaItem item : MediaHideUtils.getHiddenVideos()) {
            assertFalse("letter".equals(item.getTitle()));
        }
    }

    @Test
    public void hiddenMusicIsLoadedAsMusic() {
        // A placeholder file sits in HIDE_DIR, and .hide_music is written as a JSON array holding
        // one entry that points at it.
        File song = new File(MediaHideUtils.HIDE_DIR, "song");
        assertTrue(IoUtils.writeString("x", song, false));
        IoUtils.writeString("[{\"_id\":7,\"title\":\"Song\",\"path\":\"" + song.getAbsolutePath() + "\"}]",
                new File(MediaHideUtils.HIDE_DIR, ".hide_music"), false);
        // The entry is read back through getHiddenMusic and must carry media type 0.
        assertEquals(0, MediaHideUtils.getHiddenMusic().get(0).getMediaType());
    }

    @Test
    public void deletedFromTheListIsRecoveredFromTheSettings() throws Exception {
        File video = addVideo("Movies/Recover", "holiday", 5000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Recover")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "holiday") != null));
            rowWith(list, "holiday").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            // Delete opens DeleteMediaDialog; after confirming and draining the fixture's tasks,
            // the video leaves the library while its file stays on disk.
            pickMenu(folder.get(), R.string.delete);
            DeleteMediaDialog dialog = VideoFixture.fragment(folder.get(), DeleteMediaDialog.class);
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            VideoFixture.drainTasks();
            assertTrue(waitFor(() -> !inLibrary(video.getAbsolutePath())));
            assertTrue(video.exists());
            VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
            // The settings screen shows the deleted-videos entry once there is something to
            // recover; tapping it starts ActivityRecoverVideo, which is built here from that
            // intent.
            assertTrue(waitFor(() -> settings.findViewById(R.id.tv_deleted_videos).getVisibility() == View.VISIBLE));
            settings.findViewById(R.id.layout_settings_find_delete_videos).performClick();
            Intent recoverIntent = shadowOf(settings).getNextStartedActivity();
            ActivityRecoverVideo recover = Robolectric.buildActivity(ActivityRecoverVideo.class, recoverIntent).setup().get();
            RecyclerView rows = recover.findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(rows, "holiday") != null));
            // Selecting the row and pressing restore must put the path back in the library and
            // back in the folder list that is still open.
            rowWith(rows, "holiday").performClick();
            recover.findViewById(R.id.btn_restore).performClick();
            assertTrue(waitFor(() -> inLibrary(video.getAbsolutePath())));
            // the folder list still open under the settings shows it again
            assertTrue(waitFor(() -> rowWith(list, "holiday") != null));
        }
    }
}
