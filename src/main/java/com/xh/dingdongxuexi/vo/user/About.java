/*
 * Mutable holder that pairs an int requestId, which is zero until set, with an AboutInfo payload.
 * Both are read and written through plain getters and setters.
 */
package com.xh.dingdongxuexi.vo.user;

public class About {
    private int requestId;
    private AboutInfo responseParams;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public AboutInfo getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(AboutInfo responseParams) {
        this.responseParams = responseParams;
    }
}
