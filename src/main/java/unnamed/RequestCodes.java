package unnamed;

import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.URLChooser;

/**
 * Request and result codes: each call gives a new value in 1..0xFFFF, as the support library requires
 * of codes passed to startActivityForResult.
 */
public class RequestCodes {
    private static int last;

    public static synchronized int next() {
        last = last % 0xFFFF + 1;
        return last;
    }

    /**
     * The session user's avatar image on the server.
     */
    public static class Avatar {
        public static String getUrl() {
            return URLChooser.resolveUrl("sp/v2/mobile/headShot");
        }
    }

    /**
     * The micro card pages and the card avatar on the server. The card page and the card avatar
     * name the user by salesId, so a shared link opens the same card for anyone.
     */
    public static class MicroCardUrls {
        public static String getCardUrl() {
            return URLChooser.resolveUrl("sp/v1/card/page") + salesIdQuery();
        }

        public static String getEditUrl() {
            return URLChooser.resolveUrl("sp/v1/card/edit");
        }

        public static String getAvatarUrl() {
            return URLChooser.resolveUrl("sp/v1/card/avatar") + salesIdQuery();
        }

        private static String salesIdQuery() {
            UserProfileUtils.UserInfo userInfo = UserProfileUtils.getInstance().loadUserInfo();
            if (userInfo == null || userInfo.getUserProfile() == null || userInfo.getUserProfile().getAid() == 0) {
                return "";
            }
            return "?salesId=" + userInfo.getUserProfile().getAid();
        }
    }
}
