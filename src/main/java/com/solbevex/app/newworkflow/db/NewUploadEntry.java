/*
 * Holds one tracking record for an upload flow. It combines a sign id; the batch business id, code
 * and name; the flow's id, order code, customer name and flow name; and the current node's code,
 * type, sort position, state, state text, cache file path and remark, plus a creation time. The
 * full constructor assigns every field in declaration order, and the empty constructor leaves all
 * fields at their defaults for the setters to fill. Nothing in the class checks or links the
 * fields, so keeping flowState and stateDesc consistent, for example, is up to the caller.
 */
package com.solbevex.app.newworkflow.db;

/**
 * 单个流程还是多个流程，每个流程需要上传的大致对象
 * 遍历参数表格：
 * -  ${signId} 			   签约id
 *
 *
 * ## 批量任务监控 ##
 *  - ${businessId}              业务编号
 *  - ${businessCode}            业务类型
 *  - ${businessName}            业务名称
 *
 *
 * ## 流程监控 ##
 *  - ${flowId}                  流程id
 *  - ${orderCode}                订单号
 *  - ${customName}              客户名称
 *
 * ## 流程监控 ##
 *  - ${flowName}                流程名称
 *
 *
 * ## 流程节点监控 ##
 *
 *  - ${flowNodeCode}           流程节点编码
 *  - ${flowNodeType}           流程节点类型
 *  - ${sort}                   排序
 *
 *  - ${flowState}              流程状态
 *  - ${stateDesc}              描述
 *  - ${flowFilePath}           流程缓存文件地址
 *  - ${remarkDesc}             备注
 *
 */

public class NewUploadEntry {
    /**
     * id is a boxed Long, so it can be null, while the int and long fields default to 0. A null id
     * marks an entry whose id was never assigned.
     */
    private Long id;
    private String signId;
    /************* 批量任务监控 **************/
    private String businessId;
    private String businessCode;
    private String businessName;
    /************* 流程监控 **************/
    private String flowId;
    private String orderCode;
    private String customName;
    /************* 流程监控 **************/
    private String flowName;
    /************* 流程节点监控 **************/
    private String flowNodeCode;
    /**
     * flowNodeType, sort and flowState are primitive ints. An entry made with the empty
     * constructor reports 0 for each until it is set, which looks the same as an explicit 0.
     */
    private int flowNodeType;
    private int sort;
    private int flowState;
    private String stateDesc;
    /**
     * flowFilePath is only a string, and the class never opens or checks the path.
     */
    private String flowFilePath;
    private String remarkDesc;


    /**
     * createTime is a primitive long with no unit fixed in this class, and it stays 0 until set.
     */
    private long createTime;

    /**
     * Takes all seventeen fields in declaration order. Many neighbouring parameters are Strings
     * (for example flowId, orderCode, customName and flowName), so swapping two arguments still
     * compiles. Check the order when adding or moving fields.
     */
    public NewUploadEntry(Long id, String signId, String businessId, String businessCode, String businessName, String flowId, String orderCode, String customName, String flowName, String flowNodeCode, int flowNodeType, int sort, int flowState, String stateDesc, String flowFilePath, String remarkDesc, long createTime) {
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
    }

    public NewUploadEntry() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Passing null here leaves the entry with no id again.
     */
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

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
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

    public String getRemarkDesc() {
        return remarkDesc;
    }

    public void setRemarkDesc(String remarkDesc) {
        this.remarkDesc = remarkDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
