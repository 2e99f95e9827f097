/*
 * A type with no members.
 */
package com.belrito.base.model;

public class StockInfo {
}
