/*
 * Event that holds one message string, set in the constructor and read back through getMsg.
 */
package com.dranorel.meilingge.event;

public class PagerToSelectEvent {

	private String mMsg;

	public PagerToSelectEvent(String msg) {
		mMsg = msg;
	}

	public String getMsg() {
		return mMsg;
	}
}
