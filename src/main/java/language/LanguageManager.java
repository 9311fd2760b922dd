package language;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Knows which language the app shows: the one its LocaleProvider gives, or the system's.
 */
public class LanguageManager {

    public interface LocaleProvider {
        /** The locale the app should show. */
        Locale getLocale();

        /** True to leave the system's locale in place. */
        boolean keepSystemLocale();
    }

    private static LocaleProvider localeProvider;

    public static void setLocaleProvider(LocaleProvider provider) {
        localeProvider = provider;
    }

    /** The locale the system runs with, whatever the app shows. */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The locale the app shows, or null when the system's is kept. */
    public static Locale getAppLocale() {
        LocaleProvider provider = localeProvider;
        if (provider == null || provider.keepSystemLocale()) {
            return null;
        }
        return provider.getLocale();
    }
}
