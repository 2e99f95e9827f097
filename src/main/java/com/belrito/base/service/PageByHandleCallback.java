/*
 * Storefront callback for one page-by-handle query. A found page is copied into Realm as a Page,
 * replacing any row with the same key, and then the listener is told whether a page came back. A
 * failure reports false, so a listener that counts answers still sees every request end.
 */
package com.belrito.base.service;

import com.belrito.base.model.Page;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import io.realm.Realm;

public class PageByHandleCallback implements GraphClient.GraphCall.Callback<Storefront.QueryRoot> {
    private final Listener listener;

    public PageByHandleCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(GraphClient.GraphResponse<Storefront.QueryRoot> response) {
        Storefront.Page page = response.data().getPageByHandle();
        if (page != null) {
            Realm.getDefaultInstance().copyToRealmOrUpdate(new Page(page.getHandle(), page.getTitle(), page.getBody(), page.getUrl()));
        }
        listener.onPageResult(page != null);
    }

    @Override
    public void onFailure(GraphClient.GraphError error) {
        listener.onPageResult(false);
    }

    public interface Listener {
        void onPageResult(boolean found);
    }
}
