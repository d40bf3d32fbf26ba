package i.c.a.network;

import com.bhimapp.upisdk.model.OrderUpiResponse;
import com.bhimapp.upisdk.model.TransactionRes;
import com.bhimapp.upisdk.model.TransactionResponse;

import java.util.HashMap;

import u.d_2;
import u.a0.e_2;
import u.a0.i_2;
import u.a0.j_2;
import u.a0.m_2;

public interface PaymentApi {
    @e_2
    @j_2({
            "Accept: application/json",
            "Content-Type: application/x-www-form-urlencoded"
    })
    @m_2("generatororderupinative_v2")
    d_2<OrderUpiResponse> createOrder(@u.a0.d_2 HashMap<String, Object> parameters);

    @j_2({"Accept: application/json", "Content-Type: application/json"})
    @m_2("callback.ashx")
    d_2<TransactionRes> submitCallback(@u.a0.a TransactionResponse params, @i_2("response-hash") String hash);
}
