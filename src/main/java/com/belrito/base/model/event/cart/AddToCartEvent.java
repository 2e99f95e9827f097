/*
 * Event with no payload, in the cart event package.
 */
package com.belrito.base.model.event.cart;

public class AddToCartEvent {
}
