/*
 * Language screen: it shows its layout, passes clicks on the language_list view to
 * LanguageToastClickListener, and calls loadBanner(0).
 */
package com.dorrafen.network.communication.act;

import android.os.Bundle;

import com.dorrafen.network.communication.R;

import app.ui.listeners.LanguageToastClickListener;
import app.ui.listeners.VpnConnectActivity;

public class LanguageActivity extends VpnConnectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.language_list).setOnClickListener(new LanguageToastClickListener(this));
        loadBanner(0);
    }
}
