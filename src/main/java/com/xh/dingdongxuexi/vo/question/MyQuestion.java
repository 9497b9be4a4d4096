/*
 * Same shape as AllQuestion but with a MyQuestionList payload: an error message, the payload and a
 * success flag. Each is read and written through plain getters and setters with no validation.
 */
package com.xh.dingdongxuexi.vo.question;

public class MyQuestion {
    private String errorMsg;
    private MyQuestionList responseParams;
    private boolean resultFlag;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public MyQuestionList getResponseParams() {
        return responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }

    public void setResponseParams(MyQuestionList responseParams) {
        this.responseParams = responseParams;
    }
}
