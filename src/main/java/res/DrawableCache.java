package res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads a drawable resource once and hands out fresh copies, so callers may tint or mutate the
 * one they get without touching anyone else's.
 */
public class DrawableCache {
    private static final SparseArray<Drawable.ConstantState> cache = new SparseArray<>();

    public static Drawable getDrawable(Context context, int resId) {
        Drawable.ConstantState state;
        synchronized (cache) {
            state = cache.get(resId);
        }
        if (state == null) {
            Drawable drawable = AppCompatResources.getDrawable(context, resId);
            if (drawable == null) {
                return null;
            }
            state = drawable.getConstantState();
            if (state == null) {
                return drawable.mutate();
            }
            synchronized (cache) {
                cache.put(resId, state);
            }
        }
        return state.newDrawable(context.getResources()).mutate();
    }
}
