/*
 * Points an extractor, metadata retriever or player at a track's audio. On Android Q or later,
 * when the track has a media id and its file path cannot be read, each method first tries the
 * MediaStore content URI built from that id. If that fails, it logs the error and falls back to
 * the plain path.
 */
package app.helpers;

import android.content.ContentUris;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;
import com.lb.library.ActivityTracker;
import player2.MusicUtils;
import utils.BuildUtils;
import util.DebugFlags;

import java.io.File;
import java.io.IOException;

public abstract class MediaSourceHelper {

    public static void setExtractorSource(MediaExtractor extractor, Music music) throws IOException {
        if (BuildUtils.isAndroidQOrLater() && music.hasId() && !new File(music.getPath()).canRead()) {
            try {
                // Example: id 42 becomes the external audio content URI with 42 appended.
                extractor.setDataSource(ActivityTracker.getInstance().getContext(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()), null);
                return;
            } catch (Exception e) {
                DebugFlags.logError("SoundPlayer", e);
            }
        }
        // Reached both when the URI attempt is skipped and after it fails. An IOException from
        // this call goes to the caller.
        extractor.setDataSource(music.getPath());
    }

    public static void setRetrieverSource(MediaMetadataRetriever retriever, Music music) {
        if (BuildUtils.isAndroidQOrLater() && music.hasId() && !new File(music.getPath()).canRead()) {
            try {
                retriever.setDataSource(ActivityTracker.getInstance().getContext(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
                return;
            } catch (Exception e) {
                DebugFlags.logError("SoundPlayer", e);
            }
        }
        retriever.setDataSource(music.getPath());
    }

    public static void setPlayerSource(MediaPlayer mediaPlayer, Music music) throws IOException {
        // Stream tracks skip the file checks and use the path string as a URI.
        if (MusicUtils.isStreamMusic(music)) {
            mediaPlayer.setDataSource(ActivityTracker.getInstance().getContext(), Uri.parse(music.getPath()));
        } else if (BuildUtils.isAndroidQOrLater() && music.hasId() && !new File(music.getPath()).canRead()) {
            try {
                mediaPlayer.setDataSource(ActivityTracker.getInstance().getContext(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()));
            } catch (Exception e) {
                DebugFlags.logError("SoundPlayer", e);
                // Here the path fallback sits inside the catch, so an IOException from it becomes
                // the method's exception.
                mediaPlayer.setDataSource(music.getPath());
            }
        } else {
            mediaPlayer.setDataSource(music.getPath());
        }
    }
}
