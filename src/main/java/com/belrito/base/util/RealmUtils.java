/*
 * Realm lookups that each return the first matching stored row, or null when there is none. The
 * first four use the Realm passed in. getPage opens the default instance itself, so its result is
 * tied to the calling thread, as Realm objects are.
 */
package com.belrito.base.util;

import com.belrito.base.model.GeneralSettings;
import com.belrito.base.model.Page;
import com.belrito.base.model.Product;
import com.belrito.base.model.Shop;
import com.belrito.base.model.ShopneyUI;

import io.realm.Realm;

public class RealmUtils {
    public static ShopneyUI getShopneyUI(Realm realm) {
        return realm.where(ShopneyUI.class).findFirst();
    }

    public static GeneralSettings getGeneralSettings(Realm realm) {
        return realm.where(GeneralSettings.class).findFirst();
    }

    public static Shop getShop(Realm realm) {
        return realm.where(Shop.class).findFirst();
    }

    public static Product getProduct(Realm realm, String id) {
        return realm.where(Product.class).equalTo("id", id).findFirst();
    }

    public static Page getPage(String handle) {
        return Realm.getDefaultInstance().where(Page.class).equalTo("handle", handle).findFirst();
    }
}
