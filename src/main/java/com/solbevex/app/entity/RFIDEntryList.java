/*
 * Pairs a group name with a mutable list of RFIDEntry items; add and remove pass straight to that
 * list, and clone copies the list but shares its entries.
 */
package com.solbevex.app.entity;

import com.solbevex.app.db.RFIDEntry;

import java.util.ArrayList;

public class RFIDEntryList implements Cloneable{
    //rfid组名
    private String groupName;

    private ArrayList<RFIDEntry> list;

    public RFIDEntryList(String groupName, ArrayList<RFIDEntry> list) {
        this.groupName = groupName;
        this.list = list;
    }

    /**
     * Leaves list null, so add and remove throw NullPointerException until setList is called.
     */
    public RFIDEntryList() {
    }

    public void add(RFIDEntry rfidEntry){
        this.list.add(rfidEntry);
    }

    public void remove(RFIDEntry rfidEntry){
        this.list.remove(rfidEntry);
    }

    /**
     * Removes by position, while the overload above removes the first equal entry; an out-of-range
     * index throws.
     */
    public void remove(int index){
        this.list.remove(index);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<RFIDEntry> getList() {
        // Returns the internal list itself, so changes made through it affect this object.
        return list;
    }

    public void setList(ArrayList<RFIDEntry> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RFIDEntryList{" +
                "groupName='" + groupName + '\'' +
                ", list=" + list +
                '}';
    }

    @Override
    public Object clone() {
        RFIDEntryList o = null;
        try {
            o = (RFIDEntryList) super.clone();
        } catch (CloneNotSupportedException e) {
            // Fallback if cloning is refused: an empty instance with a null name and list.
            o = new RFIDEntryList();
            return o;
        }
        o.groupName = this.groupName;
        //复制列表本身，列表中的元素仍与原对象共享
        o.list = (ArrayList<RFIDEntry>) this.list.clone();
        return o;
    }
}
