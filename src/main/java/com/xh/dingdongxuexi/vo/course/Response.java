/*
 * Wraps one AllCourse value in a private field that is reachable only through its getter and
 * setter.
 */
package com.xh.dingdongxuexi.vo.course;

public class Response {
	
	private AllCourse responseParams;

	public AllCourse getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(AllCourse responseParams) {
		this.responseParams = responseParams;
	}
	
}
