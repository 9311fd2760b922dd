// Stand-in for the ad SDK's request of a rewarded ad, written from its callers.
package adrequest;

public class ShowAdConfig extends AdRequest<ShowAdConfig> {

    public ShowAdConfig() {
        super(null);
    }
}
