/*
 * Jackson-bound list of comments plus a flag saying whether any are new. Each Comments entry holds
 * a long createD value and a description string.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LoanCommentsContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private List<Comments> comments;
	/**
	 * False when the key is absent, since the primitive keeps its default.
	 */
	@JsonProperty
	private boolean hasNewComments;

	/**
	 * Get comments.
	 * 
	 * @return comments
	 */
	public List<Comments> getComments() {
		return comments;
	}

	/**
	 * get hasNewComments.
	 * 
	 * @return hasNewComments.
	 */
	public boolean isHasNewComments() {
		return hasNewComments;
	}

	/**
	 * 记录
	 */
	public static class Comments extends Content {

		private static final long serialVersionUID = 1L;

		/**
		 * Kept as the raw long from the JSON, with no conversion in this class. It is 0 when the
		 * key is missing.
		 */
		@JsonProperty
		private long createD;
		@JsonProperty
		private String description;

		/**
		 * Get createD.
		 * 
		 * @return createD
		 */
		public long getCreateD() {
			return createD;
		}

		/**
		 * get description.
		 * 
		 * @return description.
		 */
		public String getDescription() {
			return description;
		}
	}
}
