/*
 * Shows a mini player bar: a looping pager of track pages built from the audio controller's
 * playlist, a play/pause button, a progress bar and a button that opens or refreshes the queue
 * screen. onRefresh copies the playlist into musicList, which the inner adapter reads both for its
 * page count and for binding each holder, then scrolls the pager to the current track. A user
 * swipe maps the chosen page back to a playlist index and hands it to the controller. Controller
 * callbacks for track, play state and progress, plus bus events, update the views. The views are
 * set up only in onViewCreated, and the pager, button and progress-bar steps depend on it having
 * run.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.dialogs.BaseMusicFragment;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.BaseLoopAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import app.helpers.MusicPreferences;
import app.art.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import event.QueueChangeEvent;
import event.SlidingSwitchEvent;

import player2.AudioController;
import player2.MusicUtils;

import util.ClickUtil;

public class MainControlFragment extends BaseMusicFragment implements View.OnClickListener, LoopViewPager.OnPageChangeListener {
    /**
     * Stays null until onViewCreated, and onRefresh checks it before touching the pager.
     */
    private ControlPagerAdapter pagerAdapter;
    /**
     * Page data for the pager: a copy of the playlist, padded to one default entry when empty and
     * doubled when it holds exactly two tracks, so page indexes can differ from playlist indexes.
     */
    private final List musicList = new ArrayList<>();
    /**
     * Track the pager should show; taken from the controller when the view is created and replaced
     * on each non-null track change.
     */
    private Music currentMusic;
    private LoopViewPager controlPager;
    /**
     * Copy of the "swipe_change_songs" preference, kept current by SlidingSwitchEvent; it enables
     * pager swiping and is one input to whether the sliding hint is shown.
     */
    private boolean swipeChangeSongs;
    private SeekBar progressBar;
    private ImageView playPauseButton;

    public static MainControlFragment newInstance() {
        return new MainControlFragment();
    }

    /**
     * Starts from the controller's playlist index. When that index is inside the page list but its
     * page holds a different track, it falls back to the first page equal to currentMusic. The
     * jump is made without animation.
     */
    private void scrollToCurrentMusic() {
        int pos = AudioController.getInstance().getPlaylistPosition();
        if (pos >= 0 && pos < musicList.size() && !((Music) musicList.get(pos)).equals(currentMusic)) {
            pos = musicList.indexOf(currentMusic);
        }
        this.controlPager.setCurrentItem(pos, false);
    }

    @Override
    public void onRefresh() {
        // The list is rebuilt from scratch, so repeated refreshes never pile up duplicate pages.
        this.musicList.clear();
        this.musicList.addAll(AudioController.getInstance().getPlaylist(true));
        // An empty playlist still yields one placeholder page; with a count of 1, canSwipe is
        // false.
        if (this.musicList.isEmpty()) {
            this.musicList.add(Music.createDefault());
        } else if (this.musicList.size() == 2) {
            // A two-item list is doubled so the loop pager can wrap around
            for (int i = 0; i < 2; i++) {
                // With tracks A and B the loop appends list[0] and then list[1], giving A, B, A,
                // B.
                List list = this.musicList;
                list.add((Music) list.get(i));
            }
        }
        // Before onViewCreated only the data is prepared; notifying, scrolling and setting
        // progress wait until the adapter exists.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
            scrollToCurrentMusic();
            setProgress(AudioController.getInstance().getPlayingPosition());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swiping defaults to on when the preference has never been saved.
        this.swipeChangeSongs = MusicPreferences.getInstance().getBoolean("swipe_change_songs", true);
        this.currentMusic = AudioController.getInstance().getCurrentMusic();
        this.controlPager = (LoopViewPager) rootView.findViewById(R.id.main_control_pager);
        this.pagerAdapter = new ControlPagerAdapter(inflater);
        this.controlPager.setAdapter(this.pagerAdapter);
        this.controlPager.addOnPageChangeListener(this);
        // Disabling the pager only blocks swipes; the page still shows and still opens the player
        // on tap.
        this.controlPager.setEnabled(this.swipeChangeSongs);
        ImageView next = rootView.findViewById(R.id.main_next);
        // Inside the queue screen the same button shows a location icon and refreshes that screen
        // instead of launching it again.
        if (this.activity instanceof ActivityMusicQueue) {
            next.setImageResource(R.drawable.vector_location);
        } else {
            next.setImageResource(R.drawable.vector_queue_list);
        }
        next.setOnClickListener(this);
        this.playPauseButton = rootView.findViewById(R.id.main_play_pause);
        this.playPauseButton.setOnClickListener(this);
        this.progressBar = rootView.findViewById(R.id.main_music_progress);
        // The bar is display-only; the user cannot seek from here.
        this.progressBar.setEnabled(false);
        setPlayingState(AudioController.getInstance().isPlaying());
        // Called last because it needs the adapter and pager created above to notify and scroll.
        onRefresh();
    }

    @Override
    public void setPlayingState(boolean playing) {
        this.playPauseButton.setSelected(playing);
    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track is ignored. Otherwise the track is recorded, sets the progress maximum and
        // is scrolled to. Every live holder is then rebound with the track at its position and the
        // current hint state, because both the page content and the hint text can be stale.
        if (music != null) {
            this.currentMusic = music;
            this.progressBar.setMax(music.getTrackNumber());
            scrollToCurrentMusic();
            for (BaseLoopAdapter.LoopHolder holder : (List<BaseLoopAdapter.LoopHolder>) this.pagerAdapter.getHolders()) {
                ((ControlPageHolder) holder).bind((Music) this.musicList.get(holder.getPosition()), this.pagerAdapter.canSwipe());
            }
        }
    }

    @Override
    public void onPageSelected(int position, boolean isUser) {
        // Pages selected with isUser false are ignored here.
        if (isUser) {
            // The first user swipe switches the hint off for good, by saving false to the
            // sliding-switch preference and rewriting every holder's artist line.
            if (this.pagerAdapter.swipeEnabled) {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                this.pagerAdapter.setSwipeEnabled(false);
            }
            // The page's track is looked up in a fresh playlist copy. For example, with the
            // doubled pages A, B, A, B, selecting page 3 resolves to B's playlist index 1, which
            // is passed with a null list.
            AudioController.getInstance().setMusics(null, MusicUtils.findPosition(AudioController.getInstance().getPlaylist(true), (Music) this.musicList.get(position)));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_next) {
            // From the queue screen this refreshes that screen; from anywhere else it launches it.
            if (this.activity instanceof ActivityMusicQueue) {
                ((ActivityMusicQueue) this.activity).refreshFragment();
            } else {
                ActivityMusicQueue.launch(this.activity);
            }
        }
    }

    @Override
    public void onResume() {
        // On resume, the current track and playing position are pulled from the controller again,
        // so the bar reflects the controller's present state.
        super.onResume();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        setProgress(AudioController.getInstance().getPlayingPosition());
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // A queue change rebuilds the page list. A sliding-switch change toggles pager swiping and
        // re-evaluates the hint on each holder.
        if (event instanceof QueueChangeEvent) {
            onRefresh();
        } else if (event instanceof SlidingSwitchEvent) {
            this.swipeChangeSongs = ((SlidingSwitchEvent) event).isEnabled();
            // Before onViewCreated only the flag is stored; onViewCreated then reads the
            // preference again itself.
            if (this.controlPager != null) {
                this.controlPager.setEnabled(this.swipeChangeSongs);
                this.pagerAdapter.refreshSwipeState();
            }
        }
    }

    @Override
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    /**
     * Pager adapter backed by the outer musicList; it also holds the hint flag loaded from the
     * sliding-switch preference.
     */
    private class ControlPagerAdapter extends BaseLoopAdapter {
        private LayoutInflater inflater;
        private boolean swipeEnabled;

        ControlPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.swipeEnabled = MusicPreferences.getInstance().isSlidingSwitch();
        }

        private boolean canSwipe() {
            // The hint replaces the artist only when all three hold: the hint preference is still
            // on, swiping is enabled and there is more than one page. A lone placeholder page
            // therefore never shows it.
            return this.swipeEnabled && MainControlFragment.this.swipeChangeSongs && getCount() > 1;
        }

        @Override
        public int getCount() {
            return MainControlFragment.this.musicList.size();
        }

        @Override
        public boolean isItemChanged(BaseLoopAdapter.LoopHolder holder) {
            // A holder needs rebinding when the track at its position no longer equals the track
            // it last bound.
            return !((Music) MainControlFragment.this.musicList.get(holder.getPosition())).equals(((ControlPageHolder) holder).music);
        }

        @Override
        public void bindItem(BaseLoopAdapter.LoopHolder holder) {
            Music music = (Music) MainControlFragment.this.musicList.get(holder.getPosition());
            ((ControlPageHolder) holder).bind(music, canSwipe());
        }

        @Override
        public BaseLoopAdapter.LoopHolder createItem(int position) {
            // Every page inflates the same item layout without a parent.
            return new ControlPageHolder(this.inflater.inflate(R.layout.fragment_main_control_pager_item, null));
        }

        public void refreshSwipeState() {
            // Rewrites only the artist line of existing holders; title and cover keep their last
            // binding.
            for (BaseLoopAdapter.LoopHolder holder : (List<BaseLoopAdapter.LoopHolder>) getHolders()) {
                ((ControlPageHolder) holder).updateArtist(canSwipe());
            }
        }

        public void setSwipeEnabled(boolean enabled) {
            this.swipeEnabled = enabled;
            refreshSwipeState();
        }
    }

    /**
     * One page: a cover, a title, and an artist line that shows either the artist or the sliding
     * hint; tapping the page opens the full player screen.
     */
    private class ControlPageHolder extends BaseLoopAdapter.LoopHolder implements View.OnClickListener {
        Music music;
        ImageView albumView;
        MarqueeTextView titleView;
        MarqueeTextView artistView;

        ControlPageHolder(View itemView) {
            super(itemView);
            this.albumView = itemView.findViewById(R.id.item_main_control_album);
            this.titleView = (MarqueeTextView) itemView.findViewById(R.id.item_main_control_title);
            this.artistView = (MarqueeTextView) itemView.findViewById(R.id.item_main_control_artist);
            this.titleView.setHorizontalScrollable(false);
            this.artistView.setHorizontalScrollable(false);
            itemView.setOnClickListener(this);
        }

        void bind(Music music, boolean swipeMode) {
            // The track is stored so isItemChanged and updateArtist can compare against it and
            // reuse it later; the cover falls back to the music icon.
            this.music = music;
            ImageLoader.load(this.albumView, music, R.drawable.vector_icon_music);
            this.titleView.setText(music.getTitle());
            if (swipeMode) {
                this.artistView.setText(R.string.sliding_to_swtich);
            } else {
                this.artistView.setText(music.getArtist());
            }
        }

        void updateArtist(boolean swipeMode) {
            if (swipeMode) {
                this.artistView.setText(R.string.sliding_to_swtich);
                return;
            }
            MarqueeTextView marqueeTextView = this.artistView;
            Music music = this.music;
            // Before the first bind no track is stored, so the literal "Artist" is shown.
            marqueeTextView.setText(music != null ? music.getArtist() : "Artist");
        }

        @Override
        public void onClick(View v) {
            // The player screen starts only when ClickUtil.isValidClick() accepts the tap.
            if (ClickUtil.isValidClick()) {
                AndroidUtil.start(MainControlFragment.this.activity, MusicPlayActivity.class);
            }
        }
    }
}
