/*
 * Response bean that carries a single order count as an int, with accessors and a toString that
 * lists the count.
 */
package com.cb.bean;

public class MyOrderCount extends ResponseEntity<MyOrderCount> {
    private int orderCount;

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    @Override
    public String toString() {
        return "MyOrderCount{" +
                "orderCount=" + orderCount +
                "} ";
    }

}
