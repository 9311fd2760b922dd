package adapter;

import android.widget.ImageView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;
import app.ui.adapter.HiddenFoldersAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * The hidden folders and songs list, with folder icons for the sets and artwork for the songs.
 */
public class FolderListAdapter extends HiddenFoldersAdapter {

    public FolderListAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void loadSetCover(ImageView imageView, MusicSet musicSet) {
        ImageLoader.loadMusicSetImage(imageView, musicSet, AlbumCoverRes.getDefaultCover(musicSet.getId()));
    }

    @Override
    protected void loadMusicCover(ImageView imageView, Music music) {
        ImageLoader.loadMusic(imageView, music);
    }
}
