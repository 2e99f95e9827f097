/*
 * On click, opens the current product's store page in a viewer app; nothing happens while the
 * product or its store address is null.
 */
package com.belrito.theme8.activity

import android.content.Intent
import android.net.Uri
import android.view.View

/** Opens the product's store page to write a review. */
class WriteReviewClickListener(private val activity: Theme8ProductDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = activity.product?.getOnlineStoreUrl() ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
