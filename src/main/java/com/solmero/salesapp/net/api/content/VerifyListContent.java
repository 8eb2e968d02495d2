/*
 * Carries one page of verification records, where data holds the entries read from the JSON array
 * and totalCount holds the server's count. The two are read separately, so totalCount need not
 * equal the size of data. Each Data entry is a flat set of read-only values.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VerifyListContent extends Content {
	private static final long serialVersionUID = 1L;
	@JsonProperty
	private List<Data> data;
	@JsonProperty
	private int totalCount;

	public List<Data> getData() {
		return data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public static class Data extends Content {
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private String cellphone;
		@JsonProperty
		private long id;
		@JsonProperty
		private String identityCard;
		@JsonProperty
		private String name;
		@JsonProperty
		private long verifyDate;
		@JsonProperty
		private String verifyStatus;
		/**
		 * Read independently of verifyStatus, and nothing in this class checks that the two agree.
		 */
		@JsonProperty
		private String verifyStatusZH;

		public String getCellphone() {
			return cellphone;
		}

		public long getId() {
			return id;
		}

		public String getIdentityCard() {
			return identityCard;
		}

		public String getName() {
			return name;
		}

		/**
		 * A raw long that defaults to 0 when absent; it is not converted into a date type here.
		 */
		public long getVerifyDate() {
			return verifyDate;
		}

		public String getVerifyStatus() {
			return verifyStatus;
		}

		public String getVerifyStatusZH() {
			return verifyStatusZH;
		}
	}
}
