/*
 * One purchasable variant of a product, holding its ids, its prices as ready-made text, its stock
 * and the option values that select it. quantityAvailable is a boxed Integer, so it can hold null
 * instead of a count.
 */
package com.belrito.base.model;

import java.util.ArrayList;
import java.util.List;

public class ItemVariant {
    private String id;
    private String sku;
    private String priceText;
    private String originalPriceText;
    private boolean availableForSale;
    private Integer quantityAvailable;
    private List<SelectedOption> selectedOptions = new ArrayList<>();
    private List<ProductImage> images = new ArrayList<>();

    public String getId() { return id; }
    public String getSku() { return sku; }
    public String getPriceText() { return priceText; }
    public String getOriginalPriceText() { return originalPriceText; }
    public boolean isAvailableForSale() { return availableForSale; }
    public Integer getQuantityAvailable() { return quantityAvailable; }
    public List<SelectedOption> getSelectedOptions() { return selectedOptions; }
    public List<ProductImage> getImages() { return images; }
    /**
     * The first image stands for the variant, and an empty list gives null.
     */
    public ProductImage getImage() { return images.isEmpty() ? null : images.get(0); }
}
