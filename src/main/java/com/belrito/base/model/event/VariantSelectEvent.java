/*
 * Event that carries the chosen variant for subscribers to read through getVariant.
 */
package com.belrito.base.model.event;

import com.belrito.base.model.ItemVariant;

public class VariantSelectEvent {
    private final ItemVariant variant;

    public VariantSelectEvent(ItemVariant variant) {
        this.variant = variant;
    }

    public ItemVariant getVariant() { return variant; }
}
