/*
 * Wraps one BelongsBanner value in a private field, and the field stays null until
 * setResponseParams is called.
 */
package com.xh.dingdongxuexi.vo.home.belongsbanner;

public class Response {
	
	private BelongsBanner responseParams;

	public BelongsBanner getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(BelongsBanner responseParams) {
		this.responseParams = responseParams;
	}
	
}
