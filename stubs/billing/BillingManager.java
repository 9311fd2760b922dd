// Stand-in for the billing library's manager (Google Play billing is not in this build), written
// from its callers. It answers unpaid: no product is purchased, and a purchase cannot be started,
// so the app's purchase check stays in force and ads stay on. Nothing is stored: no start, setting
// or date makes a product purchased. Tests alone can mark a product purchased, through the
// package-private setPurchased, to see the app turn ads off.
package billing;

import android.app.Activity;
import android.util.Log;

public final class BillingManager {
    private static final String TAG = "BillingManager";
    private static final BillingManager INSTANCE = new BillingManager();

    private final ProductSource productSource = new ProductSource();
    private boolean initialized;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(ConfigBuilder config) {
        productSource.setProducts(config.products);
        initialized = true;
    }

    public ProductSource getProductSource() {
        return productSource;
    }

    public boolean hasPurchase() {
        for (ProductInfo info : productSource.getProductInfos()) {
            if (info.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the store for the purchases again and sends every product's state to the listeners.
     * There is no store here, so the states stay as they are.
     */
    public void refresh() {
        for (ProductInfo info : productSource.getProductInfos()) {
            productSource.publish(info, false);
        }
    }

    /**
     * Starts the store's purchase flow for the product. Returns false when it cannot be started,
     * which without a store is always.
     */
    public boolean purchase(Activity activity, String productId) {
        Log.w(TAG, "purchase " + productId + ": no billing service in this build");
        return false;
    }

    /**
     * For tests only: marks the product purchased (or not) and tells the listeners.
     */
    void setPurchased(String productId, boolean purchased) {
        ProductInfo info = productSource.find(productId);
        if (info != null && info.purchased != purchased) {
            info.purchased = purchased;
            productSource.publish(info, true);
        }
    }
}
