package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import com.prisario.video.mode.video.view.VideoOverlayView;

/**
 * Slides the video controls' panels in and out: the top panel from above, the side panels from
 * their edges and the bottom panel from below.
 */
public class OverlayAnimator {
    private static final long DURATION = 250;

    private final VideoOverlayView overlay;
    /** The panels that are sliding out. */
    private final Set<View> hiding = new HashSet<>();

    public OverlayAnimator(VideoOverlayView overlay) {
        this.overlay = overlay;
    }

    public void showAll() {
        show(overlay.getTopView(), 0, -1);
        show(overlay.getLeftView(), -1, 0);
        show(overlay.getRightView(), 1, 0);
        showBottom();
    }

    public void hideAll() {
        hide(overlay.getTopView(), 0, -1);
        hide(overlay.getLeftView(), -1, 0);
        hide(overlay.getRightView(), 1, 0);
        hideBottom();
    }

    public void showBottom() {
        show(overlay.getBottomView(), 0, 1);
    }

    public void hideBottom() {
        hide(overlay.getBottomView(), 0, 1);
    }

    /**
     * Stops the panels that are sliding out where they are; a panel that is sliding in goes on
     * until it is fully shown.
     */
    public void cancel() {
        for (View view : hiding) {
            view.animate().setListener(null).cancel();
        }
        hiding.clear();
    }

    /** Stops the animations and puts every panel back in place, fully shown. */
    public void reset() {
        hiding.clear();
        for (View view : panels()) {
            view.animate().setListener(null).cancel();
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setAlpha(1f);
        }
    }

    private View[] panels() {
        return new View[]{overlay.getTopView(), overlay.getLeftView(), overlay.getRightView(), overlay.getBottomView()};
    }

    /** dx, dy: the edge the panel comes from (-1, 0 or 1 for each axis). */
    private void show(View view, int dx, int dy) {
        hiding.remove(view);
        view.animate().setListener(null).cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(dx * (float) view.getWidth());
        view.setTranslationY(dy * (float) view.getHeight());
        view.setAlpha(0f);
        view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(DURATION).start();
    }

    private void hide(final View view, int dx, int dy) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().setListener(null).cancel();
        hiding.add(view);
        view.animate().translationX(dx * (float) view.getWidth()).translationY(dy * (float) view.getHeight())
                .alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        hiding.remove(view);
                        if (!canceled) {
                            view.setVisibility(View.GONE);
                            view.setTranslationX(0f);
                            view.setTranslationY(0f);
                            view.setAlpha(1f);
                        }
                    }
                }).start();
    }
}
