/*
 * Prints a summary of the sample product. With page tabs enabled, it opens the screen and waits
 * until the recommendations, both tabs and the rating count have arrived. It then prints the name,
 * the prices, the SKU line, the stock text, the two tab titles, the rating count and the
 * recommended titles.
 */
package com.belrito

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belrito.theme8.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (mvn -q test -Dtest=Start): the host's part, opening the sample product's screen and printing it. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun showSampleProduct() {
        TestShop.seed("shopneyUI.pageTabsEnabled" to true)
        val screen = TestShop.open()
        val rating = screen.findViewById<TextView>(R.id.top_comment_number)
        TestShop.await { screen.relatedProducts.isNotEmpty() && screen.productInfoTabs.childCount == 2 && rating.isShown }
        // Tab titles are read from the two children of the first view in productInfoTabs.
        val tabs = screen.productInfoTabs.getChildAt(0) as ViewGroup
        val lines = listOf(screen.productNameTv, screen.salePriceTv, screen.priceTv, screen.vendorTv,
            screen.findViewById<View>(R.id.variantQuantityTv), tabs.getChildAt(0), tabs.getChildAt(1), rating)
        println(lines.joinToString("\n") { (it as TextView).text } + "\nRecommended: " + screen.relatedProducts.joinToString { it.getTitle() })
    }
}
