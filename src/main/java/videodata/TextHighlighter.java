/*
 * Returns the text with a colour span over each case-insensitive occurrence of the keyword.
 */
package videodata;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Colours each place where a search keyword occurs in a text (ignoring case). */
public final class TextHighlighter {

    private TextHighlighter() {
    }

    public static CharSequence highlight(String text, String keyword, int color) {
        // Null text or an empty keyword gives the text back unchanged, with no spans.
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKeyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap. For example, "aaa"
            // with "aa" colours only 0 to 2, because the next search starts at 2.
            index = lowerText.indexOf(lowerKeyword, index + lowerKeyword.length());
        }
        return spannable;
    }
}
