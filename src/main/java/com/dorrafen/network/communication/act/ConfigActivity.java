/*
 * Startup screen that sends one init request to the server when created. It hands the outcome to
 * ConfigResponseListener or ConfigErrorListener, each given this activity. An exception thrown
 * while sending is only printed.
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;

import com.dorrafen.network.communication.R;

import app.ui.listeners.ConfigErrorListener;
import app.ui.listeners.ConfigResponseListener;
import app.ui.listeners.VpnConnectActivity;
import app.util.ChannelIo;

import org.json.JSONObject;

public class ConfigActivity extends VpnConnectActivity {
    public int initCode = 944;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        try {
            // request app initialization config from server
            ConfigResponseListener responseListener = new ConfigResponseListener(this);
            ConfigErrorListener errorListener = new ConfigErrorListener(this);
            String url = "https://backend.example/api?act=init";
            // The body is an empty JSON object, and the act=init query in the URL selects the
            // operation.
            JSONObject object = new JSONObject();
            ChannelIo.requestJson(this, url, object, responseListener, errorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
