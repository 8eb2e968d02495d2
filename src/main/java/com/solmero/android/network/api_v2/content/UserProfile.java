package com.solmero.android.network.api_v2.content;

import com.solmero.android.network.Content;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfile extends Content {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public static class VipLevelChangeEvent extends Content {
		private static final long serialVersionUID = 1L;

		@JsonProperty
		private long changeDate;

		@JsonProperty
		private int eventType;

		@JsonProperty
		private int fromLevel;

		@JsonProperty
		private int toLevel;

		public long getChangeDate() {
			return changeDate;
		}

		public int getEventType() {
			return eventType;
		}

		public int getFromLevel() {
			return fromLevel;
		}

		public int getToLevel() {
			return toLevel;
		}
	}

	@JsonProperty
	private boolean autoReinvest;

	@JsonProperty
	private long bonusPoint;

	@JsonProperty
	private String[] boundSocialAccounts;

	@JsonProperty
	private String companyAddr;

	@JsonProperty
	private String companyCert;

	@JsonProperty
	private String companyName;

	@JsonProperty
	private String companyPhone;

	@JsonProperty
	private long downgradeInMillis;

	@JsonProperty
	private double drCoin;

	@JsonProperty
	private String selfReferralKey;

	@JsonProperty
	private String email;

	@JsonProperty
	private boolean emailVerified;

	@JsonProperty
	private boolean enterprise;

	@JsonProperty
	private boolean foreigner;

	@JsonProperty
	private String idCard;

	@JsonProperty
	private long lastDailyBonusPoint;

	@JsonProperty
	private long lastDailyDrCoinAmount;

	@JsonProperty
	private String realName;

	@JsonProperty
	private String username;

	@JsonProperty
	private boolean usernameSeted;

	@JsonProperty
	private int vipLevel;

	@JsonProperty
	private VipLevelChangeEvent vipLevelChangeEvent;

	@JsonProperty
	private boolean landingPwdSeted;
	@JsonProperty
	private boolean paymentPwdSeted;

	@JsonProperty
	private String gender;
	@JsonProperty 
	private boolean mobilePhoneVerified;
	@JsonProperty
	private String maskedPhone;
	@JsonProperty
	private String phone;
	@JsonProperty
	private String profilePictureURL;

	@JsonProperty
	private long aid;

	public long getAid() {
		return aid;
	}

	public long getBonusPoint() {
		return bonusPoint;
	}

	/**
	 * Returns the deserialized array itself, so changes a caller makes to it show up in this
	 * profile.
	 */
	public String[] getBoundSocialAccounts() {
		return boundSocialAccounts;
	}

	public String getCompanyAddr() {
		return companyAddr;
	}

	public String getCompanyCert() {
		return companyCert;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public long getDowngradeInMillis() {
		return downgradeInMillis;
	}

	public double getDrCoin() {
		return drCoin;
	}

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	public String getIdCard() {
		return idCard;
	}

	public long getLastDailyBonusPoint() {
		return lastDailyBonusPoint;
	}

	public long getLastDailyDrCoinAmount() {
		return lastDailyDrCoinAmount;
	}

	public String getMaskedPhone() {
		return maskedPhone;
	}

	public String getPhone() {
		return phone;
	}

	public String getProfilePictureURL() {
		return profilePictureURL;
	}

	public String getRealName() {
		return realName;
	}

	public String getSelfReferralKey() {
		return selfReferralKey;
	}

	public String getUsername() {
		return username;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public VipLevelChangeEvent getVipLevelChangeEvent() {
		return vipLevelChangeEvent;
	}

	public boolean isAutoReinvest() {
		return autoReinvest;
	}

	public boolean isEmailVerified() {
		return emailVerified;
	}

	public boolean isEnterprise() {
		return enterprise;
	}

	public boolean isForeigner() {
		return foreigner;
	}

	public boolean isLandingPwdSeted() {
		return landingPwdSeted;
	}

	public boolean isMobilePhoneVerified() {
		return mobilePhoneVerified;
	}

	public boolean isPaymentPwdSeted() {
		return paymentPwdSeted;
	}

	public boolean isUsernameSeted() {
		return usernameSeted;
	}

	/**
	 * The only setter, so realName is the one field that can change after parsing.
	 */
	public void setRealName(String realName) {
        this.realName = realName;
	}
}
