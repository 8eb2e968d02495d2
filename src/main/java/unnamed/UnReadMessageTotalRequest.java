/*
 * A GET request for the inbox's unread total; it sends no parameters and is typed to
 * UnReadMessageTotalContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.UnReadMessageTotalContent;

public class UnReadMessageTotalRequest extends ApiCall<UnReadMessageTotalContent> {

    public UnReadMessageTotalRequest() {
        super("sp/v1/inbox/unreadTotalRecords", UnReadMessageTotalContent.class);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
