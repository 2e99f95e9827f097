/*
 * Click handler that does what the back button does on the product screen.
 */
package com.belrito.theme8.activity

import android.view.View

class BackClickListener(val activity: Theme8ProductDetailActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
