/*
 * Holds a single list of MyQianDaoCodeList entries behind a getter and setter, and the list stays
 * null until setSignRecordList is called.
 */
package com.xh.dingdongxuexi.vo.code.myqiandaocode;

import java.util.List;

/**
 * sign_records实体类
 */
public class MyQianDaoParams {

    private List<MyQianDaoCodeList> signRecordList;

    public List<MyQianDaoCodeList> getSignRecordList() {
        return signRecordList;
    }

    public void setSignRecordList(List<MyQianDaoCodeList> signRecordList) {
        this.signRecordList = signRecordList;
    }
}
