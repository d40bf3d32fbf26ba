package app.core.util;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Posts JSON to a URL the backend handed out, such as a payment's callback. */
public class ApiService {
    private static ApiService service;
    private final OkHttpClient client = new OkHttpClient();

    public static ApiService getService() {
        if (service == null) service = new ApiService();
        return service;
    }

    public Call sendCallback(String url, String json) {
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        return client.newCall(new Request.Builder().url(url).post(body).build());
    }
}
