package com.xh.dingdongxuexi.vo.message.messageinfo;

/**
 * One entry of Message_ImagesParas.attachmentList. Nothing reads a member of it.
 */
public class Message_item {
}
