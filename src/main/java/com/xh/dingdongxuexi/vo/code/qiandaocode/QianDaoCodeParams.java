/*
 * Carries a result made of three parts, an error message string, a QianDaoCodeItem payload and a
 * boolean flag, and each part can be reached both as a public field and through its accessor pair.
 */
package com.xh.dingdongxuexi.vo.code.qiandaocode;

public class QianDaoCodeParams {

    public String errorMsg;

    public QianDaoCodeItem responseParams;

    /**
     * Defaults to false when it is never set.
     */
    public boolean resultFlag;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public QianDaoCodeItem getResponseParams() {
        return responseParams;
    }

    public void setResponseParams(QianDaoCodeItem responseParams) {
        this.responseParams = responseParams;
    }

    public boolean isResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(boolean resultFlag) {
        this.resultFlag = resultFlag;
    }
}
