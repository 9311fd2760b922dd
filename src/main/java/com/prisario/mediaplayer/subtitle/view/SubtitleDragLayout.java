package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Holds the subtitle view and lets it be dragged up and down over the video. Touches away from
 * the subtitle (or while dragging is off or the layout is disabled) pass on to the views below.
 */
public class SubtitleDragLayout extends FrameLayout {
    private boolean canDrag = true;
    private MediaItem mediaItem;
    private View dragged;
    private float lastY;

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    /** The item whose subtitle is shown; a new item puts the subtitle back in its place. */
    public void setMediaItem(MediaItem mediaItem) {
        if (this.mediaItem != null && mediaItem != null
                && !String.valueOf(this.mediaItem.getPath()).equals(mediaItem.getPath())) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(0f);
            }
        }
        this.mediaItem = mediaItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                if (!canDrag || !isEnabled()) {
                    return false;
                }
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE
                            && event.getX() >= child.getLeft() && event.getX() <= child.getRight()
                            && event.getY() >= child.getTop() + child.getTranslationY()
                            && event.getY() <= child.getBottom() + child.getTranslationY()) {
                        dragged = child;
                        break;
                    }
                }
                lastY = event.getY();
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    float dy = event.getY() - lastY;
                    lastY = event.getY();
                    float translation = dragged.getTranslationY() + dy;
                    // Kept inside the layout.
                    translation = Math.max(-dragged.getTop(), Math.min(getHeight() - dragged.getBottom(), translation));
                    dragged.setTranslationY(translation);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragged != null;
                dragged = null;
                return handled;
            default:
                return false;
        }
    }
}
