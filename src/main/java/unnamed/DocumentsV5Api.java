/*
 * Declares the v5 document endpoints for a loan application as a Retrofit interface. List and type
 * lookups send GET query parameters; delete, complete, cancel and upload-done send form-encoded
 * fields; uploads post a progress-reporting body. Each call returns an RxJava 1 Observable of a
 * Retrofit Result, so HTTP and network failures arrive as a Result value to inspect rather than as
 * an Observable error. The payload sits inside a ContentWrapper.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.service.mcaSvDocuments.DocUploadEntity;
import com.solmero.salesapp.service.mcaSvDocuments.MCADoculmentsTypeEntity;
import com.solmero.salesapp.service.mcaSvDocuments.MCADocumentsEntity;

import rx.Observable;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DocumentsV5Api {
    @FormUrlEncoded
    @POST("/sp/v5/documents/deletes")
    Observable<Result<ContentWrapper<EmptyEntity>>> deleteDocuments(@Field("fileId") long docId);

    @FormUrlEncoded
    @POST("/sp/v5/documents/complete")
    Observable<Result<ContentWrapper<EmptyEntity>>> completeDocuments(@Field("loanAppId") long loanAppId, @Field("idType") String idType);

    @GET("/sp/v5/documents/list")
    Observable<Result<ContentWrapper<MCADocumentsEntity>>>
    listDocuments(@Query("loanAppId") long loanAppId, @Query("idType") String idType, @Query("fileDocType") String fileDocType);

    @POST("/sp/v5/documents/uploads")
    Observable<Result<ContentWrapper<DocUploadEntity>>>
    uploadDocuments(@Body ProgressRequestBody request);

    @FormUrlEncoded
    @POST("/sp/v5/documents/cancel")
    Observable<Result<ContentWrapper<EmptyEntity>>> cancelDocuments(@Field("fileIds") String fileIds);

    @GET("/sp/v5/documents/types")
    Observable<Result<ContentWrapper<MCADoculmentsTypeEntity>>> getDocumentTypes(@Query("loanAppId") long loanAppId, @Query("idType") String idType);

    @FormUrlEncoded
    @POST("/sp/v5/documents/uploadDone")
    Observable<Result<ContentWrapper<EmptyEntity>>> markUploadDone(@Field("fileIds") String fileIds);

}
