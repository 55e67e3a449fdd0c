package com.solbevex.app.newworkflow.response;

import java.util.List;

/**
 * Response of logic/configuret/configuret.action: {"data": [businesses]}, each business with its
 * node template.
 */
public class FlowResponse {

    private List<BusinessResponse> data;

    public List<BusinessResponse> getData() {
        return data;
    }
}
