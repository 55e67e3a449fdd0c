/*
 * Holds one photo-upload request: an order number, a phone number and a list of
 * HuBeiFinanceUploadPhotoItem entries, each carrying the answers for one question. Build it with
 * the three-argument constructor, or with the empty one followed by the setters.
 */
package com.solbevex.app.newworkflow.bean;

import java.util.List;

/**
 * 湖北 理财 拍照照片上传
 */

public class HuBeiFinanceUploadPhotoBean {
    private String orderNo;
    private String phone;
    private List<HuBeiFinanceUploadPhotoItem> items;

    public HuBeiFinanceUploadPhotoBean() {
    }

    public HuBeiFinanceUploadPhotoBean(String orderNo, String phone, List<HuBeiFinanceUploadPhotoItem> items) {
        this.orderNo = orderNo;
        this.phone = phone;
        this.items = items;
    }

    /**
     * The taskNo accessors read and write the orderNo field, and there is no accessor named
     * orderNo.
     */
    public String getTaskNo() {
        return orderNo;
    }

    public void setTaskNo(String taskNo) {
        this.orderNo = taskNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<HuBeiFinanceUploadPhotoItem> getItems() {
        return items;
    }

    public void setItems(List<HuBeiFinanceUploadPhotoItem> items) {
        this.items = items;
    }
}
