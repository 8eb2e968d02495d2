package unnamed;

/**
 * The base URL under which the library's own calls (the upgrade check) are made.
 */
public class ApiConfigurator {

    private static String baseUrl;

    /**
     * The URL should end in '/'; the library's paths are appended to it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
