/*
 * Declares the Retrofit endpoints: a form-encoded order-creation POST and a JSON callback POST
 * that carries a hash header.
 */
package i.c.a.network;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PaymentApi {
    /**
     * Each map entry is sent as one form field; Retrofit rejects a null key or value in a
     * FieldMap.
     */
    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @POST("generatororderupinative_v2")
    Call<OrderUpiResponse> createOrder(@FieldMap HashMap<String, Object> parameters);

    /**
     * Gson serializes the body as JSON, and the hash travels in the response-hash header.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("callback.ashx")
    Call<TransactionRes> submitCallback(@Body TransactionResponse params, @Header("response-hash") String hash);
}
