package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The queue screen: rows reorder by their drag handle and leave by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMusicQueueTest {

    private Music blue;
    private Music red;
    private Music green;

    @Before
    public void fillLibrary() throws Exception {
        Screens.emptyLibrary();
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        blue = Screens.song(folder, "Blue Song", "The Band", "First Album", "Rock");
        red = Screens.song(folder, "Red Song", "The Band", "First Album", "Rock");
        green = Screens.song(folder, "Green Song", "Solo Player", "Night Set", "Jazz");
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        Screens.settle();
    }

    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (Object music : AudioController.getInstance().getPlaylist(true)) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    @Test
    public void queueReordersByDragAndRemovesBySwipe() {
        AudioController.getInstance().setMusicList(new ArrayList<>(Arrays.asList(blue, red, green)), 0, 0, null);
        Screens.settle();
        try (ActivityController<ActivityMusicQueue> controller =
                     Robolectric.buildActivity(ActivityMusicQueue.class).setup()) {
            Screens.settle();
            RecyclerView list = controller.get().findViewById(R.id.recyclerview);
            View first = list.getChildAt(0);
            int height = first.getHeight();
            // Drag the first row by its handle down past the second row.
            View handle = first.findViewById(R.id.music_item_drag);
            int[] listAt = new int[2];
            int[] handleAt = new int[2];
            list.getLocationInWindow(listAt);
            handle.getLocationInWindow(handleAt);
            float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
            float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
            touch(list, MotionEvent.ACTION_DOWN, x, y);
            for (int step = 1; step <= 10; step++) {
                touch(list, MotionEvent.ACTION_MOVE, x, y + step * height * 0.15f);
            }
            touch(list, MotionEvent.ACTION_UP, x, y + height * 1.5f);
            assertEquals(List.of("Red Song", "Blue Song", "Green Song"), queueTitles());

            // Swipe the last row away toward the start.
            float rowY = list.getChildAt(2).getTop() + height / 2f;
            float width = list.getWidth();
            touch(list, MotionEvent.ACTION_DOWN, width * 0.9f, rowY);
            for (int step = 1; step <= 10; step++) {
                touch(list, MotionEvent.ACTION_MOVE, width * 0.9f - step * width * 0.09f, rowY);
            }
            touch(list, MotionEvent.ACTION_UP, 0, rowY);
            assertEquals(List.of("Red Song", "Blue Song"), queueTitles());
        }
    }
}
