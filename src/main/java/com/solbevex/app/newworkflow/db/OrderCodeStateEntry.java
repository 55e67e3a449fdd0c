/*
 * Pairs an order code with a state, both plain strings, so any state text is accepted. Build it
 * with both values, or empty and then fill it through the setters.
 */
package com.solbevex.app.newworkflow.db;

public class OrderCodeStateEntry {
    private String ordercode;
    private String state;

    public OrderCodeStateEntry(String ordercode, String state) {
        this.ordercode = ordercode;
        this.state = state;
    }

    public OrderCodeStateEntry() {
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
