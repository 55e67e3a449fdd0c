/*
 * Models a reply made of a flag, a message, a list of Answer items and a total size, each with a
 * getter and setter. A static factory builds fixed sample data in memory, with no network or
 * storage involved.
 */
package com.solbevex.app.workflow.bean;

import java.util.ArrayList;
import java.util.List;

public class Quesition {


    /**
     * flag : 1
     * msg : 成功
     * rsArray : [..]
     * totalSize : 5
     */

    private int flag;
    private String msg;
    /**
     * The empty list is only a default: the sole constructor replaces it with whatever is passed,
     * null included.
     */
    private List<Answer> rsArray = new ArrayList<Answer>();
    private int totalSize;


    public Quesition(int flag, String msg, List<Answer> rsArray, int totalSize) {
        this.flag = flag;
        this.msg = msg;
        this.rsArray = rsArray;
        this.totalSize = totalSize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public List<Answer> getRsArray() {
        return rsArray;
    }

    public void setRsArray(List<Answer> rsArray) {
        this.rsArray = rsArray;
    }
    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

        /*静态工厂方法 */
        public static List<Quesition> getQustionData(){
            // A new outer list is built on each call, but within one call all five items share one
            // answer list, so adding to or removing from it through any item shows in all five.
            List<Quesition> list = new ArrayList<Quesition>();
            List<Answer> answerlist = new ArrayList<Answer>();
            // The six answers differ only in their first argument, which runs from 1 to 6.
            answerlist.add(new Answer(1,"经常哪家银行","换下银行",1,"银行","String"));
            answerlist.add(new Answer(2,"经常哪家银行","换下银行",1,"银行","String"));
            answerlist.add(new Answer(3,"经常哪家银行","换下银行",1,"银行","String"));
            answerlist.add(new Answer(4,"经常哪家银行","换下银行",1,"银行","String"));
            answerlist.add(new Answer(5,"经常哪家银行","换下银行",1,"银行","String"));
            answerlist.add(new Answer(6,"经常哪家银行","换下银行",1,"银行","String"));
            // totalSize is a fixed 5 passed in here, not computed from the answer list, which
            // holds six entries.
            list.add(new Quesition(1,"成功", answerlist, 5));
            list.add(new Quesition(1,"成功", answerlist, 5));
            list.add(new Quesition(1,"成功", answerlist, 5));
            list.add(new Quesition(1,"成功", answerlist, 5));
            list.add(new Quesition(1,"成功", answerlist, 5));

            return list;
        }

}
