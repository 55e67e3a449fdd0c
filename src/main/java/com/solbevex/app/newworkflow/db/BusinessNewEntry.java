/*
 * Plain data object for one business, filled either all at once through the four-argument
 * constructor or field by field through the empty constructor and setters. No value is checked, so
 * unset fields stay null.
 */
package com.solbevex.app.newworkflow.db;

/**
 * A business of the new collection flow, keyed by its businessCode.
 */
public class BusinessNewEntry {
    private String businessId;
    private String businessName;
    private String businessCode;
    private String beCareful;

    /**
     * Arguments go to the fields in declaration order (id, name, code, beCareful). All four are
     * Strings, so swapping two of them at a call site still compiles.
     */
    public BusinessNewEntry(String businessId, String businessName, String businessCode, String beCareful) {
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessCode = businessCode;
        this.beCareful = beCareful;
    }

    public BusinessNewEntry() {
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return this.businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessCode() {
        return this.businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBeCareful() {
        return this.beCareful;
    }

    public void setBeCareful(String beCareful) {
        this.beCareful = beCareful;
    }
}
