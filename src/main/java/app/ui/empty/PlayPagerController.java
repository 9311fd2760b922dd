/*
 * Drives the looping ViewPager on the playing screen, where each page shows one song of the
 * player's playlist with its cover and a wave view that handles seeks and long presses.
 * reloadMusicList copies musicList from AudioController, and the inner adapter and holders read
 * it. When the playlist is empty it gets a default song, so the pager always has a page.
 * setCurrentMusic moves the pager to the playing song and refreshes the pages, while a user swipe
 * selects that page's song in the player.
 */
package app.ui.empty;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.art.ImageLoader;
import app.helpers.MusicPreferences;
import app.helpers.ShareUtils;

import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.FastOperationProgressLayout;
import com.prisario.music.view.viewpager.BaseLoopAdapter;
import com.prisario.music.view.viewpager.ViewPager;

import com.lb.library.ListUtils;

import transformer.PageTransformer;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;
import player2.AudioController;

import image.ImageBinder;

public class PlayPagerController implements ViewPager.OnPageChangeListener {
    /**
     * Shared with PageAdapter and PageHolder; index i is page i.
     */
    private final ArrayList musicList = new ArrayList();
    private BaseActivity activity;
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    private Music currentMusic;
    private PageTransformer pageTransformer;
    private int currentIndex;

    public PlayPagerController(BaseActivity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
        // The effect type from preferences, or -1 when effects are off.
        this.currentIndex = MusicPreferences.getInstance().isEffectEnable() ? MusicPreferences.getInstance().getEffectType() : -1;
        pageTransformer = ShareUtils.createPageTransformer();
        this.viewPager.setPageTransformer(true, pageTransformer);
        pagerAdapter = new PageAdapter(activity.getLayoutInflater());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The pager's enabled state follows the swipe_change_songs preference, which counts as
        // true when unset.
        viewPager.setEnabled(MusicPreferences.getInstance().getBoolean("swipe_change_songs", true));
    }

    /**
     * Returns the first index that MusicUtils.isSameMusic matches, or 0 when none does.
     */
    private int findMusicPosition(Music music) {
        for (int i = 0; i < musicList.size(); i++) {
            if (MusicUtils.isSameMusic((Music) musicList.get(i), music)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the value of getPlaylistPosition as the page index. It searches by song only when that
     * index is in range and its page holds a different song; an out-of-range value goes to
     * setCurrentItem unchanged.
     */
    private void syncPagerPosition() {
        int index = AudioController.getInstance().getPlaylistPosition();
        if (index >= 0 && index < musicList.size() && !((Music) musicList.get(index)).equals(currentMusic)) {
            index = findMusicPosition(currentMusic);
        }
        viewPager.setCurrentItem(index, false);
        // After the jump, each live page is passed through the transformer again, not only the
        // selected one.
        for (BaseLoopAdapter.LoopHolder holder : (List<BaseLoopAdapter.LoopHolder>) pagerAdapter.getHolders()) {
            pageTransformer.transformPage(holder.itemView);
        }
    }

    /**
     * A null song is ignored. After syncing, each page is rebound to the song it already holds, so
     * each one redraws its wave view and cover.
     */
    public void setCurrentMusic(Music music) {
        if (music != null) {
            currentMusic = music;
            syncPagerPosition();
            for (BaseLoopAdapter.LoopHolder holder : (List<BaseLoopAdapter.LoopHolder>) pagerAdapter.getHolders()) {
                PageHolder pageHolder = (PageHolder) holder;
                pageHolder.bindMusic(pageHolder.music);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only selections flagged fromUser, at a position inside musicList, reach the player,
        // which gets that page's song through setMusicListAt with a null list.
        if (fromUser && ListUtils.isInRange(musicList, position)) {
            AudioController.getInstance().setMusicListAt(null, (Music) musicList.get(position));
        }
    }

    /**
     * The adapter is notified before syncing, so the pager knows the new page count when the
     * position is set.
     */
    public void reloadMusicList() {
        musicList.clear();
        musicList.addAll(AudioController.getInstance().getPlaylist(true));
        // An empty playlist becomes one default song, so getCount is never 0.
        if (musicList.isEmpty()) {
            musicList.add(Music.createDefault());
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            syncPagerPosition();
        }
    }

    public void refreshCovers(boolean even) {
        for (BaseLoopAdapter.LoopHolder holder : (List<BaseLoopAdapter.LoopHolder>) pagerAdapter.getHolders()) {
            PageHolder pageHolder = (PageHolder) holder;
        }
    }

    private class PageAdapter extends BaseLoopAdapter {
        private LayoutInflater inflater;

        PageAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public boolean isItemChanged(BaseLoopAdapter.LoopHolder holder) {
            PageHolder pageHolder = (PageHolder) holder;
            // A page needs rebinding when the song at its position no longer equals the song last
            // bound to it.
            return !((Music) musicList.get(holder.getPosition())).equals(pageHolder.music);
        }

        @Override
        public void bindItem(BaseLoopAdapter.LoopHolder holder) {
            Music music = (Music) musicList.get(holder.getPosition());
            ((PageHolder) holder).bindMusic(music);
        }

        @Override
        public BaseLoopAdapter.LoopHolder createItem(int position) {
            return new PageHolder(inflater.inflate(R.layout.fragment_play_music_pager_item, null));
        }
    }

    private class PageHolder extends BaseLoopAdapter.LoopHolder {

        private ImageView albumImage;
        private FastOperationProgressLayout waveView;
        public Music music;

        PageHolder(View view) {
            super(view);
            albumImage = view.findViewById(R.id.album_image);
            waveView = (FastOperationProgressLayout) view.findViewById(R.id.mask_wave_view);
            // A long press opens ActivityAlbumSave only when ImageBinder reports that a cover is
            // shown. A seek with direction 0 moves back by the backward step, and any other
            // direction moves forward by the forward step.
            waveView.setOnSeekListener(new FastOperationProgressLayout.OnSeekListener() {
                @Override
                public void onSeekLongPress() {
                    if (ImageBinder.hasImage(albumImage)) {
                        ActivityAlbumSave.start(activity, albumImage, music);
                    }
                }

                @Override
                public void onSeek(int direction, int seconds) {
                    if (direction == 0) {
                        AudioController.getInstance().seekBy(MusicUtils.getSeekBackwardStep(), false);
                    } else {
                        AudioController.getInstance().seekBy(MusicUtils.getSeekForwardStep(), false);
                    }
                }
            });
        }

        /**
         * The song is stored first so that isItemChanged and the long-press handler see the song
         * shown on this page.
         */
        void bindMusic(Music music) {
            this.music = music;
            waveView.setMusic(music);
            ImageLoader.display(albumImage, music, R.drawable.vector_play_music_default);
        }
    }
}
