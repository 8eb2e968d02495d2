package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Ranking response with last month's list, this month's list and the caller's own rank. Missing
 * lists stay null, and a missing needUpdateMotto reads false.
 */
public class AllRankListContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private List<Rank> lastMonthRankList;
	@JsonProperty
	private Rank myRank;
	@JsonProperty
	private List<Rank> rankList;
	@JsonProperty
	private boolean needUpdateMotto;

	/**
	 * Get up month's rank list.
	 * 
	 * @return up month's rank list
	 */
	public List<Rank> getLastMonthRankList() {
		return lastMonthRankList;
	}

	/**
	 * Get current user's rank.
	 * 
	 * @return current user's rank
	 */
	public Rank getMyRank() {
		return myRank;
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
	 * is need update motto?
	 * 
	 * @return need to update
	 */
	public boolean isNeedUpdateMotto() {
		return needUpdateMotto;
	}

	/**
	 * 排名
	 */
	public static class Rank extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * This Rank carries rank and salesVolumes. BriefRankingContent.Rank has neither, so the
		 * two are not interchangeable.
		 */
		@JsonProperty
		private String name;
		/**
		 * Missing numeric keys leave 0.
		 */
		@JsonProperty
		private int rank;
		@JsonProperty
		private double salesVolumes;
		@JsonProperty
		private String store;
		@JsonProperty
		private String motto;

		/**
		 * Get motto.
		 * 
		 * @return motto
		 */
		public String getMotto() {
			return motto;
		}

		/**
		 * Get display name.
		 * 
		 * @return display name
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

}
