/*
 * Feedback screen: it shows its layout, gives the submit button to FeedbackSubmitClickListener
 * along with this activity, and calls loadBanner(0).
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;

import com.dorrafen.network.communication.R;

import app.ui.listeners.FeedbackSubmitClickListener;
import app.ui.listeners.VpnConnectActivity;

public class FeedBackActivity extends VpnConnectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.submit).setOnClickListener(new FeedbackSubmitClickListener(this));
        loadBanner(0);
    }
}
