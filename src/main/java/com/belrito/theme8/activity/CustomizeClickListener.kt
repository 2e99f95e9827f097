/*
 * Builds the address from the stored customizerUrl setting, appends productId as a query parameter
 * and hands it to any app that can view it. For example, an id of 42 adds "productId=42" to the
 * query.
 */
package com.belrito.theme8.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.belrito.base.model.Integration

/** Opens the Zakeke customizer of the product, at the zakeke integration's customizer address. */
class CustomizeClickListener(val activity: Theme8ProductDetailActivity, val productNumericId: String) : View.OnClickListener {
    override fun onClick(view: View) {
        val customizer = Uri.parse(Integration.getSetting("zakeke", "customizerUrl")).buildUpon()
            .appendQueryParameter("productId", productNumericId)
            .build()
        activity.startActivity(Intent(Intent.ACTION_VIEW, customizer))
    }
}
