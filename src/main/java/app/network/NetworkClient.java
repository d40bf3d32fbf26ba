package app.network;

import app.config.AppConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the AEPS calls, on the app's API address.
 */
public final class NetworkClient {
    private static AepsApi service;

    private NetworkClient() {
    }

    public static synchronized AepsApi getService() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl(AppConstants.apiUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(AepsApi.class);
        }
        return service;
    }
}
