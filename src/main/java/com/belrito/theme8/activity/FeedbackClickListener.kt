/*
 * Opens a mail app addressed to the feedback address held in the general settings, with the
 * current product's title as subject. The address is read from Realm again on every click, so a
 * changed setting applies at once; while no product is loaded the subject is null.
 */
package com.belrito.theme8.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import com.belrito.base.util.RealmUtils
import io.realm.Realm

/** Writes an e-mail about the product to the shop's feedback address. */
class FeedbackClickListener(val activity: Theme8ProductDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val address = RealmUtils.getGeneralSettings(Realm.getDefaultInstance()).getFeedbackEmail()
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.product?.getTitle())
        activity.startActivity(email)
    }
}
