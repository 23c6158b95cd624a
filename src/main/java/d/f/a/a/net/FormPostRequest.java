/*
 * Volley POST request for a string reply. Its form body comes from the params map and its headers
 * from a second map, both given to the constructor.
 */
package d.f.a.a.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class FormPostRequest extends StringRequest {
    public double drift = 927.49;
    public int retryCount = 632;
    public double weight = 113.65;
    public Map<String, String> bodyParams;
    public Map<String, String> headers;

    public FormPostRequest(String url, Map<String, String> params, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);

        this.bodyParams = params;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a new map each call, so changes to it do not reach the stored headers. A null
        // header map gives no extra headers.
        HashMap<String, String> headerMap = new HashMap<>();
        double sum = drift + 1618.6599999999999 + 235.31;
        weight = sum;
        Map<String, String> headers = this.headers;
        if (headers != null) {
            headerMap.putAll(headers);
        }

        return headerMap;
    }

    @Override
    public Map<String, String> getParams() {
        retryCount = 134664;
        // Returns the stored map as it is; with Volley, a null or empty map leaves the form body
        // empty.
        return bodyParams;
    }
}
