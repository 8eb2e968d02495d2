/*
 * Keeps the logged-in user's id and a serialized UserInfo for that user, through one lazily
 * created instance built on the application context. The id and a hold-account flag live in the
 * "userProfile" preferences. The UserInfo is stored through PreferencesProvider under the user id
 * as its key, so the id must be set before the object is saved or read. Reads go through an
 * in-memory cache that is filled from storage on first use.
 */
package com.solmero.salesapp.context;

import android.content.Context;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.api.content.UserProfile;

import java.io.Serializable;

import unnamed.PreferencesProvider;

/**
 * 用户Profile的操作工具
 */
public class UserProfileUtils {

	private static UserProfileUtils instance;

	/**
	 * 当前登录用户id
	 */
	private String lastUserId;

	/**
	 * 当前用户信息
	 */
	private UserInfo userInfo;

	/**
	 * 是否持有账号
	 */
	private boolean holdAccount;

	private Context context;

	private UserProfileUtils(Context context) {
		this.context = context.getApplicationContext();
		lastUserId = getLastUserId();
		if (lastUserId != null) {
			userInfo = loadUserInfo();
		}
	}

	public static UserProfileUtils getInstance() {
		if (instance == null) {
			instance = new UserProfileUtils(SalesApplication.getInstance());
		}
		return instance;
	}

	private void persistUserInfo() {
		// The key is the current user id, which is why login stores the new id before calling
		// this.
		PreferencesProvider.saveObject(context, 
				getLastUserId(), userInfo);
	}

	public UserInfo login(ServiceContext.LoginType loginType, UserProfile userProfile) {

		String newLoginId = userProfile.getUsername();
		String oldUserId = getLastUserId();
		// A null or different previous id counts as a user switch, which drops the login token and
		// resets the app config; the same user logging in again keeps both.
		if (!newLoginId.equals(oldUserId)) {
			SalesApplication.loginTokenKey = null;
			SalesApplication.getInstance().getAppConfig().reset();
		}

		/**
		 * 持久化当前登录用户id
		 */
		setLastUserId(newLoginId);

		userInfo = new UserInfo();
		userInfo.loginType = loginType;
		userInfo.userProfile = userProfile;
		persistUserInfo();
		return userInfo;
	}

	/**
	 * 持久化最后登录的用户id
	 */
	public void setLastUserId(String lastUserId) {
		this.lastUserId = lastUserId;
		// A null id, as from clear, removes the key from the preferences.
		PreferencesProvider.getPreferences(context, "userProfile")
				.edit()
				.putString("lastUserId",
						lastUserId).commit();
	}
	
	/**
	 * 设置持有账号
	 */
	public void setHoldAccount(boolean holdAccount) {
		this.holdAccount = holdAccount;
		PreferencesProvider.getPreferences(context, "userProfile")
				.edit()
				.putBoolean(
						"holdAccount",
						holdAccount).commit();
	}

	public String getLastUserId() {
		if (lastUserId == null) {
			lastUserId = PreferencesProvider.getPreferences(context, 
					"userProfile").getString(
					"lastUserId", null);
		}
		return lastUserId;
	}

	public void setLoginId(String loginId) {
		// loadUserInfo returns the cached object itself, so the change lands in userInfo and
		// persistUserInfo saves it; nothing happens when no user info exists.
		UserInfo ui = loadUserInfo();
		if (ui != null) {
			ui.loginId = loginId;
			persistUserInfo();
		}
	}

	public boolean isHoldAccount() {
		// Reads storage, not the field, and reports true when the flag was never saved.
		return PreferencesProvider.getPreferences(context, 
				"userProfile").getBoolean(
				"holdAccount",
				true);
	}

	/**
	 * 清除用户信息
	 */
	public void clear() {
		// The stored object is removed before the id is cleared, since the id is its key.
		PreferencesProvider.removeObject(context,getLastUserId());
		setLastUserId(null);
		this.userInfo = null;
		this.lastUserId = null;
	}

	public UserInfo getUserInfo() {
		return loadUserInfo();
	}

	public UserInfo loadUserInfo() {
		// Only reads storage on a cache miss, so a value written elsewhere under the same key is
		// not seen once cached.
		if (userInfo == null) {
			userInfo = (UserInfo) PreferencesProvider.readObject(context, 
					getLastUserId());
		}
		return userInfo;
	}

	public UserProfile getUserProfile() {
		UserInfo ui = loadUserInfo();
		if (ui != null) {
			return ui.userProfile;
		}
		return null;
	}

	public String getLoginId() {
		UserInfo ui = loadUserInfo();
		if (ui != null) {
			return ui.loginId;
		}
		return null;
	}

	/**
	 * 登录用户信息
	 */
	public static class UserInfo implements Serializable {

		/**
		 * Changing this value makes UserInfo objects saved earlier incompatible for Java
		 * deserialization.
		 */
		private static final long serialVersionUID = 2L;

		/**
		 * 登录的loginId
		 */
		private String loginId;

		private ServiceContext.LoginType loginType;

		private UserProfile userProfile;

		public ServiceContext.LoginType getLoginType() {
			return loginType;
		}

		public UserProfile getUserProfile() {
			return userProfile;
		}
	}
}
