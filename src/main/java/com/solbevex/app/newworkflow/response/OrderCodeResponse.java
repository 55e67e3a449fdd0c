package com.solbevex.app.newworkflow.response;

import java.util.ArrayList;

/**
 * The check state of one order: {"orderCode", "orderState", "orderRemark": [node results]}.
 * orderState "2" means the order is finished.
 */
public class OrderCodeResponse {

    private String orderCode;
    private String orderState;
    private ArrayList<OrderRemarkRresponse> orderRemark;

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderState() {
        return orderState;
    }

    public ArrayList<OrderRemarkRresponse> getOrderRemark() {
        return orderRemark;
    }
}
