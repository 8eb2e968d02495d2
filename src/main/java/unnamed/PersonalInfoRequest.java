/*
 * A GET request for the user's personal info; it sends no parameters and is typed to
 * PersonalInfoContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.PersonalInfoContent;

public class PersonalInfoRequest extends ApiCall<PersonalInfoContent> {

    public PersonalInfoRequest() {
        super("sp/v2/mobile/getPersonalInfo", PersonalInfoContent.class);
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
