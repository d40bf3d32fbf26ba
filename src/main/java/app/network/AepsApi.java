package app.network;

import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsRequest;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Aeps api.
 */
public interface AepsApi {
    /**
     * Initiate ipay aeps object.
     *
     * @param map          the map
     * @param continuation the continuation
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("initiateipayaeps")
    Object initiateIpayAeps(@FieldMap Map<String, String> map, Continuation<? super InitiateAepsResponse> continuation);

    /**
     * Process aeps object.
     *
     * @param processAepsRequest the process aeps request
     * @param continuation       the continuation
     */
    @Headers({"Accept: application/json"})
    @POST("processaeps?format=json")
    Object processAeps(@Body ProcessAepsRequest processAepsRequest, Continuation<? super ProcessAepsResponse> continuation);
}
