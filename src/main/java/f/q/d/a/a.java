/*
 * Builds and sends tracking data. C starts an event object holding the event name and the tracking
 * public key. a0 turns any object into a JSONObject through Gson, and r packs JSON as one-line
 * Base64 of its UTF-8 text. c0 posts a body to the tracking url without waiting for the result.
 */
package f.q.d.a;

import android.util.Base64;
import com.belrito.base.model.Integration;
import com.google.gson.Gson;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import okhttp3.*;
import org.json.*;

/** Tracking event helpers. */
public class a {
    /**
     * One client serves every post, so connections and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static JSONObject C(String event) throws JSONException {
        return new JSONObject().put("event", event).put("token", Integration.getSetting("tracking", "publicKey"));
    }

    /**
     * Gson output that isn't a JSON object, such as for a string or null, makes the JSONObject
     * constructor throw JSONException.
     */
    public static JSONObject a0(Object o) throws JSONException { return new JSONObject(new Gson().toJson(o)); }

    public static String r(JSONObject json) {
        // For example, {} becomes "e30=", and null stays null.
        return json == null ? null : Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** POSTs body to the tracking url in the background. */
    public static void c0(String body) {
        String url = Integration.getSetting("tracking", "url");
        HttpUrl httpUrl = HttpUrl.parse(String.valueOf(url));
        // A missing url becomes "null" through String.valueOf, which HttpUrl.parse rejects, so
        // nothing is sent; a null body is skipped the same way.
        if (body == null || httpUrl == null) return;
        CLIENT.newCall(new Request.Builder().url(httpUrl).post(RequestBody.create(null, body)).build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { }
            // Failures are ignored, and the response is closed so its connection is released.
            @Override public void onResponse(Call call, Response response) { response.close(); }
        });
    }
}
