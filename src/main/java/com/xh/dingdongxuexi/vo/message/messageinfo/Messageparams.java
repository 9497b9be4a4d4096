package com.xh.dingdongxuexi.vo.message.messageinfo;

/**
 * responseParams of Message_class. Nothing reads a member of it: the message itself is shown as a
 * page (MESSAGEINFO).
 */
public class Messageparams {
}
