/*
 * A GET request for one page of inbox messages; page and pageSize are sent unchanged.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.MessagesContent;

public class MessagesRequest extends ApiCall<MessagesContent> {

    public MessagesRequest(int page, int pageSize) {
        super("sp/v1/inbox/messages", MessagesContent.class);
        putParam("page", page);
        putParam("pageSize", pageSize);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
