/*
 * Sets the toolbar backdrop's alpha to the scroll offset divided by the image pager's set height,
 * capped at 1: 300 of 600 gives 0.5, and 900 gives 1.
 */
package com.belrito.theme8.activity

import android.view.ViewTreeObserver

/** The toolbar's background fades in with the scroll and is opaque once the image pager is scrolled past. */
class ToolbarScrollListener(val activity: Theme8ProductDetailActivity) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        val pagerHeight = activity.imagePager.layoutParams.height.toFloat()
        activity.toolbarAlphaView.alpha = minOf(1f, activity.detailScroll.scrollY / pagerHeight)
    }
}
