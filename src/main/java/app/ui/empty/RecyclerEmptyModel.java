/*
 * Switches a list screen between its RecyclerView and an empty-state view inflated lazily from a
 * ViewStub, with an optional progress bar shown after a delay. Setters store button, text, image,
 * theme and offset settings that showEmptyView applies on first inflation; setEmptyText,
 * setEmptyImageResource and applyTheme also update a view already inflated, while the rest have no
 * effect after it. Once inflated, the empty layout stays invisible until its size callback
 * computes a top margin, and each visibility swap is posted to the RecyclerView.
 */
package app.ui.empty;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.configuration.ConfigurationLinearLayout;

import com.lb.library.configuration.OnViewSizeChangeListener;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtils;
import util.DebugFlags;
import util.DrawableUtils;
import util.ViewUtils;

public class RecyclerEmptyModel implements OnViewSizeChangeListener {

    /**
     * Shows the progress bar once setProgressVisible's one-second delay ends; the null check
     * covers setProgressVisible(false), which drops the bar reference.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    private ViewStub viewStub;
    private View emptyView;

    private int emptyImageResource;
    private String emptyText;
    private String emptyButtonText;
    private Drawable emptyButtonIcon;
    private View.OnClickListener emptyButtonListener;
    private String hideButtonText;
    private View.OnClickListener hideButtonListener;
    private boolean emptyButtonEnabled;
    private boolean hideButtonEnabled;
    private int topOffset;
    private Theme themeConfig;
    private ConfigurationLinearLayout emptyLinearLayout;
    private boolean extraTextVisible;

    public RecyclerEmptyModel(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
        // The progress bar is looked up by id in the RecyclerView's parent; if the parent or the
        // bar is missing, the field stays null and setProgressVisible does nothing.
        View folderParentView = (View) recyclerView.getParent();
        if (folderParentView != null) {
            progressBar = folderParentView.findViewById(R.id.loading_progress_bar);
            if (progressBar != null) {
                Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
                if (indeterminateDrawable != null) {
                    DrawableCompat.setTintMode(indeterminateDrawable, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTintList(indeterminateDrawable, ColorStateList.valueOf(-1));
                }
            }
        }
    }

    @Override
    public void onViewSizeChanged(final View view, final int width, final int height) {
        if (DebugFlags.enabled) {
            Log.i("RecyclerEmptyModel", "onViewSizeChanged width:" + width + " height:" + height);
        }
        // Zero sizes are ignored, and the work is posted so the heights are read on a later
        // main-thread turn rather than inside the size callback.
        if (width > 0 && height > 0) {
            view.post(() -> {
                if (emptyLinearLayout != null && emptyLinearLayout.getParent() != null) {
                    final int emptyParentHeight = ((View) (emptyLinearLayout.getParent())).getHeight();
                    final int emptyTextHeight = emptyLinearLayout.getHeight();
                    final int viewStubHeight = DensityUtils.dp2px(emptyLinearLayout.getContext(), 80f) + topOffset;
                    // The layout is centered in the space left below 80dp plus topOffset, floored
                    // at 0. E.g. parent 1000px, 80dp converting to 200px, topOffset 0 and layout
                    // 300px give (1000 - 200 - 300) / 2 = 250px.
                    int topMargin = Math.max(0, (emptyParentHeight - viewStubHeight - emptyTextHeight) / 2);
                    // Only here does the layout become visible; with a zero parent height it stays
                    // INVISIBLE. The cast assumes margin layout params, and the gravity is set
                    // only when the params are FrameLayout params.
                    if (emptyParentHeight > 0 && viewStubHeight > 0) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) emptyLinearLayout.getLayoutParams();
                        layoutParams.topMargin = topMargin;
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        }
                        emptyLinearLayout.setLayoutParams(layoutParams);
                        emptyLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the empty view has been inflated, so the RecyclerView's visibility is
     * left as it is.
     */
    public void showRecyclerView() {
        if (emptyView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * The theme is kept so a later first inflation reuses it. The handler styles the empty button
     * (text and icon tint, rounded stroke background) and the empty image tint itself, returning
     * true for those two keys and false for any other.
     */
    public void applyTheme(Theme theme) {
        this.themeConfig = theme;
        if (emptyView != null) {
            ThemeManager.getInstance().apply(emptyView, theme, (theme1, key, view) -> {
                if ("emptyButton".equals(key)) {
                    TextView button = (TextView) view;
                    button.setTextColor(theme1.getTextColor());
                    TextViewCompat.setCompoundDrawableTintList(button, ColorStateList.valueOf(theme1.getTextColor()));
                    ViewUtils.setBackground(view, DrawableUtils.createRoundedStroke(DensityUtils.dp2px(view.getContext(), 100), DensityUtils.dp2px(view.getContext(), 1), theme1.isLightTheme() ? 0x1a000000 : 0x33ffffff, theme1.getBorderColor()));
                    return true;
                }
                if ("empty_image".equals(key)) {
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme1.isLightTheme() ? 0x33000000 : 0x80ffffff));
                    return true;
                }
                return false;
            });
        }
    }

    public void setEmptyButtonIcon(Drawable drawable) {
        this.emptyButtonIcon = drawable;
    }

    public void setEmptyButtonListener(View.OnClickListener listener) {
        this.emptyButtonListener = listener;
    }

    public void setEmptyButtonText(String text) {
        this.emptyButtonText = text;
    }

    /**
     * 0 clears an already inflated image; before inflation, 0 leaves the layout's own image in
     * place.
     */
    public void setEmptyImageResource(int i) {
        this.emptyImageResource = i;
        if (emptyView != null) {
            ImageView imageView = emptyView.findViewById(R.id.empty_image);
            if (emptyImageResource != 0) {
                imageView.setImageResource(emptyImageResource);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public void setEmptyText(String text) {
        this.emptyText = text;
        if (emptyView != null) {
            TextView textView = emptyView.findViewById(R.id.empty_text);
            textView.setText(emptyText);
        }
    }

    public void setEmpty(boolean bool) {
        if (bool) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
    }

    public void setHideButtonListener(View.OnClickListener listener) {
        this.hideButtonListener = listener;
    }

    public void setHideButtonText(String text) {
        this.hideButtonText = text;
    }

    /**
     * Any pending show is cancelled first, so repeated true calls leave one pending show, 1000 ms
     * after the latest call. False hides the bar and drops the reference, so no later call can
     * show it again.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressRunnable);
            if (visible) {
                progressBar.postDelayed(progressRunnable, 1000);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar = null;
            }
        }
    }

    public void setEmptyButtonEnabled(boolean enabled) {
        this.emptyButtonEnabled = enabled;
    }

    public void setExtraTextVisible(boolean visible) {
        this.extraTextVisible = visible;
    }

    public void setHideButtonEnabled(boolean enabled) {
        this.hideButtonEnabled = enabled;
    }

    public void setTopOffset(int top) {
        this.topOffset = top;
    }

    /**
     * Inflates and configures the empty view on the first call only, since a ViewStub can be
     * inflated just once; later calls just repeat the posted swap. Button, listener and extra-text
     * settings changed after that first call are not reapplied.
     */
    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            emptyLinearLayout = emptyView.findViewById(R.id.empty_linear_layout);
            // Kept INVISIBLE until onViewSizeChanged has set its top margin, so it does not appear
            // in the wrong place first.
            emptyLinearLayout.setVisibility(View.INVISIBLE);
            emptyLinearLayout.setOnViewSizeChangeListener(this);
            TextView button = emptyView.findViewById(R.id.empty_button);
            // A disabled button is hidden; an enabled one keeps the layout's own text and icon
            // when none was set.
            if (emptyButtonEnabled) {
                if (emptyButtonText != null) {
                    button.setText(emptyButtonText);
                }
                if (emptyButtonIcon != null) {
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(emptyButtonIcon, null, null, null);
                }
                button.setVisibility(View.VISIBLE);
                if (emptyButtonListener != null) {
                    button.setOnClickListener(emptyButtonListener);
                }
            } else {
                button.setVisibility(View.GONE);
            }

            TextView hideFolderButton = emptyView.findViewById(R.id.hide_folder_button);
            if (hideButtonEnabled) {
                if (hideButtonText != null) {
                    hideFolderButton.setText(hideButtonText);
                }
                hideFolderButton.setVisibility(View.VISIBLE);
                if (hideButtonListener != null) {
                    hideFolderButton.setOnClickListener(hideButtonListener);
                }
            } else {
                hideFolderButton.setVisibility(View.GONE);
            }
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(extraTextVisible ? View.VISIBLE : View.GONE);
            if (emptyText != null) {
                TextView textView = emptyView.findViewById(R.id.empty_text);
                textView.setText(emptyText);
            }
            if (emptyImageResource != 0) {
                ImageView imageView = emptyView.findViewById(R.id.empty_image);
                imageView.setImageResource(emptyImageResource);
            }
            // Uses the theme given to applyTheme if there was one, otherwise the current theme.
            if (themeConfig == null) {
                Theme theme = ThemeManager.getInstance().getCurrentTheme();
                applyTheme(theme);
            } else {
                applyTheme(themeConfig);
            }
        }
        // Posted to the RecyclerView's queue like showRecyclerView's swap, so the two run in the
        // order they were called.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
