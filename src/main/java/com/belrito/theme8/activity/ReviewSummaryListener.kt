/*
 * Puts a fetched review summary on screen: it makes the rating row visible, gives both rating bars
 * the average, and shows the count in brackets.
 */
package com.belrito.theme8.activity

import android.view.View
import android.widget.LinearLayout
import com.belrito.base.service.ReviewSummaryApiCallback
import com.belrito.base.view.BelritoTextView
import io.swagger.client.model.ReviewSummary
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/** Shows a product's review summary in the rating rows. */
class ReviewSummaryListener(
    private val activity: Theme8ProductDetailActivity,
    private val topRatingLayout: LinearLayout,
    private val topCountTv: BelritoTextView,
    private val ratingBar: MaterialRatingBar,
    private val topRatingBar: MaterialRatingBar,
) : ReviewSummaryApiCallback.Listener {
    /**
     * Views may only be changed on the UI thread, so all the work is posted there.
     */
    override fun onReviewSummary(summary: ReviewSummary) = activity.runOnUiThread {
        topRatingLayout.visibility = View.VISIBLE
        ratingBar.rating = summary.averageRating.toFloat()
        topRatingBar.rating = summary.averageRating.toFloat()
        // For example, averageRating 4.3 and reviewCount 3 set both bars to 4.3 and the label to
        // "(3)".
        topCountTv.text = "(${summary.reviewCount})"
    }
}
