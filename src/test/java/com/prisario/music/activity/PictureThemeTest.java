/*
 * Makes a picture theme from an image and then edits its overlay. On the theme screen the test
 * feeds a picked image result, checks that the crop screen is asked for it and answers with a
 * crop. It then waits until that crop becomes the current theme. Next it opens the edit screen for
 * that theme, moves the alpha slider and saves. It checks the new overlay on the current theme and
 * on a freshly made factory, which reads the stored state.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lb.library.ActivityTracker;
import com.prisario.crop.ImageCrop;
import com.prisario.music.view.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import theme.ThemeManager;

/**
 * A picture theme made from a picked, cropped image on the theme screen, then edited (overlay)
 * and saved on the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureThemeTest {

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time, for work on other threads, and
     * advances the main looper by 100 ms, for delayed posts. That is about 10 s real and 20 s
     * looper time. Unlike MusicTestSupport.waitFor, it fails the test if the condition never
     * holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pictureThemeIsMadeFromAnImageAndEdited() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        testing.PlayerReady.await();
        ThemeManager.getInstance().init(CustomColorThemeFactory.getInstance(), false);
        // the cropped picture the crop screen writes
        File cropped = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.png");
        // One 36 by 64 solid-colour PNG serves both as the picked image and as the crop result
        // below.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(36, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3a5f2e);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ActivityController<ActivityTheme> controller = Robolectric.buildActivity(ActivityTheme.class).setup()) {
            ActivityTheme activity = controller.get();
            // The pager's pages are loaded asynchronously, and the result handling below is only
            // fed in once they exist.
            await(() -> activity.pagerAdapter.getPages() != null);
            ShadowActivity shadow = shadowOf(activity);
            // the picked image goes to the crop screen ...
            activity.onActivityResult(Activity.RESULT_FIRST_USER, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(cropped)));
            // The pick result above uses Activity.RESULT_FIRST_USER as its request code. After
            // idling, the crop screen must have been started for a result, with the picked file as
            // its input URI.
            shadowOf(Looper.getMainLooper()).idle();
            Intent crop = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Uri.fromFile(cropped), crop.getParcelableExtra(ImageCrop.EXTRA_INPUT_URI));
            // ... which answers with the crop, and that becomes the theme
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(ImageCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
            // The theme changes asynchronously after the crop result, so the test waits until the
            // current theme's picture path is the crop file.
            await(() -> cropped.getPath().equals(((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicturePath()));
            PictureColorTheme theme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
            assertEquals(2, theme.getPictureFrom());
            // Exactly one skin theme is stored in the factory after this one picture.
            assertEquals(1, CustomColorThemeFactory.getInstance().getSkinThemes().size());

            // edit it: a darker overlay, saved
            ActivityThemeEdit.start(activity, theme);
            // The start call's intent is recorded instead of run, so it is handed to buildActivity
            // and the edit screen receives the theme through it.
            Intent edit = shadow.getNextStartedActivity();
            try (ActivityController<ActivityThemeEdit> editController = Robolectric.buildActivity(ActivityThemeEdit.class, edit).setup()) {
                ActivityThemeEdit editActivity = editController.get();
                SeekBar alpha = editActivity.findViewById(R.id.image_edit_alpha);
                // The test expects this slider value to become the alpha of the saved overlay
                // colour, 200 here.
                alpha.setProgress(200);
                editActivity.findViewById(R.id.crop_image_save).performClick();
                // Compares by identity: saving must replace the current theme with a new object,
                // not change the old one.
                await(() -> ThemeManager.getInstance().getCurrentTheme() != theme);
            }
            PictureColorTheme edited = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
            assertEquals(200, android.graphics.Color.alpha(edited.getOverlayColor()));
            // The overlay must differ from the one before the edit, not only in its alpha check.
            assertNotEquals(theme.getOverlayColor(), edited.getOverlayColor());
            // kept across starts
            assertEquals(edited.getOverlayColor(), ((PictureColorTheme) new CustomColorThemeFactory().getCurrentTheme()).getOverlayColor());
        }
    }
}
