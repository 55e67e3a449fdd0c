package com.solbevex.app.newworkflow.db;

/**
 * One file waiting to be uploaded. RecordingService fills only taskNo and filePath and leaves the
 * other fields null.
 */
public class UpLoadFileEntry {
    private Long id;
    private String taskNo;
    private String addInfo;
    private String itemId;
    private String modId;
    private String ans;
    private String titleId;
    private String filePath;

    /**
     * The parameter order differs from the field order: titleId, ans, modId, itemId, addInfo, then
     * filePath. All of them are Strings, so a misordered call still compiles.
     */
    public UpLoadFileEntry(Long id, String taskNo, String titleId, String ans, String modId, String itemId, String addInfo, String filePath) {
        this.id = id;
        this.taskNo = taskNo;
        this.titleId = titleId;
        this.ans = ans;
        this.modId = modId;
        this.itemId = itemId;
        this.addInfo = addInfo;
        this.filePath = filePath;
    }

    public UpLoadFileEntry() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
