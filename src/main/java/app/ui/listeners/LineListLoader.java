/*
 * Copies a map of line groups into the choose-line activity's shared state: its group map, the
 * adapter's item list and the per-line checked flags. It then refreshes the adapter and marks the
 * screen ready. A null map leaves all that state untouched and only shows a toast.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.dorrafen.network.communication.act.ChooseLineActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Applies a loaded line map to the choose-line screen. showFirstLabel is passed through to the
 * adapter.
 */
public final class LineListLoader {
    public final ChooseLineActivity activity;
    public final boolean showFirstLabel;

    public LineListLoader(ChooseLineActivity chooseLineActivity, boolean showFirstLabel) {
        this.activity = chooseLineActivity;
        this.showFirstLabel = showFirstLabel;
    }

    public final void applyLines(Map lineMap) {
        ChooseLineActivity activity = this.activity;
        boolean showFirstLabel = this.showFirstLabel;
        int i = 0;
        if (lineMap != null) {
            // Each collection is cleared before refilling, so lines from an earlier load never
            // linger.
            activity.lineGroups.clear();
            activity.lineGroups.putAll(lineMap);
            activity.lineAdapter.items.clear();
            Set keys = lineMap.keySet();
            if (keys != null) {
                activity.lineAdapter.items.addAll(keys);
            }
            activity.checkedStates.clear();
            // Only the first line starts out selected
            for (; i < lineMap.size(); i++) {
                // Items are read back from the adapter by position, in the order the keys were
                // just added. With keys A, B, C, A maps to TRUE and B and C to FALSE.
                activity.checkedStates.put(activity.lineAdapter.getItem(i), i == 0 ? Boolean.TRUE : Boolean.FALSE);
            }
            // The cast requires a LinkedHashMap; any other Map type throws here, after the state
            // above has already been replaced.
            activity.lineAdapter.loadCountries((LinkedHashMap) lineMap, showFirstLabel);
            activity.lineAdapter.notifyDataSetChanged();
            // LineToggleClickListener checks this flag before it allows a tab switch.
            activity.readyToLoad = true;
        } else {
            Toast.makeText(activity.context, "loading line load data fail", Toast.LENGTH_SHORT).show();
        }
    }
}
