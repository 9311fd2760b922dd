/*
 * Loads covers for the folder and song lists: a folder gets a cover resource chosen from its
 * folder name, and a song gets its own music cover.
 */
package app.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.art.AlbumCoverRes;
import app.art.ImageLoader;

import util.FileNameUtils;

public class DefaultFolderAdapter extends BaseFolderAdapter {

    public DefaultFolderAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void loadSetCover(@NonNull ImageView cover, MusicSet musicSet) {
        // The folder name taken from the path, not the full path, picks the cover resource.
        ImageLoader.loadCover(cover, AlbumCoverRes.forPath(FileNameUtils.getFolderName(musicSet.getPath())));
    }

    @Override
    protected void loadMusicCover(@NonNull ImageView cover, Music music) {
        ImageLoader.loadMusicCover(cover, music);
    }
}
