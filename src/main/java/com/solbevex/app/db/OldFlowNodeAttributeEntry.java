/*
 * Holds one row of node attributes linked to a flow, made up of a Long id that serves as the
 * database key and eight nullable strings, each with a plain getter and setter that do no checking
 * or conversion.
 */
package com.solbevex.app.db;

public class OldFlowNodeAttributeEntry {

    /**
     * Stays null until the row is inserted, after which OldFlowNodeAttributeEntryDao sets it to
     * the assigned row id.
     */
    private Long id;
    private String flowId;
    private String PIXEL0;

    private String TIME0;

    private String URL0;

    private String COMPRESS;

    private String IMGE_BINARIZATION;

    private String VERIFICATIONKEY;

    private String TAKE_REPEATEDLY;

    /**
     * Parameter order matches the column ordinals, which lets
     * OldFlowNodeAttributeEntryDao.readEntity build an instance straight from a cursor; since
     * eight of the nine parameters are strings, reordering them would swap values without any
     * compile error.
     */
    public OldFlowNodeAttributeEntry(Long id, String flowId, String PIXEL0,
            String TIME0, String URL0, String COMPRESS, String IMGE_BINARIZATION,
            String VERIFICATIONKEY, String TAKE_REPEATEDLY) {
        this.id = id;
        this.flowId = flowId;
        this.PIXEL0 = PIXEL0;
        this.TIME0 = TIME0;
        this.URL0 = URL0;
        this.COMPRESS = COMPRESS;
        this.IMGE_BINARIZATION = IMGE_BINARIZATION;
        this.VERIFICATIONKEY = VERIFICATIONKEY;
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public OldFlowNodeAttributeEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlowId() {
        return this.flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getPIXEL0() {
        return this.PIXEL0;
    }

    public void setPIXEL0(String PIXEL0) {
        this.PIXEL0 = PIXEL0;
    }

    public String getTIME0() {
        return this.TIME0;
    }

    public void setTIME0(String TIME0) {
        this.TIME0 = TIME0;
    }

    public String getURL0() {
        return this.URL0;
    }

    public void setURL0(String URL0) {
        this.URL0 = URL0;
    }

    public String getCOMPRESS() {
        return this.COMPRESS;
    }

    public void setCOMPRESS(String COMPRESS) {
        this.COMPRESS = COMPRESS;
    }

    public String getIMGE_BINARIZATION() {
        return this.IMGE_BINARIZATION;
    }

    public void setIMGE_BINARIZATION(String IMGE_BINARIZATION) {
        this.IMGE_BINARIZATION = IMGE_BINARIZATION;
    }

    public String getVERIFICATIONKEY() {
        return this.VERIFICATIONKEY;
    }

    public void setVERIFICATIONKEY(String VERIFICATIONKEY) {
        this.VERIFICATIONKEY = VERIFICATIONKEY;
    }

    public String getTAKE_REPEATEDLY() {
        return this.TAKE_REPEATEDLY;
    }

    public void setTAKE_REPEATEDLY(String TAKE_REPEATEDLY) {
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }
}
