/*
 * Model whose single lookup method returns an empty string whatever it is given.
 */
package com.solbevex.app.mvp.model;

public class CarListModel {

    /**
     * 通过车架号查找SVN
     */
    public String SeekCarSVN(String carSVN) {
        return "";
    }

}
