/*
 * Shows the playing list's songs as pages of a looping pager, one title and artist per page, and
 * keeps the pager in step with the player in both directions. updateMusics copies the controller's
 * playlist into the shared musics list, which the inner adapter reads for its count and page
 * contents. It then tells the adapter and scrolls to the playing song. setCurrentMusic records the
 * song to show and scrolls to it. A swipe that selects a page is turned back into a playlist index
 * and handed to AudioController, so the swipe changes playback.
 */
package app.ui.empty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.BaseLoopAdapter;
import com.prisario.music.view.viewpager.BaseLoopAdapter.LoopHolder;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.LoopViewPager.OnPageChangeListener;

import java.util.ArrayList;

import player2.AudioController;
import player2.MusicUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ScreenUtils;

public class DriveModePager implements OnPageChangeListener {

    /**
     * Pager data, read by the adapter on every count and bind; its positions can differ from
     * playlist positions because it may hold a default song or repeated entries.
     */
    private final ArrayList<Music> musics = new ArrayList<>();
    private final LoopViewPager viewPager;
    private final DriveModeAdapter adapter;
    /**
     * Null until the first setCurrentMusic call.
     */
    private Music currentMusic;

    public DriveModePager(LoopViewPager viewPager) {
        this.viewPager = viewPager;
        this.adapter = new DriveModeAdapter(LayoutInflater.from(viewPager.getContext()));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Linear search with MusicUtils.isSameMusic; a song that is not found maps to page 0, so the
     * pager falls back to its first page.
     */
    private int indexOfMusic(Music music) {
        for (int i = 0; i < musics.size(); i++) {
            if (MusicUtils.isSameMusic(musics.get(i), music)) {
                return i;
            }
        }
        return 0;
    }

    private void scrollToCurrent() {
        // The controller's playlist position is tried first; with [A,B] padded to [A,B,A,B] and
        // position 1, page 1 already holds B, so no search runs.
        int current = AudioController.getInstance().getPlaylistPosition();
        // Look the music up only when the index is valid but points at another song
        if (current >= 0 && current < musics.size()
                && !musics.get(current).equals(currentMusic)) {
            current = indexOfMusic(currentMusic);
        }
        viewPager.setCurrentItem(current, false);
    }

    /**
     * A null song is ignored and the previous one stays current.
     */
    public void setCurrentMusic(Music music) {
        if (music == null) return;
        this.currentMusic = music;
        scrollToCurrent();
        // Each live holder is rebound with the song it already shows, not the new one, which
        // refreshes its text views in place.
        for (LoopHolder holder : adapter.getHolders()) {
            DriveModeHolder driveModeHolder = (DriveModeHolder) holder;
            driveModeHolder.bind(driveModeHolder.music);
        }
    }

    public void updateMusics() {
        musics.clear();
        // The list is rebuilt from scratch each call, so pages always mirror the controller's
        // current playlist.
        musics.addAll(AudioController.getInstance().getPlaylist(true));
        if (musics.isEmpty()) {
            // An empty playlist still yields one page, holding the default song.
            musics.add(Music.createDefault());
        } else {
            // A two-item list is doubled to four entries
            if (musics.size() == 2) {
                // Appends copies of the first two entries: [A,B] becomes [A,B,A,B].
                for (int i = 0; i < 2; i++) {
                    musics.add(musics.get(i));
                }
            }
        }
        if (adapter != null) {
            // The adapter is told about the new count before scrolling, so the target page exists
            // when the pager moves.
            adapter.notifyDataSetChanged();
            scrollToCurrent();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean fromScrolled) {
        // Only selections flagged fromScrolled change playback; other selections leave the
        // controller untouched.
        if (fromScrolled) {
            // The page's song is looked up in a fresh playlist, so a repeated entry maps back to
            // the original: in [A,B,A,B], page 3 gives B, index 1.
            int index = MusicUtils.indexOf(AudioController.getInstance().getPlaylist(true),
                    musics.get(position));
            AudioController.getInstance().setMusics(null, index);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Remembers the song it last displayed so the adapter can skip rebinding pages that did not
     * change.
     */
    private class DriveModeHolder extends LoopHolder {
        private final TextView titleView;
        private final TextView artistView;
        private Music music;

        public DriveModeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.drive_mode_title);
            artistView = itemView.findViewById(R.id.drive_mode_artist);

            // On tablets the artist line's top margin is removed.
            if (ScreenUtils.isPad(itemView.getContext())) {
                ViewGroup.MarginLayoutParams para =
                        (ViewGroup.MarginLayoutParams) artistView.getLayoutParams();
                para.topMargin = 0;
                artistView.setLayoutParams(para);
            }
        }

        public void bind(Music music) {
            this.music = music;
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
        }

    }

    private class DriveModeAdapter extends BaseLoopAdapter {
        private final LayoutInflater inflater;

        DriveModeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public boolean isItemChanged(LoopHolder holder) {
            DriveModeHolder driveModeHolder = (DriveModeHolder) holder;
            Music music = musics.get(holder.getPosition());
            // Uses Music.equals, so a page is rebound only when a different song now sits at its
            // position.
            return !music.equals(driveModeHolder.music);
        }

        @Override
        public void bindItem(LoopHolder holder) {
            Music music = musics.get(holder.getPosition());
            DriveModeHolder driveModeHolder = (DriveModeHolder) holder;
            driveModeHolder.bind(music);
        }

        @Override
        public LoopHolder createItem(int position) {
            // Inflated without a parent; the pager attaches the view itself.
            return new DriveModeHolder(inflater.inflate(R.layout.activity_drive_mode_item, null));
        }
    }
}
