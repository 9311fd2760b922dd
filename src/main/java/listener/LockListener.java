package listener;

/**
 * Hears a lock view (PatternLockView, or the number keys through NumberPwdView): a finished code,
 * a pattern with too few points, and the start of a new entry (the tip goes back to the mode's
 * text).
 */
public interface LockListener {

    void onLockComplete(String password);

    void onPatternTooShort(int size);

    void showTipForMode();
}
