package com.belrito

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belrito.theme8.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SizeChartTest {
    private fun chart(match: String, vararg rules: Triple<String, String, String>) =
        """[{"title":"Sizes","imageUrl":"https://cdn.example.com/sizes.png","matchType":"$match","rules":[""" +
            rules.joinToString(",") { """{"column":"${it.first}","relation":"${it.second}","value":"${it.third}"}""" } + "]}]"

    private fun shown(sizeCharts: String): Boolean {
        TestShop.seed("integrations.sizechart.settings.sizeCharts" to sizeCharts)
        return TestShop.open().findViewById<View>(R.id.sizeChartLy).visibility == View.VISIBLE
    }

    @Test
    fun chartButtonOpensMatchedChart() {
        TestShop.seed()
        val activity = TestShop.open()
        assertEquals("Shirt sizes", activity.findViewById<TextView>(R.id.sizeChartTv).text.toString())
        activity.findViewById<View>(R.id.sizeChartLy).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://cdn.example.com/shirt-sizes.png", opened.dataString)
    }

    @Test
    fun rulesChooseTheChart() {
        val type = Triple("product_type", "equal", "SHIRTS")
        val otherVendor = Triple("vendor", "not_equal", "belrito")
        assertTrue(shown(chart("ALL", type, Triple("vendor", "equal", "BELRITO"))))
        assertFalse(shown(chart("ALL", type, otherVendor)))
        assertTrue(shown(chart("ANY", type, otherVendor)))
        assertTrue(shown(chart("ALL", Triple("product_tag", "equal", "Cotton"))))
        assertFalse(shown(chart("ALL", Triple("product_tag", "not_equal", "cotton"))))
        assertFalse(shown(chart("ALL", Triple("product_type", "not_equal", "shirts"))))
        assertTrue(shown(chart("ALL")))
        assertFalse(shown("not json"))
    }

    @Test
    fun kiwiAnswerShowsOrHidesButton() {
        TestShop.seed("integrations.kiwi.enabled" to true)
        val activity = TestShop.open()
        TestShop.await { activity.findViewById<TextView>(R.id.sizeChartTv).text.toString() == "Shirt sizes" }
        assertTrue(TestShop.server.requests.any { it.startsWith("GET /size?") && it.contains("product=1001") })
        val otherProduct = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzEwMDQ="
        TestShop.seed("integrations.kiwi.enabled" to true, "product.id" to otherProduct)
        val other = TestShop.open(otherProduct)
        TestShop.await { other.findViewById<View>(R.id.sizeChartLy).visibility == View.GONE }
    }
}
