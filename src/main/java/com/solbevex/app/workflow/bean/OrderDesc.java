/*
 * Carries nine public fields describing an order, its business and its sign id, all set by one
 * constructor, and renders them as a single line of text.
 */
package com.solbevex.app.workflow.bean;

public class OrderDesc {
    public int total;
    public int currentCount;
    public String businessName;
    public String businessId;
    public String signId;
    public String orderCode;
    public String desc;
    public String statue;
    public String date;
    public OrderDesc (int total, int currentCount,String businessName,String businessId,String signId,String orderCode,String desc ,String statue ,String date){
        this.total=total;
        this.currentCount = currentCount;
        this.businessName = businessName;
        this.businessId=businessId;
        this.signId=signId;
        this.orderCode=orderCode;
        this.desc=desc;
        this.statue=statue;
        this.date=date;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the two counts are not, so a null string
        // field prints as the word null inside quotes, for example desc='null'.
        return "OrderDesc{" +
                "total=" + total +
                ", currentCount=" + currentCount +
                ", businessName='" + businessName + '\'' +
                ", businessId='" + businessId + '\'' +
                ", signId='" + signId + '\'' +
                ", orderCode='" + orderCode + '\'' +
                ", desc='" + desc + '\'' +
                ", statue='" + statue + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
