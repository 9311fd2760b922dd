/*
 * Lets the user pick an app locale from the list LocaleHelper supports and stores it in
 * MusicPreferences. initView loads the list and preselects the stored language and country, or the
 * first entry. Each row's view holder reports taps to one shared listener, which holds the current
 * choice in selectedLocale. A tap moves the check mark by redrawing the old and new rows. The
 * start button saves the choice and sets RESULT_OK only when it differs from the stored values,
 * then closes the screen.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.LocaleHelper;
import app.helpers.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.CollectionUtils;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.ThemeManager;

import util.DensityUtils;
import util.DrawableUtils;

public class ActivitySelectLanguage extends BaseActivity {

    /**
     * Link between rows and the activity: rows report taps through onSelected and call getSelected
     * to decide whether their checkbox is checked.
     */
    public static interface LanguageSelectListener {

        void onSelected(View source, Locale selectLocale);

        Locale getSelected();
    }

    /**
     * The caller's result is RESULT_OK only when a different locale was saved; otherwise the
     * activity finishes with the default result.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivitySelectLanguage.class), requestCode);
    }

    private LanguageAdapter adapter;
    private List languages;
    private TranslucentBarLinearLayout rootView;
    /**
     * Rows compare this with their own Locale by reference, so it must always be one of the
     * instances held in languages.
     */
    private Locale selectedLocale;

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        rootView = (TranslucentBarLinearLayout) contentView.findViewById(R.id.language_root_view);
        Toolbar toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.select_language);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        RecyclerView recyclerLanguage = contentView.findViewById(R.id.recycler_language);
        recyclerLanguage.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(this);
        adapter.setListener(selectionListener);
        recyclerLanguage.setAdapter(adapter);
        // The list is passed to setItems, which copies it, so adapter positions match indexes in
        // languages.
        languages = LocaleHelper.supportedLocales();
        final MusicPreferences preferences = MusicPreferences.getInstance();
        String savedLanguage = preferences.getLocalLanguage();
        String savedCountry = preferences.getLocalCountry();
        View btnStart = contentView.findViewById(R.id.btn_start);
        // Rounded selector in the current theme color with a translucent white pressed state and a
        // 10dp corner radius.
        btnStart.setBackground(DrawableUtils.createRoundSelector(
                ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x60FFFFFF,
                DensityUtils.dp2px(this, 10.0F)));
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only save and report a change when the chosen locale differs from the stored one.
                if (selectedLocale != null && (!selectedLocale.getLanguage().equals(savedLanguage) || !selectedLocale.getCountry().equals(savedCountry))) {
                    preferences.setLocalLanguage(selectedLocale.getLanguage());
                    preferences.setLocalCountry(selectedLocale.getCountry());
                    // savedLanguage and savedCountry were captured when initView ran, so the
                    // comparison is against the values stored when the screen opened.
                    setResult(Activity.RESULT_OK);
                }
                // Finishes even when nothing changed, so the button also works as a way to leave
                // without saving.
                finish();
            }
        });
        // A stored language with no stored country takes the first locale of that language;
        // otherwise language and country must both match. Example: stored "pt" with an empty
        // country picks the first "pt" entry in list order.
        if (!TextUtils.isEmpty(savedLanguage)) {
            for (Locale locale : (List<Locale>) languages) {
                if (savedLanguage.equals(locale.getLanguage())) {
                    if (TextUtils.isEmpty(savedCountry)) {
                        selectedLocale = locale;
                        break;
                    } else if (savedCountry.equals(locale.getCountry())) {
                        selectedLocale = locale;
                        break;
                    }
                }
            }
        } else {
            // With no stored language, the first supported locale is preselected; this and the
            // fallback below need a non-empty list.
            selectedLocale = (Locale) languages.get(0);
        }
        // Stored values that match no supported locale also fall back to the first entry.
        if (selectedLocale == null) {
            selectedLocale = (Locale) languages.get(0);
        }
        adapter.setItems(languages);
        // Scroll only when the selected row is not already the top one.
        int index = languages.indexOf(selectedLocale);
        if (index > 0) {
            recyclerLanguage.scrollToPosition(index);
        }
    }

    /**
     * The adapter hands this one instance to every view holder; it keeps no state of its own and
     * reads and writes the activity's selectedLocale.
     */
    private final LanguageSelectListener selectionListener = new LanguageSelectListener() {

        @Override
        public void onSelected(View source, Locale selectLocale) {
            // Refresh both the previously selected row and the newly selected one.
            int index = languages.indexOf(selectedLocale);
            // The old index is read before this assignment; otherwise only the new row would be
            // redrawn and the old checkbox would stay checked.
            selectedLocale = selectLocale;
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
            index = languages.indexOf(selectedLocale);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }

        @Override
        public Locale getSelected() {
            return selectedLocale;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_language;
    }

    /**
     * Keeps its own copy of the locales. Holders receive the listener only in onCreateViewHolder,
     * so setListener must be called before any rows are created.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter {

        private final List items = new ArrayList();

        private final Context context;

        private LanguageSelectListener listener;

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Positions outside the current item range are ignored. The theme is applied after binding
         * so each reused row picks up the current colors.
         */
        public void bindItem(LanguageViewHolder holder, int i) {
            if (i >= 0 && i < getItemCount()) {
                Locale locale = (Locale) items.get(i);
                holder.bind(locale);
                ThemeManager.getInstance().applyTheme(holder.itemView);
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_first_launch_language, viewGroup, false);
            LanguageViewHolder holder = new LanguageViewHolder(view);
            holder.setListener(listener);
            return holder;
        }

        /**
         * Replaces the whole contents; empty input leaves the adapter empty. notifyDataSetChanged
         * then redraws every row.
         */
        public void setItems(List items) {
            this.items.clear();
            if (CollectionUtils.size(items) > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void setListener(LanguageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((LanguageViewHolder) holder, i);
        }
    }

    /**
     * One row, showing the locale's display name and a round checkbox that reflects whether this
     * row's locale is the current choice.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatCheckBox checkBox;

        private Locale locale;

        private LanguageSelectListener listener;

        private final TextView titleView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            // Only the title view is clickable, so selection comes from tapping the title, not the
            // checkbox.
            titleView.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.item_check);
            LocaleHelper.tintCheckBox(itemView.getContext(), checkBox, R.drawable.vector_single_circle_checked,
                    R.drawable.vector_single_circle_unchecked);
            titleView.setBackground(DrawableUtils.createRoundSelector(0x0FFFFFFF, 0x60FFFFFF,
                    DensityUtils.dp2px(itemView.getContext(), 10.0F)));
        }

        public void bind(Locale locale) {
            this.locale = locale;
            titleView.setText(LocaleHelper.displayName(locale));
            updateCheckState();
        }

        public void setListener(LanguageSelectListener listener) {
            this.listener = listener;
        }

        public void updateCheckState() {
            // Uses reference equality: the row is checked only when its Locale is the same
            // instance as the selection, which holds because both come from the same supported
            // list.
            checkBox.setChecked(listener != null && locale == listener.getSelected());
        }

        /**
         * With no listener set, taps are ignored.
         */
        @Override public void onClick(View view) {
            if (listener != null) {
                listener.onSelected(view, locale);
            }
        }
    }

}
