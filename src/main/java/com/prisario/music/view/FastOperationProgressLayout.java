/*
 * Overlay that turns taps on the left or right half into backward or forward seeks and animates
 * the feedback. The feedback is a dim half-disc, a ripple clipped to it, three icons fading in
 * turn and a label with the accumulated seconds. A double tap starts a seek through the gesture
 * detector. While the 900 ms animation runs, isActive is set, and each further tap seeks again at
 * once, restarting the animation and raising seekCount. Every seek reports one step of
 * seekStepSeconds to the OnSeekListener, with limits checked against AudioController's playing
 * position. When the animation ends or is cancelled, the labels hide and isActive clears.
 */
package com.prisario.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import com.prisario.music.entity.Music;

import app.helpers.MusicPreferences;

import player2.MusicUtils;
import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

public class FastOperationProgressLayout extends ConstraintLayout {
    public interface OnSeekListener {
        void onSeek(int direction, int seconds); // direction: 0左 1右

        void onSeekLongPress();
    }

    private final Paint arcPaint = new Paint();
    private final Paint ripplePaint = new Paint();

    private final Path clipPath = new Path();
    private final RectF arcBounds = new RectF();
    private final PointF touchPoint = new PointF();

    /**
     * True from the start of a seek animation until it ends or is cancelled. While true, taps seek
     * directly instead of waiting for a double tap.
     */
    private boolean isActive;
    private GestureDetectorCompat gestureDetector;

    private int seekDirection;
    /**
     * Number of consecutive seeks in the same direction. The label shows seekCount *
     * seekStepSeconds, so three taps at 15 s show 45.
     */
    private int seekCount;
    private int seekStepSeconds;
    private Music music;

    private float arcRadius;     // 扇形半径
    private float rippleRadius;     // 波纹半径
    private float animProgress; // 扇形/波纹进度
    private ValueAnimator seekAnimator;
    private OnSeekListener seekListener;


    private TextView leftTimeText;
    private TextView rightTimeText;
    private View leftIconLayout;
    private View rightIconLayout;
    private View leftIcon1;
    private View leftIcon2;
    private View leftIcon3;
    private View rightIcon1;
    private View rightIcon2;
    private View rightIcon3;

    public FastOperationProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_fast_operation_progress, this);
        initViews();
    }

    private final class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int doubleTapTimeout;
        private long lastTapTime;

        {
            // Read once when the listener is created. onDoubleTap uses it to ignore a double tap
            // that arrives too soon after an accepted one.
            doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            lastTapTime = 0;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Acts only during an animation, where a confirmed single tap continues the seek on
            // the tapped half. Outside an animation, single taps are left unhandled.
            float width = getWidth() / 2.0f;
            float x = e.getX();
            if (isActive) {
                if (x < width) {
                    startSeek(x, e.getY(), 0);
                    return true;
                } else if (x >= width) {
                    startSeek(x, e.getY(), 1);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (seekListener != null) seekListener.onSeekLongPress();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float width = getWidth() / 2.0f;
            float x = e.getX();

            // Uses wall-clock time. A double tap within doubleTapTimeout of the last accepted one
            // is ignored, so one rapid burst does not start two fresh seeks.
            long now = System.currentTimeMillis();

            if (now - lastTapTime < doubleTapTimeout) {
                return false;
            }
            lastTapTime = now;

            // Zeroing here makes startSeek count this as the first step. It increments the count
            // to 1 for the same direction, or sets it to 1 for a new one.
            seekCount = 0;

            if (x < width) {
                if (!canSeekBackward()) return false;
                startSeek(x, e.getY(), 0);
                return true;
            } else if (x >= width) {
                if (!canSeekForward()) return false;
                startSeek(x, e.getY(), 1);
                return true;
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    private void startSeek(float x, float y, int direction) {
        touchPoint.set(x, y);

        // Switching halves restarts the count at 1 instead of adding to the other direction's
        // total.
        if (seekDirection != direction) seekCount = 1;
        else seekCount++;

        seekDirection = direction;

        // Cancelling fires onAnimationCancel and then onAnimationEnd, which clear isActive and
        // hide the labels. If the limit for this direction has been reached, the seek stops there
        // and the overlay stays hidden.
        if (seekAnimator != null && seekAnimator.isRunning()) {
            seekAnimator.cancel();
            if ((direction == 0 && !canSeekBackward()) || (direction == 1 && !canSeekForward())) {
                return;
            }
        }

        // Each call reports a single step; the accumulated total appears only in the label.
        if (seekListener != null) {
            seekListener.onSeek(direction, seekStepSeconds);
        }

        // A radius of 1.5 times the height makes the half-disc taller than the view. See
        // drawSeekArc for how it is placed.
        arcRadius = getHeight() * 1.5f;

        seekAnimator = ValueAnimator.ofFloat(0f, 1f);
        seekAnimator.setDuration(900);
        seekAnimator.setInterpolator(new LinearInterpolator());
        seekAnimator.addUpdateListener(animation -> {
            animProgress = (float) animation.getAnimatedValue();

            // The ripple reaches the full view width halfway through, at 450 ms, then holds its
            // size while drawRipple fades it out.
            if (animProgress < 0.5f) rippleRadius = animProgress * 2 * getWidth();
            else rippleRadius = getWidth();

            if (seekDirection == 0) {
                setLeftViewVisibility(VISIBLE);

                // icon3 fades out over the whole run. icon2 appears at 0.33 at full alpha and
                // fades to 0.33 by the end. icon1 turns fully opaque after 0.66.
                leftIcon3.setAlpha(1f - animProgress);
                if (animProgress < 0.33f) {
                    leftIcon2.setAlpha(0f);
                    leftIcon1.setAlpha(0f);
                } else {
                    leftIcon2.setAlpha(1f - animProgress + 0.33f);

                    if (animProgress > 0.66f) {
                        leftIcon1.setAlpha(1f);
                    }
                }
                leftTimeText.setText(seekCount * seekStepSeconds + " " + getContext().getString(R.string.seconds));
            } else {
                setRightViewVisibility(VISIBLE);

                // Mirrors the left sequence, with icon1 fading out and icon3 appearing last.
                rightIcon1.setAlpha(1f - animProgress);
                if (animProgress < 0.33f) {
                    rightIcon2.setAlpha(0f);
                    rightIcon3.setAlpha(0f);
                } else {
                    rightIcon2.setAlpha(1f - animProgress + 0.33f);

                    if (animProgress > 0.66f) {
                        rightIcon3.setAlpha(1f);
                    }
                }
                rightTimeText.setText(seekCount * seekStepSeconds + " " + getContext().getString(R.string.seconds));
            }

            invalidate();
        });

        seekAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isActive = false;
                // Clearing the progress and ripple radius means the next run starts without a
                // stale ripple.
                rippleRadius = animProgress = 0f;
                hideTimeViews();
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isActive = false;
                hideTimeViews();
            }
        });

        seekAnimator.start();
        isActive = true;
    }

    private void setLeftViewVisibility(int visibility) {
        leftIconLayout.setVisibility(visibility);
        leftTimeText.setVisibility(visibility);
    }

    private void setRightViewVisibility(int visibility) {
        rightIconLayout.setVisibility(visibility);
        rightTimeText.setVisibility(visibility);
    }

    private boolean canSeekBackward() {
        // Backward seeks are allowed only while the playing position plus the rewind offset stays
        // above 0.
        return AudioController.getInstance().getPlayingPosition() + MusicUtils.getRewindOffset() > 0;
    }

    private boolean canSeekForward() {
        // With no music set, forward seeks never start. Otherwise the position plus the forward
        // offset must stay below the value of getTrackNumber().
        if (music == null) return false;
        return AudioController.getInstance().getPlayingPosition() + MusicUtils.getForwardOffset() < music.getTrackNumber();
    }

    private void drawRipple(Canvas canvas) {
        if (rippleRadius <= 0) return;
        // 102 equals the 0x66 alpha of ripplePaint's colour, so the ripple starts at that alpha
        // and fades linearly to 0 with the animation.
        int alpha = (int) (102 * (1f - animProgress));
        ripplePaint.setAlpha(alpha);
        canvas.drawCircle(touchPoint.x, touchPoint.y, rippleRadius, ripplePaint);
    }

    private void drawSeekArc(Canvas canvas) {
        clipPath.reset();

        float y = getHeight() / 2f;
        // The circle's centre sits one radius past the horizontal middle, on the side away from
        // the tap, so its edge just reaches the middle. Example: width 1000 and height 400 give
        // radius 600. For a left seek cx = -100, and the arc from -90° sweeping 180° traces the
        // right half of the circle, reaching x = 500 at mid-height.
        float cx = seekDirection == 0 ? -arcRadius + getWidth() / 2 : arcRadius + getWidth() / 2;

        arcBounds.set(cx - arcRadius, y - arcRadius, cx + arcRadius, y + arcRadius);
        if (seekDirection == 0) clipPath.arcTo(arcBounds, -90, 180, true);
        else clipPath.arcTo(arcBounds, -90, -180, true);

        // Closing through the centre turns the arc into a filled half-disc. dispatchDraw reuses
        // the same path to clip the ripple.
        clipPath.lineTo(cx, y);
        clipPath.close();

        canvas.drawPath(clipPath, arcPaint);
    }

    private void initViews() {
        leftIconLayout = findViewById(R.id.left_icon_layout);
        leftIcon1 = findViewById(R.id.left_icon1);
        leftIcon2 = findViewById(R.id.left_icon2);
        leftIcon3 = findViewById(R.id.left_icon3);

        rightIconLayout = findViewById(R.id.right_icon_layout);
        rightIcon1 = findViewById(R.id.right_icon1);
        rightIcon2 = findViewById(R.id.right_icon2);
        rightIcon3 = findViewById(R.id.right_icon3);

        leftTimeText = findViewById(R.id.left_time_text);
        rightTimeText = findViewById(R.id.right_time_text);

        hideTimeViews();

        // The step length comes from the preferences key time_forward_backward and defaults to 15
        // seconds. onRestoreInstanceState reads it again.
        seekStepSeconds = MusicPreferences.getInstance().getInt("time_forward_backward", 15);

        arcPaint.setColor(0x33000000);
        arcPaint.setAlpha(51);
        arcPaint.setAntiAlias(true);

        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(0x66FFFFFF);
        ripplePaint.setAntiAlias(true);

        SeekGestureListener listener = new SeekGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), listener);
        // SimpleOnGestureListener also implements the double-tap callbacks, so one instance serves
        // both roles.
        gestureDetector.setOnDoubleTapListener(listener);

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void hideTimeViews() {
        setLeftViewVisibility(GONE);
        setRightViewVisibility(GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super so the icons and labels paint on top. drawSeekArc must run first,
        // because it rebuilds the path that then clips the ripple.
        if (isActive) {
            drawSeekArc(canvas);
            canvas.save();
            canvas.clipPath(clipPath);
            drawRipple(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        seekStepSeconds = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float fw = (float) getWidth() / 2;
        float x = event.getX();
        // During an animation, a down on either half seeks at once without going through the
        // detector, so rapid taps are not held back for double-tap detection.
        if (x < fw && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isActive) {
                startSeek(x, event.getY(), 0);
                return true;
            }
        } else if (x >= fw && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isActive) {
                startSeek(x, event.getY(), 1);
                return true;
            }
        }

        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
        this.seekListener = onSeekListener;
    }
}
