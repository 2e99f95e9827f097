/*
 * Plain holder of two public stock flags.
 */
package com.belrito.base.model;

public class StockFlags {
    public boolean hasLowStock;
    public boolean hasSku;
}
