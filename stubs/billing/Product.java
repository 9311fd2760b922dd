// Stand-in for the billing library's product, written from its callers: a subscription (with its
// base plan and offer) or a one-time lifetime purchase.
package billing;

public final class Product {
    private final String id;
    private final boolean subscription;
    private final String basePlanId;
    private final String offerId;

    Product(String id, boolean subscription, String basePlanId, String offerId) {
        this.id = id;
        this.subscription = subscription;
        this.basePlanId = basePlanId;
        this.offerId = offerId;
    }

    public String getId() {
        return id;
    }

    public boolean isSubscription() {
        return subscription;
    }

    @Override
    public String toString() {
        return subscription ? id + "/" + basePlanId + "/" + offerId : id;
    }
}
