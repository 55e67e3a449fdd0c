/*
 * Holds one upload progress row: total and current counts, a flow name, an order id, description
 * text and status text. All of these are public fields set by the constructor.
 */
package com.solbevex.app.workflow.bean;

import java.util.ArrayList;
import java.util.List;

public class CurrentUploadBean {
	public int total;
	public int currentCount;
	public String flowName;
	public String orderId;
	public String desc;
	public String statue;

	public CurrentUploadBean(int total, int currentCount, String flowName, String orderId, String desc, String statue) {
		this.total = total;
		this.currentCount = currentCount;
		this.flowName = flowName;
		this.orderId = orderId;
		this.desc = desc;
		this.statue = statue;
	}

	/**
	 * Builds a new list of six rows on each call. Every row has total 6, currentCount lies between
	 * 2 and 6, and each desc starts with currentCount/total, for example 2/6 for the first row.
	 */
	public static List<CurrentUploadBean> getUploads() {
		List<CurrentUploadBean> list = new ArrayList<CurrentUploadBean>();
		list.add(new CurrentUploadBean(6, 2, "上门开户", "订单号：yy20170322", "2/6  还有4个流程未做，请及时做完并上传", "部分上传，未做完"));
		list.add(new CurrentUploadBean(6, 3, "小额贷款", "订单号：yy20170323", "3/6  还有3个流程未做，请及时做完并上传", "未做完"));
		list.add(new CurrentUploadBean(6, 4, "上门开户", "订单号：yy20170324", "4/6  还有2个流程未做，请及时做完并上传", "未做完"));
		list.add(new CurrentUploadBean(6, 5, "金融理财", "订单号：yy20170325", "5/6  还有1个流程未做，请及时做完并上传", "未做完"));
		list.add(new CurrentUploadBean(6, 6, "上门开户", "订单号：yy20170326", "6/6  已全部做完，获得1元红包", "已完成"));
		list.add(new CurrentUploadBean(6, 3, "上门开户", "订单号：yy20170327", "3/6  还有4个流程未做，请及时做完并上传", "未做完"));
		return list;
	}
}
