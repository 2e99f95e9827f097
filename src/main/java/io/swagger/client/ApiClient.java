/*
 * Sends GET requests to basePath followed by a path, carrying every default header such as the
 * token set by l, and parses the JSON answer into the requested type with Gson. get returns at
 * once, and the callback runs later on an OkHttp worker thread, so UI work must be posted to the
 * main thread.
 */
package io.swagger.client;

import com.google.gson.Gson;
import java.io.IOException;
import java.util.*;
import okhttp3.*;

/** The shop API client. */
public class ApiClient {
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Maps header name to value, and setting a name again replaces its value.
     */
    private final Map<String, String> defaultHeaders = new LinkedHashMap<>();
    private String basePath;

    public String getBasePath() { return basePath; }
    public void setBasePath(String basePath) { this.basePath = basePath; }
    /** Sets the API token (x-shopney-token header). */
    public void l(String token) { addDefaultHeader("x-shopney-token", token); }
    public void addDefaultHeader(String name, String value) { defaultHeaders.put(name, value); }

    /** GETs path in the background; hands the JSON answer to the callback. */
    public <T> void get(String path, Class<T> type, ApiCallback<T> callback) {
        // The url is plain concatenation: a basePath ending in "/api" and the path "/x" give
        // ".../api/x", so basePath must be set before the first call.
        Request request = new Request.Builder().url(basePath + path).headers(Headers.of(defaultHeaders)).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) { callback.onFailure(e); }
            @Override public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path.
                try (Response r = response) {
                    // A non-2xx answer, or a body that parses to null, becomes an IOException such
                    // as "HTTP 404". Parse errors and exceptions thrown from onSuccess also reach
                    // onFailure.
                    T result = r.isSuccessful() ? new Gson().fromJson(r.body().string(), type) : null;
                    if (result == null) throw new IOException("HTTP " + r.code());
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
