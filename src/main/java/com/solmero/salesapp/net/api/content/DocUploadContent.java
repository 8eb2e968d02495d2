/*
 * Response carrying the long fileId of an uploaded document. The value stays 0 when the key is
 * absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DocUploadContent extends Content {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	private long fileId;

	/**
	 * getFileId.
	 * 
	 * @return getFileId
	 */
	public long getFileId() {
		return fileId;
	}
}
