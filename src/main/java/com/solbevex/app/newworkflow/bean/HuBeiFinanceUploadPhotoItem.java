/*
 * Describes one answered question inside a HuBeiFinanceUploadPhotoBean: its question id and module
 * id, its order code, its question type and extra info, and a list of answer strings, so one
 * question can carry several answers.
 */
package com.solbevex.app.newworkflow.bean;

import java.util.List;

public class HuBeiFinanceUploadPhotoItem {
    private String titleId;
    private String addInfo;
    private String modId;
    private String orderCode;
    private String titleType;//题目类型
    /**
     * Answers are kept as a list here, while SubjectUploadItemBean keeps a single answer string.
     * The list stays null when the empty constructor is used and no setter is called.
     */
    private List<String> ans;

    public HuBeiFinanceUploadPhotoItem() {
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list also show up in
     * this item.
     */
    public HuBeiFinanceUploadPhotoItem(String titleId, String addInfo, String modId, String orderCode, String titleType, List<String> ans) {
        this.titleId = titleId;
        this.addInfo = addInfo;
        this.modId = modId;
        this.orderCode = orderCode;
        this.titleType = titleType;
        this.ans = ans;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    public String getModId() {
        return modId;
    }

    public void setModId(String modId) {
        this.modId = modId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public List<String> getAns() {
        return ans;
    }

    public void setAns(List<String> ans) {
        this.ans = ans;
    }
}
