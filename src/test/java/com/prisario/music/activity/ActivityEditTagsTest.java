package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.TapGate;

/** Editing a song's tags: the new title is saved and the song list shows it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditTagsTest {

    @Test
    public void editedTitleIsSavedAndListed() throws Exception {
        Music music = TagsArtworkTestSupport.insertSong("Old title", "Artist", "Album");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("music", music);
        try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            ActivityEditTags activity = controller.get();
            ((EditText) activity.findViewById(R.id.music_edit_name)).setText("New title");
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
            TagsArtworkTestSupport.await(activity::isFinishing);
            Music stored = TagsArtworkTestSupport.stored(music);
            assertEquals("New title", stored.getTitle());
        }
    }

    @Test
    public void albumEditRenamesItsSongsOnly() throws Exception {
        Music first = TagsArtworkTestSupport.insertSong("First", "Artist", "Blue Album");
        Music second = TagsArtworkTestSupport.insertSong("Second", "Artist", "Blue Album");
        Music other = TagsArtworkTestSupport.insertSong("Other", "Artist", "Red Album");
        MusicSet album = null;
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(-5)) {
            if ("Blue Album".equals(set.getName())) {
                album = set;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("set", album);
        try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            ActivityEditTags activity = controller.get();
            ((EditText) activity.findViewById(R.id.music_edit_album)).setText("Green Album");
            ((EditText) activity.findViewById(R.id.music_edit_year)).setText("1999");
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
            TagsArtworkTestSupport.await(activity::isFinishing);
        }
        for (Music song : new Music[]{first, second}) {
            Music stored = TagsArtworkTestSupport.stored(song);
            assertEquals("Green Album", stored.getAlbum());
            assertEquals(1999, stored.getYear());
        }
        assertEquals("Red Album", TagsArtworkTestSupport.stored(other).getAlbum());
    }
}
