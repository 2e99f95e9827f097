/*
 * Turns a Storefront recommendations answer into slim Product objects, each holding an id, a title
 * and, when one exists, the featured image as its only image. The listener is called once per
 * answer, and a null recommendations field also gives an empty list.
 */
package com.belrito.base.service;

import com.belrito.base.model.Product;
import com.belrito.base.model.ProductImage;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;

import java.util.ArrayList;
import java.util.List;

/** The recommended products as models; a failure gives none. */
public class RecommendedProductsCallback implements GraphClient.GraphCall.Callback<Storefront.QueryRoot> {
    private final Listener listener;

    public RecommendedProductsCallback(Storefront.QueryRootQuery query, Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(GraphClient.GraphResponse<Storefront.QueryRoot> response) {
        List<Product> products = new ArrayList<>();
        List<Storefront.Product> recommended = response.data().getProductRecommendations();
        if (recommended != null) {
            for (Storefront.Product item : recommended) {
                List<ProductImage> images = new ArrayList<>();
                if (item.getFeaturedImage() != null) {
                    // The featured image is stored without an id, so ProductImage gets null there.
                    images.add(new ProductImage(null, item.getFeaturedImage().getUrl()));
                }
                // The GraphQL id is converted to its string form to fill Product's id.
                products.add(new Product(item.getId().toString(), item.getTitle(), images));
            }
        }
        listener.onRecommendedProducts(products);
    }

    @Override
    public void onFailure(GraphClient.GraphError error) {
        listener.onRecommendedProducts(new ArrayList<>());
    }

    public interface Listener {
        void onRecommendedProducts(List<Product> products);
    }
}
