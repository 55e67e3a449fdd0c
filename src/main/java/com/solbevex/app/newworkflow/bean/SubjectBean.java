package com.solbevex.app.newworkflow.bean;

import com.solbevex.app.newworkflow.adapter.ItemBean;

import java.util.List;

/**
 * One subject (question) of a sub-module, turned into JSON for the web page:
 * {"titleId", "ans", "must", "sn", "titleName", "titleType", "itemId", "item": [options]}.
 * item is only set for choice subjects (titleType 1, 2 and 4).
 */
public class SubjectBean {

    private String titleId;
    private String ans;
    private String must;
    private String sn;
    private String titleName;
    private String titleType;
    private String itemId;
    private List<ItemBean> item;

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public void setMust(String must) {
        this.must = must;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }
}
