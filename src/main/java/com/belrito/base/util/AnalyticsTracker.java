/*
 * Single instance, created eagerly and returned by getInstance.
 */
package com.belrito.base.util;

public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() { return INSTANCE; }
}
