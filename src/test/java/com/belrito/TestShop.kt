/*
 * Shared fixture for the tests and the start run. It holds one replacement server on a free port
 * for the whole process and provides three helpers. seed writes the sample shop from shop.json
 * into Realm and points the API at the server. open starts the product screen with a request queue
 * aimed at the same server. await waits for background answers. seed must run before open, because
 * the screen reads what seed stored.
 */
package com.belrito

import android.content.Intent
import android.os.Looper
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.belrito.base.model.GeneralSettings
import com.belrito.base.model.Integration
import com.belrito.base.model.Product
import com.belrito.base.model.Shop
import com.belrito.base.model.ShopneyUI
import com.belrito.theme8.activity.Theme8ProductDetailActivity
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.greenrobot.eventbus.EventBus
import replacement.ReplacementServer

/** Test and start helper: the replacement server, the sample shop in Realm (shop.json) and the opened screen. */
object TestShop {
    const val PRODUCT_ID = "Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0LzEwMDE="
    /**
     * Port 0 lets the system pick a free port, which is read back through server.port.
     */
    val server: ReplacementServer = ReplacementServer.start(0)
    private val address = "127.0.0.1:${server.port}"
    private val gson = Gson()
    private var opened: Theme8ProductDetailActivity? = null

    /** Stores the sample shop, each change ("shopneyUI.pageTabsEnabled" to true) applied to shop.json first. */
    fun seed(vararg changes: Pair<String, Any?>) {
        // {server} marks where the local server's host and port go.
        val text = javaClass.getResource("/shop.json")!!.readText().replace("{server}", address)
        val shop = JsonParser.parseString(text).asJsonObject
        for ((path, value) in changes) {
            val keys = path.split(".")
            var node: JsonElement = shop
            // Walks every key except the last, and numeric keys index arrays:
            // "product.variants.1.sku" reaches the second variant and then sets its sku.
            for (key in keys.dropLast(1)) {
                node = if (node.isJsonArray) node.asJsonArray[key.toInt()] else node.asJsonObject[key]
            }
            // null turns into a JSON null, so a change to null stores an explicit null rather than
            // removing the field.
            node.asJsonObject.add(keys.last(), gson.toJsonTree(value))
        }
        val realm = Realm.getDefaultInstance()
        // Wiping Realm and the server logs makes every seed start from the same state, with only
        // the current test's requests recorded.
        realm.deleteAll()
        server.requests.clear()
        server.trackedEvents.clear()
        val types = mapOf("shopneyUI" to ShopneyUI::class.java, "generalSettings" to GeneralSettings::class.java,
            "shop" to Shop::class.java, "product" to Product::class.java)
        types.forEach { (key, type) -> realm.copyToRealmOrUpdate(gson.fromJson(shop[key], type)) }
        // Each integration object gets its key as "name" before it is stored; for example, key
        // tracking gives name "tracking".
        for ((name, integration) in shop["integrations"].asJsonObject.entrySet()) {
            integration.asJsonObject.addProperty("name", name)
            realm.copyToRealmOrUpdate(gson.fromJson(integration, Integration::class.java))
        }
        // API calls go to the local server under /api.
        BelritoApplication.getInstance().apiClient.setBasePath("http://$address/api")
    }

    /** Opens the product screen as the app does; the screen opened before stops receiving events. */
    fun open(productId: String = PRODUCT_ID): Theme8ProductDetailActivity {
        // Screens opened earlier are never stopped, so they are unregistered here to keep them
        // from reacting to events meant for the new one.
        opened?.let { EventBus.getDefault().unregister(it) }
        val controller = Robolectric.buildActivity(
            Theme8ProductDetailActivity::class.java, Intent().putExtra("productId", productId))
        // Requests to the size service's host are rewritten to go to the local server.
        val kiwiToServer = HurlStack { url -> url.replace("https://app.kiwisizing.com", "http://$address") }
        // The queue is set before setup, which runs onCreate through onResume, where the requests
        // start.
        controller.get().requestQueue = Volley.newRequestQueue(controller.get(), kiwiToServer)
        opened = controller.setup().get()
        return opened!!
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive in the background. */
    fun await(condition: () -> Boolean) {
        // Gives up after 10 seconds with IllegalStateException "timed out". Every 20 ms it runs
        // pending main-thread work, such as runOnUiThread posts.
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
