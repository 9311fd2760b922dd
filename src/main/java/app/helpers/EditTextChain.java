/*
 * Makes Enter move focus along a sequence of EditText fields. Each field is watched for a typed
 * line break, which is stripped before focus passes to the next field, or the keyboard is hidden
 * after the last one.
 */
package app.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import util.KeyboardUtils;

public abstract class EditTextChain {
    public static void chainEnterToNextField(EditText... fields) {
        int end = fields.length - 1;
        for (int i = 0; i <= end; i++) {
            final EditText current = fields[i];
            final View next = i < end ? fields[i + 1] : null;

            current.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                }

                public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                }

                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    // Setting the stripped text below fires this watcher again; this early return
                    // ends that second pass because the text no longer has a line break.
                    if (!text.contains("\r") && !text.contains("\n")) {
                        return;
                    }

                    current.setText(text.replace("\r", "").replace("\n", ""));
                    current.clearFocus();
                    if (next != null) {
                        next.requestFocus();
                        // Next always comes from the varargs array, so the cast holds; the caret
                        // is moved to the end of its text.
                        EditText et = (EditText) next;
                        et.setSelection(et.getText().length());
                    } else {
                        KeyboardUtils.hideSoftInput(current, current.getContext());
                    }
                }
            });
        }
    }
}
