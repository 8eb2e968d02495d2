package unnamed;

import com.solmero.salesapp.net.api.content.MicroCardCustomerContent;

public class MicroCardCustomerRequest extends ApiCall<MicroCardCustomerContent> {

    public MicroCardCustomerRequest() {
        // Sends no parameters of its own; method code 0 like the other list requests.
        super("sp/v1/mobile/sales/getWeiCardCustomerList", MicroCardCustomerContent.class);
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
