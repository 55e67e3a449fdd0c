/*
 * Holds one photo record: its own id, the owning record's pkId, the task number, the car VIN and
 * the image file path. Two constructors, field setters and a toString for logging make up the
 * class. The fields are the serialized form, so renaming one changes what is sent and what Java
 * deserialization expects.
 */
package com.solbevex.app.db;

import java.io.Serializable;

/**
 * A photo of a stocktaking car (PanKuQingDanExtensionEntry, by pkId). Serializable: PanKuCameraActivity
 * hands a list of them back in the extra "Photo"; Gson sends them to the web front by field name.
 */
public class PanKuPhotoEntry implements Serializable {
    /**
     * Fixed serial version, so instances written by Java serialization stay readable after
     * compatible field changes; change it only on an incompatible change.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Boxed Long, so a photo not yet linked to a record holds null.
     */
    private Long pkId;
    private String taskNum;
    private String carVINid;
    private String imagePath;

    public PanKuPhotoEntry(Long id, Long pkId, String taskNum, String carVINid, String imagePath) {
        this.id = id;
        this.pkId = pkId;
        this.taskNum = taskNum;
        this.carVINid = carVINid;
        this.imagePath = imagePath;
    }

    public PanKuPhotoEntry() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPkId() {
        return this.pkId;
    }

    public void setPkId(Long pkId) {
        this.pkId = pkId;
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

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        // Strings are quoted and the Longs are not. A null taskNum prints as taskNum='null', and a
        // null id prints as id=null.
        return "PanKuPhotoEntry{" +
                "id=" + id +
                ", pkId=" + pkId +
                ", taskNum='" + taskNum + '\'' +
                ", carVINid='" + carVINid + '\'' +
                ", imagePath='" + imagePath + '\'' +
                '}';
    }
}
