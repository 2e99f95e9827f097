/*
 * On click, opens the chart's page in a viewer app. TextUtils.isEmpty treats both null and "" as
 * "no page", and in that case the image address is opened instead.
 */
package com.belrito.theme8.activity

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.belrito.base.model.sizechart.SizeChart

/** Opens the size chart's page, or its image when it has no page. */
class SizeChartClickListener(val activity: Theme8ProductDetailActivity, val sizeChart: SizeChart) : View.OnClickListener {
    override fun onClick(view: View) {
        val address = if (TextUtils.isEmpty(sizeChart.getUrl())) sizeChart.getImageUrl() else sizeChart.getUrl()
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(address)))
    }
}
