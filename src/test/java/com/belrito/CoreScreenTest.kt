package com.belrito

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belrito.base.model.event.VariantSelectEvent
import com.belrito.theme8.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoreScreenTest {
    @Test
    fun showsStoredProduct() {
        TestShop.seed()
        val activity = TestShop.open()
        assertEquals("Oxford Shirt", activity.productNameTv.text.toString())
        assertEquals("£30.00", activity.salePriceTv.text.toString())
        assertEquals("£40.00", activity.priceTv.text.toString())
        assertTrue(activity.priceTv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("SKU: OX-S", activity.vendorTv.text.toString())
        assertEquals(2, activity.imagePager.adapter!!.count)
        assertEquals(View.VISIBLE, activity.pageIndicator.visibility)
        assertEquals(View.VISIBLE, activity.quantityRoot.visibility)
        assertEquals(View.VISIBLE, activity.feedbackLayout.visibility)
        assertTrue(BelritoApplication.getInstance().recentProducts.contains(activity.product))
    }

    @Test
    fun settingsHideQuantityAndFeedbackAndSkuLessVendorRow() {
        TestShop.seed("shopneyUI.quantityHidden" to true, "generalSettings.feedbackEnabled" to false,
            "product.variants.0.sku" to "", "product.variants.1.sku" to null)
        val activity = TestShop.open()
        assertEquals(View.GONE, activity.quantityRoot.visibility)
        assertEquals(View.GONE, activity.feedbackLayout.visibility)
        assertEquals(View.GONE, activity.vendorTv.visibility)
    }

    @Test
    fun unknownProductClosesScreen() {
        TestShop.seed()
        assertTrue(TestShop.open("Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzEwMDQ=").isFinishing)
    }

    @Test
    fun stockStatusFollowsSettingsAndVariant() {
        fun stockText(variant: Int, vararg changes: Pair<String, Any?>): String {
            TestShop.seed(*changes)
            val activity = TestShop.open()
            EventBus.getDefault().post(VariantSelectEvent(activity.product!!.getVariants()[variant]))
            val layout = activity.findViewById<ViewGroup>(R.id.variant_quantity_layout)
            return layout.findViewById<TextView>(R.id.variantQuantityTv).text.toString()
        }
        assertEquals("Only 3 left!", stockText(0))
        assertEquals("Low stock", stockText(0, "shopneyUI.lowStockTextEnabled" to true))
        assertEquals("Sold out!", stockText(1))
        assertEquals("In stock", stockText(1, "product.variants.1.availableForSale" to true))
        assertEquals("In stock", stockText(0, "shopneyUI.lowStockLimit" to 2, "product.variants.1.quantityAvailable" to 1))
    }

    @Test
    fun backButtonClosesWithTransitionAndToolbarFadesIn() {
        TestShop.seed()
        val activity = TestShop.open()
        activity.detailScroll.scrollTo(0, activity.imagePager.layoutParams.height / 2)
        ReflectionHelpers.callInstanceMethod<Unit>(activity.detailScroll.viewTreeObserver, "dispatchOnScrollChanged")
        assertEquals(0.5f, activity.toolbarAlphaView.alpha, 0.01f)
        activity.findViewById<View>(R.id.backBtn).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(R.anim.slide_out_down, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun galleryResultMovesImagePager() {
        TestShop.seed()
        val activity = TestShop.open()
        val gallery = Intent("gallery")
        activity.startActivityForResult(gallery, 1)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().putExtra("lastPosition", 1))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, activity.imagePager.currentItem)
    }
}
