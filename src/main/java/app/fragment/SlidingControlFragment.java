/*
 * Expanded player controls for a sliding panel, built on BaseControlFragment. It binds the
 * favourite state and cover for each track, sets the button icons, and wires the favourite, queue
 * and back actions. The back button walks up the view tree to the enclosing SlidingBannerLayout
 * and collapses it.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.helpers.PulseAnimator;
import app.art.ImageLoader;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.panel.SlidingBannerLayout;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

public class SlidingControlFragment extends BaseControlFragment {

    public static SlidingControlFragment newInstance() {
        SlidingControlFragment fragment = new SlidingControlFragment();
        // Created with an empty argument bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void bindMusic(Music music) {
        // Favourite selection mirrors the track's liked flag.
        favoriteButton.setSelected(music.isLiked());
        ImageLoader.loadCover(coverView, music, 0);
    }

    private SlidingBannerLayout findSlidingBanner() {
        // Climbs from the fragment's root view through each parent until a SlidingBannerLayout
        // turns up; returns null when none encloses the fragment.
        View view = rootView;
        while (view != null) {
            if (view instanceof SlidingBannerLayout) {
                return (SlidingBannerLayout) view;
            }
            view = (View) view.getParent();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, LayoutInflater inflater, Bundle bundle) {
        super.onViewCreated(view, inflater, bundle);
        // The back button gets a listener only under MainActivity; under any other host nothing is
        // attached here.
        if (activity instanceof MainActivity) {
            view.findViewById(R.id.main_control_back).setOnClickListener(view1 -> {
                SlidingBannerLayout slidingBanner = findSlidingBanner();
                if (slidingBanner != null) {
                    slidingBanner.collapse();
                }
            });
        }
    }

    @Override
    protected void setupButtons() {
        previousButton.setImageResource(R.drawable.vector_previous);
        nextButton.setImageResource(R.drawable.vector_next);
        playPauseButton.setImageResource(R.drawable.vector_play_pause_selector);

        favoriteButton.setTag("favoriteIcon");
        favoriteButton.setImageResource(R.drawable.vector_bottom_favorite_selector);
        favoriteButton.setOnClickListener(v -> {
            // The pulse plays only when toggleFavorite returns true.
            if (AudioController.getInstance().toggleFavorite(currentMusic)) {
                PulseAnimator.getInstance().pulse(v);
            }
        });
        queueButton.setImageResource(R.drawable.vector_queue_list);
        queueButton.setOnClickListener(view -> {
            // Inside the queue screen the button toggles the queue panel; elsewhere it launches
            // that screen.
            if (activity instanceof ActivityMusicQueue)
                toggleQueue();
            else ActivityMusicQueue.launch(activity);
        });
    }
}
