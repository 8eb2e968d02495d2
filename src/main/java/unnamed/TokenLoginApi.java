/*
 * Declares a single form-encoded POST that logs in with an account name and token, sending
 * location, device id, phone type and OS version as string fields. The reply is a raw
 * ContentWrapper inside a Retrofit Result, so this declaration fixes no payload type.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;

import rx.Observable;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenLoginApi {
    @FormUrlEncoded
    @POST("workflowApi/tokenLogin")
    Observable<Result<ContentWrapper>> tokenLogin(@Field("accountName") String accountName,
                                                @Field("token") String token,
                                                @Field("lat") String lat,
                                                @Field("lng") String lng,
                                                @Field("deviceId") String deviceId,
                                                @Field("phoneType") String phoneType,
                                                @Field("osVersion") String osVersion
    );
}
