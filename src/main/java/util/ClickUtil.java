package util;

/**
 * Filters rapid repeated taps. Every name asks the same shared gate, video.hide.ClickUtil, so a
 * tap on one control blocks taps on any other for its window.
 */
public class ClickUtil {

    public static boolean isNotFastClick() {
        return video.hide.ClickUtil.isNotFastClick();
    }

    public static boolean canClick() {
        return isNotFastClick();
    }

    public static boolean isClickAllowed() {
        return isNotFastClick();
    }

    public static boolean isValidClick() {
        return isNotFastClick();
    }

    public static boolean isAllowed() {
        return isNotFastClick();
    }
}
