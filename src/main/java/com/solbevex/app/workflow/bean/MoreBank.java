/*
 * Pairs a drawable resource id with a bank name and a person type. getMoreBanks returns three
 * sample entries.
 */
package com.solbevex.app.workflow.bean;

import com.solbevex.app.R;

import java.util.ArrayList;
import java.util.List;

public class MoreBank {
	public String bankName;
	public String personType;
	public int resId;

	public MoreBank(int resId, String bankName, String personType) {
		this.resId = resId;
		this.bankName = bankName;
		this.personType = personType;
	}

	/**
	 * Builds a new list on each call. All three entries use the launcher icon and the same person
	 * type and differ only in bank name.
	 */
	public static List<MoreBank> getMoreBanks() {
		List<MoreBank> list = new ArrayList<MoreBank>();
		list.add(new MoreBank(R.mipmap.ic_launcher, "中国农业银行", "个人开户"));
		list.add(new MoreBank(R.mipmap.ic_launcher, "中国交通银行", "个人开户"));
		list.add(new MoreBank(R.mipmap.ic_launcher, "中国工商银行", "个人开户"));
		return list;
	}
}
