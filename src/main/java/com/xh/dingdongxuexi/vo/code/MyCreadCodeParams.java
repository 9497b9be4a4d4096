package com.xh.dingdongxuexi.vo.code;

/**
 * 我创建的签到码 (MYCODE): the list sits in responseParams.list.
 */
public class MyCreadCodeParams {
    private MyCreadCode responseParams;

    public MyCreadCode getResponseParams() {
        return responseParams;
    }
}
