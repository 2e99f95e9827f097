/*
 * Volley success listener that passes the response body unchanged to the KiwiListener.
 */
package com.belrito.base.helper;

import com.android.volley.Response;

public class KiwiResponseListener implements Response.Listener<String> {
    private final KiwiListener listener;

    public KiwiResponseListener(KiwiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onKiwiResponse(response);
    }
}
