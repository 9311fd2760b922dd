/*
 * Shows a guide overlay with two sample playlist rows that keep sliding past each other, and
 * closes it when its button is tapped. onViewCreated fills the rows with a placeholder icon and a
 * zero song count, and stops touches from reaching views underneath. onStart restarts the looping
 * animations and onStop clears them, so they run only while the fragment is visible.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.art.ImageLoader;
import app.dialogs.BaseMusicFragment;

import com.prisario.music.activity.base.BaseActivity;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;

public class GuideFragment extends BaseMusicFragment implements View.OnClickListener {
    private View itemOne, itemTwo;

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes every touch, so views under the overlay cannot be tapped or
        // scrolled.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        itemOne = rootView.findViewById(R.id.gide_item_1);
        itemTwo = rootView.findViewById(R.id.gide_item_2);
        ImageView viewArt1 = rootView.findViewById(R.id.music_item_album1);
        ImageLoader.loadDrawable(viewArt1, R.drawable.vector_icon_playlist);
        ImageView viewArt2 = rootView.findViewById(R.id.music_item_album2);
        ImageLoader.loadDrawable(viewArt2, R.drawable.vector_icon_playlist);
        // Both sample rows read "0" followed by the song string, because the rows only illustrate
        // a playlist.
        String trackNumberText = 0 + " " + ((BaseActivity) activity).getResources().getString(R.string.song);
        ((TextView) rootView.findViewById(R.id.music_item_extra_1)).setText(trackNumberText);
        ((TextView) rootView.findViewById(R.id.music_item_artist)).setText(trackNumberText);
        rootView.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    /**
     * Each row moves by its own height: itemOne slides down from 0 to 1 and itemTwo slides up from
     * 0 to -1, so the two appear to trade places. The variable names are crossed, which is why
     * animationItemTwo goes to itemOne.
     */
    protected void startAnimations() {
        float fromYValue = 0;
        float toYValue = -1;
        Animation animationItemOne = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        animationItemOne.setInterpolator(new AccelerateDecelerateInterpolator());
        // -1 is Animation.INFINITE, so the slide repeats until clearAnimation is called.
        animationItemOne.setRepeatCount(-1);
        animationItemOne.setDuration(1500);
        // Waits 2000 ms before each 1500 ms slide.
        animationItemOne.setStartOffset(0 + 2000);
        fromYValue = 0;
        toYValue = 1;

        Animation animationItemTwo = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        animationItemTwo.setInterpolator(new AccelerateDecelerateInterpolator());
        animationItemTwo.setDuration(1500);
        animationItemTwo.setRepeatCount(-1);
        animationItemTwo.setStartOffset(2000);
        itemOne.startAnimation(animationItemTwo);
        itemTwo.startAnimation(animationItemOne);
    }

    @Override
    public void onClick(View v) {
        // Closing goes through the activity's back handling, which removes the guide.
        if (ClickUtil.isClickAllowed()) {
            ((BaseActivity) activity).onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing first prevents an animation from an earlier start from running alongside the
        // new one.
        itemOne.clearAnimation();
        itemTwo.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        // Cleared before the superclass stops, so nothing animates while the fragment is off
        // screen.
        itemOne.clearAnimation();
        itemTwo.clearAnimation();
        super.onStop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }
}
