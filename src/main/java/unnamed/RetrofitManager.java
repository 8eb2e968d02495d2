package unnamed;

import com.solmero.salesapp.net.URLChooser;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds the one OkHttpClient (with PersistentCookieJar) shared by Retrofit, Volley's CustomHurlStack
 * and Glide, and the Retrofit instance on the current base URL.
 */
public final class RetrofitManager {

    private static OkHttpClient client;
    private static Retrofit retrofit;

    private RetrofitManager() {
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cookieJar(PersistentCookieJar.getInstance())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Returns the Retrofit instance, built again when the base URL has changed.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = URLChooser.getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient())
                    .addConverterFactory(JacksonConverterFactory.create(JsonMapper.MAPPER))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
