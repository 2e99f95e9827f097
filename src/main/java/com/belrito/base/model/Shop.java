/*
 * The stored shop's domain and Storefront token, used to build the GraphClient.
 */
package com.belrito.base.model;

public class Shop {
    private String domain;
    private String storefrontAccessToken;

    public String getDomain() { return domain; }
    public String getStorefrontAccessToken() { return storefrontAccessToken; }
}
