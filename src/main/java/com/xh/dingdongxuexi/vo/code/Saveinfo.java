package com.xh.dingdongxuexi.vo.code;

/**
 * CheckCodeActivity keeps a list of these but reads no member; the signed users it shows are
 * CodeInfoUserItem.
 */
public class Saveinfo {
}
