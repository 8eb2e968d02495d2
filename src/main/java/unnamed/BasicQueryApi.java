/*
 * Declares Retrofit GET endpoints that take no parameters; each returns an RxJava Observable whose
 * Result wraps the HTTP outcome around a ContentWrapper payload, so network failures arrive as
 * values.
 */
package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.salesapp.service.basicQuery.ProductListEntity;
import com.solmero.salesapp.service.basicQuery.QRCodeEntity;

import rx.Observable;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;

public interface BasicQueryApi {
    /*
    * 获取产品列表
    * */
    @GET("/sp/v2/mobile/sales/getProductList")
    Observable<Result<ContentWrapper<ProductListEntity>>> getProductList();


    /**
     * Fetches the QR code text, wrapped the same way as the product list.
     */
    @GET("/sp/v2/mobile/sales/getQRCodeText")
    Observable<Result<ContentWrapper<QRCodeEntity>>> getQrCodeText();


}
