/*
 * Carries one task's data as 23 strings and three int counters, with plain getters and setters. It
 * can be built in one 26-argument call or empty and filled field by field. toString turns the
 * whole entry into JSON with Gson. The JSON keys come from the field names, not from the getters,
 * so renaming a field changes the key the receiver sees.
 */
package com.solbevex.app.db;

import com.google.gson.Gson;

/**
 * A task as the web front hands it over (saveTaskInfo, getTaskInfo), keyed by taskNo; step counts the
 * collection steps done, uploadState and isStart (1 once RFID stocktaking has started) are flags.
 */
public class TaskInfoEntry {
    /**
     * The key of the task; nothing in this class checks it for null or empty.
     */
    private String taskNo;
    private String address;
    private String billState;
    private String busiCode;
    private String busiType;
    private String custName;
    private String custPhone;
    private String distributerPhone;
    /**
     * Times are kept as strings and never parsed here, so any format passes through unchanged.
     */
    private String expectTime;
    private String randomCode;
    private String remark;
    /**
     * The four address parts are stored separately; nothing here joins them or relates them to
     * address.
     */
    private String taskAddress1;
    private String taskAddress2;
    private String taskAddress3;
    private String taskAddress4;
    private String taskBegin;
    private String taskName;
    /**
     * The price stays a string, so its text, such as decimals or a currency sign, is kept exactly
     * as given.
     */
    private String taskPrice;
    private String taskState;
    private String tips;
    private String visitTime;
    private String empPhone;
    private String empName;
    /**
     * Primitive ints: after the no-argument constructor these three are 0, while every String
     * field is null.
     */
    private int step;
    private int uploadState;
    private int isStart;

    /**
     * Argument order is field order. Most are Strings, so two swapped string arguments compile and
     * silently land in the wrong fields.
     */
    public TaskInfoEntry(String taskNo, String address, String billState, String busiCode, String busiType, String custName, String custPhone, String distributerPhone, String expectTime, String randomCode, String remark, String taskAddress1, String taskAddress2, String taskAddress3, String taskAddress4, String taskBegin, String taskName, String taskPrice, String taskState, String tips, String visitTime, String empPhone, String empName, int step, int uploadState, int isStart) {
        this.taskNo = taskNo;
        this.address = address;
        this.billState = billState;
        this.busiCode = busiCode;
        this.busiType = busiType;
        this.custName = custName;
        this.custPhone = custPhone;
        this.distributerPhone = distributerPhone;
        this.expectTime = expectTime;
        this.randomCode = randomCode;
        this.remark = remark;
        this.taskAddress1 = taskAddress1;
        this.taskAddress2 = taskAddress2;
        this.taskAddress3 = taskAddress3;
        this.taskAddress4 = taskAddress4;
        this.taskBegin = taskBegin;
        this.taskName = taskName;
        this.taskPrice = taskPrice;
        this.taskState = taskState;
        this.tips = tips;
        this.visitTime = visitTime;
        this.empPhone = empPhone;
        this.empName = empName;
        this.step = step;
        this.uploadState = uploadState;
        this.isStart = isStart;
    }

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public TaskInfoEntry() {
    }

    public String getTaskNo() {
        return this.taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBillState() {
        return this.billState;
    }

    public void setBillState(String billState) {
        this.billState = billState;
    }

    public String getBusiCode() {
        return this.busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public String getBusiType() {
        return this.busiType;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public String getCustName() {
        return this.custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustPhone() {
        return this.custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getDistributerPhone() {
        return this.distributerPhone;
    }

    public void setDistributerPhone(String distributerPhone) {
        this.distributerPhone = distributerPhone;
    }

    public String getExpectTime() {
        return this.expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getRandomCode() {
        return this.randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTaskAddress1() {
        return this.taskAddress1;
    }

    public void setTaskAddress1(String taskAddress1) {
        this.taskAddress1 = taskAddress1;
    }

    public String getTaskAddress2() {
        return this.taskAddress2;
    }

    public void setTaskAddress2(String taskAddress2) {
        this.taskAddress2 = taskAddress2;
    }

    public String getTaskAddress3() {
        return this.taskAddress3;
    }

    public void setTaskAddress3(String taskAddress3) {
        this.taskAddress3 = taskAddress3;
    }

    public String getTaskAddress4() {
        return this.taskAddress4;
    }

    public void setTaskAddress4(String taskAddress4) {
        this.taskAddress4 = taskAddress4;
    }

    public String getTaskBegin() {
        return this.taskBegin;
    }

    public void setTaskBegin(String taskBegin) {
        this.taskBegin = taskBegin;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskPrice() {
        return this.taskPrice;
    }

    public void setTaskPrice(String taskPrice) {
        this.taskPrice = taskPrice;
    }

    public String getTaskState() {
        return this.taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVisitTime() {
        return this.visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getEmpPhone() {
        return this.empPhone;
    }

    public void setEmpPhone(String empPhone) {
        this.empPhone = empPhone;
    }

    public String getEmpName() {
        return this.empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public int getStep() {
        return this.step;
    }

    /**
     * No range check: any int, including negatives, is stored as given.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public int getUploadState() {
        return this.uploadState;
    }

    /**
     * Stored as given; this class gives no meaning to particular values.
     */
    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getIsStart() {
        return this.isStart;
    }

    /**
     * The field, and so the JSON key, is isStart even though the getter is named getIsStart.
     */
    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    /**
     * The entry as JSON, field names as keys: getTaskInfo answers the web front with it.
     */
    @Override
    public String toString() {
        // A new Gson is built on each call. Under Gson's default settings, null fields are left
        // out, so an entry fresh from the no-argument constructor prints as
        // {"step":0,"uploadState":0,"isStart":0}.
        return new Gson().toJson(this);
    }
}
