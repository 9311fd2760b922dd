package app.ui.adapter;

import android.view.View;

/** One page of a RecyclePagerAdapter: its view, its view type and the position it shows. */
public class PageHolder {
    public final View itemView;
    private int position;
    private int viewType;

    public PageHolder(View itemView) {
        this.itemView = itemView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
