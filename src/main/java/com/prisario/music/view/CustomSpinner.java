/*
 * Keeps the entries and a selected index, and shows the entry at that index as its own text. Each
 * tap builds a fresh ListPopupWindow over the same entries. A pick dismisses the popup, updates
 * the selection and then calls the item listener. The popup-state listener hears true right after
 * show and false from the popup's dismiss listener.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the selected entry; a tap opens the list of entries below it, and a pick selects it and
 * is passed to the OnItemClickListener. The OnPopupStateChangeListener hears the list open and
 * close.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    private CharSequence[] entries = new CharSequence[0];
    /**
     * May hold an index outside the entries; setSelection then shows empty text instead of
     * failing.
     */
    private int selection;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListPopupWindow popup;
    private OnPopupStateChangeListener onPopupStateChangeListener;

    public interface OnPopupStateChangeListener {
        void onPopupStateChange(boolean showing);
    }

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setOnClickListener(this);
    }

    public void setEntriesResourceId(int arrayId) {
        setEntries(getResources().getTextArray(arrayId));
    }

    public void setEntries(CharSequence[] entries) {
        // A null array becomes empty, and a selection at or past the new length falls back to 0.
        this.entries = entries == null ? new CharSequence[0] : entries;
        setSelection(selection < this.entries.length ? selection : 0);
    }

    public void setSelection(int selection) {
        this.selection = selection;
        setText(selection >= 0 && selection < entries.length ? entries[selection] : "");
    }

    public int getSelection() {
        return selection;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnPopupStateChangeListener(OnPopupStateChangeListener listener) {
        this.onPopupStateChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no entries there is nothing to list, so no popup opens and neither listener is
        // called.
        if (entries.length == 0) {
            return;
        }
        // A new popup is built for each tap. The field holds only the latest one, so
        // onDetachedFromWindow can close it.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setSelection(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
        popup.setOnDismissListener(() -> {
            if (onPopupStateChangeListener != null) {
                onPopupStateChangeListener.onPopupStateChange(false);
            }
        });
        popup.show();
        if (onPopupStateChangeListener != null) {
            onPopupStateChangeListener.onPopupStateChange(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A popup still showing is closed when the view leaves its window, which also runs the
        // dismiss listener.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
