/*
 * Wraps one MessageDataList in a public field that can also be reached through a getter and
 * setter.
 */
package com.xh.dingdongxuexi.vo.message;

public class ResponseParams {

	public MessageDataList responseParams;

	public MessageDataList getResponseParams() {
		return responseParams;
	}

	public void setResponseParams(MessageDataList responseParams) {
		this.responseParams = responseParams;
	}
}
