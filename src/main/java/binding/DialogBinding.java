package binding;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What a CommonDialog works on: one song, several songs and/or the set they come from. The
 * dialog's controller reads it back; the set methods return this for chaining.
 */
public class DialogBinding {
    private Music music;
    private List<Music> musics;
    private MusicSet musicSet;

    public DialogBinding setMusic(Music music) {
        this.music = music;
        return this;
    }

    public DialogBinding withMusic(Music music) {
        return setMusic(music);
    }

    public DialogBinding setMusics(List<Music> musics) {
        this.musics = musics;
        return this;
    }

    public DialogBinding setMusicSet(MusicSet musicSet) {
        this.musicSet = musicSet;
        return this;
    }

    public DialogBinding withMusicSet(MusicSet musicSet) {
        return setMusicSet(musicSet);
    }

    public Music getMusic() {
        return music;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
