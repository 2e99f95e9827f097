package com.belrito.base.service;

import com.shopify.buy3.Storefront;

/**
 * Storefront query fragment that asks only for a product's title and its featured image URL.
 */
public class ProductQueries {
    public static Storefront.ProductQueryDefinition getProductDefinition() {
        return product -> product.title().featuredImage(image -> image.url());
    }
}
