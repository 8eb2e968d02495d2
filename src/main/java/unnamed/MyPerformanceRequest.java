/*
 * A GET request for the current user's performance; it sends no parameters and is typed to
 * MyPerformanceContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.MyPerformanceContent;

public class MyPerformanceRequest extends ApiCall<MyPerformanceContent> {
    public MyPerformanceRequest() {
        super("workflowApi/mobile/sales/myPerformance", MyPerformanceContent.class);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
