package com.solbevex.app.newworkflow.adapter;

/**
 * One option of a subject, as sent to the web page in JSON; the field names are the JSON keys.
 */
public class ItemBean {

    private String itemId;
    private String itemName;
    private String itemType;
    private String sn;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
