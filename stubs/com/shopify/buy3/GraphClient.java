// Stand-in for the Shopify Buy SDK's GraphClient, which no registry here serves: POSTs the query
// text to http://{shopDomain}/api/graphql with okhttp and answers on okhttp's background thread.
package com.shopify.buy3;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GraphClient {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private String shopDomain;
    private String accessToken;

    /**
     * Returns the client itself, so the chained setters and build() all act on one object; the Buy
     * SDK's builder() instead returns a separate GraphClient.Builder whose build() makes the
     * client.
     */
    public static GraphClient builder(Context context) { return new GraphClient(); }

    public GraphClient shopDomain(String shopDomain) {
        this.shopDomain = shopDomain;
        return this;
    }

    public GraphClient accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public GraphClient build() { return this; }

    public GraphCall queryGraph(Storefront.QueryRootQuery query) {
        // Sends over plain http to the shop domain, while the Buy SDK always posts its Storefront
        // queries over https.
        return new GraphCall(new Request.Builder().url("http://" + shopDomain + "/api/graphql")
                .header("X-Shopify-Storefront-Access-Token", accessToken)
                .post(RequestBody.create(MediaType.get("application/graphql"), query.toString())).build());
    }

    public static class GraphCall {
        private final Request request;

        GraphCall(Request request) { this.request = request; }

        public void enqueue(Callback<Storefront.QueryRoot> callback) {
            HTTP_CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException exception) { callback.onFailure(new GraphError(exception)); }

                @Override
                public void onResponse(Call call, Response response) {
                    Storefront.QueryRoot data;
                    try (response) {
                        data = new Gson().fromJson(response.body().string(), Answer.class).data;
                        if (!response.isSuccessful() || data == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                    } catch (Exception exception) {
                        callback.onFailure(new GraphError(exception));
                        return;
                    }
                    callback.onResponse(new GraphResponse<>(data));
                }
            });
        }

        public interface Callback<T> {
            void onResponse(GraphResponse<T> response);
            void onFailure(GraphError error);
        }
    }

    static class Answer {
        Storefront.QueryRoot data;
    }

    public static class GraphResponse<T> {
        private final T data;

        GraphResponse(T data) { this.data = data; }

        public T data() { return data; }
    }

    public static class GraphError extends Exception {
        GraphError(Exception cause) { super(cause); }
    }
}
