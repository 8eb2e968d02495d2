/*
 * Posts mobile feedback as a progress-reporting request body; the reply is an empty entity inside
 * a wrapped Retrofit Result.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;

import rx.Observable;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApi {
    @POST("/sp/v1/mobile/feedback")
    Observable<Result<ContentWrapper<EmptyEntity>>> postFeedback(@Body ProgressRequestBody request);
}
