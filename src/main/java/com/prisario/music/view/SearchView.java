/*
 * Builds the text field and the clear button in code and forwards the field's changes to one
 * OnQueryTextListener. A TextWatcher shows or hides the clear button after each edit and passes
 * the text on. An editor action listener passes the whole text on as a submit. Clearing the text
 * goes through the same watcher, so it too reaches the listener, as an empty query.
 */
package com.prisario.music.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search box of the search screens, put in their toolbar: a one-line text field and a clear
 * button shown while it holds text. Each change of the text and the keyboard's search key go to
 * the listener.
 */
public class SearchView extends LinearLayout {

    /**
     * Hears the query. The screens implement one pair of names; the other pair does nothing.
     */
    public interface OnQueryTextListener {
        /**
         * Each event calls both names of its pair, so a screen overrides whichever pair it uses
         * and the defaults absorb the other call.
         */
        default boolean onQueryTextChange(String query) {
            return false;
        }

        default boolean onQueryTextSubmit(String query) {
            return false;
        }

        default boolean onQueryChanged(String query) {
            return false;
        }

        default boolean onQuerySubmit(String query) {
            return false;
        }
    }

    private final EditText editText;
    private final ImageView clearView;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(0xFFFFFFFF);
        editText.setHintTextColor(0x99FFFFFF);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 lets the field take all the width the clear button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearView = new ImageView(context);
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearView.setVisibility(View.GONE);
        // 40dp in pixels, truncated: at density 2.75 this is 110.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(clearView, new LayoutParams(size, size));
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers afterTextChanged, which hides this button and reports an empty query.
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button shows only while there is text. The listener's return values are
                // ignored here.
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    String query = s.toString();
                    listener.onQueryTextChange(query);
                    listener.onQueryChanged(query);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, counts as a submit, since actionId
                // is not checked.
                if (listener != null) {
                    String query = editText.getText().toString();
                    // Both submit methods are always called. The first result is kept apart so the
                    // || below cannot skip onQuerySubmit. Returning true marks the action as
                    // handled.
                    boolean handled = listener.onQueryTextSubmit(query);
                    return listener.onQuerySubmit(query) || handled;
                }
                return false;
            }
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }
}
