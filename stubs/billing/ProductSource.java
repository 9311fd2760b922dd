// Stand-in for the billing library's source of product states, written from its callers: it holds
// one state per product on sale and tells its listeners of each update.
package billing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProductSource {
    private final List<ProductInfo> infos = new ArrayList<>();
    private final List<ProductListener> listeners = new CopyOnWriteArrayList<>();

    ProductSource() {
    }

    public void addListener(ProductListener listener) {
        listeners.add(listener);
    }

    public List<ProductInfo> getProductInfos() {
        return new ArrayList<>(infos);
    }

    void setProducts(List<Product> products) {
        infos.clear();
        for (Product product : products) {
            infos.add(new ProductInfo(product));
        }
    }

    ProductInfo find(String productId) {
        for (ProductInfo info : infos) {
            if (info.getProduct().getId().equals(productId)) {
                return info;
            }
        }
        return null;
    }

    void publish(ProductInfo info, boolean changed) {
        for (ProductListener listener : listeners) {
            listener.onProductInfoChanged(changed, info);
        }
    }
}
