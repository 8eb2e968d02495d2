package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Summary ranking with the user's own rank and store, this month's list, this year's total, and a
 * per-month breakdown in year.
 */
public class BriefRankingContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private MyRank myRank;
	@JsonProperty
	private String myStore;
	@JsonProperty
	private List<Rank> rankList;
	/**
	 * The JSON key is thisYearSalesVolumes, but it is exposed through getSalesVolumes().
	 */
	@JsonProperty
	private double thisYearSalesVolumes;
	@JsonProperty
	private List<Year> year;
	@JsonProperty
	private boolean needUpdateMotto;

	/**
	 * Get current user's rank.
	 * 
	 * @return current user's rank
	 */
	public MyRank getMyRank() {
		return myRank;
	}

	/**
	 * Get store of current user.
	 * 
	 * @return store of current user
	 */
	public String getMyStore() {
		return myStore;
	}

	/**
	 * Get this month's rank list.
	 * 
	 * @return this month's rank list
	 */
	public List<Rank> getRankList() {
		return rankList;
	}

	/**
	 * Get sales volumes this year.
	 * 
	 * @return sales volumes this year
	 */
	public double getSalesVolumes() {
		return thisYearSalesVolumes;
	}

	/**
	 * Get this year's sales volumes
	 * 
	 * @return this year
	 */
	public List<Year> getYear() {
		return year;
	}

	/**
	 * Get need update motto or not
	 * 
	 * @return need update motto or not
	 */
	public boolean isNeedUpdateMotto() {
		return needUpdateMotto;
	}

	/**
	 * 我的排名
	 */
	public static class MyRank extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * MyRank carries rank and sales figures; Rank below has only name, store and motto.
		 */
		@JsonProperty
		private String name;
		@JsonProperty
		private int rank;
		@JsonProperty
		private double salesVolumes;
		@JsonProperty
		private String store;

		/**
		 * Get name.
		 * 
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Get rank.
		 * 
		 * @return rank
		 */
		public int getRank() {
			return rank;
		}

		/**
		 * Get sales volumes.
		 * 
		 * @return sales volumes
		 */
		public double getSalesVolumes() {
			return salesVolumes;
		}

		/**
		 * Get store.
		 * 
		 * @return store
		 */
		public String getStore() {
			return store;
		}
	}

	/**
	 * 排名
	 */
	public static class Rank extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * No rank or salesVolumes fields here, unlike AllRankListContent.Rank.
		 */
		@JsonProperty
		private String name;
		@JsonProperty
		private String store;
		@JsonProperty
		private String motto;

		/**
		 * Get name.
		 * 
		 * @return name
		 */
		public String getName() {
			return name;
		}

		/**
		 * Get store.
		 * 
		 * @return store
		 */
		public String getStore() {
			return store;
		}

		/**
		 * Get motto.
		 * 
		 * @return motto
		 */
		public String getMotto() {
			return motto;
		}
	}

	/**
	 * 年
	 */
	public static class Year extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * Each Year entry holds one month's figures. month is taken as the server sends it, with
		 * no range check.
		 */
		@JsonProperty
		private int caseAmount;
		@JsonProperty
		private int month;
		@JsonProperty
		private double salesVolumes;
		/**
		 * succeedCaseAmount is a separate count; nothing here ties it to caseAmount.
		 */
		@JsonProperty
		private int succeedCaseAmount;

		/**
		 * Get case amount of this month.
		 * 
		 * @return case amount.
		 */
		public int getCaseAmount() {
			return caseAmount;
		}

		/**
		 * Get month.
		 * 
		 * @return month
		 */
		public int getMonth() {
			return month;
		}

		/**
		 * Get sales volumes of this month.
		 * 
		 * @return sales volumes.
		 */
		public double getSalesVolumes() {
			return salesVolumes;
		}

		/**
		 * get successful case amount.
		 * 
		 * @return successful case amount
		 */
		public int getSucceedCaseAmount() {
			return succeedCaseAmount;
		}
	}
}
