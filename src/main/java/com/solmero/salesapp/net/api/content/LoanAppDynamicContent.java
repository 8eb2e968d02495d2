package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class LoanAppDynamicContent extends Content {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as ArrayList, so callers get that concrete type. The field is null when the key is
	 * absent.
	 */
	@JsonProperty
	private ArrayList<Dynamic> dynamicList;

	/**
	 * get all DynamicList.
	 * 
	 * @return all DynamicList.
	 */
	public ArrayList<Dynamic> getDynamicList() {
		return dynamicList;
	}

	/**
	 * 动态
	 */
	public static class Dynamic extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private long date;
		@JsonProperty
		private String detail;
		@JsonProperty
		private String status;
		/**
		 * statusZH is read as its own field; nothing here derives it from status.
		 */
		@JsonProperty
		private String statusZH;

		/**
		 * get date.
		 * 
		 * @return date.
		 */
		public long getDate() {
			return date;
		}

		/**
		 * get detail.
		 * 
		 * @return detail.
		 */
		public String getDetail() {
			return detail;
		}

		/**
		 * get status.
		 * 
		 * @return status.
		 */
		public String getStatus() {
			return status;
		}

		/**
		 * get statusZH.
		 * 
		 * @return statusZH.
		 */
		public String getStatusZH() {
			return statusZH;
		}
	}

}
