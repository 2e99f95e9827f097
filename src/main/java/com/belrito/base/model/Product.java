/*
 * Product model used by the detail screen, by Realm and by tracking. Prices are kept both as
 * ready-made text and as a Double. The lists start empty, so a default-built product can be
 * iterated without null checks. The three-argument constructor builds the slim products of the
 * recommendations row and leaves every other field at its default.
 */
package com.belrito.base.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Product {
    private String id;
    private String title;
    private String vendor;
    private String productType;
    private String descriptionHtml;
    private String onlineStoreUrl;
    private String currencyCode;
    private String priceText;
    private String originalPriceText;
    private Double price;
    private boolean availableForSale;
    private boolean favorite;
    private List<String> tags = new ArrayList<>();
    private List<String> collections = new ArrayList<>();
    private List<ItemVariant> variants = new ArrayList<>();
    private List<ProductImage> images = new ArrayList<>();

    public Product() {
    }

    /**
     * The given list is kept as the same reference, so a null argument leaves images null.
     */
    public Product(String id, String title, List<ProductImage> images) {
        this.id = id;
        this.title = title;
        this.images = images;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getVendor() { return vendor; }
    public String getProductType() { return productType; }
    public String getDescriptionHtml() { return descriptionHtml; }
    public String getOnlineStoreUrl() { return onlineStoreUrl; }
    public String getCurrencyCode() { return currencyCode; }
    public String getPriceText() { return priceText; }
    public String getOriginalPriceText() { return originalPriceText; }
    public Double getPrice() { return price; }
    public boolean isAvailableForSale() { return availableForSale; }
    public boolean isFavorite() { return favorite; }
    /**
     * This changes only the in-memory flag, and FavoriteClickListener writes it to Realm.
     */
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public List<String> getTags() { return tags; }
    /**
     * For example, the tags "sale" and "new" give "sale,new".
     */
    public String getTagsText() { return TextUtils.join(",", tags); }
    public List<String> getCollections() { return collections; }
    public List<ItemVariant> getVariants() { return variants; }
    public List<ProductImage> getImages() { return images; }
}
