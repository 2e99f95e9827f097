/*
 * Shared base for the theme 8 screens. It holds a nullable Volley request queue and keeps the
 * screen registered on EventBus from onStart to onStop. It also builds the description webview and
 * the variant picker. initVariantSelection creates one row of tappable values per option name.
 * Each tap updates a map of chosen views and reruns the matching, which posts VariantSelectEvent
 * or VariantDeselectEvent and sets the prices, the availability and the pager image.
 */
package com.belrito.theme8.activity

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.volley.RequestQueue
import com.belrito.base.model.Product
import com.belrito.base.model.event.VariantDeselectEvent
import com.belrito.base.model.event.VariantSelectEvent
import com.belrito.base.view.BelritoTextView
import com.belrito.theme8.R
import org.greenrobot.eventbus.EventBus

/** Base of the theme 8 screens, registered on EventBus while started. */
open class Theme8BaseActivity : Activity() {

    var requestQueue: RequestQueue? = null

    fun getContext(): Context = this

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps exactly one registration while
        // the screen is visible; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistering before super.onStop means no event reaches the screen once it begins
        // stopping.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * A null list gives "", and ["a", "b"] gives "a,b".
     */
    fun toQueryParameter(list: List<String>?): String = list?.joinToString(",") ?: ""

    fun setupProductDescription(product: Product, webview: WebView, container: LinearLayout) {
        webview.loadDataWithBaseURL(null, product.getDescriptionHtml(), "text/html", "UTF-8", null)
        // The webview must have no parent yet, because addView rejects a child that is already
        // attached elsewhere.
        container.addView(webview)
    }

    /** One row of choices per option name; a full choice posts its variant. */
    fun initVariantSelection(
        activity: Activity, product: Product, variantLayout: FrameLayout, addToCartButton: BelritoTextView,
        imagePager: ViewPager, soldOutView: View?, priceTv: BelritoTextView, salePriceTv: BelritoTextView,
        addToCartDrawable: Drawable, notifyDrawable: Drawable
    ) {
        // Switches the button between add-to-cart and sold-out: its background, text and enabled
        // state, plus the optional sold-out overlay.
        fun showAvailability(available: Boolean) {
            addToCartButton.background = if (available) addToCartDrawable else notifyDrawable
            addToCartButton.setText(if (available) R.string.add_to_cart else R.string.product_list_text_sold_out)
            addToCartButton.isEnabled = available
            soldOutView?.visibility = if (available) View.GONE else View.VISIBLE
        }
        // Until a full choice is made, the product-level availability applies.
        showAvailability(product.isAvailableForSale())
        val variants = product.getVariants()
        // Groups every variant's options by name, keeping the order in which names first appear.
        // Variants S/Blue and M/Blue give Size=[S, M] and Color=[Blue, Blue]; duplicate values are
        // dropped when the rows are built.
        val options = variants.flatMap { it.getSelectedOptions() }.groupBy({ it.getName() }, { it.getValue() })
        // Maps an option name to the value view tapped for it, so there is at most one choice per
        // name.
        val chosen = HashMap<String, TextView>()
        // True while the last update found a variant, so a deselect is posted only when leaving a
        // full choice, not on every partial tap.
        var complete = false
        fun update() {
            // A variant matches only when every option name has a choice and each of its option
            // values equals the chosen text; the first matching variant wins.
            val variant = variants.firstOrNull { v ->
                chosen.size == options.size && v.getSelectedOptions().all { chosen[it.getName()]?.text.toString() == it.getValue() }
            }
            if (variant != null) {
                complete = true
                EventBus.getDefault().post(VariantSelectEvent(variant))
                salePriceTv.text = variant.getPriceText()
                priceTv.text = variant.getOriginalPriceText()
                // Strike-through marks the original price, and the view is hidden when the variant
                // has no original price text.
                priceTv.paintFlags = priceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                priceTv.visibility = if (priceTv.text.isEmpty()) View.GONE else View.VISIBLE
                showAvailability(variant.isAvailableForSale())
                // This return leaves only the local update function, so a variant without an image
                // leaves the pager where it is.
                val image = variant.getImage() ?: return
                // The pager index is the position of the image with the same id among the
                // product's images; an id that isn't found gives -1 and no move.
                val position = product.getImages().indexOfFirst { it.getId() == image.getId() }
                if (position >= 0) imagePager.currentItem = position
            } else if (complete) {
                complete = false
                EventBus.getDefault().post(VariantDeselectEvent())
                showAvailability(product.isAvailableForSale())
            }
        }
        // One vertical column goes into variantLayout. Each option adds its name label and, below
        // it, a row of values laid out horizontally, LinearLayout's default orientation.
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        variantLayout.addView(column)
        for ((name, values) in options) {
            column.addView(TextView(activity).apply { text = name })
            val row = LinearLayout(activity)
            column.addView(row)
            for (value in values.distinct()) row.addView(TextView(activity).apply {
                text = value
                setPadding(24, 16, 24, 16)
                // Unchosen values are drawn at half opacity and the chosen one at full opacity.
                alpha = 0.5f
                setOnClickListener {
                    // A second tap on the chosen value takes it back
                    val previous = chosen.remove(name)
                    if (previous != this) chosen[name] = this
                    // Only the old and new views change their look. For example, with S chosen,
                    // tapping M sets S to 0.5 and M to 1. Tapping M again lists the same view
                    // twice, and it ends unselected.
                    for (choice in listOfNotNull(previous, this)) {
                        choice.isSelected = chosen[name] == choice
                        choice.alpha = if (choice.isSelected) 1f else 0.5f
                    }
                    update()
                }
            })
        }
    }
}
