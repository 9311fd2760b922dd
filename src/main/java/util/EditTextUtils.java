package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

/**
 * Reading, limiting and colouring text fields.
 */
public class EditTextUtils {

    /** The field's text, never null; trimmed when trim is set. */
    public static String getText(EditText editText, boolean trim) {
        CharSequence text = editText.getText();
        String value = text == null ? "" : text.toString();
        return trim ? value.trim() : value;
    }

    public static String getTrimmedText(EditText editText, boolean trim) {
        return getText(editText, trim);
    }

    public static String getInputText(EditText editText, boolean trim) {
        return getText(editText, trim);
    }

    /** Caps the text length, keeping the filters the field already has. */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(newFilters);
    }

    /** The text in textColor; the underline, cursor and selection in accentColor. */
    public static void applyColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(accentColor));
        setCursorColor(editText, accentColor, accentColor);
    }

    public static void setColors(EditText editText, int textColor, int accentColor) {
        applyColors(editText, textColor, accentColor);
    }

    public static void applyTheme(EditText editText, int textColor, int accentColor) {
        applyColors(editText, textColor, accentColor);
    }

    /** The cursor in cursorColor and the selection in highlightColor at about 30% opacity. */
    public static void setCursorColor(EditText editText, int cursorColor, int highlightColor) {
        editText.setHighlightColor(androidx.core.graphics.ColorUtils.setAlphaComponent(highlightColor, 0x4D));
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(cursorColor);
            cursor.setSize(Math.max(1, DensityUtils.dp2px(editText.getContext(), 2)), 0);
            editText.setTextCursorDrawable(cursor);
        }
    }
}
