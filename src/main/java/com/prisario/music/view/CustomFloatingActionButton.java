package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The floating button of the song lists. It starts as the screen sets it (setAllowShown false:
 * hidden until a list is attached). Attached to a list it takes the list's click action, shows,
 * hides while the list scrolls down and shows again when it scrolls back up; detached (null list)
 * it hides.
 */
public class CustomFloatingActionButton extends FloatingActionButton {

    private boolean allowShown = true;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy > 0) {
                hide();
            } else if (dy < 0) {
                showIfAllowed();
            }
        }
    };

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        if (allowShown && recyclerView != null) {
            show();
        } else if (!allowShown) {
            hide();
        }
    }

    private void showIfAllowed() {
        if (allowShown && recyclerView != null) {
            show();
        }
    }

    public void attachToRecyclerView(RecyclerView recyclerView, View.OnClickListener listener) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        setOnClickListener(listener);
        if (recyclerView == null) {
            hide();
            return;
        }
        recyclerView.addOnScrollListener(scrollListener);
        allowShown = true;
        show();
    }
}
