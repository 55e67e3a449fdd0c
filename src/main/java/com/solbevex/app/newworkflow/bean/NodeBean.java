/*
 * Carries the settings of one workflow node: id, configuration id, name, code, numeric type, flags
 * for review, required upload and remark, an exception-popup text, a position in the node order,
 * and two string options, TAKE_REPEATEDLY and COMPRESS. No constructor is declared, so every
 * instance starts with null strings, zero ints and false flags and is filled through setters.
 * NodeEntry and NodeDataEntry repeat these node fields and add their own ids.
 */
package com.solbevex.app.newworkflow.bean;

public class NodeBean {
    private String id;
    private String configureId;//配置的id
    private String name;//节点名称
    private String nodeCode;//节点编号
    private int nodeType;//节点类型
    private boolean isauditing;//是否需要审核
    private boolean ismust;//是否必传
    private boolean isremark;//备注
    private String barrage;//异常弹屏描述
    /**
     * As an int, orderBy defaults to 0 if it is never set, so a node that was given no order
     * cannot be told apart from one set to 0.
     */
    private int orderBy;//节点顺序
    /**
     * Both options are plain strings with no parsing in this class, and they are null when unset.
     */
    private String TAKE_REPEATEDLY;
    private String COMPRESS;

    @Override
    public String toString() {
        return "NodeBean{" +
                "id='" + id + '\'' +
                ", configureId='" + configureId + '\'' +
                ", name='" + name + '\'' +
                ", nodeCode='" + nodeCode + '\'' +
                ", nodeType=" + nodeType +
                ", isauditing=" + isauditing +
                ", ismust=" + ismust +
                ", isremark=" + isremark +
                ", barrage='" + barrage + '\'' +
                ", orderBy=" + orderBy +
                ", TAKE_REPEATEDLY='" + TAKE_REPEATEDLY + '\'' +
                ", COMPRESS='" + COMPRESS + '\'' +
                '}';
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
     * The flag getters are named after the fields themselves (isauditing(), not getIsauditing()),
     * while NodeEntry and NodeDataEntry use a getIs prefix.
     */
    public boolean isauditing() {
        return isauditing;
    }

    public void setIsauditing(boolean isauditing) {
        this.isauditing = isauditing;
    }

    public boolean ismust() {
        return ismust;
    }

    public void setIsmust(boolean ismust) {
        this.ismust = ismust;
    }

    public boolean isremark() {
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

    public String getTAKE_REPEATEDLY() {
        return TAKE_REPEATEDLY;
    }

    public void setTAKE_REPEATEDLY(String TAKE_REPEATEDLY) {
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }

    public String getCOMPRESS() {
        return COMPRESS;
    }

    public void setCOMPRESS(String COMPRESS) {
        this.COMPRESS = COMPRESS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
