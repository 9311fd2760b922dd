package util;

import com.prisario.music.entity.Music;

/**
 * A change made to a song; returns false when it changed nothing.
 */
public interface MusicAction {
    boolean apply(Music music);
}
