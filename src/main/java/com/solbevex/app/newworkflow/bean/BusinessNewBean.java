/*
 * Holds four business strings behind setters only. With private fields and no getters, the values
 * can be read back only through reflection, such as by a JSON serializer working from the field
 * names.
 */
package com.solbevex.app.newworkflow.bean;

/**
 * The business an order's node template belongs to.
 */
public class BusinessNewBean {

    private String businessId;
    private String businessName;
    private String businessCode;
    private String beCareful;

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBeCareful(String beCareful) {
        this.beCareful = beCareful;
    }
}
