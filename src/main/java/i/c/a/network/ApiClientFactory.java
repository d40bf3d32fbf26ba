package i.c.a.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import u.u_2;

public class ApiClientFactory {
    public static PaymentApi createApi(String baseUrl) {
        r.b.a logging = new r.b.a();
        logging.d(r.b.a.a_2.BASIC);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        okhttp.addInterceptor(logging);
        okhttp.readTimeout(300, TimeUnit.SECONDS);
        okhttp.connectTimeout(300, TimeUnit.SECONDS);

        u_2.b builder = new u_2.b();
        builder.b(baseUrl + "/ws/mobile/v5/");
        builder.a(u.z.a.a.f());
        builder.f(okhttp.build());

        return builder.d().b(PaymentApi.class);
    }

    public static PaymentApi createRawApi(String baseUrl) {
        r.b.a logging = new r.b.a();
        logging.d(r.b.a.a_2.BASIC);

        OkHttpClient.Builder okhttp = new OkHttpClient.Builder();
        okhttp.addInterceptor(logging);
        okhttp.readTimeout(300, TimeUnit.SECONDS);
        okhttp.connectTimeout(300, TimeUnit.SECONDS);

        u_2.b builder = new u_2.b();
        builder.b(baseUrl);
        builder.a(u.z.a.a.f());
        builder.f(okhttp.build());

        return builder.d().b(PaymentApi.class);
    }
}
