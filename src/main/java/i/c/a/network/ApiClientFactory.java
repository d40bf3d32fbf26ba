/*
 * Builds Retrofit PaymentApi clients over OkHttp, using Gson conversion, BASIC logging and
 * 300-second read and connect timeouts. The two factories differ only in their base URL. createApi
 * appends a fixed versioned path to the base, and createRawApi uses the base exactly as given.
 */
package i.c.a.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
    public static PaymentApi createApi(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs the request and response lines, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        okhttp.addInterceptor(logging);
        okhttp.readTimeout(300, TimeUnit.SECONDS);
        okhttp.connectTimeout(300, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder();
        // Endpoint names resolve under this path. For a base X, order creation posts to
        // X/ws/mobile/v5/generatororderupinative_v2. The trailing slash is needed because Retrofit
        // rejects a base URL that does not end in "/".
        builder.baseUrl(baseUrl + "/ws/mobile/v5/");
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okhttp.build());

        return builder.build().create(PaymentApi.class);
    }

    public static PaymentApi createRawApi(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        okhttp.addInterceptor(logging);
        okhttp.readTimeout(300, TimeUnit.SECONDS);
        okhttp.connectTimeout(300, TimeUnit.SECONDS);

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base is used verbatim, so the caller must supply the trailing slash or Retrofit
        // throws IllegalArgumentException.
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okhttp.build());

        return builder.build().create(PaymentApi.class);
    }
}
