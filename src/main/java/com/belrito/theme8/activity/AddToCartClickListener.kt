/*
 * Click handler of the add-to-cart button. It picks the variant, stops silently if that variant is
 * not for sale, adds the shown amount to the application's cart, posts CartUpdatedEvent and plays
 * the add-to-cart animation.
 */
package com.belrito.theme8.activity

import android.view.View
import android.widget.Toast
import com.belrito.BelritoApplication
import com.belrito.base.model.event.CartUpdatedEvent
import com.belrito.theme8.R
import org.greenrobot.eventbus.EventBus

/** Adds the selected variant, or the only one, in the shown amount to the cart. */
class AddToCartClickListener(private val activity: Theme8ProductDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val variants = activity.product!!.getVariants()
        // With nothing selected, a one-variant product still uses its only variant, while two or
        // more variants lead to the choose_variant toast.
        val variant = activity.selectedVariant ?: if (variants.size == 1) variants[0] else null
        if (variant == null) {
            Toast.makeText(activity, R.string.choose_variant, Toast.LENGTH_SHORT).show()
            return
        }
        if (!variant.isAvailableForSale()) return
        // amountTv must hold a whole number, or toInt throws.
        BelritoApplication.getInstance().addToCart(variant.getId(), activity.amountTv.text.toString().toInt())
        EventBus.getDefault().post(CartUpdatedEvent())
        activity.addToCartAnimation.playAnimation()
    }
}
