package com.solbevex.app.newworkflow.response;

import java.util.List;

/**
 * Response of logic/order/getOrderCheck.action: {"data": [orders]}, one entry per order code
 * asked for.
 */
public class OrderCheckResponse {

    private List<OrderCodeResponse> data;

    public List<OrderCodeResponse> getData() {
        return data;
    }
}
