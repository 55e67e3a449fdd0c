/*
 * Plain data object for one option row, built through the seven-argument constructor or through
 * the empty constructor plus setters. Each getter returns its field unchanged and nothing is
 * validated, so missing values stay null.
 */
package com.solbevex.app.newworkflow.db;

/**
 * One answer option (item) of a subject of a subject collection, stored with its subject's titleId and the task.
 */
public class ItemEntry {
    /**
     * A boxed Long, so it can stay null until a value is assigned, whereas a primitive long would
     * default to 0.
     */
    private Long id;
    private String sn;
    private String itemId;
    private String itemName;
    private String itemType;
    private String titleId;
    private String taskNo;

    /**
     * Parameters map to fields in declaration order. The six String parameters share one type, so
     * a misordered call, for example with titleId and taskNo swapped, still compiles.
     */
    public ItemEntry(Long id, String sn, String itemId, String itemName, String itemType, String titleId, String taskNo) {
        this.id = id;
        this.sn = sn;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
        this.titleId = titleId;
        this.taskNo = taskNo;
    }

    public ItemEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitleId() {
        return this.titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTaskNo() {
        return this.taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }
}
