/*
 * Carries one notify string; the no-argument form leaves it null.
 */
package com.solbevex.app.workflow.bean;

public class DeletePicEvent {
	public String notify;

	public DeletePicEvent() {

	}
	public DeletePicEvent(String notify) {
		this.notify = notify;
	}
}
