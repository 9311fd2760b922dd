package app.model;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * A list of songs and a list of music sets loaded together, as the hidden folders screen shows
 * them.
 */
public class MusicAndSetLists {

    private List<Music> musicList;
    private List<MusicSet> musicSets;

    public List<Music> getMusicList() {
        return musicList;
    }

    public void setMusics(List<Music> musicList) {
        this.musicList = musicList;
    }

    public List<MusicSet> getMusicSets() {
        return musicSets;
    }

    public void setSets(List<MusicSet> musicSets) {
        this.musicSets = musicSets;
    }
}
