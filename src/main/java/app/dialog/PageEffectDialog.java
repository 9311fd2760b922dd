/*
 * Lets the user pick one page effect from a fixed list of name and icon entries, starting from the
 * index saved in MusicPreferences. Tapping a row only changes selectedIndex and rebinds the list,
 * so the selection is highlighted in the theme color. Only the OK button writes the chosen index
 * back to the preferences, so any other way of closing leaves the stored value unchanged. The
 * theme is read once in onCreateView, and the row holders use it for their background and colors.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BaseCenterDialog;
import app.helpers.ColorUtils;
import app.helpers.MusicPreferences;
import theme.Theme;
import theme.ThemeManager;
import util.DrawableUtils;
import util.ScreenUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class PageEffectDialog extends BaseCenterDialog implements View.OnClickListener {
    private EffectAdapter adapter;
    /**
     * Position in the getEffectItems list. It is shared by the dialog and its holders, and it is
     * the value stored in preferences.
     */
    private int selectedIndex;
    /**
     * Must be set before the adapter creates any holder, because the holder constructor reads it.
     */
    private Theme theme;

    public static PageEffectDialog newInstance() {
        return new PageEffectDialog();
    }

    /**
     * The order of this list defines the stored index, so inserting or reordering entries changes
     * which effect a saved index selects.
     */
    public static List<EffectItem> getEffectItems() {
        List<EffectItem> arrayList = new ArrayList(14);
        arrayList.add(new EffectItem(R.string.page_effect_default, R.drawable.page_effect_default));
        arrayList.add(new EffectItem(R.string.page_effect_1, R.drawable.page_effect_1));
        arrayList.add(new EffectItem(R.string.page_effect_2, R.drawable.page_effect_2));
        arrayList.add(new EffectItem(R.string.page_effect_3, R.drawable.page_effect_3));
        arrayList.add(new EffectItem(R.string.page_effect_4, R.drawable.page_effect_4));
        arrayList.add(new EffectItem(R.string.page_effect_5, R.drawable.page_effect_5));
        arrayList.add(new EffectItem(R.string.page_effect_6, R.drawable.page_effect_6));
        arrayList.add(new EffectItem(R.string.page_effect_7, R.drawable.page_effect_7));
        arrayList.add(new EffectItem(R.string.page_effect_8, R.drawable.page_effect_8));
        arrayList.add(new EffectItem(R.string.page_effect_9, R.drawable.page_effect_9));
        arrayList.add(new EffectItem(R.string.page_effect_10, R.drawable.page_effect_10));
        arrayList.add(new EffectItem(R.string.page_effect_11, R.drawable.page_effect_11));
        arrayList.add(new EffectItem(R.string.page_effect_12, R.drawable.page_effect_12));
        arrayList.add(new EffectItem(R.string.page_effect_13, R.drawable.page_effect_13));
        return arrayList;
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // Uses 90% of the screen width in portrait and 60% otherwise. For example, a 1080 px wide
        // portrait screen gives 972 px.
        return (int) (((float) ScreenUtils.getScreenWidth(this.activity)) * (ScreenUtils.isPortrait(this.activity) ? 0.9f : 0.6f));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            dismiss();
            // The saved value is the list position, which is read back in onCreateView.
            MusicPreferences.getInstance().setPageEffectIndex(this.selectedIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.theme = ThemeManager.getInstance().getCurrentTheme();
        // The preference is read before the list is built, so the first bind already highlights
        // the saved entry.
        this.selectedIndex = MusicPreferences.getInstance().getPageEffectIndex();
        View inflate = inflater.inflate(R.layout.dialog_page_effect, null);
        RecyclerView recyclerView = inflate.findViewById(R.id.shuffle_setting_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, 1, false);
        // The scroll is requested before the manager is attached, so the list opens with the saved
        // entry at the top (offset 0).
        linearLayoutManager.scrollToPositionWithOffset(this.selectedIndex, 0);
        recyclerView.setLayoutManager(linearLayoutManager);
        EffectAdapter effectAdapter = new EffectAdapter(inflater, getEffectItems());
        this.adapter = effectAdapter;
        recyclerView.setAdapter(effectAdapter);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return inflate;
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {
        LayoutInflater inflater;
        List<EffectItem> items;

        EffectAdapter(LayoutInflater inflater, List<EffectItem> list) {
            this.items = list;
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(EffectViewHolder viewHolder, int i) {
            viewHolder.bind((EffectItem) this.items.get(i), i);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EffectViewHolder(this.inflater.inflate(R.layout.dialog_page_effect_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    public static class EffectItem {
        public int iconRes;
        public int nameRes;

        /**
         * The constructor takes the name first and the icon second, the reverse of the field
         * order.
         */
        public EffectItem(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EffectItem item;
        int position;
        ImageView imageView;
        TextView textView;

        EffectViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.item_image);
            this.textView = view.findViewById(R.id.item_text);
            view.setOnClickListener(this);
            // Each row gets a background selector built from 0 and the theme color at alpha 0.1f.
            ViewUtils.setBackground(view, DrawableUtils.createSelector(0, ColorUtils.withAlpha(PageEffectDialog.this.theme.getThemeColor(), 0.1f)));
        }

        void bind(EffectItem effectItem, int position) {
            this.item = effectItem;
            this.position = position;
            this.textView.setText(effectItem.nameRes);
            // An icon resource of 0 leaves the image view untouched.
            if (effectItem.iconRes != 0) {
                this.imageView.setImageResource(effectItem.iconRes);
            }
            // The selected row is tinted with the theme color, and the early return skips the
            // default colors below.
            if (position == PageEffectDialog.this.selectedIndex) {
                this.textView.setTextColor(PageEffectDialog.this.theme.getThemeColor());
                this.imageView.setColorFilter(PageEffectDialog.this.theme.getThemeColor());
                return;
            }
            // Rows that are not selected get fixed text and icon colors, chosen by whether the
            // theme is light.
            this.textView.setTextColor(PageEffectDialog.this.theme.isLightTheme() ? -570425344 : -553648129);
            this.imageView.setColorFilter(PageEffectDialog.this.theme.isLightTheme() ? 1291845632 : 1308622847);
        }

        @Override
        public void onClick(View view) {
            // Only the in-memory index changes here. The whole list is rebound so the old
            // highlight clears, and nothing is saved until OK.
            PageEffectDialog.this.selectedIndex = this.position;
            PageEffectDialog.this.adapter.notifyDataSetChanged();
        }
    }
}
