package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.MicroCardCustomerContent;

public class MicroCardCustomerRequest extends ApiCall<MicroCardCustomerContent> {

    public MicroCardCustomerRequest() {
        // Sends no parameters of its own; GET like the other list requests.
        super("sp/v1/mobile/sales/getWeiCardCustomerList", MicroCardCustomerContent.class);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
