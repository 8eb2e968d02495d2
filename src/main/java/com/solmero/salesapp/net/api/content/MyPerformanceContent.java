/*
 * Holds a parsed performance response: caseAmount, succeedCaseAmount, salesVolumes and
 * thisYearSalesVolumes, plus a list of PerformanceMonth entries under the key year. Each
 * PerformanceMonth repeats the case-count and sales fields for one month value. No total here is
 * summed from the months. Every number is taken straight from the JSON, and a field missing from
 * it stays zero.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 我的业绩内容
 * @exclude
 */
public class MyPerformanceContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private int caseAmount;
	
	@JsonProperty
	private double salesVolumes;
	
	@JsonProperty
	private int succeedCaseAmount;
	
	@JsonProperty
	private double thisYearSalesVolumes;
	
	/**
	 * The key is year although the entries are monthly, and the list keeps whatever order the
	 * server sent.
	 */
	@JsonProperty
	private List<PerformanceMonth> year;
	

	/**
	 * 获取进件单数
	 * @return 进件单数
	 */
	public int getCaseAmount() {
		return caseAmount;
	}
	/**
	 * 获取销售量总
	 * @return 销售量总
	 */
	public double getSalesVolumes() {
		return salesVolumes;
	}
	/**
	 * 获取成功单数
	 * @return 成功单数
	 */
	public int getSucceedCaseAmount() {
		return succeedCaseAmount;
	}
	/**
	 * 获取当年度销售量
	 * @return 当年度销售量
	 */
	public double getThisYearSalesVolumes() {
		return thisYearSalesVolumes;
	}

	/**
	 * 获取所有月度业绩
	 * @return 所有月度业绩
	 */
	public List<PerformanceMonth> getYear() {
		return year;
	}




	public static class PerformanceMonth extends Content {
	
		private static final long serialVersionUID = 1L;

		@JsonProperty
		private int caseAmount;
		
		/**
		 * month is an int taken as sent; nothing here checks its range.
		 */
		@JsonProperty
		private int month;
		
		@JsonProperty
		private double salesVolumes;
		
		@JsonProperty
		private int succeedCaseAmount;
		
		/**
		 * 获取进件单数
		 * @return 进件单数
		 */
		public int getCaseAmount() {
			return caseAmount;
		}
		/**
		 * 获取月份标识
		 * @return 月份标识
		 */
		public int getMonth() {
			return month;
		}
		/**
		 * 获取月度销售量总
		 * @return 月度销售量总
		 */
		public double getSalesVolumes() {
			return salesVolumes;
		}
		/**
		 * 获取成功单数
		 * @return 成功单数
		 */
		public int getSucceedCaseAmount() {
			return succeedCaseAmount;
		}
		
		
		
	}
	
	
	
}
