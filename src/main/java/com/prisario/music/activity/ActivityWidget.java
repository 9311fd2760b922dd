/*
 * Lists the available widget layouts in a vertical RecyclerView and asks AppWidgetAddHelper to add
 * the type of the tapped one. onInitView builds the toolbar and list, then creates and registers
 * the helper; onDestroy unregisters it.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ToolbarStyler;

import app.ui.UiHelper;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.WidgetAdapter;

import app.widget.AppWidgetsHelper;
import app.widget.LayoutSpec;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.player.widget.ui.AppWidgetAddHelper;

import listener.Callback;

import mediaplayer.mp3.audio.musicplayer.R;

import decoration.SpaceItemDecoration;

import guard.ClickGuard;
import util.DensityUtils;
import util.StatusBarUtil;

public class ActivityWidget extends BaseActivity {

    /**
     * Each tap is cast to LayoutSpec, and ClickGuard.canClick filters out repeated taps before a
     * widget request is made.
     */
    private final Callback itemClickListener = new Callback() {
        public void onWidgetClick(LayoutSpec layoutSpec, View view, int position) {
            if (ClickGuard.canClick()) {
                addHelper.requestAddWidget(layoutSpec.getType());
            }
        }

        @Override
        public void onItemClick(Object item, View view, int position) {
            onWidgetClick((LayoutSpec) item, view, position);
        }
    };
    /**
     * Created and registered at the end of onInitView; onDestroy unregisters it only if it was
     * created.
     */
    private AppWidgetAddHelper addHelper;

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarSpace(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The settings menu is added to the toolbar only when UiHelper.enabled is set.
        if (UiHelper.enabled) {
            toolbar.inflateMenu(R.menu.menu_activity_setting);
        }
        ToolbarStyler.apply(toolbar);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 8)));
        BaseListAdapter adapter = new WidgetAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        adapter.setItems(AppWidgetsHelper.getWidgetClassifies());
        adapter.setOnItemClickListener(itemClickListener);
        addHelper = new AppWidgetAddHelper(this);
        addHelper.register();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addHelper != null) addHelper.unregister();
    }
}
