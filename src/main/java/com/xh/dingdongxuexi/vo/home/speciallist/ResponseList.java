/*
 * Wraps one SpecialList value, while the sibling Response class in this package wraps a
 * SpecliaItme.
 */
package com.xh.dingdongxuexi.vo.home.speciallist;

public class ResponseList {
	
	private SpecialList responseParams;

	public SpecialList getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(SpecialList responseParams) {
		this.responseParams = responseParams;
	}
	
}
