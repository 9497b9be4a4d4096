/*
 * Holds a list of Datas entries, and each entry is a flat set of string fields with public access
 * plus a getter and setter per field. Nothing is parsed or checked, so values such as spViews or
 * spPushTime stay as text.
 */
package com.xh.dingdongxuexi.vo.home.speciallist;

import java.util.List;

public class SpecialList {

	/**
	 * Null until assigned, because the class never creates or copies the list.
	 */
	public List<Datas> specialList;

	
	public static class Datas{
		public String spPictureUrl;
		public String spId;
		public String spTitle;
		public String spBelongs;
		public String spExplain;
		public String spPushTime;
		/**
		 * Kept as a string, so callers must parse it before doing any arithmetic with it.
		 */
		public String spViews;


		public String getSpPictureUrl() {
			return spPictureUrl;
		}

		public void setSpPictureUrl(String spPictureUrl) {
			this.spPictureUrl = spPictureUrl;
		}

		public String getSpId() {
			return spId;
		}

		public void setSpId(String spId) {
			this.spId = spId;
		}

		public String getSpTitle() {
			return spTitle;
		}

		public void setSpTitle(String spTitle) {
			this.spTitle = spTitle;
		}

		public String getSpBelongs() {
			return spBelongs;
		}

		public void setSpBelongs(String spBelongs) {
			this.spBelongs = spBelongs;
		}

		public String getSpExplain() {
			return spExplain;
		}

		public void setSpExplain(String spExplain) {
			this.spExplain = spExplain;
		}

		public String getSpPushTime() {
			return spPushTime;
		}

		public void setSpPushTime(String spPushTime) {
			this.spPushTime = spPushTime;
		}

		public String getSpViews() {
			return spViews;
		}

		public void setSpViews(String spViews) {
			this.spViews = spViews;
		}
	}
}
