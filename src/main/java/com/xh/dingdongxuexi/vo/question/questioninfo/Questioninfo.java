/*
 * Mutable holder that pairs a ResponseParams payload with a boolean success flag through plain
 * getters and setters. Unlike AllQuestion, it has no error message field.
 */
package com.xh.dingdongxuexi.vo.question.questioninfo;

public class Questioninfo{
    private ResponseParams responseParams;
    private boolean resultFlag;
    public void setResponseParams(ResponseParams responseParams) {
        this.responseParams = responseParams;
    }
    public ResponseParams getResponseParams() {
        return responseParams;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
    public boolean isResultFlag() {
        return resultFlag;
    }

}
