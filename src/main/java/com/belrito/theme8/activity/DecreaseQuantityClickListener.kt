/*
 * For example, "3" becomes "2" while "1" stays "1"; the text must hold a whole number or toInt
 * throws.
 */
package com.belrito.theme8.activity

import android.view.View

/** Lowers the amount by one, never below 1. */
class DecreaseQuantityClickListener(private val activity: Theme8ProductDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.amountTv.text = maxOf(1, activity.amountTv.text.toString().toInt() - 1).toString()
    }
}
