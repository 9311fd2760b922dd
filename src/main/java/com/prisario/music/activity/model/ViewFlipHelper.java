package com.prisario.music.activity.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * Switches a layout between two pages: page 0 is its content, page 1 its last child, which lies
 * over the content. Until attached, the position is only remembered.
 */
public class ViewFlipHelper {

    private ViewGroup container;
    private int position;

    public void attach(ViewGroup container) {
        this.container = container;
        apply();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        apply();
    }

    private void apply() {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        View page = container.getChildAt(container.getChildCount() - 1);
        page.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }
}
