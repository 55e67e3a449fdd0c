/*
 * Plain holder for one business: a nullable Long id plus id, name, code and a beCareful text. It
 * is built either in one call through the five-argument constructor, or empty and then filled by
 * the setters.
 */
package com.solbevex.app.db;

/**
 * A business of the workflow's business list (MainBusinessModel), kept to show it offline.
 */
public class BusinessEntry {
    /**
     * Boxed Long, so an entry that has no id assigned yet can carry null.
     */
    private Long id;
    private String businessId;
    private String businessName;
    private String businessCode;
    private String beCareful;

    /**
     * All four strings share one type, so passing name and code in the wrong order compiles
     * without warning.
     */
    public BusinessEntry(Long id, String businessId, String businessName, String businessCode, String beCareful) {
        this.id = id;
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessCode = businessCode;
        this.beCareful = beCareful;
    }

    public BusinessEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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
