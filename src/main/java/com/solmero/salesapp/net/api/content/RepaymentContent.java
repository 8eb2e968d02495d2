/*
 * Holds a parsed repayment reply: a list of Repayment entries under the key result. Each entry
 * pairs a due amount and date with a received amount and date. All four values are taken as sent,
 * with dates as raw longs, and nothing here compares due and received figures.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 还款内容
 * @exclude
 */
public class RepaymentContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private List<Repayment> result;
	
	
	
	
	
	/**
	 * 获取还款列表
	 * @return 还款列表
	 */
	public List<Repayment> getResult() {
		return result;
	}




	public static class Repayment extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private double dueAmount;
		
		@JsonProperty
		private long dueDate;
		
		/**
		 * receivedAmount and receivedDate stay zero when their keys are missing, as Java defaults.
		 */
		@JsonProperty
		private double receivedAmount;
		
		@JsonProperty
		private long receivedDate;
		
		
		
		/**
		 * 获取应收额 
		 * @return 应收额
		 */
		public double getDueAmount() {
			return dueAmount;
		}
		
		/**
		 * 获取应还日期
		 * @return 应还日期
		 */
		public long getDueDate() {
			return dueDate;
		}
		
		/**
		 * 获取实收额
		 * @return 实收额
		 */
		public double getReceivedAmount() {
			return receivedAmount;
		}
		
		/**
		 * 获取实际还款日期
		 * @return 实际还款日期
		 */
		public long getReceivedDate() {
			return receivedDate;
		}
		
		
		
	}
	
	
	
}
