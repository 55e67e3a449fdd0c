/*
 * Holds one vehicle entry of a checklist: its checklist number, VIN and description, whether and
 * why it was photographed, its two photo paths, and the dealer and supervisor contact. It is
 * passed between Android components as a Parcelable. Fields are filled by either constructor or by
 * setters. writeToParcel flattens all thirteen fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.solbevex.app.db;

import android.os.Parcel;
import android.os.Parcelable;

public class PanKuQingDanEntry implements Parcelable {
    private Long id;//主键id

    private String sortNo;//序号

    private String taskNum;//清单编号
    private String carVINid;//车架对应附属表id
    private String carVIN;//车架号


    private String carInfo;//凯迪拉克 XT5 25T 两驱豪华型
    /**
     * Only the no-argument constructor keeps this default of 0; the all-argument constructor and
     * the Parcel constructor both overwrite it.
     */
    private int isPhoto = 0;//0未清点拍照   1：已清点拍照   2：不拍照
    private String NoPhotosRemark;//不拍照原因

    private String photoPath;   //车辆全貌图

    private String carVINphotoPath;//车架图

    private String dealerName;//总经销商名称
    private String superviseName;//监装专员名称
    private String supervisePhone;//监装专员电话

    public PanKuQingDanEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later value onto the wrong field or
     * type.
     */
    protected PanKuQingDanEntry(Parcel in) {
        // readValue pairs with the writeValue call in writeToParcel and can restore a null id as
        // null, which a plain readLong could not.
        id = (Long) in.readValue(Long.class.getClassLoader());
        sortNo = in.readString();
        taskNum = in.readString();
        carVINid = in.readString();
        carVIN = in.readString();
        carInfo = in.readString();
        isPhoto = in.readInt();
        NoPhotosRemark = in.readString();
        photoPath = in.readString();
        carVINphotoPath = in.readString();
        dealerName = in.readString();
        superviseName = in.readString();
        supervisePhone = in.readString();
    }

    /**
     * Android looks up this public static field to unparcel the class; createFromParcel delegates
     * to the protected constructor and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Creator<PanKuQingDanEntry> CREATOR = new Creator<PanKuQingDanEntry>() {
        @Override
        public PanKuQingDanEntry createFromParcel(Parcel in) {
            return new PanKuQingDanEntry(in);
        }

        @Override
        public PanKuQingDanEntry[] newArray(int size) {
            return new PanKuQingDanEntry[size];
        }
    };

    /**
     * Assigns every field directly, so isPhoto takes whatever code the caller passes rather than
     * the default of 0.
     */
    public PanKuQingDanEntry(Long id, String sortNo, String taskNum, String carVINid, String carVIN, String carInfo, int isPhoto, String NoPhotosRemark, String photoPath, String carVINphotoPath, String dealerName, String superviseName, String supervisePhone) {
        this.id = id;
        this.sortNo = sortNo;
        this.taskNum = taskNum;
        this.carVINid = carVINid;
        this.carVIN = carVIN;
        this.carInfo = carInfo;
        this.isPhoto = isPhoto;
        this.NoPhotosRemark = NoPhotosRemark;
        this.photoPath = photoPath;
        this.carVINphotoPath = carVINphotoPath;
        this.dealerName = dealerName;
        this.superviseName = superviseName;
        this.supervisePhone = supervisePhone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getCarVIN() {
        return carVIN;
    }

    public void setCarVIN(String carVIN) {
        this.carVIN = carVIN;
    }

    public String getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(String carInfo) {
        this.carInfo = carInfo;
    }

    public int getIsPhoto() {
        return isPhoto;
    }

    public void setIsPhoto(int isPhoto) {
        this.isPhoto = isPhoto;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getSuperviseName() {
        return superviseName;
    }

    public void setSuperviseName(String superviseName) {
        this.superviseName = superviseName;
    }

    public String getSupervisePhone() {
        return supervisePhone;
    }

    public void setSupervisePhone(String supervisePhone) {
        this.supervisePhone = supervisePhone;
    }

    public String getNoPhotosRemark() {
        return NoPhotosRemark;
    }

    public void setNoPhotosRemark(String NoPhotosRemark) {
        this.NoPhotosRemark = NoPhotosRemark;
    }

    public String getCarVINphotoPath() {
        return carVINphotoPath;
    }

    public void setCarVINphotoPath(String carVINphotoPath) {
        this.carVINphotoPath = carVINphotoPath;
    }

    public String getCarVINid() {
        return carVINid;
    }

    public void setCarVINid(String carVINid) {
        this.carVINid = carVINid;
    }

    /**
     * Lists every field except sortNo, so two entries that differ only in sortNo print the same.
     */
    @Override
    public String toString() {
        return "PanKuQingDanEntry{" +
                "id=" + id +
                ", taskNum='" + taskNum + '\'' +
                ", carVINid='" + carVINid + '\'' +
                ", carVIN='" + carVIN + '\'' +
                ", carInfo='" + carInfo + '\'' +
                ", isPhoto=" + isPhoto +
                ", NoPhotosRemark='" + NoPhotosRemark + '\'' +
                ", photoPath='" + photoPath + '\'' +
                ", carVINphotoPath='" + carVINphotoPath + '\'' +
                ", dealerName='" + dealerName + '\'' +
                ", superviseName='" + superviseName + '\'' +
                ", supervisePhone='" + supervisePhone + '\'' +
                '}';
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag ahead of the Long, which lets a null id survive the round
        // trip; the remaining writes must keep this order to match the Parcel constructor.
        dest.writeValue(id);
        dest.writeString(sortNo);
        dest.writeString(taskNum);
        dest.writeString(carVINid);
        dest.writeString(carVIN);
        dest.writeString(carInfo);
        dest.writeInt(isPhoto);
        dest.writeString(NoPhotosRemark);
        dest.writeString(photoPath);
        dest.writeString(carVINphotoPath);
        dest.writeString(dealerName);
        dest.writeString(superviseName);
        dest.writeString(supervisePhone);
    }
}
