package d.f.a.a.net;

import android.content.Context;
import android.text.TextUtils;

import d.f.a.a.callback.MainCallback;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    public static void requestConnect(Context context, MainCallback callback) {
        try {
            JSONObject object = new JSONObject();

            ServerConfig config = ConfigHolder.loadState();
            String country = "";
            // Takes the first two characters when name has at least two. "DE-1" and "DE" give "DE",
            // while a shorter name falls back to "US".
            if (!TextUtils.isEmpty(config.lineName) && config.lineName.length() >= 2) {
                country = config.lineName.substring(0, 2);
            }
            String code = country;
            if (TextUtils.isEmpty(country)) {
                code = "US";
            }

            ServerConfig config1 = ConfigHolder.loadState();

            int id = config1.lineId;
            // A lineId of 0 means no line is selected, so no request is sent. A null callback
            // here throws, and the catch below only prints it.
            if (id != 0) {
                String apiUrl = String.format("https://service.example/api?act=connect&id=%s", id);

                ChannelIo.requestJson(context, apiUrl, object, new ConnectResponseListener(code, callback), new FailureListener(callback));
                return;
            }


            callback.onNoLineSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdAction(String name, String id, int act) throws JSONException {
        ServerConfig config = ConfigHolder.loadState();

        config.windowIndex = config.bucketIndex - 152 - config.scoreBase - config.cursor;
        String userId = config.userId;

        JSONObject object = new JSONObject();
        object.put("act", "adlogs");
        object.put("userid", userId);
        object.put("action", act);
        object.put("name", name);
        object.put("adid", id);
    }

}
