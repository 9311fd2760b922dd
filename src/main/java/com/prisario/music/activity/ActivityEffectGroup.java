/*
 * Hosts a grid of equalizer effect groups below a header, and keeps both in step with the selected
 * group. initViews builds the grid and creates the header presenter. It hands the presenter's view
 * to the adapter as the header and binds the currently selected group. Later EffectGroupEvents
 * rebind the presenter and refresh the adapter states. Scrolling fades the toolbar background in,
 * and orientation switches the grid between 5 and 3 columns. The activity joins ThemeManager's
 * listeners in initViews and leaves them in onDestroy.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

import app.ui.adapter.EqualizerEffectAdapter;
import app.ui.empty.EffectGroupHeader;

import equalizer.EqualizerSettings;

import effect.EffectGroupEvent;

import com.prisario.music.view.GridSpacingDecoration;

import player2.ThemeManager;

import theme.Theme;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityEffectGroup extends BaseActivity implements ThemeManager.ThemeListener {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    /**
     * Same object as the grid manager installed by updateGridLayout; updateToolbarBackground reads
     * the scroll offset from it.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Kept so updateGridLayout can remove the old decoration before adding a new one, and so
     * onConfigurationChanged can re-add it.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private View toolbarParent;
    private EqualizerEffectAdapter groupAdapter;
    /**
     * Header presenter whose view the adapter shows; it is rebound on every EffectGroupEvent and
     * told about volume changes.
     */
    private EffectGroupHeader presenter;

    // Fades the toolbar background in over the first third of its height of scrolling.
    private void updateToolbarBackground() {
        // Example: a toolbar parent 300 px high gives endHeight 100. An offset of 40 yields alpha
        // 0.4 and an alpha byte of 102, and any offset past 100 clamps to full opacity. Before
        // layout the height is 0, so the background stays fully transparent.
        final int endHeight = toolbarParent.getHeight() / 3;
        float alpha = 0.0f;
        if (endHeight > 0) {
            int offset = layoutManager.computeVerticalScrollOffset(null);
            if (offset > 0) {
                alpha = offset > endHeight ? 1.0f : ((float) offset) / endHeight;
            }
        }
        toolbarParent.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(0xff1f1f1f, (int) (alpha * 255)));
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityEffectGroup.class);
        context.startActivity(intent);
    }

    @Override
    public void onVolumeUpdate() {
        presenter.updateVolume();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        toolbarParent = view.findViewById(R.id.toolbar_parent);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.effect_group_recycle_view);
        // The layout manager is installed before the scroll listener is added, because
        // updateToolbarBackground reads it on every scroll.
        updateGridLayout();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dy) {
                // Recomputed from the absolute offset rather than from dy, so the fade stays right
                // after flings or jumps.
                updateToolbarBackground();
                super.onScrolled(recyclerView, dX, dy);
            }
        });
        // The presenter is built before the adapter, because the adapter takes the presenter's
        // view as its header.
        presenter = new EffectGroupHeader(this, recyclerView);
        groupAdapter = new EqualizerEffectAdapter(getLayoutInflater(), presenter.getView());
        recyclerView.setAdapter(groupAdapter);
        // Routes the current selection through the same event path as later changes. groupAdapter
        // is already set by this point, so the guard in onEventReceived lets it through.
        onEventReceived(new EffectGroupEvent(EqualizerSettings.getInstance().getSelectedGroup()));
        // Paired with removeListener in onDestroy.
        ThemeManager.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Runs after the base theme handling on every theme change, so light status bar mode is
        // always switched off here.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public boolean applyThemeView(Theme theme, Object tag, View view) {
        // Each recognized tag is styled here and reported as handled with true; any other tag
        // falls through to the base class.
        if ("groupBoost".equals(tag)) {
            int radius = DensityUtils.dpToPx(this, 50.0f);
            int strokeWidth = DensityUtils.dpToPx(this, 1.5f);
            int bg1 = 0xb3ffffff;
            int bg2 = 0x1affffff;
            int checkColor = theme.getThemeColor();
            // The two pills share radius and stroke width and differ only in their third argument,
            // the light color for one and the theme color for the other. They become the two
            // states of one background, and the text color switches between the same two colors.
            Drawable drawable1 = DrawableUtils.createGradientDrawable(radius, strokeWidth, bg1, bg2);
            Drawable drawable2 = DrawableUtils.createGradientDrawable(radius, strokeWidth, checkColor, bg2);
            Drawable drawable = ColorUtils.createStateListDrawable(drawable1, drawable2, null);
            ViewUtils.setBackground(view, drawable);
            ((TextView) view).setTextColor(ColorUtils.createColorStateList(bg1, checkColor));
            return true;
        } else if ("groupEffectText".equals(tag)) {
            int bg = 0xb3ffffff;
            int checkColor = theme.getThemeColor();
            ((TextView) view).setTextColor(ColorUtils.createColorStateList(bg, checkColor));
            return true;
        } else if ("groupSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            int checkColor = theme.getThemeColor();
            seekBar.setThumbColor(checkColor);
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x80ffffff, checkColor, 10));
            return true;
        } else if ("groupSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((SelectBox) view, ColorUtils.createColorStateList(0xb3ffffff, theme.getThemeColor()));
            return true;
        } else if ("effectStroke".equals(tag)) {
            // A new GradientDrawable is created for each call, so each tagged view gets its own
            // instance.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DensityUtils.dpToPx(this, 1.5f), theme.getThemeColor());
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(this, 10.0f));
            ViewUtils.setBackground(view, gradientDrawable);
            return true;
        }
        return super.applyThemeView(theme, tag, view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guards against a configuration change that arrives before initViews has set
        // recyclerView.
        if (null != recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                // Removing and re-adding the same decoration makes the RecyclerView redo
                // decoration insets for the new layout.
                if (itemDecoration != null) {
                    recyclerView.removeItemDecoration(itemDecoration);
                    recyclerView.addItemDecoration(itemDecoration);
                }
                ((GridLayoutManager) layoutManager).setSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof EffectGroupEvent) {
            // Events that arrive before initViews has created the adapter and presenter are
            // ignored.
            if (groupAdapter != null) {
                presenter.bind((EffectGroupEvent) event);
                groupAdapter.refreshStates();
            }
        }
    }

    public void updateGridLayout() {
        if (recyclerView != null) {
            // The previous decoration is removed first, so repeated calls do not stack spacing.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            // Landscape uses 5 columns and portrait 3, the same rule onConfigurationChanged
            // applies.
            int col = ScreenUtils.isLandscape(this) ? 5 : 3;
            GridLayoutManager gridLayoutManager = new OffsetGridLayoutManager(this, col);
            layoutManager = gridLayoutManager;
            // The header at position 0 spans the whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        // Read at call time, so the header still spans the full row after
                        // setSpanCount changes the column count.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            // The decoration receives the grid manager along with three spacings, 10, 16 and 16
            // dp, converted to pixels for the screen density.
            itemDecoration = new GridSpacingDecoration(gridLayoutManager, DensityUtils.dpToPx(this, 10.0f), DensityUtils.dpToPx(this, 16.0f), DensityUtils.dpToPx(this, 16.0f));
            recyclerView.addItemDecoration(itemDecoration);
            // The decoration is added before the manager is set, so the first layout with the new
            // manager already includes it.
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
