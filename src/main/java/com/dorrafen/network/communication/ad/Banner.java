package com.dorrafen.network.communication.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util.ChannelIo;
import d.f.a.a.net.ConfigHolder;

/**
 * The banner ad view of the layouts. It shows only for a slot that has an id in the saved banner
 * id list, and hides otherwise.
 */
public class Banner extends TextView {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(int slot) {
        String unitId = null;
        try {
            // Any failure leaves unitId null and hides the banner: an unparsable list, a missing
            // list, or a slot past its end.
            unitId = ChannelIo.itemAt(ChannelIo.parseList(ConfigHolder.loadState().getBannerIds()), slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText(unitId);
        // isEmpty treats both null and an empty id as no banner.
        setVisibility(TextUtils.isEmpty(unitId) ? View.GONE : View.VISIBLE);
    }
}
