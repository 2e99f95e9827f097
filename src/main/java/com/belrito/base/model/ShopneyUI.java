/*
 * Display switches and theme values for the shop, read from the first stored row through
 * RealmUtils. The two colour strings go through Color.parseColor in CommonFunctions, so they must
 * be in a form it accepts, such as "#RRGGBB", or parsing throws.
 */
package com.belrito.base.model;

public class ShopneyUI {
    private boolean quantityHidden;
    private boolean pageTabsEnabled;
    private boolean recommendedProductsEnabled;
    private boolean stockInfoEnabled;
    private boolean lowStockTextEnabled;
    private int lowStockLimit;
    private String imageRatio;
    private String themeColor;
    private String themeTextColor;

    public boolean isQuantityHidden() { return quantityHidden; }
    public boolean isPageTabsEnabled() { return pageTabsEnabled; }
    public boolean isRecommendedProductsEnabled() { return recommendedProductsEnabled; }
    public boolean isStockInfoEnabled() { return stockInfoEnabled; }
    public boolean isLowStockTextEnabled() { return lowStockTextEnabled; }
    public int getLowStockLimit() { return lowStockLimit; }
    public String getImageRatio() { return imageRatio; }
    public String getThemeColor() { return themeColor; }
    public String getThemeTextColor() { return themeTextColor; }
}
