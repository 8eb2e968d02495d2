package unnamed;

import com.solmero.salesapp.net.api.content.VerifySalesMobileContent;

public class VerifySalesMobileRequest extends ApiCall<VerifySalesMobileContent> {

    public VerifySalesMobileRequest(String mobile, String smsCode) {
        super("workflowApi/mobile/sales/verifySalesMobile", VerifySalesMobileContent.class);
        // Both values are sent as given; method code 1, like the save and verify requests.
        putParam("mobile", mobile);
        putParam("smsCode", smsCode);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
