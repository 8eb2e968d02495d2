/*
 * Holds a list of version records, each with its version, date and content kept as raw strings.
 * The date is never parsed, so nothing here sorts or compares records. The list is null when the
 * key is absent.
 */
package com.solmero.salesapp.net.api.content;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VersionRecordContent extends Content {
	private static final long serialVersionUID = 1L;
	@JsonProperty
	private List<VersionRecord> versionRecords;

	public List<VersionRecord> getVersionRecords() {
		return versionRecords;
	}

	public static class VersionRecord extends Content {
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private String content;
		@JsonProperty
		private String date;
		@JsonProperty
		private String version;

		public String getContent() {
			return content;
		}

		public String getDate() {
			return date;
		}

		public String getVersion() {
			return version;
		}
	}
}
