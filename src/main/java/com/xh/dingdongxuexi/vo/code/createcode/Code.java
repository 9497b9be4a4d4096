package com.xh.dingdongxuexi.vo.code.createcode;

/**
 * The reply of MYCRAETECODE, [{"url": ...}] with the brackets stripped: the address of the new QR
 * image.
 */
public class Code {
    private String url;

    public String getUrl() {
        return url;
    }
}
