/*
 * Callback shared by the Kiwi success and error listeners.
 */
package com.belrito.base.helper;

/** Receives the Kiwi size chart answer: its body, or null after an error. */
public interface KiwiListener {
    void onKiwiResponse(String response);
}
