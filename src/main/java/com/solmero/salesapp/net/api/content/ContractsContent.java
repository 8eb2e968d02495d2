package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Contract details for one loan application. Fields bind by their own names. Absent numeric keys
 * read 0, absent booleans read false, and absent strings, arrays and lists read null.
 */
public class ContractsContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private double appAmount;
	@JsonProperty
	private long appDate;
	@JsonProperty
	private long appId;
	@JsonProperty
	private double approvalAmount;
	@JsonProperty
	private String[] conditions;
	@JsonProperty
	private boolean hasHousingAssessmentFee;
	@JsonProperty
	private boolean hasMortgage;
	/**
	 * intRate is a float while the amounts are double, so the rate keeps less precision.
	 */
	@JsonProperty
	private float intRate;
	@JsonProperty
	private long loanId;
	@JsonProperty
	private double managementFee;
	@JsonProperty
	private int maturity;
	@JsonProperty
	private String name;
	@JsonProperty
	private double originationFee;
	@JsonProperty
	private List<PaymentPlans> paymentPlans;
	@JsonProperty
	private double riskFee;
	/**
	 * Taken as sent by the server, not computed here from the separate fee fields.
	 */
	@JsonProperty
	private double totalServiceFee;
	@JsonProperty
	private String productCode;
	@JsonProperty
	private String paymentMethod;
	@JsonProperty
	private String ssn;
	@JsonProperty
	private String subType;
	/**
	 * subType, paymentMethod and purpose each have a separate *Text field, and no getter maps one
	 * to the other.
	 */
	@JsonProperty
	private String subTypeText;
	@JsonProperty
	private String paymentMethodText;
	@JsonProperty
	private String purpose;
	@JsonProperty
	private String purposeText;

	/**
	 * Get apply amount.
	 * 
	 * @return apply amount
	 */
	public double getAppAmount() {
		return appAmount;
	}

	/**
	 * Get apply date.
	 * 
	 * @return apply date
	 */
	public long getAppDate() {
		return appDate;
	}

	/**
	 * Get apply records ID.
	 * 
	 * @return apply records ID
	 */
	public long getAppId() {
		return appId;
	}

	/**
	 * Get approval amount.
	 * 
	 * @return approval amount
	 */
	public double getApprovalAmount() {
		return approvalAmount;
	}

	/**
	 * Get clauses.
	 * 
	 * @return clauses
	 */
	public String[] getConditions() {
		// Returns the array itself; a caller's changes show up in this object.
		return conditions;
	}

	/**
	 * Get interest rate.
	 * 
	 * @return interest rate
	 */
	public float getIntRate() {
		return intRate;
	}

	/**
	 * get loan ID.
	 * 
	 * @return loan ID
	 */
	public long getLoanId() {
		return loanId;
	}

	/**
	 * Get management fee.
	 * 
	 * @return management fee
	 */
	public double getManagementFee() {
		return managementFee;
	}

	/**
	 * Get term of loan.
	 * 
	 * @return term of loan
	 */
	public int getMaturity() {
		return maturity;
	}

	/**
	 * Get user name.
	 * 
	 * @return user name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get manual processing fee.
	 * 
	 * @return manual processing fee
	 */
	public double getOriginationFee() {
		return originationFee;
	}

	/**
	 * Get payment plans.
	 * 
	 * @return payment plans
	 */
	public List<PaymentPlans> getPaymentPlans() {
		return paymentPlans;
	}

	/**
	 * Get risk premium .
	 * 
	 * @return risk premium
	 */
	public double getRiskFee() {
		return riskFee;
	}

	/**
	 * Get total amount of all fee.
	 * 
	 * @return total amount of all fee
	 */
	public double getTotalServiceFee() {
		return totalServiceFee;
	}

	/**
	 * Is need housing assessment fee ?
	 * 
	 * @return hasHousingAssessmentFee
	 */
	public boolean isHasHousingAssessmentFee() {
		return hasHousingAssessmentFee;
	}

	/**
	 * Is mortgage loan ?
	 * 
	 * @return whether is mortgage loan
	 */
	public boolean isHasMortgage() {
		return hasMortgage;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	/**
	 * get ssn.
	 * 
	 * @return ssn
	 */
	public String getSsn() {
		return ssn;
	}

	/**
	 * get sub-type.
	 * 
	 * @return sub-type
	 * 
	 */
	public String getSubType() {
		return subType;
	}

	/**
	 * get sub-type text.
	 * 
	 * @return text of sub-type
	 */
	public String getSubTypeText() {
		return subTypeText;
	}

	/**
	 * get payment method text.
	 * 
	 * @return text of payment method
	 */
	public String getPaymentMethodText() {
		return paymentMethodText;
	}

	public static class PaymentPlans extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * One installment. dueDate is a long passed through as sent, and index is the server's
		 * value.
		 */
		@JsonProperty
		private long dueDate;
		@JsonProperty
		private int index;
		@JsonProperty
		private double totalAmount;

		/**
		 * Get due date.
		 * 
		 * @return due date
		 */
		public long getDueDate() {
			return dueDate;
		}

		/**
		 * Get index.
		 * 
		 * @return index
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * Get total amount.
		 * 
		 * @return total amount.
		 */
		public double getTotalAmount() {
			return totalAmount;
		}
	}

	/**
	 * get purpose of loan.
	 * 
	 * @return purpose
	 */
	public String getPurpose() {
		return purpose;
	}

	/**
	 * get purpose text.
	 * 
	 * @return purpose of loan text
	 */
	public String getPurposeText() {
		return purposeText;
	}

}
