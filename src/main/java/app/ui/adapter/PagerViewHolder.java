package app.ui.adapter;

import android.view.View;

/** One page of a ViewPagerAdapter: its view and the position it shows. */
public class PagerViewHolder {
    public final View view;
    private int position;

    public PagerViewHolder(View view) {
        this.view = view;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
