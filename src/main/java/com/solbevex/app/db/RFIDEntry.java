/*
 * Holds one vehicle record for RFID binding: sort and task numbers, VIN and its sequence number,
 * car info, a remark, two photo paths, the RFID tag, dealer and supervisor contact, and two int
 * flags for binding and matching. An entry is either built whole through the fifteen-argument
 * constructor or created empty and filled through setters, and getters return the stored values
 * unchanged. The class implements Android's Parcelable and exposes the CREATOR that the platform
 * uses to rebuild entries and arrays of them.
 */
package com.solbevex.app.db;

import android.os.Parcel;
import android.os.Parcelable;

public class RFIDEntry implements Parcelable{

    /**
     * Boxed Long, so an entry can exist without an id; it stays null until the constructor or
     * setId supplies one.
     */
    private Long id;
    private String sortNo;//车辆排序号
    private String taskNum;//任务单号
    private String carVINid;//车辆顺序号
    private String carVIN;//车辆VIN码
    private String carInfo;//车辆信息
    private String NoPhotosRemark;//备注（失败原因）【手动录入】
    private String photoPath;//照片路径 【压缩路径】
    private String minPhotoPath;//照片路径 未压缩
    private String rfid;//RFID

    private String dealerName;//通知经销商名称
    private String superviseName;//总部专员|经理编码
    private String supervisePhone;//总部专员电话|经理编码



    /**
     * Kept as an int rather than a boolean, and 0 after the no-arg constructor; nothing in this
     * class gives meaning to particular values, and the same holds for matching.
     */
    private int isBind;//绑定是否成功
    private int matching; //是否匹配

    protected RFIDEntry(Parcel in) {
    }

    /**
     * Copies each argument into the field of the same name. Twelve of the parameters are
     * consecutive Strings in a fixed order, so a caller that swaps two of them still compiles and
     * stores the values in the wrong fields.
     */
    public RFIDEntry(Long id, String sortNo, String taskNum, String carVINid,
            String carVIN, String carInfo, String NoPhotosRemark, String photoPath,
            String minPhotoPath, String rfid, String dealerName,
            String superviseName, String supervisePhone, int isBind, int matching) {
        this.id = id;
        this.sortNo = sortNo;
        this.taskNum = taskNum;
        this.carVINid = carVINid;
        this.carVIN = carVIN;
        this.carInfo = carInfo;
        this.NoPhotosRemark = NoPhotosRemark;
        this.photoPath = photoPath;
        this.minPhotoPath = minPhotoPath;
        this.rfid = rfid;
        this.dealerName = dealerName;
        this.superviseName = superviseName;
        this.supervisePhone = supervisePhone;
        this.isBind = isBind;
        this.matching = matching;
    }

    /**
     * Leaves every reference field null and isBind and matching at 0; callers then fill the entry
     * through the setters.
     */
    public RFIDEntry() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Android looks up this static field by the exact name CREATOR to rebuild entries from a
     * Parcel and to allocate arrays of them; createFromParcel hands the Parcel to the protected
     * constructor.
     */
    public static final Creator<RFIDEntry> CREATOR = new Creator<RFIDEntry>() {
        @Override
        public RFIDEntry createFromParcel(Parcel in) {
            return new RFIDEntry(in);
        }

        @Override
        public RFIDEntry[] newArray(int size) {
            return new RFIDEntry[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSortNo() {
        return this.sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getTaskNum() {
        return this.taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getCarVINid() {
        return this.carVINid;
    }

    public void setCarVINid(String carVINid) {
        this.carVINid = carVINid;
    }

    public String getCarVIN() {
        return this.carVIN;
    }

    public void setCarVIN(String carVIN) {
        this.carVIN = carVIN;
    }

    public String getCarInfo() {
        return this.carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public String getNoPhotosRemark() {
        return this.NoPhotosRemark;
    }

    public void setNoPhotosRemark(String NoPhotosRemark) {
        this.NoPhotosRemark = NoPhotosRemark;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getDealerName() {
        return this.dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getSuperviseName() {
        return this.superviseName;
    }

    public void setSuperviseName(String superviseName) {
        this.superviseName = superviseName;
    }

    public String getSupervisePhone() {
        return this.supervisePhone;
    }

    public void setSupervisePhone(String supervisePhone) {
        this.supervisePhone = supervisePhone;
    }

    public int getIsBind() {
        return this.isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getMinPhotoPath() {
        return this.minPhotoPath;
    }

    public void setMinPhotoPath(String minPhotoPath) {
        this.minPhotoPath = minPhotoPath;
    }

    public String getRfid() {
        return this.rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public int getMatching() {
        return this.matching;
    }

    public void setMatching(int matching) {
        this.matching = matching;
    }
}
