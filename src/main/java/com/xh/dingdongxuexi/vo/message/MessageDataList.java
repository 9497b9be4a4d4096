package com.xh.dingdongxuexi.vo.message;

import java.util.List;

/**
 * 消息列表 (MESSAGELIST) 的 responseParams.
 */
public class MessageDataList {

	private List<datas> messageList;

	public List<datas> getMessageList() {
		return messageList;
	}

	/**
	 * 一条消息. status "1" 未读 (蓝字红点); state "3" 已暂停, "4" 已过期. status is also read as a
	 * field.
	 */
	public static class datas {
		public String title;
		public String end_time;
		public String status;
		public String state;
		public String roId;
		//消息内容id
		public String scId;
		public String pub;

		public String getTitle() {
			return title;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getStatus() {
			return status;
		}

		public String getState() {
			return state;
		}

		public String getRoId() {
			return roId;
		}

		public String getScId() {
			return scId;
		}

		public String getPub() {
			return pub;
		}
	}
}
