/*
 * Presents visual effects as pager pages, each drawn by an EffectPageHolder with a blurred
 * background, a rotating album image and an EffectView fed live waveform bytes. MusicPreferences
 * stores whether effects are on and which page index is the chosen effect, and updateEffectState
 * redraws the header box and the use button from those values. Turning effects on needs
 * RECORD_AUDIO: each request records in selectOnGrant whether the current page should also become
 * the chosen effect, and both grant paths, the permission result and the return from the settings
 * screen, end in enableEffect. The waveform listener is added in onResume and removed in onPause.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.helpers.EffectManager;
import app.helpers.MusicPreferences;
import app.waveform.ScreenRegion;
import app.waveform.WaveformSource;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.square.SquareMeasurer;
import com.prisario.music.view.viewpager.PagerItemAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.permission.AppSettingsDialog;

import transformer.DepthPageTransformer;

import rationale.RationaleHandler;

import storage.PermissionStore;

import permission.PermissionManager;
import permission.PermissionRequest.PermissionRequestBuilder;

import theme.Theme;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import image.ImageBinder;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, WaveformSource.Listener {

    /**
     * One request code links the permission request, the settings dialog and onActivityResult.
     */
    private static final int PERMISSION_CODE_RECORD =12307;
    private static final String[] permissions = new String[]{android.Manifest.permission.RECORD_AUDIO};

    private ViewPager pager;
    private TextView useEffectView;
    private SelectBox selectBox;
    /**
     * Set by every requestRecordPermission call and read by enableEffect after a grant, so the
     * most recent request decides whether a page is selected.
     */
    private boolean selectOnGrant;
    private EffectPagerAdapter adapter;

    /**
     * The use button counts as selected only when effects are on and the visible page is the
     * stored effect; example: enabled with stored effect 1 while page 2 is shown gives a selected
     * box and an unselected button labelled use_effect.
     */
    private void updateEffectState(boolean resetPosition) {
        boolean enable = MusicPreferences.getInstance().isEffectEnable();
        int effect = MusicPreferences.getInstance().getEffectType();
        if (resetPosition) {
            pager.setCurrentItem(effect);
        }
        selectBox.setSelected(enable);
        useEffectView.setSelected(enable && pager.getCurrentItem() == effect);
        // The label is derived from the selected state set on the line above.
        useEffectView.setText(useEffectView.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    /**
     * Passes false to updateEffectState so the pager stays on the page the user is looking at,
     * which with selectOnGrant is also the newly stored effect.
     */
    private void enableEffect() {
        PermissionStore.setRecordGranted(true);
        MusicPreferences.getInstance().setEffectEnable(true);
        if (selectOnGrant) {
            MusicPreferences.getInstance().setEffectType(pager.getCurrentItem());
        }
        updateEffectState(false);
    }

    private void requestRecordPermission(boolean selectOnGrant) {
        this.selectOnGrant = selectOnGrant;
        PermissionManager.request(new PermissionRequestBuilder(this, PERMISSION_CODE_RECORD, permissions)
                .setRationaleHandler(new RationaleHandler(2)).build());
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Inflated without a parent and then added to the toolbar filling it; it supplies the
        // title and the on/off box.
        View header = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(header, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT));
        TextView title = header.findViewById(R.id.title);
        title.setText(getString(R.string.equalizer_sound_effect));
        selectBox = header.findViewById(R.id.sound_effect_box);
        selectBox.setOnClickListener(this);

        useEffectView = view.findViewById(R.id.use_effect);
        useEffectView.setOnClickListener(this);

        adapter = new EffectPagerAdapter(getLayoutInflater());
        // Items are loaded before the adapter is attached to the pager below.
        adapter.setItems(EffectManager.getEffects());

        pager = view.findViewById(R.id.viewpager);
        pager.addOnPageChangeListener(this);
        // Two pages on each side stay alive, so neighbouring holders exist for onWaveform and
        // onPageSelected to update.
        pager.setOffscreenPageLimit(2);
        pager.setPageTransformer(false, new DepthPageTransformer());
        pager.setAdapter(adapter);

        // Touches on the parent are handed to the pager, so swipes in the area around the pager
        // also turn pages; false is returned when pager is null.
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return pager != null && pager.onTouchEvent(event);
            }
        });
        // Passing true moves the pager to the stored effect page on open.
        updateEffectState(true);
        // Asks for the permission on open without selecting a page; the next line stores whether
        // it is held right now.
        requestRecordPermission(false);
        PermissionStore.setRecordGranted(PermissionManager.hasPermissions(this, permissions));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    /**
     * Of the holders the adapter reports, only the one at the current pager position plays and
     * receives the bytes; each other one has its play state set to false.
     */
    @Override
    public void onWaveform(byte[] waveform) {
        for (PagerItemAdapter.PagerItemHolder holder : adapter.getHolders()) {
            EffectPageHolder item = (EffectPageHolder) holder;
            if (item.getPosition() == pager.getCurrentItem()) {
                item.effectView.setPlayState(true);
                item.effectView.setWaveform(waveform);
            } else {
                item.effectView.setPlayState(false);
            }
        }
    }

    /**
     * Decides from the permissions actually held rather than from the perms list; without the
     * grant it goes to onPermissionsDenied, which offers the settings dialog.
     */
    @Override
    public void onPermissionsResult(int code, List perms) {
        super.onPermissionsResult(code, perms);
        if (code == PERMISSION_CODE_RECORD) {
            if (PermissionManager.hasPermissions(this, permissions)) {
                PermissionStore.setRecordGranted(true);
                enableEffect();
            } else {
                onPermissionsDenied(code, perms);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == PERMISSION_CODE_RECORD) {
            // The dialog uses the same request code, so returning from settings is handled in
            // onActivityResult below.
            new AppSettingsDialog.Builder(JYEffectActivity.this).setRationaleHandler(new RationaleHandler(2))
                    .setRequestCode(PERMISSION_CODE_RECORD).build().show();
        }
    }

    /**
     * Handles the "selectAll" and "applyButton" tags and returns true for them; any other tag goes
     * to the base class.
     */
    @Override
    public boolean applySkinToView(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ColorStateList colorStateList;
            // The pair of colours chosen depends on whether the theme's selected colour equals its
            // accent colour.
            if (theme.getSelectedColor() == theme.getAccentColor()) {
                colorStateList = ColorUtils.createColorStateList(theme.getNormalColor(), theme.getPressedColor());
            } else {
                colorStateList = ColorUtils.createColorStateList(theme.getDisabledColor(), theme.getAccentColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        }
        if ("applyButton".equals(tag)) {
            // A 20dp corner radius and a 1dp border, converted to pixels for this screen.
            int radius = DensityUtils.dpToPx(this, 20);
            int border = DensityUtils.dpToPx(this, 1);
            GradientDrawable stateDrawable1 = DrawableUtils.createRoundRect(theme.getAccentColor(), 0x1AFFFFFF, radius);
            GradientDrawable stateDrawable2 = DrawableUtils.createBorder(radius, border, theme.getAccentColor(), theme.getBorderColor());
            StateListDrawable stateListDrawable = ColorUtils.createStateDrawable(stateDrawable1, stateDrawable2, null);
            ViewUtils.setBackground(view, stateListDrawable);
            ((TextView) view).setTextColor(ColorUtils.createColorStateList(Color.WHITE, theme.getAccentColor()));
            return true;
        }
        return super.applySkinToView(theme, tag, view);
    }

    /**
     * Runs on return from the settings screen and checks the permission again; a grant leads to
     * enableEffect, otherwise the stored grant is set to false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_CODE_RECORD) {
            if (PermissionManager.hasPermissions(this, permissions)) {
                PermissionStore.setRecordGranted(true);
                enableEffect();
            } else {
                PermissionStore.setRecordGranted(false);
            }
        }
    }

    /**
     * Three cases: the header box toggles effects on or off, the button on the stored effect page
     * toggles effects, and the button on any other page makes that page the effect and turns
     * effects on. Turning on without RECORD_AUDIO asks for it instead.
     */
    @Override
    public void onClick(View v) {
        if (v == selectBox) {
            boolean enabled = MusicPreferences.getInstance().isEffectEnable();
            if (!enabled && !PermissionManager.hasPermissions(this, permissions)) {
                // The box asks without selectOnGrant, so a grant turns effects on and keeps the
                // stored effect index.
                requestRecordPermission(false);
                return;
            }
            MusicPreferences.getInstance().setEffectEnable(!enabled);
            updateEffectState(false);

        } else if (pager.getCurrentItem() == MusicPreferences.getInstance().getEffectType()) {
            if (MusicPreferences.getInstance().isEffectEnable()) {
                MusicPreferences.getInstance().setEffectEnable(false);
                updateEffectState(false);
            } else {
                if (!PermissionManager.hasPermissions(this, permissions)) {
                    // With selectOnGrant the current page is stored on grant; here it already
                    // equals the stored effect.
                    requestRecordPermission(true);
                } else {
                    MusicPreferences.getInstance().setEffectEnable(true);
                    updateEffectState(false);
                }
            }
        } else {
            // Example: stored effect 0 and page 3 shown; with permission a tap stores 3 and turns
            // effects on, without it the request stores 3 once granted.
            if (!PermissionManager.hasPermissions(this, permissions)) {
                requestRecordPermission(true);

            } else {
                MusicPreferences.getInstance().setEffectEnable(true);
                MusicPreferences.getInstance().setEffectType(pager.getCurrentItem());
                updateEffectState(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * When enable is true, refreshes the use button and lets only the album on the current page
     * rotate.
     */
    @Override
    public void onPageSelected(int effectIndex, boolean enable) {
        if (enable) {
            updateEffectState(false);
            for (PagerItemAdapter.PagerItemHolder holder : adapter.getHolders()) {
                EffectPageHolder item = (EffectPageHolder) holder;
                if (item.getPosition() == pager.getCurrentItem()) {
                    item.albumView.setRotateEnabled(true);
                } else {
                    item.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Paired with onResume, so waveform bytes arrive only while this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WaveformSource.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WaveformSource.getInstance().addListener(this);
    }

    /**
     * Holders are compared with the list by equals: a holder counts as changed when the region at
     * its position no longer equals the one it was bound to.
     */
    private class EffectPagerAdapter extends PagerItemAdapter {
        private List<ScreenRegion> items = new ArrayList<>();
        LayoutInflater inflater;

        public EffectPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isItemChanged(PagerItemHolder holder) {
            EffectPageHolder myHolder = (EffectPageHolder) holder;
            return !items.get(holder.getPosition()).equals(myHolder.effect);
        }

        @Override
        public void bindItem(PagerItemHolder pagerHolder) {
            EffectPageHolder holder = (EffectPageHolder) pagerHolder;
            holder.bindEffect(items.get(holder.getPosition()));
        }

        @Override
        public PagerItemHolder createItem(int position) {
            // Inflated without a parent; the position argument is not used when the holder is
            // created.
            return new EffectPageHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        public void setItems(List<ScreenRegion> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the region it was last bound to in effect for isItemChanged, plus the views bindEffect
     * fills.
     */
    private class EffectPageHolder extends PagerItemAdapter.PagerItemHolder {
        ScreenRegion effect;
        TextView titleView;
        ImageView backgroundView;
        EffectView effectView;
        JYRotationalImageView albumView;

        public EffectPageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            backgroundView = itemView.findViewById(R.id.effect_bg);
            effectView = itemView.findViewById(R.id.effectView);
            albumView = itemView.findViewById(R.id.album);
            SquareFrameLayout layout = itemView.findViewById(R.id.square_layout);
            // Makes the square content 0.68 times the smaller of the measured width and height.
            layout.setSquare(new SquareSizer(0.68f));
        }

        /**
         * The region's fields are used as resource ids: right as the blurred background, top as
         * the album image, left as the title and bottom as a colour resource.
         */
        public void bindEffect(ScreenRegion effect) {
            this.effect = effect;
            int radius = DensityUtils.dpToPx(JYEffectActivity.this, 8);
            ImageBinder.bindBlurBackground(backgroundView, effect.right, radius);
            ImageBinder.bindImage(albumView, effect.top);
            // Rotation is decided at bind time; onPageSelected updates it when the page changes.
            albumView.setRotateEnabled(getPosition() == pager.getCurrentItem());
            titleView.setText(effect.left);
            // The effect drawable is chosen by page position, not by the bound region.
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(getResources().getColor(effect.bottom));
        }
    }

    /**
     * Takes the smaller spec size, scales it by the ratio and returns that size as EXACTLY for
     * both sides; example: 1080 by 1500 with 0.68 gives 734.4, truncated to 734 by 734.
     */
    private final static class SquareSizer implements SquareMeasurer.Sizer{
        private final float ratio;

        public SquareSizer(float ratio) {
            this.ratio = ratio;
        }
        @Override
        public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] result = new int[2];
            int size = (int) (Math.min(View.MeasureSpec.getSize(widthMeasureSpec),
                    View.MeasureSpec.getSize(heightMeasureSpec)) * ratio);
            result[0] = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            result[1] = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            return result;
        }
    }
}
