// Stand-in for the billing library's settings, written from its callers: the store's public key
// (to check purchase signatures) and the products on sale.
package billing;

import java.util.ArrayList;
import java.util.List;

public final class ConfigBuilder {
    String publicKey;
    final List<Product> products = new ArrayList<>();

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public ConfigBuilder addProduct(Product product) {
        products.add(product);
        return this;
    }
}
