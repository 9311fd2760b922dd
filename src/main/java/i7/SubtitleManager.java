package i7;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.helpers.MusicPreferences;

/**
 * The languages subtitles are looked for in: every language the device knows, by name, and the
 * ones the user chose, kept in the preferences (at first the device's own language).
 */
public final class SubtitleManager {
    private static final String KEY_LANGUAGES = "subtitle_languages";

    private SubtitleManager() {
    }

    /**
     * Every language, sorted by its name in the device's language.
     */
    public static List<Language> getLanguages() {
        Set<Language> languages = new LinkedHashSet<>();
        for (String code : Locale.getISOLanguages()) {
            String name = new Locale(code).getDisplayLanguage();
            if (name != null && !name.isEmpty() && !name.equals(code)) {
                languages.add(new Language(code, name));
            }
        }
        List<Language> list = new ArrayList<>(languages);
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    /**
     * The chosen languages, in the order they were chosen; a new list each call.
     */
    public static List<Language> getSelectedLanguages() {
        String saved = MusicPreferences.getInstance().getString(KEY_LANGUAGES, "");
        List<Language> list = new ArrayList<>();
        if (saved.isEmpty()) {
            list.add(create(Locale.getDefault().getLanguage()));
            return list;
        }
        for (String code : saved.split(",")) {
            if (!code.isEmpty()) {
                list.add(create(code));
            }
        }
        return list;
    }

    public static void setSelectedLanguages(List<Language> languages) {
        StringBuilder builder = new StringBuilder();
        for (Language language : languages) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(language.getCode());
        }
        MusicPreferences.getInstance().putString(KEY_LANGUAGES, builder.toString());
    }

    private static Language create(String code) {
        return new Language(code, new Locale(code).getDisplayLanguage());
    }
}
