package playevent;

/**
 * Posted when the setting that resumes a video where it stopped changed.
 */
public class ResumeStatusEvent {
}
