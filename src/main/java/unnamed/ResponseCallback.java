/*
 * Callback that receives an API response whose payload is JSON-deserializable.
 */
package unnamed;

import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;

public interface ResponseCallback<T extends JSONDeserializable> {
    void onResponse(final APIResponse<T> resp);
}
