package d.f.a.a.net;

import d.f.a.a.callback.MainCallback;
import app.proxy.model.ProxyAccount;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A "code" of 0 means success, and "result" carries the account JSON. The account is tagged with
 * the requested country code. Any other code reports a null account.
 */
public final class ConnectResponseListener implements Response.Listener<String> {

    public final String countryCode;

    public final MainCallback callback;


    public ConnectResponseListener(String countryCode, MainCallback callback) {
        this.countryCode = countryCode;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        MainCallback callback = this.callback;
        int status = 0;
        JSONObject jsonObject = null;
        String result = null;
        Exception exception;

        failed:
        {
            try {
                // A parse error is only printed. Status stays 0 and result stays null, so the
                // success path below still runs.
                jsonObject = new JSONObject(response);
                status = jsonObject.optInt("code");
                result = jsonObject.optString("result");
            } catch (Exception e1) {
                try {
                    e1.printStackTrace();
                } catch (Exception e2) {
                    exception = e2;
                    break failed;
                }
            }

            try {
                // A non-zero server code reports the failure to the callback with null.
                if (status != 0) {
                    if (callback != null) {
                        callback.onAccountResult(null);
                    }
                    return;
                }

                // 添加国家码
                ProxyAccount account = new ProxyAccount().fromJson(result);
                account.setCountryCode(this.countryCode);

                if (callback == null) {
                    return;
                }

                callback.onAccountResult(account);
                return;
            } catch (Exception e1) {
                exception = e1;
            }
        }

        // Reached when building the account or the callback throws. If the callback itself threw,
        // it is called a second time, now with null.
        exception.printStackTrace();
        if (callback != null) {
            callback.onAccountResult(null);
        }
    }
}
