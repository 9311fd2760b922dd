package locale;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/** Names of languages from their codes ("en", "eng"), in the app's language. */
public final class LanguageNames {
    private static LanguageNames instance;

    private final Context context;

    private LanguageNames(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LanguageNames getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageNames(context);
        }
        return instance;
    }

    /**
     * " (name)" for a known code; nothing for an empty code or the code unknownCode (the
     * "undetermined" mark of track formats).
     */
    public String getDisplayName(String code, String unknownCode) {
        if (TextUtils.isEmpty(code) || code.equalsIgnoreCase(unknownCode)) {
            return "";
        }
        String name = new Locale(code).getDisplayLanguage(context.getResources().getConfiguration().getLocales().get(0));
        return TextUtils.isEmpty(name) ? "" : " (" + name + ")";
    }
}
