package common;

import mediaplayer.mp3.audio.musicplayer.R;

/** The icon of a file in the subtitle file lists, by its type. */
public final class FileIcons {

    private FileIcons() {
    }

    /** type: 0 a lyric (.lrc) file, 1 a subtitle file (VideoSubtitleFile.getType). */
    public static int getIconRes(int type) {
        return type == 0 ? R.drawable.vector_menu_subtitle : R.drawable.video_vector_subtitle;
    }
}
