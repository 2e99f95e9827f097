/*
 * Adds one to the number shown in the activity's amount field on each tap, e.g. "2" becomes "3";
 * the field must hold a whole number.
 */
package com.belrito.theme8.activity

import android.view.View

class IncreaseQuantityClickListener(private val activity: Theme8ProductDetailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.amountTv.text = (activity.amountTv.text.toString().toInt() + 1).toString()
    }
}
