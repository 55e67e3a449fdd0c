/*
 * Describes one business by id, name, code and a note string, with its Flow steps in details. The
 * constructor stores the given list as is.
 */
package com.solbevex.app.workflow.bean;

import java.util.List;

public class BusinessData {
	public String id;
	public String businessName;
	public String businessCode;
	public String beCareful;
	public List<Flow> details;

	public BusinessData(String id, String businessName, String businessCode, String beCareful, List<Flow> details) {
		this.id = id;
		this.businessName = businessName;
		this.businessCode = businessCode;
		this.beCareful = beCareful;
		this.details = details;
	}
}
