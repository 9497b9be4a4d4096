package com.xh.dingdongxuexi.vo.code.myqiandaocode;

/**
 * 我的签到 (MYQIANDAO): the records sit in responseParams.signRecordList.
 */
public class MyQianDao {
    private MyQianDaoParams responseParams;

    public MyQianDaoParams getResponseParams() {
        return responseParams;
    }
}
