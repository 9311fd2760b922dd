package app.art;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.music.entity.MusicSet;
import com.lb.library.ActivityTracker;

import app.helpers.ShortcutUtil;

/**
 * Creates a shortcut for musicSet, with the loaded art or, from the h and i callbacks, with a null
 * bitmap.
 */
public class AlbumArtTarget extends f3.c_2 {

    private boolean artApplied;
    private final MusicSet musicSet;

    public AlbumArtTarget(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    @Override
    public void a(Object resource, g3.b_2 transition) {
        applyArt((Bitmap) resource, transition);
    }

    public void applyArt(Bitmap bitmap, g3.b_2 transition) {
        // Only the first call creates a shortcut; later callbacks on this instance are ignored.
        if (artApplied) {
            return;
        }
        artApplied = true;
        ShortcutUtil.createShortcut(ActivityTracker.getInstance().getContext(), musicSet, bitmap);
    }

    @Override
    public void h(Drawable placeholder) {
        applyArt(null, null);
    }

    @Override
    public void i(Drawable errorDrawable) {
        applyArt(null, null);
    }

}
