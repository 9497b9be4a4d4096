/*
 * Wraps one CourseList value, which can be reached as a public field or through its getter and
 * setter.
 */
package com.xh.dingdongxuexi.vo.examin;

public class Response {
	
	public CourseList responseParams;

	public CourseList getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(CourseList responseParams) {
		this.responseParams = responseParams;
	}
	
}
