/*
 * Plain data holder for one upload record in a business flow: ids and names of the business object
 * and the flow, the current node with its type and order, a state code and its text, the uploaded
 * file path, a remark, a creation time, check results and a forced-rectification flag. It is built
 * whole through the twenty-argument constructor or created empty and filled through setters. No
 * value is validated or derived; every getter returns the stored field unchanged, and toString
 * renders all twenty fields in declaration order.
 */
package com.solbevex.app.db;

/**
 * 上传的实体类
 */
public class UploadEntry {

    /**
     * Boxed Long, so a record can exist without an id; null until the constructor or setId
     * supplies one.
     */
    private Long id; //订单表Id
    /**
     * Nothing in this class enforces uniqueness; it is an ordinary mutable field.
     */
    private String signId; //标志数据的唯一性

    private String businessId;//业务对象ID
    private String businessCode;//业务对象编码
    private String businessName;//业务对象名称
    private String flowId;//流程ID
    private String orderCode;//流转单号
    private String customName;//客户姓名
    private String flowName;//流程名称
    private String flowNodeCode;//流程节点编号
    /**
     * A plain int code that defaults to 0; this class attaches no meaning to particular values,
     * and the same holds for sort and flowState.
     */
    private int flowNodeType;//流程节点类型

    private int sort;//顺序
    private int flowState;//流程状态
    private String stateDesc;//流程状态描述

    private String flowFilePath;//流程上传的文件路径

    private String remarkDesc;//备注描述

    /**
     * Primitive long, so a missing time cannot be told apart from 0; this class fixes no unit.
     */
    private long createTime;//创建时间

    private String check_result_msg;//校核失败的详细信息

    private String check_node_Flag;//用来判断是不是审批需要的添加属性

    /**
     * Defaults to false after the no-arg constructor; read it through getReform_flag.
     */
    private boolean reform_flag;//强制整改权限标识：是否强制整改上传

    /**
     * Copies each argument into the same-named field. Fourteen parameters are Strings and
     * flowNodeType, sort and flowState are three ints in a row, so a caller that swaps two of the
     * same type compiles and silently stores values in the wrong fields.
     */
    public UploadEntry(Long id, String signId, String businessId, String businessCode, String businessName, String flowId, String orderCode, String customName, String flowName, String flowNodeCode, int flowNodeType, int sort, int flowState, String stateDesc, String flowFilePath, String remarkDesc, long createTime, String check_result_msg, String check_node_Flag, boolean reform_flag) {
        this.id = id;
        this.signId = signId;
        this.businessId = businessId;
        this.businessCode = businessCode;
        this.businessName = businessName;
        this.flowId = flowId;
        this.orderCode = orderCode;
        this.customName = customName;
        this.flowName = flowName;
        this.flowNodeCode = flowNodeCode;
        this.flowNodeType = flowNodeType;
        this.sort = sort;
        this.flowState = flowState;
        this.stateDesc = stateDesc;
        this.flowFilePath = flowFilePath;
        this.remarkDesc = remarkDesc;
        this.createTime = createTime;
        this.check_result_msg = check_result_msg;
        this.check_node_Flag = check_node_Flag;
        this.reform_flag = reform_flag;
    }

    /**
     * Leaves every reference field null, the ints and createTime at 0 and reform_flag false;
     * callers fill the record through setters.
     */
    public UploadEntry() {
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

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowNodeCode() {
        return flowNodeCode;
    }

    public void setFlowNodeCode(String flowNodeCode) {
        this.flowNodeCode = flowNodeCode;
    }

    public int getFlowNodeType() {
        return flowNodeType;
    }

    public void setFlowNodeType(int flowNodeType) {
        this.flowNodeType = flowNodeType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFlowState() {
        return flowState;
    }

    public void setFlowState(int flowState) {
        this.flowState = flowState;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public String getFlowFilePath() {
        return flowFilePath;
    }

    public void setFlowFilePath(String flowFilePath) {
        this.flowFilePath = flowFilePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getRemarkDesc() {
        return remarkDesc;
    }

    public void setRemarkDesc(String remarkDesc) {
        this.remarkDesc = remarkDesc;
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



    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers, booleans and the Long id are
        // not, so a null signId prints as signId='null' but a null id prints as id=null.
        return "UploadEntry{" +
                "id=" + id +
                ", signId='" + signId + '\'' +
                ", businessId='" + businessId + '\'' +
                ", businessCode='" + businessCode + '\'' +
                ", businessName='" + businessName + '\'' +
                ", flowId='" + flowId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", customName='" + customName + '\'' +
                ", flowName='" + flowName + '\'' +
                ", flowNodeCode='" + flowNodeCode + '\'' +
                ", flowNodeType=" + flowNodeType +
                ", sort=" + sort +
                ", flowState=" + flowState +
                ", stateDesc='" + stateDesc + '\'' +
                ", flowFilePath='" + flowFilePath + '\'' +
                ", remarkDesc='" + remarkDesc + '\'' +
                ", createTime=" + createTime +
                ", check_result_msg='" + check_result_msg + '\'' +
                ", check_node_Flag='" + check_node_Flag + '\'' +
                ", reform_flag=" + reform_flag +
                '}';
    }

    /**
     * Named with the get prefix, not is, even though it returns a boolean; it reads the field set
     * by the constructor or setReform_flag.
     */
    public boolean getReform_flag() {
        return reform_flag;
    }

    public void setReform_flag(boolean reform_flag) {
        this.reform_flag = reform_flag;
    }
}
