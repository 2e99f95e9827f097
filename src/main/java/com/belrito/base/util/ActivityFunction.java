package com.belrito.base.util;

/** Marks an activity of the app. */
public @interface ActivityFunction {
}
