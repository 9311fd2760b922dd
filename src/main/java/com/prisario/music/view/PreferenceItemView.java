/*
 * Builds its child views in code and keeps three things in step: the switch, the row's own
 * selected flag and the stored boolean. The constructor reads the XML attributes, adds a text
 * column, the tips text and the SelectBox, then calls refreshState so the row opens with the
 * stored value. A tap on a checkable row goes through toggle to setSelected, which writes the new
 * value under the key before the listener hears it. refreshState reads the store and sets both
 * flags through paths that do not write back.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * A settings row: a title and a summary, a tips text at the end and, for a checkable row, a
 * switch (a SelectBox). A tap on a checkable row flips the switch, stores it under the row's key
 * in MusicPreferences and tells the OnPreferenceChangedListener; a caller that sets its own click
 * listener handles taps itself. Read from XML: prefTitle, prefSummary, prefKey,
 * prefDefaultValue, prefCheckable.
 */
public class PreferenceItemView extends LinearLayout {

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView itemView, boolean selected);
    }

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView tipsView;
    private final SelectBox selectBox;
    private final String key;
    private boolean defaultValue;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        // The default 16dp sides and 8dp top and bottom are set only when both left and right
        // padding are zero, so padding given in a layout is kept.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, dp(8), padding, dp(8));
        }
        setMinimumHeight(dp(56));

        CharSequence title = readText(context, attrs, R.attr.prefTitle);
        CharSequence summary = readText(context, attrs, R.attr.prefSummary);
        CharSequence keyText = readText(context, attrs, R.attr.prefKey);
        key = keyText == null ? null : keyText.toString();
        defaultValue = readBoolean(context, attrs, R.attr.prefDefaultValue, false);
        // Without prefCheckable, a row is checkable exactly when it has a key.
        boolean checkable = readBoolean(context, attrs, R.attr.prefCheckable, key != null);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setAlpha(0.7f);
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setSummeryOn(summary);

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipsView.setAlpha(0.7f);
        tipsView.setGravity(Gravity.CENTER_VERTICAL);
        tipsView.setCompoundDrawablePadding(dp(4));
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParams.setMarginStart(dp(8));
        addView(tipsView, tipsParams);

        selectBox = new SelectBox(context);
        // The row, not the box, takes the taps.
        selectBox.setClickable(false);
        selectBox.setFocusable(false);
        // The box keeps its own drawable state instead of copying the row's.
        selectBox.setDuplicateParentStateEnabled(false);
        LayoutParams boxParams = new LayoutParams(dp(24), dp(24));
        boxParams.setMarginStart(dp(8));
        addView(selectBox, boxParams);
        selectBox.setVisibility(checkable ? VISIBLE : GONE);

        setClickable(true);
        if (checkable) {
            super.setOnClickListener(v -> toggle());
        }
        // Shows the stored value at once without notifying. A row without a key, or one in the
        // layout editor, keeps the box unselected.
        refreshState(false);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded: at density 2.75, dp(16) gives 44.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static CharSequence readText(Context context, AttributeSet attrs, int attr) {
        // Each read asks for one attribute, so its value is at index 0; a missing text attribute
        // gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }

    private static boolean readBoolean(Context context, AttributeSet attrs, int attr, boolean def) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        boolean value = a.getBoolean(0, def);
        a.recycle();
        return value;
    }

    private void toggle() {
        // The new value comes from the row's selected flag, which setSelected and refreshState
        // keep equal to the box's.
        boolean selected = !isSelected();
        setSelected(selected);
        if (listener != null) {
            listener.onPreferenceChanged(this, selected);
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the switch as selected, and stores it when the row has a key. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // selectBox is still null if this runs before the constructor has created it, so the box
        // update and the store are skipped then.
        if (selectBox != null) {
            selectBox.setSelected(selected);
            // isInEditMode is true in the layout editor, where the preferences are not touched.
            if (key != null && !isInEditMode()) {
                MusicPreferences.getInstance().putBoolean(key, selected);
            }
        }
    }

    /**
     * The value the switch shows while nothing is stored under the key.
     */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        refreshState(false);
    }

    /**
     * Shows the stored value again; with notify the listener hears it.
     */
    public void refreshState(boolean notify) {
        if (key == null || isInEditMode()) {
            return;
        }
        boolean selected = MusicPreferences.getInstance().getBoolean(key, defaultValue);
        // Uses the base setSelected so the value just read is not written back to the store; the
        // box's own listener still hears a change, with fromUser false.
        super.setSelected(selected);
        selectBox.setSelected(selected);
        if (notify && listener != null) {
            listener.onPreferenceChanged(this, selected);
        }
    }

    public void setSummeryOn(CharSequence summary) {
        summaryView.setText(summary);
        // Null or empty hides the summary line, leaving the title alone in the vertically centred
        // row.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    public void setTips(int resId) {
        tipsView.setText(resId);
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public SelectBox getSelectBox() {
        return selectBox;
    }
}
