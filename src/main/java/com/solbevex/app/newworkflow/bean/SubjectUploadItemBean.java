/*
 * Records one answer to one question: the node's taskNo and modId, the question's id, sn and name,
 * the answer text, a row id, an answer-content tag and the order number. It is the element type of
 * SubjectUploadBean's items list and is Serializable so it can travel inside that bean.
 */
package com.solbevex.app.newworkflow.bean;

import java.io.Serializable;

/**
 * 试题上传子项
 */

public class SubjectUploadItemBean implements Serializable{
    /**
     * SubjectUploadBean has its own modType. The two fields are independent, and nothing here
     * keeps them equal.
     */
    private String modType;
    private String taskNo;//节点taskNo
    private String titleId;//题目id
    private String ans;//答案
    private String modId;//节点编号
    private String itemId;//表id
    private String addInfo;//答案内容tag

    /**
     * titleSn, titleName and orderNo are descriptive extras. The class itself reads none of its
     * fields except in toString.
     */
    private String titleSn;//题目sn
    private String titleName;//题目名称
    private String orderNo;//订单号

    public String getModType() {
        return modType;
    }

    public void setModType(String modType) {
        this.modType = modType;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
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

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public String getTitleSn() {
        return titleSn;
    }

    public void setTitleSn(String titleSn) {
        this.titleSn = titleSn;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        return "SubjectUploadItemBean{" +
                "taskNo='" + taskNo + '\'' +
                ", titleId='" + titleId + '\'' +
                ", ans='" + ans + '\'' +
                ", modId='" + modId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", addInfo='" + addInfo + '\'' +
                ", titleSn='" + titleSn + '\'' +
                ", titleName='" + titleName + '\'' +
                ", orderNo='" + orderNo + '\'' +
                '}';
    }

}
