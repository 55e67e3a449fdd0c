/*
 * Plain data holder for one remark: a nullable Long id, the String references signId and flowId, a
 * reason text and an int sort value. It has getters and setters and does no validation.
 */
package com.solbevex.app.db;

public class NoFinishRemarkEntry {
    /**
     * id
     */
    private Long id;
    /**
     * 签到记录id
     */
    private String signId;
    private String flowId;
    /**
     * 未完成原因描述
     */
    private String reasonDesc;
    /**
     * 排序
     */
    private int sort;

    /**
     * Stores all five values exactly as given; every object field accepts null.
     */
    public NoFinishRemarkEntry(Long id, String signId, String flowId, String reasonDesc, int sort) {
        this.id = id;
        this.signId = signId;
        this.flowId = flowId;
        this.reasonDesc = reasonDesc;
        this.sort = sort;
    }

    /**
     * Leaves id and the three Strings null and sort at 0.
     */
    public NoFinishRemarkEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public void setReasonDesc(String reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
