/*
 * Gives the shared AudioController three 60-second songs, then creates a 4x1 widget through
 * Robolectric's ShadowAppWidgetManager and reads its inflated views. One test checks that the
 * title follows the playing song, that it gets width at the widget's size, and that the next
 * button produces an ACTION_NEXT service start, which the test delivers to MusicPlayService. The
 * other test opens ActivityWidgetConfig for the widget, picks a bundled colour background, saves,
 * and checks the background image's alpha. waitFor with a condition that never holds serves as a
 * fixed pause of about 5 s.
 */
package com.prisario.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;
import widget.WidgetSession;

/**
 * A home-screen widget shows the playing song, its buttons drive the player, and the widget
 * configuration screen changes its look.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeWidgetTest {
    private AudioController controller;
    private Context context;
    /**
     * The shadow of the app's widget manager. Widgets are created through it and their current
     * views are read from it.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        testing.PlayerReady.await();
        List<Music> songs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File file = File.createTempFile("song" + i, ".mp3");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            Music music = new Music(i);
            music.setPath(file.getAbsolutePath());
            music.setTitle("Song " + i);
            songs.add(music);
        }
        controller = AudioController.getInstance();
        controller.setMusicList(songs, 0, 2, null);
        waitFor(() -> controller.isPlaying());
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    /**
     * Returns after at most 250 rounds (about 5 s) without failing. The callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title from the widget's current view for this id, so it reflects the latest
     * update.
     */
    private String title(int widgetId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_title)).getText().toString();
    }

    @Test
    public void widgetShowsTheSongAndItsButtonsDrivePlayback() throws Exception {
        // The widget is filled in after creation, so the title is waited for.
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1_1);
        waitFor(() -> "Song 1".equals(title(id)));
        assertEquals("Song 1", title(id));
        // laid out at the widget's size, the title takes room beside the buttons
        View view = widgets.getViewFor(id);
        float dp = context.getResources().getDisplayMetrics().density;
        // 250 dp wide, for example 250 px at density 1. The height comes from the
        // widget_4x1_height dimension.
        view.measure(View.MeasureSpec.makeMeasureSpec((int) (250 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(context.getResources().getDimensionPixelSize(R.dimen.widget_4x1_height), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertTrue(view.findViewById(R.id.widget_title).getWidth() > 0);

        // Cleared so the button's service start is the only one recorded.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        widgets.getViewFor(id).findViewById(R.id.widget_next).performClick();
        // The click only records the service start, so the test delivers the intent to a newly
        // built service itself.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(command);
        assertEquals(MusicPlayService.ACTION_NEXT, command.getAction());
        Robolectric.buildService(MusicPlayService.class, command).create().startCommand(0, 1);
        waitFor(() -> "Song 2".equals(title(id)));
        assertEquals(2, controller.getCurrentMusic().getId());
        assertEquals("Song 2", title(id));
    }

    @Test
    public void configurationScreenChangesTheWidgetsLook() throws Exception {
        int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1_1);
        waitFor(() -> "Song 1".equals(title(id)));
        // the style's own background, a picture at 70 %
        ImageView before = widgets.getViewFor(id).findViewById(R.id.widget_background_image);
        // 0.7 × 255 = 178.5, rounded to 179.
        assertEquals(Math.round(0.7f * 255), before.getImageAlpha());
        Intent intent = new Intent(context, ActivityWidgetConfig.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(WidgetSession.EXTRA_SIZE_KEY, "4*1");
        try (ActivityController<ActivityWidgetConfig> screen = Robolectric.buildActivity(ActivityWidgetConfig.class, intent).setup()) {
            Activity activity = screen.get();
            // A fixed pause of about 5 s so the screen can load its backgrounds.
            waitFor(() -> false);
            // the first bundled colour after the gallery slot
            RecyclerView backgrounds = activity.findViewById(R.id.widget_theme_recycler);
            // the list opens scrolled to the style's own picture: back to the start
            backgrounds.scrollToPosition(0);
            waitFor(() -> false);
            // The holder exists only after the scroll and the pause have laid the row out.
            backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> false);
            activity.findViewById(R.id.widget_save).performClick();
            // Saving finishes the screen with RESULT_OK.
            waitFor(() -> activity.isFinishing());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
        // Looked up again because the widget view has been replaced by the update.
        ImageView background = widgets.getViewFor(id).findViewById(R.id.widget_background_image);
        // a bundled colour is drawn at 60 %
        assertEquals(Math.round(0.6f * 255), background.getImageAlpha());
    }
}
