package com.belrito

import android.view.View
import android.widget.TextView
import com.belrito.base.model.Page
import com.belrito.base.util.RealmUtils
import com.belrito.theme8.R
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import io.realm.Realm
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShopServicesTest {
    private val shoe = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzEwMDQ="

    @Test
    fun descriptionOrFetchedPageTabs() {
        TestShop.seed()
        var activity = TestShop.open()
        assertEquals("<p>A cotton shirt.</p>", shadowOf(activity.webView).lastLoadDataWithBaseURL.data)
        TestShop.seed("shopneyUI.pageTabsEnabled" to true)
        activity = TestShop.open()
        TestShop.await { activity.productInfoTabs.childCount == 2 }
        assertEquals("<p>Ships in 2 days.</p>", RealmUtils.getPage("shipping").getBody())
        ArrayList<View>().also { activity.productInfoTabs.findViewsWithText(it, "Shipping", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        assertEquals("<p>Ships in 2 days.</p>", shadowOf(activity.webView).lastLoadDataWithBaseURL.data)
        // With every page stored, the tabs are built at once, without a query
        TestShop.seed("shopneyUI.pageTabsEnabled" to true)
        Realm.getDefaultInstance().copyToRealmOrUpdate(Page("shipping", "Shipping", "<p>Stored</p>", null))
        assertEquals(2, TestShop.open().productInfoTabs.childCount)
    }

    @Test
    fun recommendedProducts() {
        TestShop.seed()
        var activity = TestShop.open()
        TestShop.await { activity.relatedProducts.size == 2 }
        assertEquals(listOf("Linen Shirt", "Denim Shirt"), activity.relatedProducts.map { it.getTitle() })
        assertEquals(View.GONE, activity.noRecommendedView.visibility)
        TestShop.seed("product.id" to shoe)
        activity = TestShop.open(shoe)
        TestShop.await { activity.noRecommendedView.visibility == View.VISIBLE }
        TestShop.seed("shopneyUI.recommendedProductsEnabled" to false)
        assertEquals(View.GONE, TestShop.open().findViewById<View>(R.id.recommendedLy).visibility)
    }

    @Test
    fun reviewSummaryAndWriteReview() {
        TestShop.seed()
        val activity = TestShop.open()
        TestShop.await { activity.findViewById<View>(R.id.topRatingBarLinearLayoutRB).visibility == View.VISIBLE }
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(R.id.topRatingBar).rating, 0.05f)
        assertEquals("(3)", activity.findViewById<TextView>(R.id.top_comment_number).text.toString())
        activity.findViewById<View>(R.id.ratingBarLinearLayoutRB).performClick()
        assertEquals("https://shop.example/products/oxford-shirt", shadowOf(activity).nextStartedActivity.dataString)
        TestShop.seed("integrations.reviews.enabled" to false)
        assertEquals(View.GONE, TestShop.open().findViewById<View>(R.id.ratingBarLinearLayoutRB).visibility)
        Thread.sleep(300)
        assertTrue(TestShop.server.requests.none { it.contains("/reviews/") })
    }

    @Test
    fun productViewedIsTrackedAndLoggedToFacebook() {
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        TestShop.seed()
        TestShop.open()
        TestShop.await { TestShop.server.trackedEvents.isNotEmpty() }
        val event = JSONObject(TestShop.server.trackedEvents[0])
        assertEquals("Product Viewed", event.getString("event"))
        assertEquals("Oxford Shirt", event.getJSONObject("properties").getString("name"))
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").any { it.msg.contains("\"_valueToSum\":30") })
        TestShop.seed()
        assertTrue(TestShop.open(shoe).isFinishing)
        Thread.sleep(300)
        assertTrue(TestShop.server.trackedEvents.isEmpty())
    }
}
