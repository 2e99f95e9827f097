/*
 * Image of a product or variant; only src is loaded, and id may be null.
 */
package com.belrito.base.model;

public class ProductImage {
    private String id;
    private String src;

    public ProductImage(String id, String src) {
        this.id = id;
        this.src = src;
    }

    public String getId() { return id; }
    public String getSrc() { return src; }
}
