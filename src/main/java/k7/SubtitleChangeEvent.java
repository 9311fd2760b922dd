package k7;

import com.lb.country.Language;

import java.util.List;

/**
 * Posted when the user chose other subtitle languages.
 */
public class SubtitleChangeEvent {
    private final List<Language> languages;

    public SubtitleChangeEvent(List<Language> languages) {
        this.languages = languages;
    }

    public List<Language> getLanguages() {
        return languages;
    }
}
