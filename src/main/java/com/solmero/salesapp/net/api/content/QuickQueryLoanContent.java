/*
 * Holds a parsed quick-query loan reply as a list of Loan entries. Each entry carries amounts, an
 * apply date, status, type, borrower fields, a rejectCode and its own list of Comments. In this
 * file, Comments is used only by the comments field of Loan. Jackson fills every field through
 * @JsonProperty, and nothing is computed or validated here, so amounts, dates and codes reach
 * callers exactly as sent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 快速查询内容
 * @exclude
 */
public class QuickQueryLoanContent extends Content {

	private static final long serialVersionUID = 1L;
	
	@JsonProperty
	private List<Loan> loanList;
	
	
	
	/**
	 * 获取贷款列表
	 * @return 贷款列表
	 */
	public List<Loan> getLoanList() {
		return loanList;
	}



	public static class Loan extends Content {

		private static final long serialVersionUID = 1L;
		
		/**
		 * applyAmt and approveAmt are independent doubles read as sent; neither is derived from
		 * the other.
		 */
		@JsonProperty
		private double applyAmt;
		@JsonProperty
		private long applyDate;
		@JsonProperty
		private double approveAmt;
		@JsonProperty
		private List<Comments> comments;
		@JsonProperty
		private long loanId;
		@JsonProperty
		private String loanStatus;
		@JsonProperty
		private String loanType;
		@JsonProperty
		private String name;
		/**
		 * rejectCode is a String and stays null when the JSON omits it.
		 */
		@JsonProperty
		private String rejectCode;
		@JsonProperty
		private String ssn;
		
		/**
		 * 获取申请款金额
		 * @return 申请款金额
		 */
		public double getApplyAmt() {
			return applyAmt;
		}
		
		/**
		 * 获取申请日期
		 * @return 申请日期
		 */
		public long getApplyDate() {
			return applyDate;
		}
		
		/**
		 * 获取批准的金额
		 * @return 批准的金额
		 */
		public double getApproveAmt() {
			return approveAmt;
		}
		
		/**
		 * 获取备注列表
		 * @return 备注列表
		 */
		public List<Comments> getComments() {
			return comments;
		}
		
		/**
		 * 获取贷款纪录ID
		 * @return 贷款纪录ID
		 */
		public long getLoanId() {
			return loanId;
		}
		
		/**
		 * 获取贷款状态
		 * @return 贷款状态
		 */
		public String getLoanStatus() {
			return loanStatus;
		}
		
		/**
		 * 获取贷款类型
		 * @return 贷款类型
		 */
		public String getLoanType() {
			return loanType;
		}
		
		/**
		 * 获取借款人名字
		 * @return 借款人名字
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * 获取拒绝原因Code
		 * @return 拒绝原因Code
		 */
		public String getRejectCode() {
			return rejectCode;
		}
		
		/**
		 * 获取借款人身份证号
		 * @return 借款人身份证号
		 */
		public String getSsn() {
			return ssn;
		}
		
		
		
	}
	
	
	
	public static class Comments extends Content {

		private static final long serialVersionUID = 1L;
		
		/**
		 * createD is a raw long, and each Comments object sits in the list of the Loan it was
		 * parsed under.
		 */
		@JsonProperty
		private long createD;
		@JsonProperty
		private String description;
		
		
		/**
		 * 获取备注创建日期
		 * @return 备注创建日期
		 */
		public long getCreateD() {
			return createD;
		}
		
		/**
		 * 获取备注内容
		 * @return 备注内容
		 */
		public String getDescription() {
			return description;
		}
		
		
		
	}
	
}
