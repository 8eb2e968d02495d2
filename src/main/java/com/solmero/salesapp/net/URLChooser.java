/*
 * Builds request URLs. A relative path gets a base URL prefixed to it. That base comes from a
 * system property, or from the BaseURLType when the property is unset or empty.
 */
package com.solmero.salesapp.net;

public class URLChooser {

	public enum BaseURLType {

		Product("https://sp-demo.sales.example/"),
		SPDemo("https://sp-demo.sales.example/"),
		STAGE("https://sp.stage.sales.example/"),
		SPDev("https://sp-dev.sales.example/");

		private String baseUrl;

		 BaseURLType(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		public String getBaseUrl() {
			return this.baseUrl;
		}
	}

	/** System property that points the app at another server, e.g. "http://127.0.0.1:8080/". */
	public static final String BASE_URL_PROPERTY = "salesapp.baseUrl";

	public static String getBaseUrl() {
		// The system property, when set, takes the place of the built-in base URL.
		String override = System.getProperty(BASE_URL_PROPERTY);
		if (override != null && override.length() > 0) {
			return override;
		}
		return URLChooser.getBaseUrlType().getBaseUrl();
	}

	public static String resolveUrl(String file) {
		if ((!file.startsWith("http://")) && (!file.startsWith("https://"))) {
			if (file.charAt(0) == '/') {
				file = file.substring(1);
			}
			return URLChooser.getBaseUrl() + file;
		}
		return file;
	}

	private static BaseURLType baseUrlType;

	public static BaseURLType getBaseUrlType() {
		// The first call fixes the type to Product when none is set.
		if (baseUrlType == null) {
			baseUrlType = BaseURLType.Product;
			return baseUrlType;
		}

		return baseUrlType;
	}

}
