// Stand-in for the billing library's listener of product states, written from its callers:
// changed tells whether the product's state changed with this update.
package billing;

public interface ProductListener {
    void onProductInfoChanged(boolean changed, ProductInfo productInfo);
}
