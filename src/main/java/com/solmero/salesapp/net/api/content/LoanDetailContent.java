/*
 * Holds a parsed single-loan response in three parts: a Detail with customer and application
 * fields, a LabelDetail with amounts and period counters, and a LabelInfo with label and status
 * strings. Jackson fills the private fields through @JsonProperty, and the class has only getters,
 * so an instance is read-only once parsed. Each part is null when its key is missing from the
 * JSON. Callers reach the parts through getLoanDetail(), getLabelDetail() and getLabelInfo().
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoanDetailContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private LabelDetail labelDetail;
	@JsonProperty
	private LabelInfo labelInfo;
	/**
	 * Bound from the key loanDetail even though its type is Detail; the getter keeps the key's
	 * name.
	 */
	@JsonProperty
	private Detail loanDetail;

	public LabelDetail getLabelDetail() {
		return labelDetail;
	}

	public LabelInfo getLabelInfo() {
		return labelInfo;
	}

	public Detail getLoanDetail() {
		return loanDetail;
	}

	/**
	 * Times such as loanApplyTime and loanStatusDate are Strings here, unlike the long timestamps
	 * in other content classes, so nothing is parsed.
	 */
	public static class Detail extends Content {

		@JsonProperty
		private String customerIdCardNumber;
		@JsonProperty
		private String customerMobile;
		@JsonProperty
		private String customerName;
		@JsonProperty
		private double desiredAmount;
		@JsonProperty
		private boolean hasNewComments;
		@JsonProperty
		private double loanAmount;
		@JsonProperty
		private String loanApplyTime;
		@JsonProperty
		private String loanLastTime;
		@JsonProperty
		private String loanStatus;
		@JsonProperty
		private String loanStatusDate;
		@JsonProperty
		private String loanStatusZH;
		@JsonProperty
		private String loanType;
		@JsonProperty
		private String loanTypeZH;
		@JsonProperty
		private boolean needDocs;
		@JsonProperty
		private String serviceStaff;
		/**
		 * uploadedDocTypeCount and docTypeCount are separate values from the JSON; nothing here
		 * checks one against the other.
		 */
		@JsonProperty
		private int uploadedDocTypeCount;
		@JsonProperty
		private int docTypeCount;

		public String getCustomerIdCardNumber() {
			return customerIdCardNumber;
		}

		public String getCustomerMobile() {
			return customerMobile;
		}

		public String getCustomerName() {
			return customerName;
		}

		public double getDesiredAmount() {
			return desiredAmount;
		}

		public double getLoanAmount() {
			return loanAmount;
		}

		public String getLoanApplyTime() {
			return loanApplyTime;
		}

		public String getLoanLastTime() {
			return loanLastTime;
		}

		public String getLoanStatus() {
			return loanStatus;
		}

		public String getLoanStatusDate() {
			return loanStatusDate;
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

		public String getServiceStaff() {
			return serviceStaff;
		}

		public boolean isHasNewComments() {
			return hasNewComments;
		}

		public boolean isNeedDocs() {
			return needDocs;
		}

		public int getUploadedDocTypeCount() {
			return uploadedDocTypeCount;
		}

		public int getDocTypeCount() {
			return docTypeCount;
		}
	}

	/**
	 * current and duration are separate ints with no link enforced between them, and payDay is a
	 * raw long.
	 */
	public static class LabelDetail extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private double amount;
		@JsonProperty
		private double amountLeft;
		@JsonProperty
		private int current;
		@JsonProperty
		private int duration;
		/**
		 * The field and its getter keep the spelling leteFee, and that is also the JSON key
		 * Jackson reads.
		 */
		@JsonProperty
		private double leteFee;
		@JsonProperty
		private double paidAmount;
		@JsonProperty
		private long payDay;

		public double getAmount() {
			return amount;
		}

		public double getAmountLeft() {
			return amountLeft;
		}

		public int getCurrent() {
			return current;
		}

		public int getDuration() {
			return duration;
		}

		public double getLeteFee() {
			return leteFee;
		}

		public double getPaidAmount() {
			return paidAmount;
		}

		public long getPayDay() {
			return payDay;
		}

	}

	/**
	 * Each string sits beside a ZH counterpart; the two are read independently and neither is
	 * derived from the other here.
	 */
	public static class LabelInfo extends Content {

		private static final long serialVersionUID = 1L;

		@JsonProperty
		private String label;
		@JsonProperty
		private String labelZH;
		@JsonProperty
		private String status;
		@JsonProperty
		private String statusZH;

		public String getLabel() {
			return label;
		}

		public String getLabelZH() {
			return labelZH;
		}

		public String getStatus() {
			return status;
		}

		public String getStatusZH() {
			return statusZH;
		}
	}

}
