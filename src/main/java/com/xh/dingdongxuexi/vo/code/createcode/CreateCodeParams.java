/*
 * Pairs a resultFlag boolean with a CreateCodeImage payload. The flag defaults to false and the
 * payload to null until they are set.
 */
package com.xh.dingdongxuexi.vo.code.createcode;

public class CreateCodeParams {
    private boolean resultFlag;
    private CreateCodeImage responseParams;

    public CreateCodeImage getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(CreateCodeImage responseParams) {
        this.responseParams = responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
}
