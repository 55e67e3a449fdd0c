/*
 * Holds the configuration of one workflow node (NodeBean's node fields plus a Long id and a
 * nodeId) and lets it pass between Android components as a Parcelable. writeToParcel writes twelve
 * fields in a fixed order. The protected Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The id field is never written, so an entry rebuilt from a parcel always
 * has a null id.
 */
package com.solbevex.app.newworkflow.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 这个只用来记录 查询结果封装成的 数据库表，作为特征检验值使用
 */

public class NodeEntry implements Parcelable {
    private Long id;
    private String nodeId;
    private String configureId;//配置的id
    private String name;//节点名称
    private String nodeCode;//节点编号
    private int nodeType;//节点类型
    private boolean isauditing;//是否需要审核
    private boolean ismust;//是否必传
    private boolean isremark;//备注
    private String barrage;//异常弹屏描述
    private int orderBy;//节点顺序
    private String TAKE_REPEATEDLY;
    private String COMPRESS;

    /**
     * Takes thirteen fields including id. Only the twelve fields other than id survive parceling.
     */
    public NodeEntry(Long id, String nodeId, String configureId, String name, String nodeCode, int nodeType, boolean isauditing, boolean ismust, boolean isremark, String barrage, int orderBy, String TAKE_REPEATEDLY, String COMPRESS) {
        this.id = id;
        this.nodeId = nodeId;
        this.configureId = configureId;
        this.name = name;
        this.nodeCode = nodeCode;
        this.nodeType = nodeType;
        this.isauditing = isauditing;
        this.ismust = ismust;
        this.isremark = isremark;
        this.barrage = barrage;
        this.orderBy = orderBy;
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
        this.COMPRESS = COMPRESS;
    }

    public NodeEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side without the
     * other makes every later value land in the wrong field or makes the read fail.
     */
    protected NodeEntry(Parcel in) {
        nodeId = in.readString();
        configureId = in.readString();
        name = in.readString();
        nodeCode = in.readString();
        nodeType = in.readInt();
        // A flag comes back true for any non-zero byte, and writeToParcel only ever writes 1 or 0.
        isauditing = in.readByte() != 0;
        ismust = in.readByte() != 0;
        isremark = in.readByte() != 0;
        barrage = in.readString();
        orderBy = in.readInt();
        TAKE_REPEATEDLY = in.readString();
        COMPRESS = in.readString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public boolean getIsauditing() {
        return isauditing;
    }

    public void setIsauditing(boolean isauditing) {
        this.isauditing = isauditing;
    }

    public boolean getIsmust() {
        return ismust;
    }

    public void setIsmust(boolean ismust) {
        this.ismust = ismust;
    }

    public boolean getIsremark() {
        return isremark;
    }

    public void setIsremark(boolean isremark) {
        this.isremark = isremark;
    }

    public String getBarrage() {
        return barrage;
    }

    public void setBarrage(String barrage) {
        this.barrage = barrage;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public String getTAKE_REPEATEDLY() {
        return TAKE_REPEATEDLY;
    }

    public void setTAKE_REPEATEDLY(String TAKE_REPEATEDLY) {
        this.TAKE_REPEATEDLY = TAKE_REPEATEDLY;
    }

    public String getCOMPRESS() {
        return COMPRESS;
    }

    public void setCOMPRESS(String COMPRESS) {
        this.COMPRESS = COMPRESS;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and bytes, and no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts the field order shared with the Parcel constructor. id is left out, so an entry
        // with id 5 comes back with id null.
        dest.writeString(this.nodeId);
        dest.writeString(this.configureId);
        dest.writeString(this.name);
        dest.writeString(this.nodeCode);
        dest.writeInt(this.nodeType);
        // Each flag is stored as one byte, 1 for true and 0 for false, which matches the != 0 test
        // on read.
        dest.writeByte(this.isauditing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ismust ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isremark ? (byte) 1 : (byte) 0);
        dest.writeString(this.barrage);
        dest.writeInt(this.orderBy);
        dest.writeString(this.TAKE_REPEATEDLY);
        dest.writeString(this.COMPRESS);
    }

    /**
     * Android recreates Parcelable objects through a public static field named CREATOR, so this
     * field must keep that name. createFromParcel calls the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<NodeEntry> CREATOR = new Creator<NodeEntry>() {
        @Override
        public NodeEntry createFromParcel(Parcel source) {
            return new NodeEntry(source);
        }

        @Override
        public NodeEntry[] newArray(int size) {
            return new NodeEntry[size];
        }
    };

}
