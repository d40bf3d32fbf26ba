package app.network;

import com.lordafen.aepssdk.data.InitiateAepsResponse;
import com.lordafen.aepssdk.data.ProcessAepsRequest;
import com.lordafen.aepssdk.data.ProcessAepsResponse;

import java.util.Map;

import p.d0.d_2;

import u.a0.e_2;
import u.a0.j_2;
import u.a0.m_2;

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
    @e_2
    @j_2({"Accept: application/json"})
    @m_2("initiateipayaeps")
    Object initiateIpayAeps(@u.a0.d_2 Map<String, String> map, d_2<? super InitiateAepsResponse> continuation);

    /**
     * Process aeps object.
     *
     * @param processAepsRequest the process aeps request
     * @param continuation       the continuation
     */
    @j_2({"Accept: application/json"})
    @m_2("processaeps?format=json")
    Object processAeps(@u.a0.a ProcessAepsRequest processAepsRequest, d_2<? super ProcessAepsResponse> continuation);
}
