package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LoanApplyContent extends Content {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null and stays null when the key is absent. totalRecords is read separately and is
	 * not derived from the list size.
	 */
	@JsonProperty
	private List<LoanRecord> recordList = null;

	@JsonProperty
	private int totalRecords;

	/**
	 * Get record list.
	 * 
	 * @return record list
	 */
	public List<LoanRecord> getRecordList() {
		return recordList;
	}

	/**
	 * get totalRecords.
	 * 
	 * @return totalRecords
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * 贷款记录
	 */
	public static class LoanRecord extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private String mobile;
		@JsonProperty
		private String name;
		@JsonProperty
		private long recordId;
		/**
		 * step is kept as the raw string from the server.
		 */
		@JsonProperty
		private String step;

		/**
		 * get Mobile.
		 * 
		 * @return mobile
		 */
		public String getMobile() {
			return mobile;
		}

		/**
		 * get name.
		 * 
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * get recordId.
		 * 
		 * @return recordId
		 */
		public long getRecordId() {
			return recordId;
		}

		/**
		 * get step.
		 * 
		 * @return step
		 */
		public String getStep() {
			return step;
		}
	}
}
