package lyric3;

import android.view.View;

import util.ClickUtil;

/**
 * Click listener that passes on a click only when it does not follow another too closely, so a
 * double tap does not act twice.
 */
public abstract class ViewClickHandler implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickUtil.canClick()) {
            onViewClick(v);
        }
    }

    protected abstract void onViewClick(View v);
}
