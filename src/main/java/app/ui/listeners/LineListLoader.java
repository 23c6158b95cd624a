package app.ui.listeners;

import android.widget.Toast;

import app.vpn.profile.BaseListAdapter;

import com.dorrafen.network.communication.act.ChooseLineActivity;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Applies a loaded line map to the choose-line screen. fromCache is passed through to the adapter.
 */
public final class LineListLoader {
    public final ChooseLineActivity activity;
    public final boolean fromCache;

    public LineListLoader(ChooseLineActivity chooseLineActivity, boolean z) {
        this.activity = chooseLineActivity;
        this.fromCache = z;
    }

    /**
     * A null map means the load failed: only a toast is shown and the current lines stay as they
     * are.
     */
    public final void applyLines(LinkedHashMap linkedHashMap) {
        ChooseLineActivity activity = this.activity;
        boolean fromCache = this.fromCache;
        int i = 0;
        if (linkedHashMap != null) {
            activity.lineMap.clear();
            activity.lineMap.putAll(linkedHashMap);
            activity.adapter.items.clear();
            BaseListAdapter adapter = activity.adapter;
            Set keys = linkedHashMap.keySet();
            if (keys != null) {
                // Adapter items follow the map's key order, which LinkedHashMap keeps as insertion
                // order.
                adapter.items.addAll(keys);
            }
            activity.selectedLines.clear();
            // Only the first line starts out selected
            for (; i < linkedHashMap.size(); i++) {
                // getItem(i) reads the keys just added, so selection keys match list positions.
                // For keys [a, b, c] this gives a=true, b=false, c=false.
                activity.selectedLines.put((String) activity.adapter.getItem(i), i == 0 ? Boolean.TRUE : Boolean.FALSE);
            }
            activity.adapter.setLines(linkedHashMap, fromCache);
            activity.adapter.f.b();
            // Set last. The tab toggle refuses to switch until this is true.
            activity.loaded = true;
        } else {
            Toast.makeText(activity.context, "loading line load data fail", 0).show();
        }
    }
}
