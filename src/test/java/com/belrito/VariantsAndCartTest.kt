package com.belrito

import android.view.View
import android.widget.TextView
import com.belrito.base.model.event.CartUpdatedEvent
import com.belrito.base.model.event.cart.AddToCartEvent
import com.belrito.theme8.R
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VariantsAndCartTest {
    class CartEvents {
        var count = 0

        @Subscribe
        fun onCartUpdated(event: CartUpdatedEvent) {
            count++
        }
    }

    /** The picker's choice with this value (the last view whose text contains it). */
    private fun choice(activity: Theme8ProductDetailActivity, value: String): View =
        ArrayList<View>().also { activity.variantLayout.findViewsWithText(it, value, View.FIND_VIEWS_WITH_TEXT) }.last()

    private fun stockText(activity: Theme8ProductDetailActivity) =
        activity.findViewById<View>(R.id.variant_quantity_layout).findViewById<TextView>(R.id.variantQuantityTv).text.toString()

    @Test
    fun choosingAndTakingBackAVariant() {
        TestShop.seed()
        val activity = TestShop.open()
        choice(activity, "M").performClick()
        assertEquals("SKU: OX-M", activity.vendorTv.text.toString())
        assertEquals("Sold out!", stockText(activity))
        assertEquals("£32.00", activity.salePriceTv.text.toString())
        assertEquals(View.GONE, activity.priceTv.visibility)
        assertEquals("sold out", activity.addToCartButton.text.toString())
        assertEquals(View.GONE, activity.customizeLayout.visibility)
        choice(activity, "M").performClick()
        assertEquals(null, activity.selectedVariant)
        assertEquals("SKU: OX-S", activity.vendorTv.text.toString())
        assertEquals("In stock", stockText(activity))
        assertEquals("ADD TO CART", activity.addToCartButton.text.toString())
        assertEquals(View.VISIBLE, activity.customizeLayout.visibility)
    }

    @Test
    fun addToCartAddsChosenVariantInAmount() {
        TestShop.seed()
        val activity = TestShop.open()
        val cart = BelritoApplication.getInstance().getCartQuantities()
        val events = CartEvents()
        EventBus.getDefault().register(events)
        activity.addToCartButton.performClick()
        assertEquals("Please choose an option", ShadowToast.getTextOfLatestToast())
        assertTrue(cart.isEmpty())
        choice(activity, "S").performClick()
        activity.plusButton.performClick()
        activity.addToCartButton.performClick()
        assertEquals(2, cart["variant-s"])
        assertEquals(1, events.count)
        EventBus.getDefault().post(AddToCartEvent())
        assertEquals(3, cart["variant-s"])
        EventBus.getDefault().unregister(events)
    }

    @Test
    fun quantityButtonsNeverGoBelowOne() {
        TestShop.seed()
        val activity = TestShop.open()
        activity.plusButton.performClick()
        assertEquals("2", activity.amountTv.text.toString())
        activity.minusButton.performClick()
        activity.minusButton.performClick()
        assertEquals("1", activity.amountTv.text.toString())
    }
}
