/*
 * Wraps a list of MyCreadCodeList entries; the list stays null until setList is called.
 */
package com.xh.dingdongxuexi.vo.code;

import java.util.List;

public class MyCreadCode {

    private List<MyCreadCodeList> list;

    public List<MyCreadCodeList> getList() {
        return list;
    }

    public void setList(List<MyCreadCodeList> list) {
        this.list = list;
    }
}
