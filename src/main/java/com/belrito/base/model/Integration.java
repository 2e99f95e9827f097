/*
 * Static lookups against the default Realm: each call finds the first Integration with the given
 * name and reads its flag or one of its settings. A missing integration reads as disabled, and a
 * missing integration or key gives null for a setting.
 */
package com.belrito.base.model;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

/** An integration of the shop, stored by name, with its enabled flag and string settings. */
public class Integration {
    private String name;
    private boolean enabled;
    private Map<String, String> settings = new HashMap<>();

    private static Integration find(String name) {
        return Realm.getDefaultInstance().where(Integration.class).equalTo("name", name).findFirst();
    }

    public static boolean isActive(String name) {
        Integration integration = find(name);
        return integration != null && integration.enabled;
    }

    public static boolean isEnabled(String name) {
        return isActive(name);
    }

    public static String getSetting(String name, String key) {
        Integration integration = find(name);
        return integration == null ? null : integration.settings.get(key);
    }

    public static String getValue(String name, String key) {
        return getSetting(name, key);
    }

    /**
     * Shorthands for the integrations named "reviews" and "tracking".
     */
    public static boolean isReviewsActive() {
        return isActive("reviews");
    }

    public static boolean isTrackingActive() {
        return isActive("tracking");
    }
}
