/*
 * Process-wide analytics singleton that holds the last tracked screen name and a replaceable
 * ScreenData with the current product name. trackScreen only stores the name and writes it to the
 * log. getFacebookLogger sets the SDK's application id from the facebook integration's appId
 * setting, initialises the SDK against the application object and returns a logger for that id, so
 * BelritoApplication.onCreate must have run first.
 */
package com.belrito.base.util;

import android.app.Activity;
import android.util.Log;
import com.belrito.BelritoApplication;
import com.belrito.base.model.Integration;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/** Screen and Facebook tracking. */
public class ShopneyAnalytics {
    private static final ShopneyAnalytics INSTANCE = new ShopneyAnalytics();
    private String screenName;
    private ScreenData screenData = new ScreenData();

    public enum Screen { PRODUCT_DETAIL }

    public static ShopneyAnalytics getInstance() { return INSTANCE; }

    public void trackScreen(Activity activity, String name) {
        screenName = name;
        Log.i("ShopneyAnalytics", name);
    }

    public ScreenData getScreenData() { return screenData; }
    public void updateScreenData(ScreenData screenData) { this.screenData = screenData; }
    public boolean isFacebookEnabled() { return Integration.isActive("facebook"); }

    public AppEventsLogger getFacebookLogger() {
        String appId = Integration.getSetting("facebook", "appId");
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(BelritoApplication.getInstance());
        return AppEventsLogger.newLogger(BelritoApplication.getInstance(), appId);
    }

    public static class ScreenData {
        private String productName;
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
    }
}
