package shop;

import shop.util.Money;

/** An order with a total. */
public class Order {
    private Money total = new Money(0);

    public Money getTotal() {
        return total;
    }
}
