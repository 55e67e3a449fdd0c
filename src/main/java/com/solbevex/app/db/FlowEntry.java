/*
 * Plain data holder for one flow node record: eleven fields with a full-argument constructor, an
 * empty constructor, and a getter and setter per field, with no logic or validation. DaoSession
 * registers it under FlowEntryDao, which reads and writes these fields.
 */
package com.solbevex.app.db;

/**
 * 当前流程节点
 */
public class FlowEntry {
    /**
     * The id is a boxed Long so it can be null, unlike the int and boolean fields below, which
     * always hold a value.
     */
    private Long id;
//    流程节点ID
    private String flowId;
//    配置ID
    private String configureId;
//    节点名称
    private String name;
//    节点编码
    private String nodeCode;
//    节点类型
    private int nodeType;
//    是否审核
    private boolean isauditing;
//    是否必填
    private boolean ismust;
//    是否是备注节点
    private boolean isremark;
//    节点说明
    private String barrage;
//    序号
    private int orderBy;
    /**
     * Copies all eleven arguments unchanged in parameter order, with no checks, so null strings
     * are stored as given.
     */
    public FlowEntry(Long id, String flowId, String configureId, String name,
            String nodeCode, int nodeType, boolean isauditing, boolean ismust,
            boolean isremark, String barrage, int orderBy) {
        this.id = id;
        this.flowId = flowId;
        this.configureId = configureId;
        this.name = name;
        this.nodeCode = nodeCode;
        this.nodeType = nodeType;
        this.isauditing = isauditing;
        this.ismust = ismust;
        this.isremark = isremark;
        this.barrage = barrage;
        this.orderBy = orderBy;
    }
    /**
     * Leaves every field at the Java default: null id and strings, 0 for nodeType and orderBy, and
     * false for the three flags.
     */
    public FlowEntry() {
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
    public String getConfigureId() {
        return this.configureId;
    }
    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getNodeCode() {
        return this.nodeCode;
    }
    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }
    public int getNodeType() {
        return this.nodeType;
    }
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
    /**
     * The flag accessors are named get plus the field name rather than using an is prefix, so
     * callers use getIsauditing, getIsmust and getIsremark.
     */
    public boolean getIsauditing() {
        return this.isauditing;
    }
    public void setIsauditing(boolean isauditing) {
        this.isauditing = isauditing;
    }
    public boolean getIsmust() {
        return this.ismust;
    }
    public void setIsmust(boolean ismust) {
        this.ismust = ismust;
    }
    public boolean getIsremark() {
        return this.isremark;
    }
    public void setIsremark(boolean isremark) {
        this.isremark = isremark;
    }
    public String getBarrage() {
        return this.barrage;
    }
    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }
    /**
     * orderBy is a plain int with no range check, so equal or negative values are kept, and an
     * entry built with the empty constructor reads 0.
     */
    public int getOrderBy() {
        return this.orderBy;
    }
    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }


}
