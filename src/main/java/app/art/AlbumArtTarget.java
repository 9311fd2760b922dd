/*
 * Glide target that turns one image load into at most one shortcut request: whichever of the
 * ready, cleared or failed callbacks comes first goes through applyArt, which latches a flag and
 * passes the bitmap to ShortcutUtil.
 */
package app.art;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.music.entity.MusicSet;
import com.lb.library.ActivityTracker;

import app.helpers.ShortcutUtil;

/**
 * Creates a shortcut for musicSet, with the loaded art or, from the cleared and failed callbacks,
 * with a null bitmap.
 */
public class AlbumArtTarget extends CustomTarget<Bitmap> {

    /**
     * One-shot latch per instance; once set, every later callback returns without doing anything.
     */
    private boolean artApplied;
    private final MusicSet musicSet;

    public AlbumArtTarget(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        applyArt(resource, transition);
    }

    public void applyArt(Bitmap bitmap, Transition<? super Bitmap> transition) {
        if (artApplied) {
            return;
        }
        // Set before the shortcut call, so a clear callback arriving after a successful load
        // cannot create a second shortcut. The transition argument is ignored, and the context is
        // whatever ActivityTracker holds at call time.
        artApplied = true;
        ShortcutUtil.createShortcut(ActivityTracker.getInstance().getContext(), musicSet, bitmap);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        applyArt(null, null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        applyArt(null, null);
    }

}
