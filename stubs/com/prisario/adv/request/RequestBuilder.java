// Stand-in for the ad SDK's request builder (com.prisario.adv.request), written from its callers:
// it answers whether an ad group may be requested for a placement key, from the settings the app
// gave AdManager.init.
package com.prisario.adv.request;

import ads.AdManager;

public final class RequestBuilder {

    private RequestBuilder() {
    }

    public static boolean isAdEnabled(String groupName, String key) {
        return AdManager.getInstance().isAdEnabled(groupName, key);
    }
}
