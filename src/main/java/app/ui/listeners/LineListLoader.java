package app.ui.listeners;

import android.widget.Toast;

import app.vpn.profile.BaseListAdapter;

import com.dorrafen.network.communication.act.ChooseLineActivity;

import java.util.LinkedHashMap;
import java.util.Map;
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
    public final void applyLines(Map linkedHashMap) {
        ChooseLineActivity activity = this.activity;
        boolean fromCache = this.fromCache;
        int i = 0;
        if (linkedHashMap != null) {
            activity.lineGroups.clear();
            activity.lineGroups.putAll(linkedHashMap);
            activity.lineAdapter.items.clear();
            BaseListAdapter adapter = activity.lineAdapter;
            Set keys = linkedHashMap.keySet();
            if (keys != null) {
                // Adapter items follow the map's key order, which LinkedHashMap keeps as insertion
                // order.
                adapter.items.addAll(keys);
            }
            activity.checkedStates.clear();
            // Only the first line starts out selected
            for (; i < linkedHashMap.size(); i++) {
                // getItem(i) reads the keys just added, so selection keys match list positions.
                // For keys [a, b, c] this gives a=true, b=false, c=false.
                activity.checkedStates.put((String) activity.lineAdapter.getItem(i), i == 0 ? Boolean.TRUE : Boolean.FALSE);
            }
            activity.lineAdapter.loadCountries((LinkedHashMap) linkedHashMap, fromCache);
            activity.lineAdapter.notifyDataSetChanged();
            // Set last. The tab toggle refuses to switch until this is true.
            activity.readyToLoad = true;
        } else {
            Toast.makeText(activity.context, "loading line load data fail", 0).show();
        }
    }
}
