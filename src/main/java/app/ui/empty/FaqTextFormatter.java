/*
 * Turns an FAQ item's answer resources into display text. The answer's format placeholders are
 * filled with its bold strings, and every occurrence of those strings is then bolded and coloured
 * to match the current theme.
 */
package app.ui.empty;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import theme.Theme;
import theme.ThemeManager;

public abstract class FaqTextFormatter {
    private static CharSequence highlightBold(String text, String[] boldTexts) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Opaque black on light themes, opaque white otherwise.
        int color = theme.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF;
        SpannableString spannable = new SpannableString(text);
        for (String bold : boldTexts) {
            // Empty strings are skipped, because indexOf would keep matching at start and the loop
            // would never advance.
            if (TextUtils.isEmpty(bold)) continue;
            int start = 0;
            while (true) {
                int index = text.indexOf(bold, start);
                if (index < 0) break;
                int end = index + bold.length();
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(color), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of the last match marks every non-overlapping
                // occurrence. For bold "ab" in "abab", the spans cover 0-2 and 2-4.
                start = end;
            }
        }

        return spannable;
    }

    private static CharSequence buildText(Context context, int stringRes, int[] boldRes) {
        if (boldRes == null || boldRes.length == 0) {
            return context.getString(stringRes);
        }
        String[] boldTexts = new String[boldRes.length];
        for (int i = 0; i < boldRes.length; i++) {
            boldTexts[i] = context.getString(boldRes[i]);
        }
        return highlightBold(context.getString(stringRes, (Object[]) boldTexts), boldTexts);
    }

    public static CharSequence getAnswerText(Context context, FaqItem item) {
        return buildText(context, item.getAnswer(), item.getBoldRes());
    }

    public static CharSequence getSecondAnswerText(Context context, FaqItem item) {
        // An id of 0 means the item has no second answer, so null is returned. Otherwise the
        // second answer uses the same bold strings as the first.
        if (item.getSecondAnswer() == 0) return null;
        return buildText(context, item.getSecondAnswer(), item.getBoldRes());
    }
}
