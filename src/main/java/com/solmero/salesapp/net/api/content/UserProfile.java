/*
 * Holds one user's account profile as read from a JSON response, with each private field filled
 * from the key of the same name through @JsonProperty. The getters and setters only read and write
 * those fields, with no checks, conversions or derived values. When a key is absent, a numeric
 * field stays 0, a boolean false and a reference null, because no field has an initializer and no
 * constructor is declared. The class extends Content, so a profile can be passed wherever a
 * Content value is expected.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfile extends Content {
	private static final long serialVersionUID = 1L;
	/**
	 * A long, so 0 means either that the key was absent or that the server sent 0; nothing here
	 * tells the two apart.
	 */
	@JsonProperty
	private long aid;
	@JsonProperty
	private boolean autoReinvest;
	@JsonProperty
	private long bonusPoint;
	/**
	 * Null when the key is absent, and an empty array when the JSON holds an empty list, so
	 * callers must handle both cases.
	 */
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
	/**
	 * Stored as the raw long that was received; nothing here converts it or compares it with the
	 * current time.
	 */
	@JsonProperty
	private long downgradeInMillis;
	/**
	 * Held as a double, unlike the long lastDailyDrCoinAmount, so this is the only coin amount
	 * here that keeps a fractional part.
	 */
	@JsonProperty
	private double drCoin;
	@JsonProperty
	private String email;
	@JsonProperty
	private boolean emailVerified;
	@JsonProperty
	private boolean enterprise;
	@JsonProperty
	private boolean foreigner;
	@JsonProperty
	private String gender;
	@JsonProperty
	private String idCard;
	@JsonProperty
	private String invitationKey;
	@JsonProperty
	private boolean landingPwdSeted;
	@JsonProperty
	private long lastDailyBonusPoint;
	@JsonProperty
	private long lastDailyDrCoinAmount;
	/**
	 * Kept separately from phone; nothing in this class derives one value from the other, so the
	 * two can disagree if the server sends them that way.
	 */
	@JsonProperty
	private String maskedPhone;
	@JsonProperty
	private boolean mobilePhoneVerified;
	@JsonProperty
	private boolean paymentPwdSeted;
	@JsonProperty
	private String phone;
	@JsonProperty
	private String profilePictureURL;
	@JsonProperty
	private String realName;
	@JsonProperty
	private String selfReferralKey;
	@JsonProperty
	private String username;
	@JsonProperty
	private boolean usernameSeted;
	/**
	 * An int level that defaults to 0 when absent; this class applies no range check.
	 */
	@JsonProperty
	private int vipLevel;

	public long getAid() {
		return aid;
	}

	public long getBonusPoint() {
		return bonusPoint;
	}

	/**
	 * Returns the stored array itself, so changing an element through the result also changes this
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

	public String getInvitationKey() {
		return invitationKey;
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

	/**
	 * Returns 0 both for a missing key and for an explicit level of 0.
	 */
	public int getVipLevel() {
		return vipLevel;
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
	 * Like every setter below, this one replaces the field as given, with no validation, so a
	 * later read returns exactly what was set.
	 */
	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setAutoReinvest(boolean autoReinvest) {
		this.autoReinvest = autoReinvest;
	}

	public void setBonusPoint(long bonusPoint) {
		this.bonusPoint = bonusPoint;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show up in this profile.
	 */
	public void setBoundSocialAccounts(String[] boundSocialAccounts) {
		this.boundSocialAccounts = boundSocialAccounts;
	}

	public void setCompanyAddr(String companyAddr) {
		this.companyAddr = companyAddr;
	}

	public void setCompanyCert(String companyCert) {
		this.companyCert = companyCert;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public void setDowngradeInMillis(long downgradeInMillis) {
		this.downgradeInMillis = downgradeInMillis;
	}

	public void setDrCoin(double drCoin) {
		this.drCoin = drCoin;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmailVerified(boolean emailVerified) {
		this.emailVerified = emailVerified;
	}

	public void setEnterprise(boolean enterprise) {
		this.enterprise = enterprise;
	}

	public void setForeigner(boolean foreigner) {
		this.foreigner = foreigner;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setInvitationKey(String invitationKey) {
		this.invitationKey = invitationKey;
	}

	public void setLastDailyBonusPoint(long lastDailyBonusPoint) {
		this.lastDailyBonusPoint = lastDailyBonusPoint;
	}

	public void setLastDailyDrCoinAmount(long lastDailyDrCoinAmount) {
		this.lastDailyDrCoinAmount = lastDailyDrCoinAmount;
	}

	public void setMaskedPhone(String maskedPhone) {
		this.maskedPhone = maskedPhone;
	}

	public void setMobilePhoneVerified(boolean mobilePhoneVerified) {
		this.mobilePhoneVerified = mobilePhoneVerified;
	}

	public void setPaymentPwdSeted(boolean paymentPwdSeted) {
		this.paymentPwdSeted = paymentPwdSeted;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProfilePictureURL(String profilePictureURL) {
		this.profilePictureURL = profilePictureURL;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setSelfReferralKey(String selfReferralKey) {
		this.selfReferralKey = selfReferralKey;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsernameSeted(boolean usernameSeted) {
		this.usernameSeted = usernameSeted;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
}
