/*
 * Carries one unread count from the key unreadTotalRecords, zero when absent, and exposes it only
 * through a getter.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UnReadMessageTotalContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private int unreadTotalRecords;

	public int getUnreadTotalRecords() {
		return unreadTotalRecords;
	}

}
