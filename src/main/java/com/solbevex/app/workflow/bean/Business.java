/*
 * Bundles a ret code, a message and a list of BusinessData as public fields.
 */
package com.solbevex.app.workflow.bean;

import java.util.List;

public class Business {

	public int ret;
	public String msg;
	public List<BusinessData> data;

	public Business(int ret, String msg, List<BusinessData> data) {
		this.ret = ret;
		this.msg = msg;
		this.data = data;
	}
}
