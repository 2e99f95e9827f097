/*
 * Weight names that CommonFunctions.getTypeface matches through their toString values.
 */
package com.belrito.base.model;

public enum FontWeight {
    LIGHT, MEDIUM, DEFAULT
}
