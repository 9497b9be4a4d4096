/*
 * Has the same shape as Message_Images but with a Messageparams payload, meaning a private payload
 * field and a private boolean flag, each with a getter and setter.
 */
package com.xh.dingdongxuexi.vo.message.messageinfo;

public class Message_class {

    private Messageparams responseParams;

    private boolean resultFlag;

    public Messageparams getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(Messageparams responseParams) {
        this.responseParams = responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
}
