package video.hide;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.model.image.ImageOptions;

import app.art.AlbumCoverRes;
import mediaplayer.mp3.audio.musicplayer.R;

/** The default set of the video screens and the placeholders and options of their thumbnails. */
public final class MediaSetUtil {

    private MediaSetUtil() {
    }

    /** All items of the media type (1 video, 0 audio). */
    public static MediaSet getMediaSet(Context context, int mediaType) {
        MediaSet set = new MediaSet(-1);
        set.setMediaType(mediaType);
        return set;
    }

    public static MediaSet getDefaultSet(Context context, int mediaType) {
        return getMediaSet(context, mediaType);
    }

    /** The picture shown until an item's own loads: the song cover, or a video one (alternate: the second style). */
    public static int getDefaultArtwork(boolean audio, boolean alternate) {
        if (audio) {
            return AlbumCoverRes.getMusicDefault();
        }
        return alternate ? R.drawable.video_item_ablum_default_2 : R.drawable.video_item_ablum_default;
    }

    public static int getDefaultImage(boolean audio, boolean alternate) {
        return getDefaultArtwork(audio, alternate);
    }

    /** Thumbnail options: cropped to fill with the audio or video placeholder, round with rounded corners. */
    public static ImageOptions getThumbnailOptions(boolean audio, boolean round) {
        return ImageOptions.create(audio, round);
    }

    public static ImageOptions createOptions(boolean audio, boolean round) {
        return ImageOptions.create(audio, round);
    }
}
