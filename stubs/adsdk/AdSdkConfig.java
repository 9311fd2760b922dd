// Stand-in for the ad SDK's settings of its own pages, written from its callers: whether ads are
// on, and the look of the SDK's page bar (back icon, back shown, light or dark).
package adsdk;

public class AdSdkConfig {
    boolean enabled = true;
    int backIcon;
    boolean showBack;
    boolean lightTheme;

    public AdSdkConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdSdkConfig setBackIcon(int backIcon) {
        this.backIcon = backIcon;
        return this;
    }

    public AdSdkConfig setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public AdSdkConfig setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        return this;
    }
}
