/*
 * Wraps one text value, empty by default, which toString returns.
 */
package com.xh.dingdongxuexi.utils.popuwindow;

public class CustemObject {

    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
