package com.solmero.salesapp.net;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.api.content.UserProfile;

import unnamed.AppLockUtils;
import unnamed.CryptoUtils;
import unnamed.Logger;
import unnamed.PreferencesProvider;
import unnamed.StringUtils;

/**
 * Holds login type, user name, session id and token. The online flag is static, so it is shared
 * rather than tied to the instance.
 */
public class ServiceContext {
	/**
	 * 登陆类型
	 */
	public enum LoginType {
		/**
		 * 未登陆
		 */
		NotLoggedIn,
		/**
		 * 普通登陆
		 */
		NormalLoggedIn,
		/**
		 * 三方登陆
		 */
		ThirdPartyLoggedIn
	}

	private static ServiceContext instance;

	private LoginType loginType = LoginType.NotLoggedIn;
	private String userName;
	private static boolean online;

	private String token;

	private String sessionId;

	/**
	 * New.
	 */
	private ServiceContext() {
		// Private constructor for singleton pattern.
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return The singleton instance
	 */
	public static ServiceContext getInstance() {
		// Created lazily on the first call.
		if (instance == null) {
			instance = new ServiceContext();
		}
		return instance;
	}

	/**
	 * Sets if the system is running online.
	 * 
	 * @param online
	 *            if the system is online running
	 */
	public static void setOnline(boolean online) {
		ServiceContext.online = online;
	}

	/**
	 * Returns user aid.
	 * 
	 * @return aid
	 */
	public static String getUserAid() {
		UserProfile up = UserProfileUtils.getInstance().getUserProfile();
		// Returns null when no profile is stored; otherwise the aid, turned into a string by
		// concatenation.
		return up != null ? "" + up.getAid() : null;
	}

	/**
	 * 获取当前访问状态，在线？
	 * 
	 * @return 是否在线
	 */
	public static boolean isOnline() {
		return ServiceContext.online;
	}

	/**
	 * Logs in.
	 * 
	 * @param loginType
	 *            登录类型
	 * @param userId
	 *            userId
	 * @param userProfile
	 *            用户profile
	 */
	public void login(LoginType loginType, String userId, UserProfile userProfile) {
		this.loginType = loginType;
		this.userName = userId;
		// A null userId falls back to the profile's username, so userProfile must be non-null in
		// that case. An empty userId is kept as "" and does not trigger the fallback.
		if (this.userName == null) {
			this.userName = userProfile.getUsername();
		}
		UserProfileUtils.getInstance().login(loginType,userProfile);
		// The login id is stored only when userId is non-empty.
		if(!StringUtils.isEmpty(userId)){
			UserProfileUtils.getInstance().setLoginId(userId);
		}
	}

	/**
	 * Sets session id.
	 * 
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Sets token used for authenticate.
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		this.token = token;
		// The token is also kept encrypted in the app config, where ApiManager reads it to log in
		// again when the session has expired; a null token removes it.
		if (SalesApplication.loginTokenKey == null) {
			SalesApplication.loginTokenKey = "loginToken";
		}
		try {
			SalesApplication.getInstance().getAppConfig().putBytes(SalesApplication.loginTokenKey,
					token == null ? null : CryptoUtils.encrypt(token.getBytes("UTF-8")));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Sets gesture enabled.
	 * 
	 * @param enabled
	 */
	public void setGestureEnabled(boolean enabled) {
		// commit() writes synchronously, so the setting is stored when this returns.
		PreferencesProvider.getPreferences(SalesApplication.getInstance(), "settings").edit()
				.putBoolean("use_gesture", enabled).commit();
	}

	/**
	 * Returns session id.
	 * 
	 * @return
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Returns token used for authenticate.
	 * 
	 * @return
	 */
	public String getToken() {
		return token;
	}



	/**
	 * Refreshes login state.
	 */
	public void refreshLoginState() {
		// User info is loaded first. The login id falls back to the last user id when null, and
		// the login type comes from loadUserInfo().
		UserProfileUtils.getInstance().getUserInfo();
		userName = UserProfileUtils.getInstance().getLoginId();
		if(userName == null){
			userName = UserProfileUtils.getInstance().getLastUserId();
		}
		loginType = UserProfileUtils.getInstance().loadUserInfo().getLoginType();
	}

	/**
	 * Logs out.
	 */
	public void logout() {
		// Clears the session and the stored profile. Token and sessionId are left as they are.
		loginType = LoginType.NotLoggedIn;
		userName = null;
		AppLockUtils.clearSession(SalesApplication.getInstance());
		UserProfileUtils.getInstance().clear();
	}

	/**
	 * Mark as logged out.
	 */
	public void markNotLoggedIn() {
		// Only the login type changes; userName and the stored profile stay.
		loginType = LoginType.NotLoggedIn;
	}

	/**
	 * Returns if user has logged in or not.
	 * 
	 * @return if user has logged in or not.
	 */
	public boolean isLoggedIn() {
		// Normal and third-party logins both count as logged in.
		return loginType != LoginType.NotLoggedIn;
	}
}
