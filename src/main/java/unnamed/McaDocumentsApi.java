/*
 * Declares document endpoints keyed by loanId rather than loanAppId, spread across v1, v3, v4 and
 * v5 paths, with the same request and reply shapes as the v5 interface. Lookups use GET
 * parameters, state changes use form-encoded POST fields, and uploads post a progress-reporting
 * body. Every call returns an RxJava 1 Observable of a Retrofit Result wrapping a ContentWrapper,
 * so failures surface as a Result rather than an Observable error.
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

public interface McaDocumentsApi {
    @FormUrlEncoded
    @POST("/sp/v1/documents/deletes")
    Observable<Result<ContentWrapper<EmptyEntity>>> deleteDocuments(@Field("fileId") long docId);

    @FormUrlEncoded
    @POST("sp/v3/documents/completeMcaDocument")
    Observable<Result<ContentWrapper<EmptyEntity>>> completeMcaDocument(@Field("loanId") long loanId, @Field("idType") String idType);

    @GET("/sp/v4/documents/getMcaDocuments")
    Observable<Result<ContentWrapper<MCADocumentsEntity>>>
    getMcaDocuments(@Query("loanId") long loanId, @Query("idType") String idType, @Query("fileDocType") String fileDocType);

    @POST("/sp/v3/documents/uploads")
    Observable<Result<ContentWrapper<DocUploadEntity>>>
    uploadDocuments(@Body ProgressRequestBody request);

    @FormUrlEncoded
    @POST("/sp/v1/documents/cancel")
    Observable<Result<ContentWrapper<EmptyEntity>>> cancelDocuments(@Field("fileIds") String fileIds);

    /**
     * This type lookup is the only call here on a v5 path, and it is still keyed by loanId.
     */
    @GET("/sp/v5/documents/getMcaDocumentsType")
    Observable<Result<ContentWrapper<MCADoculmentsTypeEntity>>> getMcaDocumentTypes(@Query("loanId") long loanId, @Query("idType") String idType);

    @FormUrlEncoded
    @POST("/sp/v1/documents/uploadDone")
    Observable<Result<ContentWrapper<EmptyEntity>>> markUploadDone(@Field("fileIds") String fileIds);

}
