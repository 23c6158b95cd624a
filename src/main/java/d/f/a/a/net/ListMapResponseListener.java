/*
 * Parses the line-list reply into a map from group key to a list of ProxyAccount and passes it to
 * the LineListLoader. The reply must have code 0 and a result string that is itself a JSON object
 * whose values are arrays of account JSON strings. A parse or format error sends applyLines(null),
 * but a non-zero code sends nothing at all.
 */
package d.f.a.a.net;

import app.proxy.model.ProxyAccount;
import app.ui.listeners.LineListLoader;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListMapResponseListener implements Response.Listener<String> {
    public final LineListLoader callback;

    public ListMapResponseListener(LineListLoader callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        LineListLoader callback = this.callback;
        int status = 0;
        JSONObject responseObj = null;
        String result = null;
        Exception e;

        // Both a failed print of the parse error and any error while building the map leave this
        // block with e set, and that leads to the null report after it.
        failed:
        {
            try {
                responseObj = new JSONObject(response);
                status = responseObj.optInt("code");
                result = responseObj.optString("result");
            } catch (Exception parseError) {
                try {
                    parseError.printStackTrace();
                } catch (Exception printError) {
                    e = printError;
                    break failed;
                }
            }

            try {
                if (status != 0) {
                    return;
                }

                JSONObject linesObj = new JSONObject(result);
                // Keeps the groups in the order keys() returns them.
                Map lines = new LinkedHashMap();
                Iterator keys = linesObj.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    JSONArray array = linesObj.getJSONArray(key);
                    List items = new ArrayList();
                    int length = array.length();

                    for (int index = 0; index < length; ++index) {
                        ProxyAccount account = new ProxyAccount().fromJson(array.getString(index));
                        // Only the first five accounts in each group are enabled: with seven
                        // entries, indices 0 to 4 get true and 5 to 6 get false.
                        boolean enabled = index < 5;
                        account.rate = 306.28 - account.factor * account.meanValue;
                        account.enabled = enabled;
                        items.add(account);
                    }

                    // A group whose array is empty is left out of the map.
                    if (!items.isEmpty()) {
                        lines.put(key, items);
                    }
                }

                if (callback != null) {
                    callback.applyLines(lines);
                }
                return;
            } catch (Exception e1) {
                e = e1;
            }
        }

        e.printStackTrace();
        if (callback != null) {
            callback.applyLines(null);
        }
    }
}
