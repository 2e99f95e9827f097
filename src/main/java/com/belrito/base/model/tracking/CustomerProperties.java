/*
 * The id is generated once when the class loads, so every instance in the process shares it.
 */
package com.belrito.base.model.tracking;

import java.util.UUID;

/** Anonymous customer (no sign-in): one id per app run. */
public class CustomerProperties {
    private static final String ANONYMOUS_ID = UUID.randomUUID().toString();
    private final String id = ANONYMOUS_ID;
}
