/*
 * Fills in the two cover hooks of HiddenFoldersAdapter: songs load their own art with a default
 * music cover, and sets get a cover chosen from the file name of the set's path.
 */
package app.ui.adapter;

import android.widget.ImageView;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import util.FileNameUtils;

public class MusicCoverLoader extends HiddenFoldersAdapter {
    public MusicCoverLoader(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void loadMusicCover(ImageView imageView, Music music) {
        ImageLoader.loadMusic(imageView, music, AlbumCoverRes.getMusicDefault());
    }

    @Override
    protected void loadSetCover(ImageView imageView, MusicSet set) {
        // Only the last path segment, as given by FileNameUtils, selects the cover resource.
        ImageLoader.loadSet(imageView, AlbumCoverRes.getSetCover(FileNameUtils.getFileName(set.getPath())));
    }
}
