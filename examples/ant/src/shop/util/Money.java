package shop.util;

import shop.Order;

/** An amount; knows the order it was taken from, which makes a package cycle. */
public class Money {
    private long cents;
    private Order order;

    public Money(long cents) {
        this.cents = cents;
    }

    public Order getOrder() {
        return order;
    }
}
