/*
 * Immutable holder for the fields read from one identity card: all nine values are set once in the
 * constructor and are only read back through getters.
 */
package com.solbevex.app.workflow.bean;

/**
 * The identity card data read by the card reader.
 */
public class UserInfo {

    private String name;
    private String gender;
    private String national;
    private String birthday;
    private String address;
    private String indentityCard;
    private String issued;
    /**
     * Kept as the strings the reader gave, with no date parsing or checks.
     */
    private String startDate;
    private String endDate;

    /**
     * All nine parameters are Strings, so a call that swaps two of them still compiles; callers
     * must keep this exact order.
     */
    public UserInfo(String name, String gender, String national, String birthday, String address,
                    String indentityCard, String issued, String startDate, String endDate) {
        this.name = name;
        this.gender = gender;
        this.national = national;
        this.birthday = birthday;
        this.address = address;
        this.indentityCard = indentityCard;
        this.issued = issued;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIndentityCard() {
        return indentityCard;
    }

    public String getIssued() {
        return issued;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
