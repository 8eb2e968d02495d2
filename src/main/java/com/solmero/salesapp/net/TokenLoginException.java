/*
 * Unchecked exception for a login-state failure. Its message is the localized loginStatusException
 * string from the app resources.
 */
package com.solmero.salesapp.net;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;

/**
 * 未登陆异常
 */
public class TokenLoginException extends IllegalStateException {
	/**
	 * constructor.
	 */
	public TokenLoginException() {
		super(SalesApplication.getInstance().getResources().getString(
				R.string.loginStatusException));
	}
}
