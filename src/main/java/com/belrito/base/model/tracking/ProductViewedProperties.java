/*
 * Copies the product's fields when constructed, so later reassignments on the product do not reach
 * it, although tags still refers to the same list.
 */
package com.belrito.base.model.tracking;

import com.belrito.base.model.Product;
import java.util.List;

/** Properties of a "Product Viewed" event. */
public class ProductViewedProperties {
    private String name, id, image;
    private Double price;
    private List<String> tags;

    public ProductViewedProperties(Product product) {
        name = product.getTitle();
        id = product.getId();
        price = product.getPrice();
        image = product.getImages() == null || product.getImages().isEmpty() ? null : product.getImages().get(0).getSrc();
        tags = product.getTags();
    }
}
