/*
 * Builds the about screen: the base activity's onCreate runs, the layout is set, then its privacy
 * view gets a listener that holds this activity.
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;

import com.dorrafen.network.communication.R;

import app.ui.listeners.AboutPrivacyClickListener;
import app.ui.listeners.VpnConnectActivity;

/**
 * About screen. Its privacy entry opens the privacy policy.
 */
public class AboutActivity extends VpnConnectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, since findViewById finds nothing before a layout is set.
        findViewById(R.id.about_privacy).setOnClickListener(new AboutPrivacyClickListener(this));
    }
}
