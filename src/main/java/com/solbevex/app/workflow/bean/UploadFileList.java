/*
 * Holds one file to upload together with its node's order key, its workflow state and a flag. All
 * four are set by the constructor and can be changed later through setters.
 */
package com.solbevex.app.workflow.bean;

import java.io.File;

public class UploadFileList {
    private File imgfile;
    private String orderby; //节点id 按顺序
    private int flowState; //节点的工作状态 0:工作中(流程中) 1:审核中 2:审核通过 3:审核不通过 （用于服务端）
    private boolean reform_flag; //改造

    /**
     * Nothing is checked: flowState is stored even outside the 0 to 3 range, and imgfile or
     * orderby may be null.
     */
    public UploadFileList(File imgfile,String orderby, int flowState,boolean reform_flag) {
        this.imgfile = imgfile;
        this.orderby = orderby;
        this.flowState = flowState;
        this.reform_flag = reform_flag;
    }

    public int getFlowState() {
        return flowState;
    }

    public void setFlowState(int flowState) {
        this.flowState = flowState;
    }

    public boolean isReform_flag() {
        return reform_flag;
    }

    public void setReform_flag(boolean reform_flag) {
        this.reform_flag = reform_flag;
    }

    public File getImgfile() {
        return imgfile;
    }

    public void setImgfile(File imgfile) {
        this.imgfile = imgfile;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }
}
