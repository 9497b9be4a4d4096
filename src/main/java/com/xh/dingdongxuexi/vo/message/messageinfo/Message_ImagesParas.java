/*
 * Holds a list of Message_item attachments; the setter stores the given list reference and the
 * getter returns that same reference.
 */
package com.xh.dingdongxuexi.vo.message.messageinfo;

import java.util.List;

public class Message_ImagesParas {

    private List<Message_item> attachmentList;

    public List<Message_item> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Message_item> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
