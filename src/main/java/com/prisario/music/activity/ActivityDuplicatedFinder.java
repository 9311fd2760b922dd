/*
 * Scans the music library for duplicate songs through a DuplicateViewModel, shows the scan's
 * progress, then lists the duplicate groups so the user can pick and delete songs. onInitView
 * wires the views and observes two LiveData streams from the view model: the scan state switches
 * the ViewFlipper between the progress page (child 0) and the result page (child 1), and the
 * selected set drives the counter, the select-all state and the delete button. A scan is started
 * at creation only when the view model is not already scanning. While a scan is loading, back
 * navigation asks for confirmation before leaving.
 */
package com.prisario.music.activity;

import binding.DialogBinding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonDialog;
import app.helpers.DialogFactory;
import app.ui.UiHelper;
import app.ui.empty.DuplicateViewModel;
import app.ui.empty.RecyclerEmptyModel;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.scan.MusicScanProgressView;
import com.prisario.music.view.square.RatioSquare;
import com.prisario.music.view.square.SquareFrameLayout;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import java.util.ArrayList;
import java.util.Set;

import math.MathUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ClickUtil;
import util.ColorUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.StatusBarUtil;

import app.ui.adapter.DuplicateFinderAdapter;

public class ActivityDuplicatedFinder extends BaseActivity {

    private RecyclerView recyclerView;
    private DuplicateFinderAdapter duplicateAdapter;
    private ViewFlipper stateFlipper;
    private RecyclerEmptyModel emptyLayoutHelper;
    private MusicScanProgressView scanProgress;
    private TextView currentPathText;
    private TextView percentText;
    private View selectLayout;
    private View deleteView;
    private TextView selectText;
    private View selectAllView;

    /**
     * Obtained through ViewModelProvider scoped to this activity, so it outlives configuration
     * changes, and the adapter, click listeners and observers all share this one instance.
     */
    private DuplicateViewModel viewModel;

    /**
     * Launches the screen with no extras; everything it shows comes from the view model.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDuplicatedFinder.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duplicated_finder;
    }

    /**
     * Reached only from onBackPressed while a scan is loading; only the positive button has a
     * listener, which dismisses the dialog and finishes the activity.
     */
    private void showExitDialog() {
        AlertDialogBuilder.DialogParams createMaterialDialogBuilder = DialogFactory.createMaterialDialogBuilder(this);
        createMaterialDialogBuilder.title = getString(R.string.exit);
        createMaterialDialogBuilder.message = getString(R.string.scan_interrupt);
        createMaterialDialogBuilder.negativeText = getString(R.string.cancel);
        createMaterialDialogBuilder.positiveText = getString(R.string.exit);
        createMaterialDialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityDuplicatedFinder.this.finish();
            }
        };
        AlertDialogBuilder.showDialog(this, createMaterialDialogBuilder);
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        // Must be created before the adapter, which receives it in its constructor.
        viewModel = new ViewModelProvider(this).get(DuplicateViewModel.class);

        StatusBarUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The arrow goes through onBackPressed so that the loading check there also covers the
        // toolbar.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        duplicateAdapter = new DuplicateFinderAdapter(getLayoutInflater(), viewModel);
        recyclerView.setAdapter(duplicateAdapter);

        emptyLayoutHelper = new RecyclerEmptyModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyLayoutHelper.setEmptyText(getString(R.string.music_empty));

        selectLayout = rootView.findViewById(R.id.duplicated_finder_select_layout);
        selectAllView = rootView.findViewById(R.id.duplicated_finder_select_all);
        // Only asks the view model to select; the button's selected look and the counter are
        // updated by the selected-set observer below.
        selectAllView.setOnClickListener(v -> viewModel.selectDuplicates());
        selectText = rootView.findViewById(R.id.duplicated_finder_select_text);

        deleteView = rootView.findViewById(R.id.duplicated_finder_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by ClickUtil.canClick do nothing.
                if (ClickUtil.canClick()) {
                    Set<Music> selectedSet = viewModel.getSelectedSet().getValue();
                    // With a null or empty selection there is nothing to delete, so no dialog is
                    // opened.
                    if (selectedSet == null || selectedSet.isEmpty()) {
                        return;
                    }
                    // The set is copied into a list because the dialog binding takes a list; the
                    // dialog is created with type 1.
                    ArrayList<Music> selectMusicList = new ArrayList<>(selectedSet);
                    CommonDialog.newInstanceWithBinding(1,
                            new DialogBinding().setMusics(selectMusicList)).show(getSupportFragmentManager(), null);
                }
            }
        });

        stateFlipper = rootView.findViewById(R.id.duplicated_finder_flipper);
        currentPathText = rootView.findViewById(R.id.duplicated_finder_text);
        percentText = rootView.findViewById(R.id.duplicated_finder_percent);
        scanProgress = rootView.findViewById(R.id.duplicated_finder_progress);
        // Sizing is applied only when the progress view sits directly in a SquareFrameLayout;
        // otherwise the layout's own size stays.
        if (scanProgress.getParent() instanceof SquareFrameLayout) {
            SquareFrameLayout parent = (SquareFrameLayout) scanProgress.getParent();
            int screenWidth = ScreenUtils.getScreenWidth(this);
            float ratio = 1;
            // Width 320 or less keeps ratio 1, above 600 it is fixed at 0.6, and between them the
            // eased value 1 - (1 - f)^2 is used; for example, with f = 0.5 the eased value is 1 -
            // 0.25 = 0.75, which is then passed to MathUtils.lerp with bounds 1 and 0.6.
            if (screenWidth <= 320) {
                // narrow screens keep the full size
            } else if (screenWidth > 600) {
                ratio = 0.6f;
            } else {
                // shrink towards 0.6 on an ease-out curve between 320 and 600
                ratio = 1
                        - (1 - MathUtils.getFraction(320, 600, screenWidth))
                        * (1 - MathUtils.getFraction(320, 600, screenWidth));
                ratio = MathUtils.lerp(1, 0.6f, ratio);
            }
            parent.setSquare(new RatioSquare(ratio));
        }

        // Each loading update refreshes the progress page and returns early, so the result list
        // and the buttons are touched only once loading is false.
        viewModel.getDuplicateState().observe(this, state -> {
            if (state.loading) {
                // Switching only when the shown child differs keeps frequent progress updates from
                // calling setDisplayedChild again and again.
                if (stateFlipper.getDisplayedChild() != 0) {
                    stateFlipper.setDisplayedChild(0);
                }
                scanProgress.startScanAnimation();
                // progress is treated as zero-based, so 1 is added; for example, progress 49 of
                // total 200 gives 50 / 200 * 100 = 25%. The guard also skips the text when total
                // is 0, and it keeps the value from going past 100%.
                if (state.progress < state.total) {
                    percentText.setText(
                            ((int) (((float) (state.progress + 1)) / state.total * 100)) + "%");
                }
                if (state.music != null) {
                    currentPathText.setText(state.music.getTitle());
                }
                return;
            }
            if (stateFlipper.getDisplayedChild() != 1) {
                stateFlipper.setDisplayedChild(1);
            }
            scanProgress.stopScanAnimation();
            // The groups are handed to the adapter first, because its item count decides between
            // the empty view and the list.
            duplicateAdapter.setGroups(state.groups);
            // With no duplicate rows, the select and delete controls are hidden so they cannot act
            // on an empty list.
            if (duplicateAdapter.getItemCount() == 0) {
                emptyLayoutHelper.showEmptyView();
                selectLayout.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            } else {
                emptyLayoutHelper.showRecyclerView();
                selectLayout.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
            }
        });
        // The set from LiveData is used without a null check, so the view model must only post
        // non-null sets here.
        viewModel.getSelectedSet().observe(this, set -> {
            int selectedCount = set.size();
            selectText.setText(getString(R.string.duplicated_finder_select_all, selectedCount));
            // The select-all view reflects the view model's auto-select flag, not whether every
            // row is checked.
            selectAllView.setSelected(viewModel.isAutoSelected());
            duplicateAdapter.refreshStates();
            // Delete is enabled only when at least one song is selected; this matches the empty
            // check in the click handler.
            deleteView.setEnabled(selectedCount > 0);
        });

        // A recreated activity attaches to a scan that is still running instead of starting a
        // second one.
        if (!viewModel.isScanning()) {
            viewModel.startScan();
        }
    }

    /**
     * Calls refreshDuplicates, not a fresh startScan, so it refreshes the existing groups.
     */
    public void startScan() {
        viewModel.refreshDuplicates();
    }

    /** The library changed (a delete here or elsewhere): the groups drop the songs that left it. */
    @Override
    public void onInitData() {
        startScan();
    }

    @Override
    public boolean applyThemeTag(Theme configChangeObserver, Object obj, View view) {
        // Theme tags set in the layout are matched here; each handled tag returns true, and
        // unknown tags fall through to the base class.
        if ("MusicScanProgressView".equals(obj)) {
            ((MusicScanProgressView) view).setColor(configChangeObserver.getThemeColor());
            return true;
        }
        if ("buttonConfirm".equals(obj)) {
            ((TextView) view).setTextColor(ColorUtils.createEnabledColorList(-1, 0x80FFFFFF));
            Drawable pressDrawable = DrawableUtils.createRoundPressedDrawable(configChangeObserver.getThemeColor(), 0x33FFFFFF, 1000f);
            Drawable normalDrawable = DrawableUtils.createRoundDrawable(1000f,
                    configChangeObserver.isLightTheme() ? 0x26000000 : 0x33FFFFFF);
            // A StateListDrawable uses the first state that matches, so the disabled entry has to
            // be added before the normal one or a disabled button would show the pressed-style
            // drawable.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(ColorUtils.STATE_DISABLED, normalDrawable);
            drawable.addState(ColorUtils.STATE_NORMAL, pressDrawable);
            drawable.setState(ColorUtils.STATE_NORMAL);
            view.setBackground(drawable);
            return true;
        }
        if ("selectAll".equals(obj)) {
            // Both branches compute the same player style; they differ only in the middle color,
            // which is the text color when the primary color equals the theme color (so the tint
            // does not vanish into the bar) and the theme color otherwise.
            if (configChangeObserver.getPrimaryColor() == configChangeObserver.getThemeColor()) {
                int playStyle = UiHelper
                        .getPlayerStyle(configChangeObserver.isLightBackground());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createStateColorList(
                        playStyle,
                        configChangeObserver.getTextColor(),
                        playStyle));
            } else {
                int playStyle = UiHelper
                        .getPlayerStyle(configChangeObserver.isLightBackground());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createStateColorList(
                        playStyle,
                        configChangeObserver.getThemeColor(),
                        playStyle));
            }
            return true;
        }
        return super.applyThemeTag(configChangeObserver, obj, view);
    }

    @Override
    public void onBackPressed() {
        // While the state says loading, back is always consumed, even when canClick rejects the
        // press and no dialog appears.
        DuplicateViewModel.DuplicateState state = viewModel.getDuplicateState().getValue();
        if (state != null && state.loading) {
            if (ClickUtil.canClick()) {
                showExitDialog();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy.
        CacheCleaner.clearActivity(this);
        super.onDestroy();
    }
}
