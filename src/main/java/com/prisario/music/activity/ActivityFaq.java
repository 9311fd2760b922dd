/*
 * Shows a themed FAQ screen as a list built once from FaqItems.createFaqItems() and handed to
 * FaqAdapter, with this activity as the adapter's listener for row actions. Row callbacks open the
 * library scan, the hidden-folders screen, or a background-permission flow that shows a dialog
 * when the permission is missing. The same adapter instance lives across initView calls, and every
 * path that can change what rows show (skin change, recreate, resume, permission granted) ends in
 * notifyDataSetChanged. applySkinToView styles views by key and defers unknown keys to
 * BaseActivity.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import app.helpers.DialogFactory;
import helpers.PermissionHelper;
import app.helpers.ToolbarStyler;
import app.ui.adapter.FaqAdapter;
import app.ui.empty.FaqItems;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.PathUtils;
import util.SelectorUtils;
import util.StatusBarUtil;
import util.ToastUtils;

public class ActivityFaq extends BaseActivity implements FaqAdapter.FaqListener {
    /**
     * Created on the first initView only and kept afterwards; it is null until then, so each later
     * use checks it first.
     */
    private FaqAdapter adapter;

    public static void start(Activity activity) {
        PathUtils.startActivity(activity, new Intent(activity, ActivityFaq.class));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fillStatusBarSpace(view.findViewById(R.id.faq_status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.faq_toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.faq_title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // CLEAR_TOP with SINGLE_TOP brings an ActivityFeedback already in the back stack to the
        // front instead of stacking a second copy, and finish() removes this screen, so feedback
        // and FAQ do not pile up when the user moves between them.
        view.findViewById(R.id.faq_send_feedback).setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityFeedback.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PathUtils.startActivity(this, intent);
            finish();
        });

        RecyclerView listView = view.findViewById(R.id.faq_list);
        // A new layout manager is set on every call because the RecyclerView may be a freshly
        // inflated view, while the adapter below is reused.
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The null check keeps the adapter and its items when initView runs again, so only the
        // view binding is redone.
        if (adapter == null) {
            adapter = new FaqAdapter(getLayoutInflater(), this, this);
            adapter.setItems(FaqItems.createFaqItems());
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void onSkinChanged(Theme pendingTheme) {
        super.onSkinChanged(pendingTheme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScanLibraryClick() {
        // The scan screen opens only when ClickUtil.canClick() returns true; otherwise the tap is
        // ignored.
        if (ClickUtil.canClick()) {
            ScanMusicActivity.start(this, false);
        }
    }

    @Override
    protected void onRecreateState(boolean isRecreate) {
        super.onRecreateState(isRecreate);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean applySkinToView(Theme theme, Object key, View view) {
        if ("faqCardBackground".equals(key)) {
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 10);
            int color = theme.isLight() ? 218103808 : 234881023;
            view.setBackground(DrawableUtils.roundRect(cornerRadius, color));
            return true;
        }
        if ("faqAnswerText".equals(key)) {
            ((TextView) view).setTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 153));
            return true;
        }
        if ("faqIcon".equals(key)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            return true;
        }
        if ("faqHelpfulBtn".equals(key)) {
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 48);
            int startColor = theme.isLight() ? 218103808 : 452984831;
            int endColor = theme.isLight() ? 436207616 : 872415231;
            view.setBackground(DrawableUtils.gradientRoundRect(startColor, endColor, cornerRadius));
            return true;
        }
        if ("faqOutlineBtn".equals(key)) {
            int strokeWidth = DensityUtils.dpToPx(view.getContext(), 1.5f);
            view.setBackground(DrawableUtils.strokeRoundRect(1000, strokeWidth, theme.getAccentColor(), theme.getBackgroundColor()));
            ((TextView) view).setTextColor(theme.getAccentColor());
            return true;
        }
        if ("toolbar".equals(key)) {
            ToolbarStyler.applyThemeWithMenu((Toolbar) view, theme, false, null);
            return true;
        }
        if ("buttonConfirm".equals(key)) {
            Drawable background = SelectorUtils.createRipple(
                    DrawableUtils.gradientRoundRect(theme.getAccentColor(), 872415231, 1000),
                    DrawableUtils.roundRect(1000, ColorUtils.setAlphaComponent(theme.getAccentColor(), 77)));
            view.setBackground(background);
            ((TextView) view).setTextColor(SelectorUtils.createPressedTextColor(-1, -2130706433));
            return true;
        }
        // The instanceof check lets this key be attached to non-text views without a
        // ClassCastException; those go to the base class instead.
        if ("itemTextColor".equals(key) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applySkinToView(theme, key, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows each time the screen returns to the foreground, so any state the rows
        // read is re-read after another screen was on top.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenFoldersClick() {
        if (ClickUtil.canClick()) {
            ActivityHiddenFolders.start(this);
        }
    }

    @Override
    public void onAllowBackgroundClick() {
        if (ClickUtil.canClick()) {
            if (!PermissionHelper.isGranted(this)) {
                showPermissionDialog();
            } else {
                ToastUtils.show(this, R.string.succeed);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the dialog through DialogFactory and shows it; only the positive button has a
     * listener here, so cancel just closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
        params.title = getString(R.string.avoid_stop_title);
        params.content = getString(R.string.avoid_stop_content);
        params.positiveText = getString(R.string.grant_permission);
        params.negativeText = getString(R.string.cancel);
        params.positiveListener = (dialog, which) -> {
            CacheCleaner.clearCache();
            // Request code 12 is passed to PermissionHelper; a false return means the request
            // could not be started, reported with a failure toast.
            if (!PermissionHelper.requestPermission(this, 12)) {
                ToastUtils.show(this, R.string.open_permission_failed);
            }
        };
        AlertDialogBuilder.show(this, params);
    }
}
