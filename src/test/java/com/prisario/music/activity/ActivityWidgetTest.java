/*
 * Robolectric test of the widget screen: it checks that the list holds eight layouts, then taps
 * the "4 x 1" entry twice, first with pinning switched off on the shadow AppWidgetManager and then
 * with it on. The first tap must leave a WidgetTipsDialog in the fragment manager, and that dialog
 * is dismissed before the second tap. The second tap must show the added toast and leave exactly
 * one Widget4x1 id bound.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.WidgetTipsDialog;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import com.prisario.music.widget.Widget4x1;

/** The widget screen lists the widget layouts; a tapped one is asked of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetTest {

    @Before
    public void setUp() {
        MusicTestSupport.init();
    }

    @Test
    public void tappedWidgetIsPinnedOrItsTipsAreShown() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        try (ActivityController<ActivityWidget> screen = Robolectric.buildActivity(ActivityWidget.class).setup()) {
            ActivityWidget activity = screen.get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Eight rows are expected, so adding or removing a widget layout means changing this
            // count.
            assertEquals(8, list.getAdapter().getItemCount());
            // a launcher that cannot pin widgets: the screen shows how to add one by hand
            shadowOf(manager).setRequestPinAppWidgetSupported(false);
            // The row is picked by its visible "4 x 1" label, with the decor view passed as the
            // root to search from.
            MusicTestSupport.tap(activity.getWindow().getDecorView(), "4 x 1");
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WidgetTipsDialog"));
            ((WidgetTipsDialog) activity.getSupportFragmentManager().findFragmentByTag("WidgetTipsDialog")).dismiss();

            shadowOf(manager).setRequestPinAppWidgetSupported(true);
            // openTapGate is called only before the second tap, the one expected to reach the pin
            // request.
            MusicTestSupport.openTapGate();
            MusicTestSupport.tap(activity.getWindow().getDecorView(), "4 x 1");
            // settle lets the pin request be processed before the toast and the bound ids are
            // read.
            MusicTestSupport.settle();
            assertEquals(activity.getString(R.string.widget_added), ShadowToast.getTextOfLatestToast());
            // Exactly one id is expected, so the first tap, made with pinning off, must not have
            // bound a widget.
            assertEquals(1, AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, Widget4x1.class)).length);
        }
    }
}
