/*
 * Pairs a Message_ImagesParas payload with a boolean result flag, and both are private fields
 * behind getters and setters.
 */
package com.xh.dingdongxuexi.vo.message.messageinfo;

public class Message_Images {

    private Message_ImagesParas responseParams;

    /**
     * Stays false until setResultFlag(true) is called, because a boolean field defaults to false.
     */
    private boolean resultFlag;

    public Message_ImagesParas getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(Message_ImagesParas responseParams) {
        this.responseParams = responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
}
