/*
 * Lets the user choose subtitle languages from a full list and shows the chosen ones as removable
 * chips. Two LanguageAdapter instances read the dialog's shared fields: the horizontal one shows
 * selectedLanguages and the vertical one shows allLanguages, both taken from SubtitleManager when
 * the view is created. Holders add to or remove from selectedLanguages directly and refresh both
 * adapters, so the two lists stay in step. Confirm saves the selection to SubtitleManager and
 * posts a SubtitleChangeEvent.
 */
package app.video.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.country.Language;
import com.lb.library.CollectionUtils;

import java.util.List;

import k7.SubtitleChangeEvent;

import bus.EventBus;

import i7.SubtitleManager;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import settings.VideoSettings;

import decoration.SpaceItemDecoration;

import util.ColorUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.ScreenUtils;
import util.ViewUtils;

import app.dialogs.BaseDialog;

public class SubtitleLanguageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Both holder types edit this list in place, and the check marks in the full list are derived
     * from contains() on it.
     */
    private List<Language> selectedLanguages;
    private List<Language> allLanguages;
    private LanguageAdapter horizontalAdapter, verticalAdapter;
    /**
     * Layout manager of the horizontal chip list, kept so a newly added language can be scrolled
     * into view.
     */
    private LinearLayoutManager layoutManager;

    public static SubtitleLanguageDialog newInstance() {
        return new SubtitleLanguageDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // The dialog width is 80% of the screen width, truncated to whole pixels; for example, a
        // 1080 px screen gives 864.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subtitle_cancel:
                dismiss();
                break;
            // The dialog closes first. The selection is saved and announced only when it is
            // non-null and holds at least one language, so confirming an empty selection leaves
            // the stored languages unchanged.
            case R.id.subtitle_confirm:
                dismiss();
                if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                    SubtitleManager.setSelectedLanguages(selectedLanguages);
                    EventBus.getInstance().post(new SubtitleChangeEvent(selectedLanguages));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedLanguages = SubtitleManager.getSelectedLanguages();
        allLanguages = SubtitleManager.getLanguages();
        View contentView = inflater.inflate(R.layout.video_dialog_subtitle_language, null);
        RecyclerView selectedRecyclerView = contentView.findViewById(R.id.subtitle_language_recycler1);
        // Adds 6 dp gaps between chips, with no extra space before the first chip or after the
        // last.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(context, 6));
        itemDecoration.setStartVisible(false);
        itemDecoration.setEndVisible(false);
        selectedRecyclerView.addItemDecoration(itemDecoration);
        selectedRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(horizontalAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView allRecyclerView = contentView.findViewById(R.id.subtitle_language_recycler2);
        allRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        allRecyclerView.setAdapter(verticalAdapter = new LanguageAdapter(inflater, 1));
        contentView.findViewById(R.id.subtitle_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.subtitle_confirm).setOnClickListener(this);
        ThemeManager.getInstance().apply(contentView);
        return contentView;
    }

    /**
     * Type 0 serves the selected chips and type 1 the full list. Because getItemViewType always
     * returns type, each adapter creates only its own holder kind, and onBindViewHolder casts
     * without further checks.
     */
    private class LanguageAdapter extends RecyclerView.Adapter {
        private int type;
        private LayoutInflater inflater;

        public LanguageAdapter(LayoutInflater inflater, int type) {
            this.inflater = inflater;
            this.type = type;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(type == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SelectedLanguageHolder(inflater.inflate(R.layout.video_dialog_subtitle_language_item_horizontal, parent, false));
            } else {
                return new LanguageHolder(inflater.inflate(R.layout.video_dialog_subtitle_language_item_vertical, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                ((LanguageHolder) holder).bind(allLanguages.get(position));
            } else {
                ((SelectedLanguageHolder) holder).bind(selectedLanguages.get(position));
            }
        }
    }

    private class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView selectView;
        private Language language;

        public LanguageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            selectView = itemView.findViewById(R.id.language_item_select);
            Theme theme = ThemeManager.getInstance().getTheme();
            nameView.setTextColor(theme.getTextColor());
            ImageViewCompat.setImageTintList(selectView, ColorUtils.blend(theme.getSubTextColor(), theme.getAccentColor()));
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The check mark reflects membership at bind time. onClick reads it to choose between
            // add and remove, so a language is added only while it is not shown as selected.
            selectView.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // Adding refreshes both lists and scrolls the chips to the last position, which is
            // where add() placed the new language; removing needs no scroll.
            if (!selectView.isSelected()) {
                selectedLanguages.add(language);
                horizontalAdapter.notifyDataSetChanged();
                verticalAdapter.notifyDataSetChanged();
                layoutManager.scrollToPosition(horizontalAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                horizontalAdapter.notifyDataSetChanged();
                verticalAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView removeView;
        private Language language;

        public SelectedLanguageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            removeView = itemView.findViewById(R.id.language_item_remove);
            // Only the remove icon is clickable, not the whole chip.
            removeView.setOnClickListener(this);
            Theme theme = ThemeManager.getInstance().getTheme();
            // The chip background is rounded with a 36 dp radius, and its color follows
            // VideoSettings.isDarkBackground() rather than the theme.
            ViewUtils.setBackground(itemView, DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(itemView.getContext(), 36), VideoSettings.getInstance().isDarkBackground() ? 0x1affffff : 0x1a000000));
            nameView.setTextColor(theme.getTextColor());
            ImageViewCompat.setImageTintList(removeView, ColorStateList.valueOf(theme.getSubTextColor()));
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            // Removing a chip also clears its check mark in the full list, because both adapters
            // rebind.
            selectedLanguages.remove(language);
            horizontalAdapter.notifyDataSetChanged();
            verticalAdapter.notifyDataSetChanged();
        }
    }
}
