/*
 * Carries a monthly quota as a nested Times object that holds a total count and a used count. No
 * remaining count is derived here; for example, a total of 10 with 3 used would leave 7 only if a
 * caller subtracts them.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyTimesContent extends Content {
	private static final long serialVersionUID = 1L;
	private Times times;

	public Times getTimes() {
		return times;
	}

	public static class Times extends Content {
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private int monthlyTotalTimes;
		@JsonProperty
		private int monthlyUsedTimes;

		public int getMonthlyTotalTimes() {
			return monthlyTotalTimes;
		}

		public int getMonthlyUsedTimes() {
			return monthlyUsedTimes;
		}
	}
}
