/*
 * Switches a list screen between its RecyclerView and an empty-state view, and shows a loading bar
 * found in the RecyclerView's parent. Empty and content are exclusive: each call makes one visible
 * and hides the other. The loading bar only appears after a one-second delay, and hiding it
 * cancels any pending show.
 */
package ui.state;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mediaplayer.mp3.audio.musicplayer.R;

import util.DebugFlags;

public class LoadingStateView {
  private final RecyclerView recyclerView;
  private final View emptyContainer;
  private final TextView emptyText;
  private final ImageView emptyImage;
  private ProgressBar loadingBar;

  public LoadingStateView(RecyclerView recyclerView, View emptyView) {
    this.recyclerView = recyclerView;
    this.emptyContainer = emptyView;
    this.emptyText = emptyView.findViewById(R.id.empty_text);
    this.emptyImage = emptyView.findViewById(R.id.empty_image);

    // The loading bar is optional: with no parent or no view of that id it stays null and the
    // loading calls do nothing.
    View parent = (View) recyclerView.getParent();
    if (parent != null) {
      loadingBar = parent.findViewById(R.id.loading_progress_bar);
      if (loadingBar != null) {
        Drawable drawable = loadingBar.getIndeterminateDrawable();
        if (drawable != null) {
          // SRC_ATOP with a white tint list paints the spinner white while keeping the alpha of
          // its shape.
          androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
          androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE));
        }
      }
    }
  }

  public void showContent() {
    emptyContainer.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
  }

  public void setEmptyText(int resId) {
    emptyText.setText(resId);
  }

  public void setEmptyVisible(boolean b) {
    if (b) {
      showEmpty();
    } else {
      showContent();
    }
  }

  public void setLoadingVisible(boolean b) {
    if (DebugFlags.logEnabled) {
      Log.e("mLoadingView", "setLoadingViewVisible :" + b + " - " + loadingBar);
    }
    if (loadingBar != null) {
      // Cancelling first means repeated show calls keep a single pending post, and a hide within
      // the second stops the bar from appearing at all.
      loadingBar.removeCallbacks(showLoadingRunnable);
      if (b) {
        loadingBar.postDelayed(showLoadingRunnable, 1000);
      } else {
        loadingBar.setVisibility(View.GONE);
      }
    }
  }

  public void showEmpty() {
    emptyContainer.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
  }

  private final Runnable showLoadingRunnable = new Runnable() {
    @Override
    public void run() {
      if (loadingBar != null) {
        loadingBar.setVisibility(View.VISIBLE);
      }
    }
  };
}
