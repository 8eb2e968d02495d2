/*
 * Holds a parsed ranking reply made of rankList, lastMonthRankList and myRank, all built from the
 * same StoreRank type of name, rank and salesVolumes. The rank values come from the JSON, and
 * nothing here sorts or numbers the lists.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class StoreRankListContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private List<StoreRank> lastMonthRankList;
	/**
	 * A single object, not a list, and null when its key is absent.
	 */
	@JsonProperty
	private StoreRank myRank;
	@JsonProperty
	private List<StoreRank> rankList;

	public List<StoreRank> getLastMonthRankList() {
		return lastMonthRankList;
	}

	public StoreRank getMyRank() {
		return myRank;
	}

	public List<StoreRank> getRankList() {
		return rankList;
	}

	public static class StoreRank extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private String name;
		@JsonProperty
		private int rank;
		@JsonProperty
		private double salesVolumes; 

		public String getName() {
			return name;
		}

		public int getRank() {
			return rank;
		}
		public double getSalesVolumes(){
			return salesVolumes;
		}
	}

}
