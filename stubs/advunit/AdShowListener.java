// Stand-in for the ad SDK's listener of a shown ad, written from its callers.
package advunit;

public interface AdShowListener {
    void onAdOpened();

    void onAdClosed();
}
