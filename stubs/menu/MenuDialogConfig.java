// Stand-in for the ad SDK's exit menu settings, written from their callers.
package menu;

public class MenuDialogConfig {
    boolean cancelable = true;
    MenuListener listener;

    public MenuDialogConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MenuDialogConfig setListener(MenuListener listener) {
        this.listener = listener;
        return this;
    }
}
