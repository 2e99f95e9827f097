/*
 * Volley error listener that reports any failed request to the KiwiListener as a null answer and
 * drops the error itself.
 */
package com.belrito.base.helper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class KiwiErrorListener implements Response.ErrorListener {
    private final KiwiListener listener;

    public KiwiErrorListener(KiwiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onKiwiResponse(null);
    }
}
