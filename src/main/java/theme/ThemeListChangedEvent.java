package theme;

/**
 * Sent (AudioController.dispatchEvent) when the saved list of picture themes changed, e.g. a
 * theme was edited and saved, so the theme screen loads its list again.
 */
public class ThemeListChangedEvent {
}
