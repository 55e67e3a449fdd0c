/*
 * Serializable holder for two image path strings: imgPath, and a second path read and written as
 * the min image path but stored in the field img.
 */
package com.solbevex.app.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class PhotoEntry implements Serializable {
    private String imgPath;
    private String img;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Reads the field img; toString prints this same value under the label minImagePath.
     */
    public String getMinImagePath() {
        return img;
    }

    public void setMinImagePath(String minImagePath) {
        this.img = minImagePath;
    }

    @Override
    public String toString() {
        return "PhotoEntry{" +
                "imgPath='" + imgPath + '\'' +
                ", minImagePath='" + img + '\'' +
                '}';
    }
}
