/*
 * Holds the single qrcodeRsp string, with a plain getter and setter.
 */
package com.xh.dingdongxuexi.vo.code.createcode;

public class CreateCodeImage {

    private String qrcodeRsp;

    public String getQrcodeRsp() {
        return qrcodeRsp;
    }

    public void setQrcodeRsp(String qrcodeRsp) {
        this.qrcodeRsp = qrcodeRsp;
    }
}
