package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.VerifySalesMobileContent;

public class VerifySalesMobileRequest extends ApiCall<VerifySalesMobileContent> {

    public VerifySalesMobileRequest(String mobile, String smsCode) {
        super("workflowApi/mobile/sales/verifySalesMobile", VerifySalesMobileContent.class);
        // Both values are sent as given; POST, like the save and verify requests.
        putParam("mobile", mobile);
        putParam("smsCode", smsCode);
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
