/*
 * Does nothing while the product is null. Otherwise it writes the whole product to Realm,
 * replacing any stored copy with the same key, and sets the heart to the new state.
 */
package com.belrito.theme8.activity

import android.view.View
import io.realm.Realm

/** Toggles the product's favourite flag, kept in Realm, and the favourite view's state. */
class FavoriteClickListener(val activity: Theme8ProductDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val product = activity.product ?: return
        product.setFavorite(!product.isFavorite())
        Realm.getDefaultInstance().copyToRealmOrUpdate(product)
        activity.favoriteView?.setFavorite(product.isFavorite())
    }
}
