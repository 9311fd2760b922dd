// Stand-in for the billing library's product factory, written from its callers.
package billing;

public final class ProductFactory {

    private ProductFactory() {
    }

    public static Product subscription(String productId, String basePlanId, String offerId) {
        return new Product(productId, true, basePlanId, offerId);
    }

    public static Product lifetime(String productId) {
        return new Product(productId, false, null, null);
    }
}
