/*
 * Fills the screen's recommended list from a recommendation callback, switching to the UI thread
 * before touching views. The list is cleared before refilling, so a repeated answer replaces the
 * old one instead of appending to it, and an empty answer shows noRecommendedView.
 */
package com.belrito.theme8.activity

import android.view.View
import com.belrito.base.model.Product
import com.belrito.base.service.RecommendedProductsCallback

class RecommendedProductsListener(val activity: Theme8ProductDetailActivity) : RecommendedProductsCallback.Listener {
    override fun onRecommendedProducts(products: List<Product>) {
        activity.runOnUiThread {
            activity.relatedProducts.clear()
            activity.relatedProducts.addAll(products)
            activity.recommendedAdapter.notifyDataSetChanged()
            activity.noRecommendedView.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
