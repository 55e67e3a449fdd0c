/*
 * Plain mutable holder with one getter and one setter per field. Nothing is checked or defaulted,
 * so any field that was never set reads as null.
 */
package com.solbevex.app.newworkflow.bean;

import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import java.util.List;

/**
 * One row of the photo subjects screen: a subject of a task and the photos taken for it.
 */
public class SubjectEntryItemBean {

    private String titleName;
    private String titleId;
    private String taskNo;
    /**
     * Kept by reference: setUpLoadFileEntry stores the caller's list and getUpLoadFileEntry
     * returns that same list, so later changes to it show in this row.
     */
    private List<UpLoadFileEntry> upLoadFileEntry;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public List<UpLoadFileEntry> getUpLoadFileEntry() {
        return upLoadFileEntry;
    }

    public void setUpLoadFileEntry(List<UpLoadFileEntry> upLoadFileEntry) {
        this.upLoadFileEntry = upLoadFileEntry;
    }
}
