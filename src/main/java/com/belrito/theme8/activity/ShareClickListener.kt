/*
 * Opens the system chooser to share the current product as plain text. The subject is the title,
 * and the body is the title, a line break and the store address. Nothing happens while no product
 * is loaded.
 */
package com.belrito.theme8.activity

import android.content.Intent
import android.view.View

/** Shares the product's title and online store address as text. */
class ShareClickListener(val activity: Theme8ProductDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val product = activity.product ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, product.getTitle())
            .putExtra(Intent.EXTRA_TEXT, product.getTitle() + "\n" + product.getOnlineStoreUrl())
        activity.startActivity(Intent.createChooser(send, product.getTitle()))
    }
}
