/*
 * Wraps a batch of answered questions for upload: a mobile number, a module type and a list of
 * SubjectUploadItemBean entries. Both classes implement Serializable, so the whole batch can be
 * written with Java serialization.
 */
package com.solbevex.app.newworkflow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 试题上传
 */

public class SubjectUploadBean implements Serializable{
    private String mobile;
    private String modType;
    /**
     * Serializing this bean also serializes the list, which works only if the list implementation
     * itself is serializable.
     */
    private List<SubjectUploadItemBean> items;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getModType() {
        return modType;
    }

    public void setModType(String modType) {
        this.modType = modType;
    }

    public List<SubjectUploadItemBean> getItems() {
        return items;
    }

    public void setItems(List<SubjectUploadItemBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "SubjectUploadBean{" +
                "mobile='" + mobile + '\'' +
                ", modType='" + modType + '\'' +
                ", items=" + items +
                '}';
    }
}
