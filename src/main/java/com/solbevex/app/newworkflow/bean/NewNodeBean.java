package com.solbevex.app.newworkflow.bean;

import com.solbevex.app.newworkflow.db.NodeDataEntry;

import java.util.List;

/**
 * One group of the flow screen ("待完成" or "已完成") with its nodes. getList returns the list that
 * was set, not a copy, so changes to it move nodes between the groups.
 */
public class NewNodeBean {

    private String groupName;
    private List<NodeDataEntry> list;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<NodeDataEntry> getList() {
        return list;
    }

    public void setList(List<NodeDataEntry> list) {
        this.list = list;
    }
}
