package com.dorrafen.network.communication.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

public class ConfigActivityTest extends AppTestSupport {

    @Test
    public void savesTheConfigAndOpensTheMainScreen() throws Exception {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ServerConfig config = ConfigHolder.loadState();
        assertEquals("[\"banner-0\",\"banner-1\"]", config.getRegion());
        assertTrue(config.totalBytes > System.currentTimeMillis());
    }
}
