/*
 * Holds the per-order state of one workflow node. It keeps a copy of the node's configuration:
 * nodeId, configureId, name, code, type, the review, required and remark flags, the barrage text
 * and the order position. Alongside that it holds progress for one orderCode: a finished flag, an
 * image path and a second image path, a remark, an upload file path, upload and enable flags, a
 * check message and check flag, and the batch business name and code. The twenty-three-argument
 * constructor sets every field in declaration order, the empty one leaves defaults, and the
 * getters and setters read and write the fields directly.
 */
package com.solbevex.app.newworkflow.db;

/**
 * 肯定可以细分到每个节点的对象数据库表信息
 */

public class NodeDataEntry {
    /**
     * id is a boxed Long and may be null. With the empty constructor, all booleans start false and
     * all ints start at 0.
     */
    private Long id;
    private String orderCode;
    /**
     * The configuration fields from nodeId to orderBy are public while the rest are private, so
     * code can assign them directly without the setters. Any logic later placed in those setters
     * would not run for such writes.
     */
    public String nodeId;
    public String configureId;
    public String name;
    public String nodeCode;
    public int nodeType;
    public boolean isauditing;
    public boolean ismust;
    public boolean isremark;
    public String barrage;
    public int orderBy;
    /**
     * isFinished, isUpload and isEnable are separate flags that the class does not tie together,
     * so an entry can be marked uploaded without being finished unless callers prevent it.
     */
    private boolean isFinished;
    private String imgPath;
    /**
     * desImgPath is a separate second image path, and nothing here derives it from imgPath.
     */
    private String desImgPath;
    private String remark;
    private String uploadFilePath;
    private boolean isUpload;
    private boolean isEnable;

    /**
     * Both check fields are strings, so this class does not fix the check flag's allowed values.
     */
    private String check_result_msg;
    private String check_node_Flag;

    //    businessName 批量细化备注，业务名称 businessCode 批量细化备注，业务类
    private String businessName;
    private String businessCode;

    /**
     * Takes all twenty-three fields in declaration order. Many adjacent parameters share a type,
     * such as the Strings or the booleans isauditing, ismust and isremark, so swapping two of them
     * still compiles.
     */
    public NodeDataEntry(Long id, String orderCode, String nodeId, String configureId, String name, String nodeCode, int nodeType, boolean isauditing, boolean ismust, boolean isremark, String barrage, int orderBy, boolean isFinished, String imgPath, String desImgPath, String remark, String uploadFilePath, boolean isUpload, boolean isEnable, String check_result_msg, String check_node_Flag, String businessName, String businessCode) {
        this.id = id;
        this.orderCode = orderCode;
        this.nodeId = nodeId;
        this.configureId = configureId;
        this.name = name;
        this.nodeCode = nodeCode;
        this.nodeType = nodeType;
        this.isauditing = isauditing;
        this.ismust = ismust;
        this.isremark = isremark;
        this.barrage = barrage;
        this.orderBy = orderBy;
        this.isFinished = isFinished;
        this.imgPath = imgPath;
        this.desImgPath = desImgPath;
        this.remark = remark;
        this.uploadFilePath = uploadFilePath;
        this.isUpload = isUpload;
        this.isEnable = isEnable;
        this.check_result_msg = check_result_msg;
        this.check_node_Flag = check_node_Flag;
        this.businessName = businessName;
        this.businessCode = businessCode;
    }

    public NodeDataEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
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
     * Boolean getters use a getIs prefix rather than is, so getIsauditing() returns isauditing.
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

    public boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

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

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getDesImgPath() {
        return desImgPath;
    }

    public void setDesImgPath(String desImgPath) {
        this.desImgPath = desImgPath;
    }
}
