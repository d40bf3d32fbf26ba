/*
 * A Volley string request that is always sent as POST at HIGH priority. It returns the caller's
 * map as its form parameters and a new empty header map on each call. Volley encodes those
 * parameters as the request body, so a null or empty map sends no body.
 */
package app.network2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ParamsRequest extends StringRequest {
    private Map<String, String> params;
    private Request.Priority priority= Request.Priority.HIGH;
    public ParamsRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders(){
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
