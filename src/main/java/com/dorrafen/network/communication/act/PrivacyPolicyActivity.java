/*
 * Shows the privacy policy fetched as HTML from the server. The response text is rendered through
 * Html.fromHtml into a scrollable TextView. On any request error the view shows "loading failed".
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.R;

import app.ui.listeners.VpnConnectActivity;
import app.util.ChannelIo;

import org.json.JSONObject;

public class PrivacyPolicyActivity extends VpnConnectActivity {
    public TextView contentView;
    public int valueA = 46;
    public int valueB = 318;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        this.contentView = findViewById(R.id.privacy_policy_content);
        // Lets the TextView scroll its own long text without an enclosing ScrollView.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The listener is typed for a String, so the page body arrives as raw HTML text, and the
        // JSON object sent is empty.
        ChannelIo.requestJson(this,
                "https://backend.example/privacy.html",
                new JSONObject(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String html) {
                        PrivacyPolicyActivity.this.contentView.setText(Html.fromHtml(html));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        int snapB = PrivacyPolicyActivity.this.valueB;
                        int snapA = PrivacyPolicyActivity.this.valueA;
                        PrivacyPolicyActivity.this.contentView.setText("loading failed");
                    }
                });
        // Called right after the request is queued, so the banner does not wait for the policy
        // text.
        loadBanner(0);
    }

}
