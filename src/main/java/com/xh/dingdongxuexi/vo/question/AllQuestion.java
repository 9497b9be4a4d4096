/*
 * Mutable holder that pairs an error message and a success flag with an AllQuestionList payload,
 * through bean-style getters and setters. Nothing is validated, so each field keeps its default
 * until it is set.
 */
package com.xh.dingdongxuexi.vo.question;

public class AllQuestion {
    private String errorMsg;
    private AllQuestionList responseParams;
    private boolean resultFlag;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AllQuestionList getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(AllQuestionList responseParams) {
        this.responseParams = responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
}
