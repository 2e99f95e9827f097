/*
 * Process-wide application object that stores itself in a static field during onCreate, so
 * getInstance returns null until then. onCreate also points the ApiClient at the base path from
 * string resources. The class holds an in-memory cart keyed by variant id and builds a Storefront
 * GraphClient on each call from the Shop row stored in the default Realm.
 */
package com.belrito;

import android.app.Application;

import com.belrito.base.model.Product;
import com.belrito.base.model.Shop;
import com.belrito.base.util.RealmUtils;
import com.belrito.theme8.R;
import com.shopify.buy3.GraphClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.swagger.client.ApiClient;

public class BelritoApplication extends Application {
    private static BelritoApplication instance;

    public ArrayList<Product> recentProducts = new ArrayList<>();
    public ApiClient apiClient;
    public String apiToken;
    private final Map<String, Integer> cartQuantities = new HashMap<>();

    public static BelritoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiClient = new ApiClient();
        apiClient.setBasePath(getString(R.string.api_base_path));
        apiToken = getString(R.string.api_token);
    }

    /** The Storefront client of the stored shop's domain. */
    public GraphClient getGraphClient() {
        // A Shop row must already be stored, since its fields are read next.
        Shop shop = RealmUtils.getShop(Realm.getDefaultInstance());
        return GraphClient.builder(this)
                .shopDomain(shop.getDomain())
                .accessToken(shop.getStorefrontAccessToken())
                .build();
    }

    public void addToCart(String variantId, int quantity) {
        // merge sums into an existing entry, so adding 2 and then 3 of one variant leaves 5, while
        // a new id starts at the given quantity.
        cartQuantities.merge(variantId, quantity, Integer::sum);
    }

    /** The cart: variant id to quantity. */
    public Map<String, Integer> getCartQuantities() {
        return cartQuantities;
    }
}
