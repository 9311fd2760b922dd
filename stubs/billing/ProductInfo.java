// Stand-in for the billing library's state of one product, written from its callers.
package billing;

public final class ProductInfo {
    private final Product product;
    boolean purchased;

    ProductInfo(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public String toString() {
        return product + (purchased ? " purchased" : " not purchased");
    }
}
