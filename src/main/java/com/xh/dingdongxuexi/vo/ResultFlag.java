package com.xh.dingdongxuexi.vo;

/**
 * 每个接口返回的公共部分: resultFlag 与 errorMsg. Callers read every reply as this class first and
 * parse the full type only when the flag is true.
 */
public class ResultFlag {
    private boolean resultFlag;
    private String errorMsg;

    public boolean isResultFlag() {
        return resultFlag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
