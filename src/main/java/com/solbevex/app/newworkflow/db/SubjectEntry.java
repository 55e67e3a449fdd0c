package com.solbevex.app.newworkflow.db;

/**
 * Plain data holder. Every field except id is stored as text, so any flag or number kept here is
 * compared as a String.
 */
public class SubjectEntry {
    private Long id;
    private String titleId;
    private String titleName;

    private String titelType;
    private String sn;

    private String must;
    private String taskNo;

    private String ans;
    private String modId;

    private String itemId;//选项ID
    private String modType;

    private String addInfo;//是否有补充信息
    private String orderNo;

    /**
     * All arguments after id are Strings, so a swapped position still compiles. Note that itemId
     * comes before modType, and orderNo comes last.
     */
    public SubjectEntry(Long id, String titleId, String titleName, String titelType, String sn, String must, String taskNo, String ans, String modId, String itemId, String modType, String addInfo, String orderNo) {
        this.id = id;
        this.titleId = titleId;
        this.titleName = titleName;
        this.titelType = titelType;
        this.sn = sn;
        this.must = must;
        this.taskNo = taskNo;
        this.ans = ans;
        this.modId = modId;
        this.itemId = itemId;
        this.modType = modType;
        this.addInfo = addInfo;
        this.orderNo = orderNo;
    }

    /**
     * Leaves every field null, including id.
     */
    public SubjectEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitelType() {
        return titelType;
    }

    public void setTitelType(String titelType) {
        this.titelType = titelType;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMust() {
        return must;
    }

    public void setMust(String must) {
        this.must = must;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getModId() {
        return modId;
    }

    public void setModId(String modId) {
        this.modId = modId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getModType() {
        return modType;
    }

    public void setModType(String modType) {
        this.modType = modType;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Primitive overload. A long or int argument binds here and is boxed into the Long field. A
     * null id can only go through setId(Long).
     */
    public void setId(long id) {
        this.id = id;
    }
}
