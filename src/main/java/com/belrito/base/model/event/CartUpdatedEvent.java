/*
 * EventBus event with no payload, posted after an item is added to the cart.
 */
package com.belrito.base.model.event;

public class CartUpdatedEvent {
}
