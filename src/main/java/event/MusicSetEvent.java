package event;

import com.prisario.music.entity.MusicSet;

/**
 * Sent through AudioController.dispatchEvent about one music set; a screen showing that set
 * closes.
 */
public class MusicSetEvent {

    private final MusicSet musicSet;

    public MusicSetEvent(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
