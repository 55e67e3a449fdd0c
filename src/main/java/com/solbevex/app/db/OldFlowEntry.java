/*
 * Holds one flow node together with the business it belongs to and the result of checking that
 * node, as plain mutable fields. Its node fields, from configureId to orderBy, match the columns
 * that NodeEntryDao maps for NodeEntry. An object is filled either all at once through the
 * seventeen-argument constructor, or field by field through setters after the empty constructor.
 * toString prints every field.
 */
package com.solbevex.app.db;

public class OldFlowEntry {

    /**
     * This is a Long so it can be null, unlike the int and boolean fields, which always hold a
     * value.
     */
    private Long id;
    /**
     * 流程名
     */
    private String businessId;

    private String businessName;

    /**
     * 流程编号
     */

    private String businessCode;

    /**
     * 注意事项
     */

    private String beCareful;

    /**
     * 节点id
     */
    private String oldFlowId;

    /**
     * 自定义业务表ID
     */
    private String configureId;

    /**
     * 节点名称
     */
    private String name;

    /**
     * 节点编码
      */
    private String nodeCode;

    /**
     * 节点类型
     */
    private int nodeType;

    /**
     * 是否审核（动作）
     */
    private boolean isauditing;

    /**
     * 是否强制审核（动作是否必选）
     */
    private boolean ismust;

    /**
     * 是否有备注
     */
    private boolean isremark;

    /**
     * 下一个节点
     */
    private String barrage;

    /**
     * 排序
     */
    private int orderBy;

    /**
     * 校验消息
     */
    private String check_result_msg;

    /**
     * 校验状态
     */
    private String check_node_Flag;

    /**
     * Arguments are stored in the order given, and most of them are Strings, so swapping two of
     * them still compiles and quietly puts values under the wrong field. For example, nodeType is
     * the tenth argument and orderBy the fifteenth.
     */
    public OldFlowEntry(Long id, String businessId, String businessName,
            String businessCode, String beCareful, String oldFlowId,
            String configureId, String name, String nodeCode, int nodeType,
            boolean isauditing, boolean ismust, boolean isremark, String barrage,
            int orderBy, String check_result_msg, String check_node_Flag) {
        this.id = id;
        this.businessId = businessId;
        this.businessName = businessName;
        this.businessCode = businessCode;
        this.beCareful = beCareful;
        this.oldFlowId = oldFlowId;
        this.configureId = configureId;
        this.name = name;
        this.nodeCode = nodeCode;
        this.nodeType = nodeType;
        this.isauditing = isauditing;
        this.ismust = ismust;
        this.isremark = isremark;
        this.barrage = barrage;
        this.orderBy = orderBy;
        this.check_result_msg = check_result_msg;
        this.check_node_Flag = check_node_Flag;
    }

    /**
     * This leaves every reference field null, nodeType and orderBy at 0, and the three flags false
     * until setters run.
     */
    public OldFlowEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOldFlowId() {
        return oldFlowId;
    }

    public void setOldFlowId(String oldFlowId) {
        this.oldFlowId = oldFlowId;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * Boolean accessors use the get prefix rather than is, and they keep the field names'
     * spelling, as in getIsauditing.
     */
    public boolean getIsauditing() {
        return isauditing;
    }

    public void setIsauditing(boolean isauditing) {
        this.isauditing = isauditing;
    }

    public boolean getIsmust() {
        return ismust;
    }

    public void setIsmust(boolean ismust) {
        this.ismust = ismust;
    }

    public boolean getIsremark() {
        return isremark;
    }

    public void setIsremark(boolean isremark) {
        this.isremark = isremark;
    }

    public String getBarrage() {
        return barrage;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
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

    /**
     * check_result_msg and check_node_Flag have no counterpart among the NodeEntryDao columns, so
     * they exist only on this class.
     */
    public String getCheck_result_msg() {
        return check_result_msg;
    }

    public void setCheck_result_msg(String check_result_msg) {
        this.check_result_msg = check_result_msg;
    }

    public String getCheck_node_Flag() {
        return check_node_Flag;
    }

    public void setCheck_node_Flag(String check_node_Flag) {
        this.check_node_Flag = check_node_Flag;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while id, the numbers and the flags are not.
        // A null name prints as name='null', which is the same text a name of "null" would
        // produce.
        return "OldFlowEntry{" +
                "id=" + id +
                ", businessId='" + businessId + '\'' +
                ", businessName='" + businessName + '\'' +
                ", businessCode='" + businessCode + '\'' +
                ", beCareful='" + beCareful + '\'' +
                ", oldFlowId='" + oldFlowId + '\'' +
                ", configureId='" + configureId + '\'' +
                ", name='" + name + '\'' +
                ", nodeCode='" + nodeCode + '\'' +
                ", nodeType=" + nodeType +
                ", isauditing=" + isauditing +
                ", ismust=" + ismust +
                ", isremark=" + isremark +
                ", barrage='" + barrage + '\'' +
                ", orderBy=" + orderBy +
                ", check_result_msg='" + check_result_msg + '\'' +
                ", check_node_Flag='" + check_node_Flag + '\'' +
                '}';
    }
}
