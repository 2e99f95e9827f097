/*
 * Shows one product, loaded from the local Realm store by the "productId" extra, and wires its
 * images, prices, stock label, variants, size chart, page tabs, reviews, recommendations and the
 * add-to-cart and customize actions. onCreate does all the setup in one pass and starts several
 * asynchronous requests whose listener objects receive this activity and write their results back
 * into its views. State is shared through the fields: product, stockFlags and selectedVariant are
 * read by updateStockStatus and by the EventBus handlers for variant selection and deselection.
 * onCreate must assign product and stockFlags before those handlers run, because they dereference
 * both without null checks. onResume sends the screen-view and product-view analytics, and the
 * lifecycle methods forward pause, resume and destroy to the code-created WebView.
 */
package com.belrito.theme8.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.fatboyindustrial.gsonjodatime.Converters
import com.fatboyindustrial.gsonjodatime.DateTimeConverter
import com.google.gson.GsonBuilder
import com.belrito.BelritoApplication
import com.belrito.base.adapter.ProductDetailImagePagerAdapter
import com.belrito.base.adapter.RecommendedProductsAdapter
import com.belrito.base.helper.KiwiErrorListener
import com.belrito.base.helper.KiwiResponseListener
import com.belrito.base.helper.PageTabResultListener
import com.belrito.base.helper.PageTabsCompleteListener
import com.belrito.base.model.FontWeight
import com.belrito.base.model.Integration
import com.belrito.base.model.ItemVariant
import com.belrito.base.model.Product
import com.belrito.base.model.SizeChartListTypeToken
import com.belrito.base.model.StockFlags
import com.belrito.base.model.StockInfo
import com.belrito.base.model.event.CartUpdatedEvent
import com.belrito.base.model.event.VariantDeselectEvent
import com.belrito.base.model.event.VariantSelectEvent
import com.belrito.base.model.event.cart.AddToCartEvent
import com.belrito.base.model.sizechart.SizeChart
import com.belrito.base.model.tracking.CustomerProperties
import com.belrito.base.model.tracking.ProductViewedProperties
import com.belrito.base.service.PageByHandleCallback
import com.belrito.base.service.ProductQueries
import com.belrito.base.service.RecommendedProductsCallback
import com.belrito.base.service.ReviewSummaryApiCallback
import com.belrito.base.util.ActivityFunction
import com.belrito.base.util.AddToCartAnimationListener
import com.belrito.base.util.AnalyticsTracker
import com.belrito.base.util.CommonFunctions
import com.belrito.base.util.RealmUtils
import com.belrito.base.util.ShopneyAnalytics
import com.belrito.base.view.BelritoTextView
import com.belrito.base.view.ShopneyFavoriteView
import com.belrito.theme8.R
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.viewpagerindicator.CirclePageIndicator

import io.realm.Realm

import io.swagger.client.api.IntegrationEndpointsApi

import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@ActivityFunction
class Theme8ProductDetailActivity : Theme8BaseActivity() {

    /**
     * Null until onCreate reads it from Realm; if the lookup returns null the activity finishes at
     * once, so the handlers that use product!! depend on onCreate having gone past that check.
     */
    var product: Product? = null
    var productId: String? = null
    /**
     * Matched in onActivityResult; a RESULT_OK with this code restores the image pager to the
     * "lastPosition" extra of the returned intent.
     */
    var requestCode = 1
    /**
     * Nullable only because onDestroy clears it; onCreate dereferences it with !! right after
     * findViewById.
     */
    var favoriteView: ShopneyFavoriteView? = null
    lateinit var productNameTv: BelritoTextView
    lateinit var salePriceTv: BelritoTextView
    lateinit var priceTv: BelritoTextView
    lateinit var shareLabel: BelritoTextView
    lateinit var feedbackLabel: BelritoTextView
    lateinit var feedbackLayout: ViewGroup
    lateinit var addToCartButton: BelritoTextView
    lateinit var addToCartAnimation: LottieAnimationView
    lateinit var imagePager: ViewPager
    lateinit var pageIndicator: CirclePageIndicator
    lateinit var amountTv: BelritoTextView
    lateinit var plusButton: ImageView
    lateinit var minusButton: ImageView
    lateinit var productInfoTabs: LinearLayout
    /**
     * Created in code in onCreate, not inflated from the layout, and only once product is known.
     * onDestroy sets it back to null, so the null checks in onResume and onPause skip it from then
     * on.
     */
    var webView: WebView? = null
    /**
     * Overlay behind the toolbar; it starts fully transparent and is handed to
     * ToolbarScrollListener through the activity.
     */
    lateinit var toolbarAlphaView: View
    lateinit var customizeLayout: LinearLayout
    lateinit var customizeLabel: BelritoTextView
    lateinit var customizeIcon: ImageView
    lateinit var addToCartRoot: ViewGroup
    lateinit var variantBg: ViewGroup
    var stockInfo: StockInfo? = null
    lateinit var vendorTv: BelritoTextView
    /**
     * Null means no variant is currently chosen. onVariantSelectEvent sets it and
     * onVariantDeselectEvent clears it; updateStockStatus shows the generic in-stock text while it
     * is null.
     */
    var selectedVariant: ItemVariant? = null
    /**
     * This list is given to recommendedAdapter when the adapter is built in onCreate.
     */
    var relatedProducts: ArrayList<Product> = ArrayList()
    lateinit var relatedLayoutManager: LinearLayoutManager
    lateinit var recommendedAdapter: RecommendedProductsAdapter
    lateinit var relatedProductsRecycler: RecyclerView
    lateinit var recommendedTitle: BelritoTextView
    lateinit var noRecommendedView: View
    lateinit var variantLayout: FrameLayout
    lateinit var quantityTv: BelritoTextView
    /**
     * Assigned in onCreate after the scan over all variants. updateStockStatus and both variant
     * event handlers read it, so none of them may run before that assignment.
     */
    lateinit var stockFlags: StockFlags
    /**
     * Evaluated when the instance is constructed, before onCreate runs, so it uses the Realm
     * default instance at that moment.
     */
    var quantityHidden = RealmUtils.getShopneyUI(Realm.getDefaultInstance()).isQuantityHidden()
    lateinit var quantityRoot: ViewGroup
    lateinit var detailScroll: NestedScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the slide-in-from-top entry animation replaces the
        // default one; onBackPressed plays the matching exit animation.
        overridePendingTransition(R.anim.slide_in_top,R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail_theme8)

        // Everything below that needs the product depends on this extra: the Realm lookup, and the
        // Base64 decode for reviews.
        productId = intent.getStringExtra("productId")

        quantityTv = findViewById(R.id.quantity_tv)
        quantityTv.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))
        quantityTv.spacing = 0.125f

        quantityRoot = findViewById(R.id.quantityRoot)
        // The divider under the quantity row is hidden together with the row, so no loose
        // separator remains.
        if(quantityHidden){
            quantityRoot.visibility = View.GONE
            findViewById<View>(R.id.quantityDivider).visibility = View.GONE
        }

        amountTv = findViewById(R.id.amount)
        // The quantity starts at 1; the plus and minus listeners registered further down hold the
        // activity and work on this view.
        amountTv.text = "1"
        amountTv.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))

        plusButton = findViewById(R.id.plus)
        minusButton = findViewById(R.id.minus)

        addToCartRoot = findViewById(R.id.addToCartRootLy)
        relatedProductsRecycler = findViewById(R.id.relatedProductsRecycler)
        recommendedTitle = findViewById(R.id.recommendedProductsRecyclerTitle)
        feedbackLayout = findViewById(R.id.feedback_ly)
        recommendedTitle.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.MEDIUM.toString()))
        recommendedTitle.text = CommonFunctions.toCapitalize(resources.getString(R.string.recommended_products_title))
        // Recommended products scroll horizontally in normal order, because the reverse-layout
        // argument is false.
        relatedLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recommendedAdapter = RecommendedProductsAdapter(this, relatedProducts)
        noRecommendedView = findViewById(R.id.noRecommendedView)
        relatedProductsRecycler.layoutManager = relatedLayoutManager
        relatedProductsRecycler.adapter = recommendedAdapter

        shareLabel = findViewById(R.id.shareLbl)
        feedbackLabel = findViewById(R.id.feedbackLbl)
        vendorTv = findViewById(R.id.vendorTv)
        vendorTv.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.DEFAULT.toString()))
        shareLabel.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))
        feedbackLabel.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))

        addToCartAnimation = findViewById(R.id.addToCartAnimation)

        favoriteView = findViewById(R.id.favoriteLv)

        priceTv = findViewById(R.id.price)
        // Loads the favorite heart animation from the bundled asset before the favorite state is
        // applied further down.
        favoriteView!!.setAnimation("favorite.json")
        salePriceTv = findViewById(R.id.salePrice)
        val title = findViewById<ViewGroup>(R.id.summaryLy)
        productNameTv = findViewById(R.id.product_name)
        val shareButton = findViewById<ImageView>(R.id.share)
        val backButton = findViewById<FrameLayout>(R.id.backBtn)
        val menuButton = findViewById<FrameLayout>(R.id.menu_button)
        imagePager = findViewById(R.id.image_pager)
        pageIndicator = findViewById(R.id.titles)
        addToCartButton = findViewById(R.id.addtoCart)
        val feedbackButton: ImageView = findViewById(R.id.feedback)
        productInfoTabs = findViewById(R.id.product_info_tabs)
        variantLayout =  findViewById(R.id.variant_layout)
        variantBg =  findViewById(R.id.variant_bg)
        detailScroll = findViewById(R.id.detail_scroll)


        productNameTv.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.MEDIUM.toString()))
        productNameTv.spacing = 0.05f

        salePriceTv.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.DEFAULT.toString()))
        priceTv.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.DEFAULT.toString()))
        addToCartButton.setTextColor(CommonFunctions.getThemeTextColor())
        addToCartButton.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.MEDIUM.toString()))
        addToCartButton.spacing = 0.125f

        // Each click listener receives the activity itself and works through its public fields.
        favoriteView!!.setOnClickListener(FavoriteClickListener(this))

        shareButton.setOnClickListener(ShareClickListener(this))

        backButton.visibility = View.VISIBLE

        // The feedback row depends only on the general settings, not on the product.
        if(RealmUtils.getGeneralSettings(Realm.getDefaultInstance()).isFeedbackEnabled()){
            feedbackLayout.visibility = View.VISIBLE
        } else {
            feedbackLayout.visibility = View.GONE
        }

        feedbackButton.setOnClickListener(FeedbackClickListener(this))

        backButton.setOnClickListener(BackClickListener(this))

        toolbarAlphaView = findViewById(R.id.toolbarAlphaView)
        // Starts transparent; ToolbarScrollListener, registered next, is notified of every scroll
        // change of detailScroll.
        toolbarAlphaView.alpha = 0.0f

        detailScroll.viewTreeObserver.addOnScrollChangedListener(ToolbarScrollListener(this))

        val topRatingCountTv = findViewById<BelritoTextView>(R.id.top_comment_number)
        topRatingCountTv.applyFont(this,  CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))

        val topRatingBarLinearLayoutRB = findViewById<LinearLayout>(R.id.topRatingBarLinearLayoutRB)
        val topRatingInfo = findViewById<MaterialRatingBar>(R.id.topRatingBar)
        val ratingInfo: MaterialRatingBar = findViewById(R.id.rating)
        // The top rating row stays hidden until the review summary arrives. Both bars are
        // display-only, with a 0.1 step so fractional averages show, and they start at 0.
        topRatingBarLinearLayoutRB.visibility = View.GONE
        topRatingInfo.setIsIndicator(true)
        topRatingInfo.isActivated = false
        topRatingInfo.stepSize = 0.1F
        topRatingInfo.rating = 0F
        ratingInfo.setIsIndicator(true)
        ratingInfo.isActivated = false
        ratingInfo.stepSize = 0.1F
        ratingInfo.rating = 0F

        if (Integration.isReviewsActive()) {
            val data: ByteArray = Base64.decode(productId, Base64.DEFAULT)
            // Stays 0 when decoding throws UnsupportedEncodingException, and "0" is then sent as
            // the product ID.
            var numericId = 0L
            try {
                numericId =
                    String(data, charset("UTF-8")).replace("gid://shopify/Product/", "").toLong()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val numericIdText = numericId.toString()
            // The listener receives both rating bars, the top row and its count view, so the
            // summary result can fill and reveal them.
            val listener = ReviewSummaryListener(
                this,
                topRatingBarLinearLayoutRB,
                topRatingCountTv,
                ratingInfo,
                topRatingInfo,
            )
            // Any exception while building or sending the review request is swallowed, and the top
            // rating row then stays hidden.
            try {
                val app = BelritoApplication.getInstance()
                val apiInstance = IntegrationEndpointsApi(app.apiClient)
                app.apiClient.l(app.apiToken)
                // A new UUID is made for each screen open. It is set as a default header on the
                // API client and also passed to the callback together with the numeric ID.
                val requestId: String =
                    UUID.randomUUID().toString()
                apiInstance.apiClient.addDefaultHeader(
                    "x-shopney-request-id",
                    requestId
                )
                apiInstance.c(
                    numericIdText,
                    ReviewSummaryApiCallback(numericIdText, requestId, listener)
                )
            } catch (ex: Exception) {
            }
        }

        // The write-review row is hidden by default and shown, with its click listener, only when
        // reviews are active.
        val ratingBarLinearLayoutWR = findViewById<LinearLayout>(R.id.ratingBarLinearLayoutRB)
        ratingBarLinearLayoutWR.visibility = View.GONE

        if (Integration.isReviewsActive()) {
                val customerRatingTextView = findViewById<BelritoTextView>(R.id.comment_number)
                customerRatingTextView.applyFont(this,  CommonFunctions.getTypeface(this, FontWeight.LIGHT.toString()))
                ratingBarLinearLayoutWR.visibility = View.VISIBLE
                customerRatingTextView.setText(BelritoApplication.getInstance().resources.getString(R.string.review_list_action_button_title_write))
                ratingBarLinearLayoutWR.setOnClickListener(WriteReviewClickListener(this))
        }

        // If the product is not stored locally, the activity finishes and returns. None of the
        // code below runs in that case, so the lateinit fields assigned below stay unset.
        val product = RealmUtils.getProduct(Realm.getDefaultInstance(), productId)
        this.product = product
        if(product == null) {
            finish()
            return
        }

        // A single WebView serves either the page tabs or the plain description, depending on the
        // branch taken below.
        val webview = WebView(this)
        webView = webview
        val shopneyUI = RealmUtils.getShopneyUI(Realm.getDefaultInstance())
        // With page tabs enabled, the tabs are built by PageTabsCompleteListener once every
        // referenced page is available locally. Otherwise the product description goes straight
        // into the WebView.
        if (shopneyUI.isPageTabsEnabled()) {
            productInfoTabs.setPadding(
                0,
                0,
                0,
                CommonFunctions.dpToPx(this, 8)
            )

            val tabsCompleteListener = PageTabsCompleteListener(this, product, productInfoTabs, webview)

            // Tags of the form "__tab...:handle" name pages that are not stored yet
            val missingHandles: MutableList<String> = ArrayList()
            for (tag in product.getTags()) {
                if (tag.contains("__tab") && tag.contains(":")) {
                    // Takes the text between the first and second colon. For example,
                    // "__tab1:shipping" gives "shipping" and "a__tab:b:c" gives "b"; only handles
                    // with no locally stored page are fetched.
                    val handle = tag.split(":")[1]
                    val page = RealmUtils.getPage(handle)
                    if (page == null) {
                        missingHandles.add(handle)
                    }
                }
            }
            if (!missingHandles.isEmpty()) {
                // One shared counter, starting at the number of missing handles, is given to every
                // result listener together with the same completion listener.
                val pendingRequests = AtomicInteger(missingHandles.size)
                for (handle in missingHandles) {
                    val pageListener = PageTabResultListener(this, pendingRequests, tabsCompleteListener)

                    // Each query asks for the body, handle, title and url of one page by its
                    // handle.
                    val query = Storefront.query { root ->
                        root.pageByHandle(handle) { page ->
                            page.body().handle().title().url()
                        }
                    }

                    val client = BelritoApplication.getInstance().getGraphClient()

                    val call = client.queryGraph(query)
                    val pageCallback = PageByHandleCallback(pageListener)
                    // Queries run asynchronously, one per missing handle, and this loop does not
                    // wait for them.
                    call.enqueue(pageCallback)
                }
            } else {
                // When no page is missing, the tabs are completed right away with true.
                tabsCompleteListener.onComplete(true)
            }
        } else {
            // Without page tabs, the plain description goes into the same WebView and tab
            // container.
            setupProductDescription(product, webview, productInfoTabs)
        }

        // A variant counts as low stock when its available quantity lies in 1..stockLimit. With a
        // limit of 5, quantities 3 and 5 set the flag while 0 and 6 do not. A limit of 0 or less
        // gives an empty range, so the flag is never set.
        val stockLimit: Int = RealmUtils.getShopneyUI(Realm.getDefaultInstance()).getLowStockLimit()
        val flags = StockFlags()
        for (v in product.getVariants()) {
            if (v.getQuantityAvailable() != null) {
                val inventoryQuantity = v.getQuantityAvailable()
                if (inventoryQuantity in 1..stockLimit) {
                    flags.hasLowStock = true
                }
            }

            // One variant with a non-empty SKU is enough to set hasSku for the whole product.
            if (!TextUtils.isEmpty(v.getSku())) {
                flags.hasSku = true
            }
        }
        stockFlags = flags

        // Before any variant is selected, the vendor text comes from the first variant. This
        // indexing assumes the product has at least one variant.
        val vendor: String? = CommonFunctions.getVendorText(product.getVariants()[0], false, stockFlags.hasSku)
        setVendor(vendor)

        // The stock label is drawn at startup only for products with more than one variant; a
        // single-variant product gets one only after a variant event.
        if (product.getVariants().size > 1) {
            updateStockStatus()
        }

        if (!TextUtils.isEmpty(product.getTitle())) {
            productNameTv.setText(product.getTitle())
        }

        // When an original price exists, it is shown struck through and the sale price turns pink.
        // Otherwise the original price is hidden and the sale price is aligned to the start in a
        // neutral color.
        if (!TextUtils.isEmpty(product.getOriginalPriceText())) {
            priceTv.visibility = View.VISIBLE
            priceTv.setText(product.getOriginalPriceText())
            priceTv.paintFlags = priceTv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            salePriceTv.setTextColor(resources.getColor(R.color.base_dark_pink))
        } else {
            priceTv.visibility = View.GONE
            salePriceTv.gravity = Gravity.START
            salePriceTv.setTextColor(resources.getColor(R.color.color_69))
        }

        // An empty price text hides the sale price view entirely.
        if (!TextUtils.isEmpty(product.getPriceText())) {
            salePriceTv.visibility = View.VISIBLE
            salePriceTv.text = product.getPriceText()
        } else {
            salePriceTv.visibility = View.GONE
        }

        favoriteView!!.setFavorite(product.isFavorite())

        // Both button backgrounds are tinted with the theme colors before they are handed to the
        // variant selection setup.
        val addToCartDrawable: Drawable = resources.getDrawable(R.drawable.addtocard_button_theme8)
        CommonFunctions.setDrawableColor(addToCartDrawable, CommonFunctions.getThemeColor())

        val notifyDrawable: Drawable = resources.getDrawable(R.drawable.notify_me_button_bg)
        CommonFunctions.setDrawableColor(notifyDrawable, CommonFunctions.getThemeTextColor())

        // The variant selector is built by the inherited initVariantSelection from these views,
        // the tinted drawables and a null for its sixth argument.
        initVariantSelection(
            this,
            product,
            variantLayout,
            addToCartButton,
            imagePager,
            null,
            priceTv,
            salePriceTv,
            addToCartDrawable,
            notifyDrawable
        )

        // && binds tighter than ||, so this reads (exactly one variant whose first option value is
        // empty) || variant selection hidden. Either case hides both the variant selector and the
        // size chart button.
        if (product.getVariants().size == 1 && TextUtils.isEmpty(product.getVariants()[0].getSelectedOptions()[0].getValue()) || CommonFunctions.isVariantSelectionHidden(product)) {
            variantLayout.visibility = View.GONE
            findViewById<View>(R.id.sizeChartLy).visibility = View.GONE
        } else {
            variantLayout.visibility = View.VISIBLE
            val sizeChartBtn = findViewById<ViewGroup>(R.id.sizeChartLy)
            if (Integration.isActive("sizechart")) {

                // The run block gives back the first size chart that matches, or null; each
                // return@run leaves the whole search.
                val sizeChart: SizeChart? = run {
                    // Look for a matching size chart
                    if (product != null) {
                        // The search goes on unless the product has exactly one variant whose
                        // first option value is empty. A null variant list or missing options also
                        // let it continue.
                        if (product.getVariants() == null || product.getVariants().size != 1 || product.getVariants()[0].getSelectedOptions() == null || product.getVariants()[0].getSelectedOptions().size <= 0 || !TextUtils.isEmpty(
                                product.getVariants()[0].getSelectedOptions()[0].getValue()
                            )) {
                            // The size charts are a JSON list stored in the integration settings.
                            // Empty JSON gives no chart, and a parse error returns null, so the
                            // button is hidden.
                            val sizeChartsJson: String? = Integration.getSetting("sizechart", "sizeCharts")
                            var sizeCharts: ArrayList<SizeChart>? = null
                            if (!TextUtils.isEmpty(sizeChartsJson)) {
                                try {
                                    val type = SizeChartListTypeToken().type
                                    sizeCharts = GsonBuilder()
                                        .registerTypeAdapter(Converters.DATE_TIME_TYPE, DateTimeConverter())
                                        .create()
                                        .fromJson<Any>(sizeChartsJson, type) as ArrayList<SizeChart>?
                                } catch (e: Exception) {
                                    return@run null
                                }
                                // A null or empty list falls through to the final null.
                                if (sizeCharts != null && sizeCharts.size != 0) {
                                    if (Integration.isEnabled("kiwi")) {
                                        // kiwi uses the first size chart
                                        return@run sizeCharts[0]
                                    }
                                    // Charts are checked in list order, the first one that matches
                                    // wins, and null entries are skipped.
                                    for (currentSizeChart in sizeCharts) {
                                        val rulePassedList: MutableList<Boolean> = ArrayList()
                                        if (currentSizeChart == null) {
                                            continue
                                        }
                                        // Each rule adds exactly one boolean to rulePassedList.
                                        // Rules whose column is not product_tag, product_type or
                                        // vendor add nothing.
                                        if (currentSizeChart.getRules() != null && currentSizeChart.getRules().size > 0) {
                                            for (rule in currentSizeChart.getRules()) {
                                                if ("product_tag" == rule.getColumn()) {
                                                    if ("not_equal" == rule.getRelation()) {
                                                        // The rule passes when no tag matches
                                                        var tagIncluded = true
                                                        for (tag in product.getTags()) {
                                                            if (rule.getValue().equals(tag, true)) {
                                                                tagIncluded = false
                                                                break
                                                            }
                                                        }
                                                        rulePassedList.add(tagIncluded)
                                                    } else {
                                                        // For any relation other than "not_equal", the rule
                                                        // passes as soon as one tag equals the rule value,
                                                        // ignoring case.
                                                        var tagIncluded = false
                                                        for (tag in product.getTags()) {
                                                            if (rule.getValue().equals(tag, true)) {
                                                                tagIncluded = true
                                                                break
                                                            }
                                                        }
                                                        rulePassedList.add(tagIncluded)
                                                    }
                                                } else if ("product_type" == rule.getColumn()) {
                                                    if ("not_equal" == rule.getRelation()) {
                                                        if (rule.getValue().equals(product.getProductType(),true)) {
                                                            rulePassedList.add(false)
                                                        } else {
                                                            rulePassedList.add(true)
                                                        }
                                                    } else {
                                                        if (rule.getValue().equals(product.getProductType(),true)) {
                                                            rulePassedList.add(true)
                                                        } else {
                                                            rulePassedList.add(false)
                                                        }
                                                    }
                                                } else if ("vendor" == rule.getColumn()) {
                                                    // Vendor rules work like product type rules but
                                                    // against the product's vendor.
                                                    if ("not_equal" == rule.getRelation()) {
                                                        if (rule.getValue().equals(product.getVendor(),true)) {
                                                            rulePassedList.add(false)
                                                        } else {
                                                            rulePassedList.add(true)
                                                        }
                                                    } else {
                                                        if (rule.getValue().equals(product.getVendor(),true)) {
                                                            rulePassedList.add(true)
                                                        } else {
                                                            rulePassedList.add(false)
                                                        }
                                                    }
                                                }
                                            }

                                            // apply the logic
                                            if ("ALL" == currentSizeChart.getMatchType()) {
                                                // if we have to have all, then we should
                                                // not have any falses
                                                val rulePassed = !rulePassedList.contains(false)
                                                // If every rule had an unknown column, the list is
                                                // empty and "ALL" passes, because it contains no
                                                // false.
                                                if (rulePassed) {
                                                    return@run currentSizeChart
                                                }
                                            } else {
                                                // Any match type other than "ALL" needs at least one
                                                // passing rule, so an empty list fails here and the
                                                // next chart is tried.
                                                val rulePassed = rulePassedList.contains(true)
                                                if (rulePassed) {
                                                    return@run currentSizeChart
                                                }
                                            }
                                        } else {
                                            // a size chart without rules matches
                                            return@run currentSizeChart
                                        }
                                    }
                                }
                            }
                        }
                    }
                    null
                }

                // With no matching chart, the button is hidden and its click listener is cleared.
                if(sizeChart == null){
                    sizeChartBtn.visibility = View.GONE
                    sizeChartBtn.setOnClickListener(null)
                } else{
                    if (Integration.isEnabled("kiwi")) {
                        // Kiwi size charts are requested from the kiwi server
                        val shopDomain =
                            RealmUtils.getShop(Realm.getDefaultInstance()).getDomain()

                        // For the "kiwi" integration, the chart's URL is rebuilt from the shop
                        // domain, the product's collections and tags, its numeric ID, vendor and
                        // type, and a fixed source value.
                        val builder = Uri.Builder()
                            .scheme("https")
                            .authority("app.kiwisizing.com")
                            .appendPath("size")
                            .appendQueryParameter(
                                "shop",
                                shopDomain
                            )
                            .appendQueryParameter(
                                "collections",
                                toQueryParameter(product.getCollections())
                            )
                            .appendQueryParameter(
                                "tags",
                                toQueryParameter(product.getTags())
                            )

                        // The same Base64 decode and prefix strip as for reviews; a failed decode
                        // leaves "0" as the product parameter.
                        val data: ByteArray = Base64.decode(product.getId(), Base64.DEFAULT)
                        var numericId = 0L
                        try {
                            numericId =
                                String(data, charset("UTF-8")).replace("gid://shopify/Product/", "").toLong()
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                        val numericIdText = numericId.toString()

                        builder
                            .appendQueryParameter("product", numericIdText)
                            .appendQueryParameter(
                                "vendor",
                                product.getVendor()
                            )
                            .appendQueryParameter("type", product.getProductType())
                            .appendQueryParameter("source", "shopney")

                        // Overwrites the URL that came from the settings; the GET request below
                        // reads this new value back.
                        sizeChart.setUrl(builder.build().toString())

                        // The response and error wrappers both report to kiwiListener, which holds
                        // the button and the chart, so the button's final state is set when the
                        // request ends.
                        val kiwiListener = KiwiSizeChartListener(
                            this,
                            sizeChartBtn,
                            sizeChart
                        )

                        val stringRequest: StringRequest = StringRequest(
                            Request.Method.GET, sizeChart.getUrl(),
                            KiwiResponseListener(kiwiListener),
                            KiwiErrorListener(kiwiListener))
                        // A 30-second timeout, one retry and a backoff multiplier of 1.
                        stringRequest.retryPolicy =
                            DefaultRetryPolicy(
                                30000,
                                1,
                                1F
                            )
                        // Add the request to the RequestQueue.
                        if (requestQueue == null){
                            // The inherited queue is created on first use and reused for later
                            // requests.
                            requestQueue =  Volley.newRequestQueue(getContext())
                        }
                        requestQueue?.add(stringRequest)
                    } else {
                        // Charts from other sources are shown at once, with no network request.
                        showSizeChart(sizeChartBtn, sizeChart)
                    }
                }
            } else {
                // With the sizechart integration inactive, the button is hidden even though
                // variants are shown.
                sizeChartBtn.visibility = View.GONE
            }
        }

        addToCartAnimation.setAnimation("addtocart.json")
        val pauseAnimationListener =
            AddToCartAnimationListener(
                addToCartButton,
                addToCartAnimation
            )
        // The listener receives both the button and the animation view, so it can coordinate them
        // while the add-to-cart animation plays.
        addToCartAnimation.addAnimatorListener(pauseAnimationListener)
        addToCartButton.setOnClickListener(AddToCartClickListener(this))
        plusButton.setOnClickListener(IncreaseQuantityClickListener(this))
        minusButton.setOnClickListener(DecreaseQuantityClickListener(this))

        val layoutParams: ViewGroup.LayoutParams = imagePager.layoutParams
        // A "SQUARE" ratio makes the pager as tall as the screen is wide; any other value makes it
        // 1.25 times taller. A 1080 px wide screen gives 1080 or 1350 px.
        if ("SQUARE" == RealmUtils.getShopneyUI(Realm.getDefaultInstance()).getImageRatio()) {
            layoutParams.height = CommonFunctions.getScreenWidth(
                getContext()
            )
        } else {
            layoutParams.height = (CommonFunctions.getScreenWidth(
                getContext()
            ) * 1.25).toInt()
        }

        imagePager.adapter = ProductDetailImagePagerAdapter(
            this,
            product.getImages(),
            product
        )

        // With a single variant, open the pager on that variant's first image
        if (product.getVariants().size == 1) {
            val firstVariant = product.getVariants()[0]
            if (firstVariant.getImages() != null && firstVariant.getImages().size > 0) {
                val pagerAdapter = imagePager.adapter as ProductDetailImagePagerAdapter
                if (pagerAdapter.images != null) {
                    val imageId = product.getVariants()[0].getImages()[0].getId()
                    var position = 0
                    // If several entries match, the last one decides the position, but indexOf
                    // returns the first equal element. With no match, the pager stays at 0.
                    for (image in pagerAdapter.images) {
                        if (image.getId() == imageId) {
                            position = pagerAdapter.images.indexOf(image)
                        }
                    }
                    imagePager.currentItem = position
                }
            }
        }

        // The indicator is filled with the theme color and has no stroke.
        pageIndicator.setViewPager(imagePager)
        pageIndicator.setFillColor(CommonFunctions.getThemeColor())
        pageIndicator.setPageColor(resources.getColor(R.color.base_indicator))
        pageIndicator.setStrokeWidth(0f)

        val images = product.getImages()
        // The indicator is hidden for zero or one image; a null image list leaves it visible.
        if (images != null && images.size < 2) {
            pageIndicator.visibility = View.GONE
        }

        customizeLayout = findViewById(R.id.customizeLy)
        customizeLabel = findViewById(R.id.customizeTv)
        customizeIcon = findViewById(R.id.customizeIv)

        customizeLabel.applyFont(this, CommonFunctions.getTypeface(this, FontWeight.MEDIUM.toString()))
        customizeLabel.spacing = 0.075f

        customizeLabel.setTextColor(CommonFunctions.getThemeColor())
        customizeIcon.setColorFilter(
            CommonFunctions.getThemeColor(),
            PorterDuff.Mode.SRC_IN
        )

        // Customization is offered only when the "zakeke" integration is enabled, the tags text
        // contains the product tag but not the design tag, and the product is for sale.
        if (Integration.isEnabled("zakeke") && product.getTagsText()
                .contains("zakeke-product-tag") && !product.getTagsText().contains("zakeke-design-tag")
            && product.isAvailableForSale()
        ) {
            // The add-to-cart row is hidden only when the setting is exactly the string "true".
            if ("true" == Integration.getValue(
                    "zakeke",
                    "hideAddToCart"
                )
            ) {
                addToCartRoot.visibility = View.GONE
            }

            // The customize listener gets the numeric product ID, decoded the same way as above,
            // with "0" on failure.
            val data: ByteArray = Base64.decode(product.getId(), Base64.DEFAULT)
            var numericId = 0L
            try {
                numericId =
                    String(data, charset("UTF-8")).replace("gid://shopify/Product/", "").toLong()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val numericIdText = numericId.toString()

            customizeLayout.setOnClickListener(
                CustomizeClickListener(
                    this,
                    numericIdText
                )
            )
        } else {
            // In every other case the add-to-cart row is shown and the customize row is hidden.
            addToCartRoot.visibility = View.VISIBLE
            customizeLayout.visibility = View.GONE
        }

        if (RealmUtils.getShopneyUI(Realm.getDefaultInstance()).isRecommendedProductsEnabled()) {
            val recommendationsListener = RecommendedProductsListener(this)

            // Recommendations are requested by this product's ID, with the shared product field
            // set from ProductQueries.
            val query = Storefront.query { root ->
                root.productRecommendations(ID(product.getId()), ProductQueries.getProductDefinition())
            }

            val app: BelritoApplication = BelritoApplication.getInstance()
            val client = app.getGraphClient()

            val call = client.queryGraph(query)
            val recommendationsCallback =
                RecommendedProductsCallback(query, recommendationsListener)
            // The call is asynchronous; RecommendedProductsListener receives the result through
            // the activity.
            call.enqueue(recommendationsCallback)
        } else {
            val recommendedLy = findViewById<View>(R.id.recommendedLy)
            recommendedLy.visibility = View.GONE
        }

        // add to recent views
        val app: BelritoApplication = BelritoApplication.getInstance()
        try {
            val recentProducts: ArrayList<Product>? = app.recentProducts
            // The product is added once; contains relies on Product's equals, so a duplicate check
            // depends on that class.
            if (recentProducts != null && !recentProducts.contains(product)) {
                app.recentProducts.add(product)
            }
        } catch (exception: Exception) {
            // If reading or adding throws, the list is replaced by a new one holding only this
            // product.
            app.recentProducts = ArrayList()
            app.recentProducts.add(product)
        }
    }

    public override fun onResume() {
        super.onResume()

        if (webView != null) {
            // Only the WebView gets lifecycle forwarding; it is null after onDestroy.
            webView!!.onResume()
        }

        val tracker = AnalyticsTracker.getInstance()
        val product = product
        if (product != null) {
            // The screen is tracked under the detail screen name plus "/" and the product title.
            ShopneyAnalytics.getInstance().trackScreen(this, ShopneyAnalytics.Screen.PRODUCT_DETAIL.toString()+"/"+product.getTitle())
            val shopneyTracker = ShopneyAnalytics.getInstance()
            val screenName = product.getTitle()
            val screenData = shopneyTracker.screenData
            screenData.setProductName(screenName)
            shopneyTracker.updateScreenData(screenData)

            val facebookTracker = ShopneyAnalytics.getInstance()
            var numericProductId = 0L
            // The numeric ID is decoded again here, because onCreate keeps no copy of it.
            val data: ByteArray = Base64.decode(product.getId(), Base64.DEFAULT)
            try {
                numericProductId =
                    String(data, charset("UTF-8")).replace("gid://shopify/Product/", "").toLong()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            val fbProductId: String = numericProductId.toString()
            val fbProductName: String? = product.getTitle()
            val fbCurrency: String? = product.getCurrencyCode()
            val productPrice: Double? = product.getPrice()

            // The Facebook content-view event is logged only when that tracker is enabled, with
            // the price defaulting to 0.0 when the product has none.
            if (facebookTracker.isFacebookEnabled) {
                val bundle = Bundle()
                bundle.putString("fb_content_id", fbProductId)
                bundle.putString("fb_currency", fbCurrency)
                bundle.putString("Product Name", fbProductName)
                val thePrice = productPrice ?: 0.0
                facebookTracker.facebookLogger.logEvent("fb_mobile_content_view", thePrice, bundle)
            }

            // Analytics
            if (Integration.isTrackingActive()) {
                // If building the event object throws, jsonProperty is set to null, and that null
                // is still passed on to the two calls below.
                var jsonProperty: JSONObject? = null
                try {
                    jsonProperty = f.q.d.a.a.C("Product Viewed")

                    // Add properties
                    jsonProperty.put(
                        "properties",
                        f.q.d.a.a.a0(ProductViewedProperties(product))
                    )

                    // Add customer properties
                    jsonProperty.put(
                        "customer_properties",
                        f.q.d.a.a.a0(CustomerProperties())
                    )
                } catch (ex: Exception) {
                    jsonProperty = null
                }

                val body = f.q.d.a.a.r(jsonProperty)
                f.q.d.a.a.c0(body)
            }
        }
    }

    public override fun onPause() {
        // The WebView is paused before the activity's own pause work.
        if (webView != null) {
            webView!!.onPause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // The WebView is destroyed and its field cleared before super.onDestroy; clearing
        // favoriteView drops that reference too.
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
        if (favoriteView != null) {
            favoriteView = null
        }
        super.onDestroy()
    }

    fun updateStockStatus() {
        // Nothing is shown unless stock info is enabled and at least one variant was low stock in
        // onCreate. Products with no low-stock variant therefore never show a stock label.
        if(!RealmUtils.getShopneyUI(Realm.getDefaultInstance()).isStockInfoEnabled() || !stockFlags.hasLowStock){
            return
        }
        // Relies on onCreate having loaded the product.
        val product = product!!
        val multiVariantLayout = findViewById<ViewGroup>(R.id.variant_quantity_layout)
        val noVariantLayout = findViewById<ViewGroup>(R.id.no_variant_stock_layout)

        val variantQuantityTv: BelritoTextView
        val variantQuantityIv: ImageView
        // A single variant with an empty first option value uses the layout without variants.
        // Every other case uses the per-variant layout, which is only made visible here.
        if (product.getVariants().size == 1 && TextUtils.isEmpty(product.getVariants()[0].getSelectedOptions()[0].getValue())) {
            noVariantLayout.visibility = View.VISIBLE
            variantQuantityTv = noVariantLayout.findViewById(R.id.variantQuantityTv)
            variantQuantityIv = noVariantLayout.findViewById(R.id.variantQuantityIv)
        } else {
            multiVariantLayout.visibility = View.VISIBLE
            variantQuantityTv = multiVariantLayout.findViewById(R.id.variantQuantityTv)
            variantQuantityIv = multiVariantLayout.findViewById(R.id.variantQuantityIv)
        }

        variantQuantityTv.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.DEFAULT.toString()))


        if (product.getVariants() != null && product.getVariants().size > 0) {
            val variant = selectedVariant

            // With no variant selected, the label shows the generic in-stock text.
            if (variant == null) {
                variantQuantityTv.text = CommonFunctions.toCapitalize(BelritoApplication.getInstance().resources.getString(R.string.product_detail_in_stock))
            }else {
                val showLowStock = RealmUtils.getShopneyUI(Realm.getDefaultInstance()).isLowStockTextEnabled()

                var template: String =
                    BelritoApplication.getInstance().resources.getString(R.string.product_detail_left_stock)
                // The placeholder in the string resource is replaced by the available quantity, or
                // 0 when it is null. For example, a quantity of 3 puts "3" into the text, and a
                // "!" is appended unless the text already ends with one.
                template = template.replace("£#\$", (variant.getQuantityAvailable() ?: 0).toString())
                val lastCharacter: String = template.substring(template.length - 1)
                var stockText: String?

                // we add the !
                if ("!" != lastCharacter) {
                    stockText = "$template!"
                } else {
                    stockText = template
                }

                stockText = CommonFunctions.toCapitalize(stockText)

                val stockLimit: Int = RealmUtils.getShopneyUI(Realm.getDefaultInstance()).getLowStockLimit()
                // Three cases. A quantity above the limit shows in stock. A quantity of 0 or less
                // shows in stock if the variant is still for sale, and "sold out!" otherwise. A
                // quantity from 1 to the limit shows the low-stock text when it is enabled, and
                // the count template otherwise. With a limit of 5 and 3 left, the count template
                // shows when low-stock text is off.
                if (stockLimit >= (variant.getQuantityAvailable() ?: 0)) {
                    if ((variant.getQuantityAvailable() ?: 0) <= 0) {
                        if (variant.isAvailableForSale()) {
                            stockText = CommonFunctions.toCapitalize(BelritoApplication.getInstance().resources.getString(R.string.product_detail_in_stock))
                        } else {
                            stockText = CommonFunctions.toCapitalize(
                                BelritoApplication.getInstance().resources.getString(R.string.product_list_text_sold_out)
                                        + "!"
                            )
                        }
                    } else {
                        if (showLowStock) {
                            stockText = CommonFunctions.toCapitalize(BelritoApplication.getInstance().resources.getString(R.string.product_detail_low_stock))
                        }
                    }
                }else{
                    stockText = CommonFunctions.toCapitalize(BelritoApplication.getInstance().resources.getString(R.string.product_detail_in_stock))
                }

                variantQuantityTv.text = stockText

            }
        }

        // Color and icon follow the text shown: only the exact in-stock string gets the in-stock
        // style, and every other text gets the warning color and icon.
        if(variantQuantityTv.text.toString() == CommonFunctions.toCapitalize(BelritoApplication.getInstance().resources.getString(R.string.product_detail_in_stock))){
            variantQuantityTv.setTextColor(resources.getColor(R.color.in_stock_color))
            variantQuantityIv.setImageResource(R.drawable.shape)
        }else{
            variantQuantityTv.setTextColor(resources.getColor(R.color.base_dark_pink))
            variantQuantityIv.setImageResource(R.drawable.stock_warning)
        }
    }

    fun setVendor(vendor: String?) {
        // A null vendor hides the view and keeps its old text.
        if (vendor != null) {
            vendorTv.text = vendor
        }
        vendorTv.visibility = if (vendor != null) View.VISIBLE else View.GONE
    }

    fun showSizeChart(sizeChartBtn: ViewGroup, sizeChart: SizeChart) {
        val sizeChartLabel = findViewById<BelritoTextView>(R.id.sizeChartTv)
        val sizeChartIcon = findViewById<ImageView>(R.id.sizeChartIv)

        // The chart's icon is loaded asynchronously from its image URL.
        Glide.with(this)
            .load(sizeChart.getImageUrl())
            .into(sizeChartIcon)

        sizeChartLabel.applyFont(this, CommonFunctions.getTypeface(this,  FontWeight.LIGHT.toString()))

        sizeChartLabel.paintFlags = sizeChartLabel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        sizeChartBtn.visibility = View.VISIBLE
        // The layout's default label is kept when the chart has no title.
        if (!TextUtils.isEmpty(sizeChart.getTitle())) {
            sizeChartLabel.text = sizeChart.getTitle()
        }

        sizeChartBtn.setOnClickListener(SizeChartClickListener(this, sizeChart))
    }

    /**
     * Registered without a thread mode, so it runs on the thread that posted the event.
     */
    @Subscribe
    fun onVariantDeselectEvent(event: VariantDeselectEvent) {
        // Resets the vendor text to the first variant and redraws the stock label with no
        // selection.
        selectedVariant = null
        val product = product!!
        val vendor: String? =
            CommonFunctions.getVendorText(product.getVariants()[0], false, stockFlags.hasSku)
        setVendor(vendor)
        updateStockStatus()

        // Customize is shown again only under the same tag and availability rules as in onCreate;
        // otherwise its visibility is left as it was.
        if (Integration.isEnabled("zakeke") && product.getTagsText()
                .contains("zakeke-product-tag") && !product.getTagsText().contains("zakeke-design-tag")
        ) {
            if (product.isAvailableForSale()) {
                customizeLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reverses the entry animation from onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down)
    }

    @Subscribe
    fun onVariantSelectEvent(event: VariantSelectEvent) {
        // Vendor and stock label now follow the chosen variant.
        selectedVariant = event.variant

        val vendor: String? =
            CommonFunctions.getVendorText(selectedVariant, false, stockFlags.hasSku)
        setVendor(vendor)
        updateStockStatus()

        val product = product!!
        // A variant that is not for sale always hides customize. Otherwise customize appears under
        // the same rules as in onCreate.
        if (!selectedVariant!!.isAvailableForSale()) {
            customizeLayout.visibility = View.GONE
        } else {
            if (Integration.isEnabled("zakeke") && product.getTagsText()
                    .contains("zakeke-product-tag") && !product.getTagsText().contains("zakeke-design-tag")
            ) {
                if (product.isAvailableForSale()) {
                    customizeLayout.visibility = View.VISIBLE
                }
            }
        }
        if (selectedVariant!!.getImage() != null) {
            val cartQuantity = BelritoApplication.getInstance().getCartQuantities().get(selectedVariant!!.getId())
        }
    }

    /**
     * Delivered on the main thread. It always adds one unit of the first variant, whatever variant
     * or quantity is selected, then posts CartUpdatedEvent so other subscribers can refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddToCartEvent) {
        val product = product
        if (product != null) {
            val variantId: String = product.getVariants()[0].getId()
            BelritoApplication.getInstance().addToCart(variantId, 1)
            EventBus.getDefault().post(CartUpdatedEvent())
        }
    }

    override fun onActivityResult(aRequestCode: Int, aResultCode: Int, aData: Intent?) {
        super.onActivityResult(aRequestCode, aResultCode, aData)
        // Only results for requestCode that come back OK move the pager.
        if (aRequestCode == requestCode && aResultCode == Activity.RESULT_OK) {
            val lastPosition = aData!!.getIntExtra("lastPosition", 0)
            // The 100 ms delay lets the activity finish resuming before the pager jumps to the
            // returned position.
            Handler().postDelayed({ imagePager.currentItem = lastPosition }, 100)
        }
    }
}
