/*
 * Holds a parsed loan-list response made of a list of Result entries, an array of Summary
 * name/count pairs and a totalRecords count. A Result may nest a PostLoanDetail. That in turn
 * holds one PaymentLoan, a list of PaymentPlans and a list of PaymentRecords, so callers walk from
 * result to postLoanDetail to the plans or records. Jackson fills the private fields through
 * @JsonProperty. The only mutators are setRead and setReaded on Result's read value. A key absent
 * from the JSON leaves its field at the Java default: null for objects, zero for numbers, false
 * for booleans.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LoanContent extends Content {

	private static final long serialVersionUID = 1L;
	
	/**
	 * result is a List while summary is an array; each is null when its key is missing.
	 */
	@JsonProperty
	private List<Result> result;
	@JsonProperty
	private Summary[] summary;
	/**
	 * Read from its own key rather than taken from result.size(), so the two numbers are
	 * independent.
	 */
	@JsonProperty
	private int totalRecords;
	
	
	
	public List<Result> getResult() {
		return result;
	}
	public Summary[] getSummary() {
		return summary;
	}
	public int getTotalRecords() {
		return totalRecords;
	}



	/**
	 * One loan row with amounts as doubles and appDate as a raw long, kept as sent with no
	 * conversion.
	 */
	public static class Result extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private double appAmount;
		@JsonProperty
		private long appDate;
		@JsonProperty
		private long borrowerId;
		@JsonProperty
		private String cardId;
		@JsonProperty
		private String cellphone;
		@JsonProperty
		private int duration;
		/**
		 * The annotation gives no name, so Jackson binds this field under its own name
		 * isInBlackList; the accessor is isInBlackList().
		 */
		@JsonProperty
		private boolean isInBlackList;
		@JsonProperty
		private double issueAmount;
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
		@JsonProperty
		private PostLoanDetail postLoanDetail;
		/**
		 * Kept as a String, not a boolean; isRead() interprets it, and setRead or setReaded
		 * overwrite it on this object.
		 */
		@JsonProperty
		private String read;

		public double getAppAmount() {
			return appAmount;
		}

		public long getAppDate() {
			return appDate;
		}

		public long getBorrowerId() {
			return borrowerId;
		}

		public String getCardId() {
			return cardId;
		}

		public String getCellphone() {
			return cellphone;
		}

		public int getDuration() {
			return duration;
		}

		public double getIssueAmount() {
			return issueAmount;
		}

		public long getLoanAppId() {
			return loanAppId;
		}

		public long getLoanId() {
			return loanId;
		}

		public String getLoanStatus() {
			return loanStatus;
		}

		public String getLoanStatusZH() {
			return loanStatusZH;
		}

		public String getLoanType() {
			return loanType;
		}

		public String getLoanTypeZH() {
			return loanTypeZH;
		}

		public String getName() {
			return name;
		}

		public PostLoanDetail getPostLoanDetail() {
			return postLoanDetail;
		}

		public boolean isInBlackList() {
			return isInBlackList;
		}
		
		/**
		 * Only the exact string "0" counts as unread; null or any other text counts as read. For
		 * example, null gives true, "0" gives false and "1" gives true.
		 */
		public boolean isRead() {
			return read == null || !"0".equals(read);
		}
		
		public void setRead(String read) {
			this.read = read;
		}
		
		/**
		 * Writes "1", so a later isRead() returns true; it changes only this object's field.
		 */
		public void setReaded() {
			this.read = "1";
		}
	}

	/**
	 * Reached through Result.getPostLoanDetail(); each of its parts is null when the JSON omits
	 * it.
	 */
	public static class PostLoanDetail extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private PaymentLoan paymentLoan;
		@JsonProperty
		private List<PaymentPlans> paymentPlans;
		@JsonProperty
		private List<PaymentRecords> paymentRecords;
		@JsonProperty
		private String salesLoanStatus;

		public PaymentLoan getPaymentLoan() {
			return paymentLoan;
		}

		public List<PaymentPlans> getPaymentPlans() {
			return paymentPlans;
		}

		public List<PaymentRecords> getPaymentRecords() {
			return paymentRecords;
		}

		public String getSalesLoanStatus() {
			return salesLoanStatus;
		}
	}

	/**
	 * Amounts and status for one loan, with currentRepaymentDate kept as a raw long for callers to
	 * interpret.
	 */
	public static class PaymentLoan extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private double currentPeriodPayable;
		@JsonProperty
		private long currentRepaymentDate;
		@JsonProperty
		private String loanStatus;
		@JsonProperty
		private double overdueTotalAmount;

		public double getCurrentPeriodPayable() {
			return currentPeriodPayable;
		}

		public long getCurrentRepaymentDate() {
			return currentRepaymentDate;
		}

		public String getLoanStatus() {
			return loanStatus;
		}

		public double getOverdueTotalAmount() {
			return overdueTotalAmount;
		}
	}

	/**
	 * One schedule entry; index comes from the JSON, and the list keeps the order the server sent,
	 * since nothing here sorts it.
	 */
	public static class PaymentPlans extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private long dueDate;
		@JsonProperty
		private int index;
		@JsonProperty
		private double totalAmount;

		public long getDueDate() {
			return dueDate;
		}

		public int getIndex() {
			return index;
		}

		public double getTotalAmount() {
			return totalAmount;
		}
	}

	/**
	 * Not linked to any other object here; periodIndex is the only field that numbers the entry,
	 * and dueD and receivedD are raw longs.
	 */
	public static class PaymentRecords extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private int code;
		@JsonProperty
		private double dueAmt;
		@JsonProperty
		private long dueD;
		@JsonProperty
		private String payStatus;
		@JsonProperty
		private int periodIndex;
		@JsonProperty
		private long receivedD;

		public int getCode() {
			return code;
		}

		public double getDueAmt() {
			return dueAmt;
		}

		public long getDueD() {
			return dueD;
		}

		public String getPayStatus() {
			return payStatus;
		}

		public int getPeriodIndex() {
			return periodIndex;
		}

		public long getReceivedD() {
			return receivedD;
		}
	}

	/**
	 * A name/count pair taken straight from the summary array, with no totals computed here.
	 */
	public static class Summary extends Content {

		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private long count;
		@JsonProperty
		private String name;

		public long getCount() {
			return count;
		}

		public String getName() {
			return name;
		}
	}
	
	
	
	
}
