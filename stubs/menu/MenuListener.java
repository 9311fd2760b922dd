// Stand-in for the ad SDK's exit menu listener, written from its callers: which row was chosen
// (0: show an ad, 1: quit).
package menu;

public interface MenuListener {
    void onSelect(int which);
}
