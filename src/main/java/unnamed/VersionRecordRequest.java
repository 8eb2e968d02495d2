/*
 * A GET request for version records; it sends no parameters and is typed to VersionRecordContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.VersionRecordContent;

public class VersionRecordRequest extends ApiCall<VersionRecordContent> {
    public VersionRecordRequest() {
        super("sp/v1/version/records", VersionRecordContent.class);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
