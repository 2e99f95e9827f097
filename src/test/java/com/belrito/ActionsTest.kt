package com.belrito

import android.content.Intent
import android.view.View
import com.belrito.base.util.RealmUtils
import com.belrito.theme8.R
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    @Test
    fun favouriteToggles() {
        TestShop.seed()
        val favorite = TestShop.open().favoriteView!!
        TestShop.await { favorite.composition != null }
        favorite.performClick()
        assertTrue(RealmUtils.getProduct(Realm.getDefaultInstance(), TestShop.PRODUCT_ID).isFavorite())
        assertEquals(1f, favorite.progress, 0.05f)
        favorite.performClick()
        assertFalse(RealmUtils.getProduct(Realm.getDefaultInstance(), TestShop.PRODUCT_ID).isFavorite())
        assertEquals(0f, favorite.progress, 0.05f)
    }

    @Test
    fun shareFeedbackAndCustomizeStartTheirIntents() {
        TestShop.seed()
        val activity = TestShop.open()
        activity.findViewById<View>(R.id.share).performClick()
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Oxford Shirt\nhttps://shop.example/products/oxford-shirt", shared.getStringExtra(Intent.EXTRA_TEXT))
        activity.findViewById<View>(R.id.feedback).performClick()
        assertEquals("mailto:feedback@shop.example", shadowOf(activity).nextStartedActivity.dataString)
        activity.customizeLayout.performClick()
        assertEquals("https://customizer.example.com/?productId=1001", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun customizeOnlyForAvailableZakekeProducts() {
        fun open(vararg changes: Pair<String, Any?>) = TestShop.seed(*changes).let { TestShop.open() }
        assertEquals(View.VISIBLE, open().customizeLayout.visibility)
        assertEquals(View.GONE, open("integrations.zakeke.settings.hideAddToCart" to "true").addToCartRoot.visibility)
        val designTags = listOf("zakeke-product-tag", "zakeke-design-tag")
        assertEquals(View.GONE, open("product.tags" to designTags).customizeLayout.visibility)
        assertEquals(View.GONE, open("product.availableForSale" to false).customizeLayout.visibility)
    }
}
