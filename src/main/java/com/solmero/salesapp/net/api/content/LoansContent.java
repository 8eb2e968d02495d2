package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 贷款列表内容
 * @exclude
 */
public class LoansContent extends Content {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null when the key is absent. totalRecords and unReadRecords are primitives and fall back to
	 * 0 instead.
	 */
	@JsonProperty
	private List<Loan> loanList;
	@JsonProperty
	private int totalRecords;
	/**
	 * The key is spelled "unReadRecords" with a capital R and must match.
	 */
	@JsonProperty
	private int unReadRecords;
	
	
	/**
	 * 获取贷款列表
	 * @return 贷款列表
	 */
	public List<Loan> getLoanList() {
		return loanList;
	}
	/**
	 * 获取贷款列表总数
	 * @return 贷款列表总数
	 */
	public int getTotalRecords() {
		return totalRecords;
	}
	/**
	 * 获取未读贷款总数
	 * @return 未读贷款总数
	 */
	public int getUnReadRecords() {
		return unReadRecords;
	}



	/**
	 * A loan row with setters, so callers can change it in place. Its keys differ from
	 * LoanContent.Result: "inBlackList" and a boolean "readed".
	 */
	public static class Loan extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private long borrowerId;
		@JsonProperty
		private String cardId;
		@JsonProperty
		private String cellphone;
		/**
		 * Key "inBlackList", not "isInBlackList" as in LoanContent.Result.
		 */
		@JsonProperty
		private boolean inBlackList;
		@JsonProperty
		private long loanAppId;
		@JsonProperty
		private long loanId;
		@JsonProperty
		private String loanStatus;
		@JsonProperty
		private String loanStatusZH;
		@JsonProperty
		private String loanType;
		@JsonProperty
		private String loanTypeZH;
		@JsonProperty
		private String name;
		/**
		 * A boolean here. With default Jackson settings, a missing key or JSON null reads as
		 * false, i.e. unread, the opposite of LoanContent.Result.isRead.
		 */
		@JsonProperty
		private boolean readed;
		
		/**
		 * 获取借款人ID
		 * @return 借款人ID
		 */
		public long getBorrowerId() {
			return borrowerId;
		}
		
		/**
		 * 获取借款人卡号
		 * @return 借款人卡号
		 */
		public String getCardId() {
			return cardId;
		}
		
		/**
		 * 获取借款人手机号
		 * @return 借款人手机号
		 */
		public String getCellphone() {
			return cellphone;
		}
		
		/**
		 * 获取贷款申请ID
		 * @return 贷款申请ID
		 */
		public long getLoanAppId() {
			return loanAppId;
		}
		
		/**
		 * 获取贷款ID
		 * @return 贷款ID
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
		 * 获取贷款状态(中文)
		 * @return 贷款状态(中文)
		 */
		public String getLoanStatusZH() {
			return loanStatusZH;
		}
		
		/**
		 * 获取贷款类型
		 * @return 贷款类型
		 */
		public String getLoanType() {
			return loanType;
		}
		
		/**
		 * 获取贷款类型(中文)
		 * @return 贷款类型(中文)
		 */
		public String getLoanTypeZH() {
			return loanTypeZH;
		}
		
		/**
		 * 获取借款人姓名
		 * @return 借款人姓名
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * 获取该贷款是否存在于黑名单
		 * @return 该贷款是否存在于黑名单
		 */
		public boolean isInBlackList() {
			return inBlackList;
		}
		
		/**
		 * 获取该贷款记录是否已读
		 * @return 是否已读
		 */
		public boolean isReaded() {
			return readed;
		}
		
		/**
		 * 设置借款人手机号
		 * @param cellPhone 借款人手机号
		 */
		public void setCellphone(String cellPhone) {
			// The parameter is spelled cellPhone but writes the field mapped to the "cellphone"
			// key.
			this.cellphone = cellPhone;
		}
		
		/**
		 * 设置贷款是否存在于黑名单
		 * @param inBlackList 设置贷款是否存在于黑名单
		 */
		public void setInBlackList(boolean inBlackList) {
			this.inBlackList = inBlackList;
		}
		
		/**
		 * 设置贷款申请ID
		 * @param loanAppId 贷款申请ID
		 */
		public void setLoanAppId(long loanAppId) {
			this.loanAppId = loanAppId;
		}
		
		/**
		 * 设置贷款ID
		 * @param loanId 贷款ID
		 */
		public void setLoanId(long loanId) {
			this.loanId = loanId;
		}
		
		/**
		 * 设置贷款状态
		 * @param loanStatus 贷款状态
		 */
		public void setLoanStatus(String loanStatus) {
			this.loanStatus = loanStatus;
		}
		
		/**
		 * 设置贷款状态(中文)
		 * @param loanStatusZH 贷款状态(中文)
		 */
		public void setLoanStatusZH(String loanStatusZH) {
			this.loanStatusZH = loanStatusZH;
		}
		
		/**
		 * 设置贷款类型
		 * @param loanType 贷款类型
		 */
		public void setLoanType(String loanType) {
			this.loanType = loanType;
		}
		
		/**
		 * 设置贷款类型(中文)
		 * @param loanTypeZH 贷款类型(中文)
		 */
		public void setLoanTypeZH(String loanTypeZH) {
			this.loanTypeZH = loanTypeZH;
		}
		
		/**
		 * 设置借款人姓名
		 * @param name 借款人姓名
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * 设置该贷款记录是否已读
		 * @param readed 是否已读
		 */
		public void setReaded(boolean readed) {
			// Changes only this object; nothing here informs the server.
			this.readed = readed;
		}
		
	}
	
	
	
	

}
