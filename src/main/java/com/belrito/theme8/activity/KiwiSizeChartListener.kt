/*
 * Turns the KiwiListener answer into the size chart button's state: a null, empty or
 * whitespace-only answer hides the button, and any other text passes the button and chart to the
 * activity's showSizeChart.
 */
package com.belrito.theme8.activity

import android.view.View
import android.view.ViewGroup
import com.belrito.base.helper.KiwiListener
import com.belrito.base.model.sizechart.SizeChart

/** A Kiwi answer with a chart shows the size chart button; a blank answer or an error hides it. */
class KiwiSizeChartListener(
    val activity: Theme8ProductDetailActivity,
    val button: ViewGroup,
    val sizeChart: SizeChart
) : KiwiListener {
    override fun onKiwiResponse(response: String?) {
        if (response.isNullOrBlank()) {
            button.visibility = View.GONE
        } else {
            activity.showSizeChart(button, sizeChart)
        }
    }
}
