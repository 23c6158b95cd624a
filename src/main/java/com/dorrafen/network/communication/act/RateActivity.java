/*
 * Rating screen: ratingBar is stored in a public field before RateSubmitClickListener is attached
 * to the submit button with this activity, then loadBanner(0) runs.
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;
import android.widget.RatingBar;

import com.dorrafen.network.communication.R;

import app.ui.listeners.RateSubmitClickListener;
import app.ui.listeners.VpnConnectActivity;

public class RateActivity extends VpnConnectActivity {

    public RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        this.ratingBar = findViewById(R.id.rate);
        findViewById(R.id.submit).setOnClickListener(new RateSubmitClickListener(this));
        loadBanner(0);
    }
}
