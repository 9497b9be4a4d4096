/*
 * Wraps one SpecliaItme value in a private field that is exposed by a getter and setter.
 */
package com.xh.dingdongxuexi.vo.home.speciallist;

public class Response {
	
	private SpecliaItme responseParams;

	public SpecliaItme getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(SpecliaItme responseParams) {
		this.responseParams = responseParams;
	}
	
}
