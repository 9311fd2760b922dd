package clip;

/**
 * Told to the music state listeners when the audio editor opens on a song (main playback has been
 * paused for the clip preview).
 */
public class EditorSessionEvent {
}
