/*
 * Robolectric tests that drive Theme8ProductDetailActivity end to end. Each test stores the sample
 * shop with TestShop.seed, overriding a few settings, and opens the screen with TestShop.open. It
 * then checks views, started intents, the cart, EventBus traffic, or requests logged by the
 * replacement server. Background answers are waited for with TestShop.await, which also runs the
 * main looper. Where the check is that nothing arrives, a short sleep comes before it. Seeding
 * wipes Realm and the server logs, so every case starts from the same shop.
 */
package com.belrito

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.belrito.TestShop.await
import com.belrito.TestShop.open
import com.belrito.TestShop.seed
import com.belrito.base.model.Page
import com.belrito.base.model.event.CartUpdatedEvent
import com.belrito.base.model.event.VariantSelectEvent
import com.belrito.base.model.event.cart.AddToCartEvent
import com.belrito.base.util.RealmUtils
import com.belrito.theme8.R
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import io.realm.Realm
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The product screen's jobs, each through the activity, with the rule branches they rest on. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private val shoe = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzEwMDQ=" // known to the server, not to Realm

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun visibility(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()
    /**
     * Returns the data of the next intent the activity started, that is, the address a view or
     * mailto intent opened.
     */
    private fun startedData(activity: Activity) = shadowOf(activity).nextStartedActivity.dataString
    /**
     * findViewsWithText matches views whose text contains the given text, ignoring case, so a
     * label can match too. Values follow their option name label, so the last match is the value
     * view.
     */
    private fun withText(parent: View, text: String) =
        ArrayList<View>().also { parent.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.last()

    /**
     * Counts CartUpdatedEvent posts once registered on EventBus.
     */
    class CartEvents {
        var count = 0
        @Subscribe fun onCartUpdated(event: CartUpdatedEvent) = count++
    }

    @Test
    fun showsStoredProduct() {
        seed()
        val activity = open()
        // Shows the sale and original prices side by side, and vendorTv shows the first variant's
        // SKU.
        assertEquals("Oxford Shirt £30.00 £40.00 SKU: OX-S",
            "${activity.productNameTv.text} ${activity.salePriceTv.text} ${activity.priceTv.text} ${activity.vendorTv.text}")
        assertTrue(activity.priceTv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(2, activity.imagePager.adapter!!.count)
        // Opening the screen adds the product to the application's recent products.
        assertTrue(BelritoApplication.getInstance().recentProducts.contains(activity.product))
        // A hidden quantity, disabled feedback, and an empty and a null SKU each hide their view.
        seed("shopneyUI.quantityHidden" to true, "generalSettings.feedbackEnabled" to false,
            "product.variants.0.sku" to "", "product.variants.1.sku" to null)
        val plain = open()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
            listOf(plain.quantityRoot.visibility, plain.feedbackLayout.visibility, plain.vendorTv.visibility))
    }

    @Test
    fun unknownProductClosesScreen() {
        seed()
        // An id missing from Realm finishes the screen at once.
        assertTrue(open(shoe).isFinishing)
    }

    @Test
    fun stockStatusFollowsSettingsAndVariant() {
        fun stockText(variant: Int, vararg changes: Pair<String, Any?>): String {
            seed(*changes)
            val activity = open()
            // Posts the variant choice straight to EventBus, skipping the taps.
            EventBus.getDefault().post(VariantSelectEvent(activity.product!!.getVariants()[variant]))
            return text(activity, R.id.variantQuantityTv)
        }
        assertEquals("Only 3 left!", stockText(0))
        // The low-stock text setting replaces the count message.
        assertEquals("Low stock", stockText(0, "shopneyUI.lowStockTextEnabled" to true))
        assertEquals("Sold out!", stockText(1))
        // A null count on an unavailable variant still reads sold out.
        assertEquals("Sold out!", stockText(1, "product.variants.1.quantityAvailable" to null))
        // Being available for sale wins over the stored count.
        assertEquals("In stock", stockText(1, "product.variants.1.availableForSale" to true))
        // A low-stock limit of 2 makes variant 0 read In stock, and the other variant's count
        // plays no part.
        assertEquals("In stock", stockText(0, "shopneyUI.lowStockLimit" to 2, "product.variants.1.quantityAvailable" to 1))
    }

    @Test
    fun variantChosenThenTakenBack() {
        seed()
        val activity = open()
        // Tapping M picks that variant: its SKU, stock text, price and sold-out button. It has no
        // original price, so priceTv is hidden, and customize is hidden too.
        withText(activity.variantLayout, "M").performClick()
        assertEquals("SKU: OX-M Sold out! £32.00 sold out",
            "${activity.vendorTv.text} ${text(activity, R.id.variantQuantityTv)} ${activity.salePriceTv.text} ${activity.addToCartButton.text}")
        assertEquals(listOf(View.GONE, View.GONE), listOf(activity.priceTv.visibility, activity.customizeLayout.visibility))
        // A second tap takes M back: the button and customize return, and vendorTv shows the first
        // variant's SKU again.
        withText(activity.variantLayout, "M").performClick()
        assertEquals("SKU: OX-S In stock ADD TO CART ${View.VISIBLE}", "${activity.vendorTv.text} " +
            "${text(activity, R.id.variantQuantityTv)} ${activity.addToCartButton.text} ${activity.customizeLayout.visibility}")
    }

    @Test
    fun addToCartAndQuantity() {
        seed()
        val activity = open()
        val cart = BelritoApplication.getInstance().getCartQuantities()
        val events = CartEvents().also { EventBus.getDefault().register(it) }
        // Without a chosen variant, adding only shows a toast and leaves the cart empty.
        activity.addToCartButton.performClick()
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast())
        assertTrue(cart.isEmpty())
        withText(activity.variantLayout, "S").performClick()
        activity.plusButton.performClick()
        // After plus, one add puts 2 of variant S in the cart and posts one CartUpdatedEvent.
        activity.addToCartButton.performClick()
        assertEquals(2, cart["variant-s"])
        assertEquals(1, events.count)
        // An AddToCartEvent posted from elsewhere adds one more.
        EventBus.getDefault().post(AddToCartEvent())
        assertEquals(3, cart["variant-s"])
        // Two minus taps end at 1, not lower.
        activity.minusButton.performClick()
        activity.minusButton.performClick()
        assertEquals("1", activity.amountTv.text.toString())
    }

    @Test
    fun sizeChartChosenByRulesAndOpened() {
        seed()
        val activity = open()
        assertEquals("Shirt sizes", text(activity, R.id.sizeChartTv))
        // The seeded chart has no page, so a click opens its image.
        click(activity, R.id.sizeChartLy)
        assertEquals("https://cdn.example.com/shirt-sizes.png", startedData(activity))
        // Replaces the charts setting with one chart of the given match type and rules, then
        // reports whether the button shows.
        fun shown(match: String, vararg rules: String): Boolean {
            seed("integrations.sizechart.settings.sizeCharts" to
                """[{"title":"Sizes","matchType":"$match","rules":[${rules.joinToString(",")}]}]""")
            return visibility(open(), R.id.sizeChartLy) == View.VISIBLE
        }
        val type = """{"column":"product_type","relation":"equal","value":"SHIRTS"}"""
        val otherVendor = """{"column":"vendor","relation":"not_equal","value":"belrito"}"""
        // ALL needs every rule to hold, and the vendor rule fails here; ANY needs only one.
        assertFalse(shown("ALL", type, otherVendor))
        assertTrue(shown("ANY", type, otherVendor))
        // Tag and type comparisons ignore case: "Cotton" equals the tag, while "cotton" counts as
        // not unequal to it, and the same goes for "shirts" and the type.
        assertTrue(shown("ALL", """{"column":"product_tag","relation":"equal","value":"Cotton"}"""))
        assertFalse(shown("ALL", """{"column":"product_tag","relation":"not_equal","value":"cotton"}"""))
        assertFalse(shown("ALL", """{"column":"product_type","relation":"not_equal","value":"shirts"}"""))
        // A chart with no rules matches under ALL, and a rule that isn't JSON hides the button.
        assertTrue(shown("ALL"))
        assertFalse(shown("ALL", "not json"))
    }

    @Test
    fun kiwiAnswerShowsOrHidesSizeChart() {
        seed("integrations.kiwi.enabled" to true)
        val activity = open()
        // With the size service on, the title appears after its answer, and the request carries
        // the numeric product id 1001.
        await { text(activity, R.id.sizeChartTv) == "Shirt sizes" }
        assertTrue(TestShop.server.requests.any { it.startsWith("GET /size?") && it.contains("product=1001") })
        seed("integrations.kiwi.enabled" to true, "product.id" to shoe)
        val other = open(shoe)
        // The server's answer for the other product ends with the button hidden.
        await { visibility(other, R.id.sizeChartLy) == View.GONE }
    }

    @Test
    fun descriptionOrFetchedPageTabs() {
        seed()
        var activity = open()
        // Without page tabs, the product description fills the webview.
        assertEquals("<p>A cotton shirt.</p>", shadowOf(activity.webView).lastLoadDataWithBaseURL.data)
        seed("shopneyUI.pageTabsEnabled" to true)
        activity = open()
        // Tabs wait for the pages query. The fetched page is then stored in Realm, and tapping its
        // tab shows its body.
        await { activity.productInfoTabs.childCount == 2 }
        assertEquals("<p>Ships in 2 days.</p>", RealmUtils.getPage("shipping").getBody())
        withText(activity.productInfoTabs, "Shipping").performClick()
        assertEquals("<p>Ships in 2 days.</p>", shadowOf(activity.webView).lastLoadDataWithBaseURL.data)
        // With every page stored, the tabs are built at once, without a query
        seed("shopneyUI.pageTabsEnabled" to true)
        // seed wipes Realm, so the page is stored after it and before open.
        Realm.getDefaultInstance().copyToRealmOrUpdate(Page("shipping", "Shipping", "<p>Stored</p>", null))
        assertEquals(2, open().productInfoTabs.childCount)
    }

    @Test
    fun recommendedProducts() {
        seed()
        var activity = open()
        await { activity.relatedProducts.size == 2 }
        // Related products keep the order the server gave them.
        assertEquals(listOf("Linen Shirt", "Denim Shirt"), activity.relatedProducts.map { it.getTitle() })
        seed("product.id" to shoe)
        activity = open(shoe)
        // A product without recommendations shows the empty view, and with the feature off the
        // whole section is hidden.
        await { activity.noRecommendedView.visibility == View.VISIBLE }
        seed("shopneyUI.recommendedProductsEnabled" to false)
        assertEquals(View.GONE, visibility(open(), R.id.recommendedLy))
    }

    @Test
    fun reviewSummaryAndWriteReview() {
        seed()
        val activity = open()
        await { visibility(activity, R.id.topRatingBarLinearLayoutRB) == View.VISIBLE }
        // The summary gives an average of 4.3 and a count of 3.
        assertEquals(4.3f, activity.findViewById<MaterialRatingBar>(R.id.topRatingBar).rating, 0.05f)
        assertEquals("(3)", text(activity, R.id.top_comment_number))
        // Tapping the rating row opens the product's store page.
        click(activity, R.id.ratingBarLinearLayoutRB)
        assertEquals("https://shop.example/products/oxford-shirt", startedData(activity))
        seed("integrations.reviews.enabled" to false)
        assertEquals(View.GONE, visibility(open(), R.id.ratingBarLinearLayoutRB))
        // An absence can't be awaited, so the test sleeps before checking that no review request
        // went out.
        Thread.sleep(300)
        assertTrue(TestShop.server.requests.none { it.contains("/reviews/") })
    }

    @Test
    fun favouriteToggles() {
        seed()
        val favorite = open().favoriteView!!
        // Clicks are checked only after the animation's composition has loaded.
        await { favorite.composition != null }
        // The first click marks the product favourite in Realm and moves progress to 1; the second
        // clears it and returns progress to 0.
        for (expected in listOf(true, false)) {
            favorite.performClick()
            assertEquals(expected, RealmUtils.getProduct(Realm.getDefaultInstance(), TestShop.PRODUCT_ID).isFavorite())
            assertEquals(if (expected) 1f else 0f, favorite.progress, 0.05f)
        }
    }

    @Test
    fun shareFeedbackAndCustomize() {
        seed()
        val activity = open()
        click(activity, R.id.share)
        // The chooser carries the share intent in EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Oxford Shirt\nhttps://shop.example/products/oxford-shirt", shared.getStringExtra(Intent.EXTRA_TEXT))
        click(activity, R.id.feedback)
        assertEquals("mailto:feedback@shop.example", startedData(activity))
        activity.customizeLayout.performClick()
        // Customize opens with the numeric id 1001.
        assertEquals("https://customizer.example.com/?productId=1001", startedData(activity))
        // The integration setting, given as the string "true", hides add to cart. Certain product
        // tags, or an unavailable product, hide customize.
        seed("integrations.zakeke.settings.hideAddToCart" to "true")
        assertEquals(View.GONE, open().addToCartRoot.visibility)
        seed("product.tags" to listOf("zakeke-product-tag", "zakeke-design-tag"))
        assertEquals(View.GONE, open().customizeLayout.visibility)
        seed("product.availableForSale" to false)
        assertEquals(View.GONE, open().customizeLayout.visibility)
    }

    @Test
    fun backClosesWithTransitionAndToolbarFadesIn() {
        seed()
        val activity = open()
        // Scrolls half the pager height, then fires the scroll-changed observers by hand so
        // ToolbarScrollListener runs, which gives 0.5.
        activity.detailScroll.scrollTo(0, activity.imagePager.layoutParams.height / 2)
        ReflectionHelpers.callInstanceMethod<Unit>(activity.detailScroll.viewTreeObserver, "dispatchOnScrollChanged")
        assertEquals(0.5f, activity.toolbarAlphaView.alpha, 0.01f)
        // Back finishes the screen with the slide_out_down exit animation.
        click(activity, R.id.backBtn)
        assertTrue(activity.isFinishing)
        assertEquals(R.anim.slide_out_down, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun productViewedIsTrackedAndLoggedToFacebook() {
        // Debug logging makes Facebook app events appear in ShadowLog.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        seed()
        open()
        await { TestShop.server.trackedEvents.isNotEmpty() }
        val event = JSONObject(TestShop.server.trackedEvents[0])
        assertEquals("Product Viewed Oxford Shirt", event.getString("event") + " " + event.getJSONObject("properties")["name"])
        // The logged value to sum, 30, matches the sale price of 30.00.
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").any { it.msg.contains("\"_valueToSum\":30") })
        seed()
        // For an unknown product, no tracking post arrives within 300 ms.
        open(shoe)
        Thread.sleep(300)
        assertTrue(TestShop.server.trackedEvents.isEmpty())
    }

    @Test
    fun galleryResultMovesImagePager() {
        seed()
        val activity = open()
        activity.startActivityForResult(Intent("gallery"), 1)
        // Returns lastPosition 1 from the gallery, then runs the main looper for 100 ms before the
        // pager is checked.
        shadowOf(activity).receiveResult(Intent("gallery"), Activity.RESULT_OK, Intent().putExtra("lastPosition", 1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, activity.imagePager.currentItem)
    }
}
