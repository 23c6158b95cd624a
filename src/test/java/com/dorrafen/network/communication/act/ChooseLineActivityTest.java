/*
 * Drives ChooseLineActivity against backend, covering the country list with its nested line lists,
 * the two tabs, choosing a line, and a failed load. open waits for readyToLoad, which turns true
 * once a load has been applied. laidOut idles the looper and then measures and lays out a
 * RecyclerView at a fixed 1080 by 4000 px, so child views exist for the rows being read. lines
 * reaches a country row's inner list through the laid-out outer list.
 */
package com.dorrafen.network.communication.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.network.communication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

public class ChooseLineActivityTest extends AppTestSupport {

    /** Opens the screen and waits until the line list has been applied. */
    private ChooseLineActivity open() throws Exception {
        ChooseLineActivity activity = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        waitFor(() -> activity.readyToLoad);
        return activity;
    }

    /** The country list, laid out tall enough for every row. */
    private static RecyclerView list(ChooseLineActivity activity) {
        return laidOut(activity.findViewById(R.id.recycler_view));
    }

    /** The line list of the country row at position, laid out. */
    private static RecyclerView lines(ChooseLineActivity activity, int position) {
        return laidOut(list(activity).getChildAt(position).findViewById(R.id.item_recyclerview));
    }

    private static RecyclerView laidOut(RecyclerView view) {
        // Idling first lets posted adapter updates land before the view is measured.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheGroupsInOrderAndExpandsAndCollapsesARow() throws Exception {
        ChooseLineActivity activity = open();
        RecyclerView list = list(activity);
        // Three groups come back from backend, in this order.
        assertEquals(3, list.getChildCount());
        assertEquals("United States", text(list.getChildAt(0), R.id.item_country));
        assertEquals("Germany", text(list.getChildAt(1), R.id.item_country));
        assertEquals("Japan", text(list.getChildAt(2), R.id.item_country));
        // checkedStates is keyed by country code: US starts true and DE false.
        assertEquals(Boolean.TRUE, activity.checkedStates.get("US"));
        assertEquals(Boolean.FALSE, activity.checkedStates.get("DE"));
        // The first group starts open, the others closed
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_recyclerview).getVisibility());

        View germany = list.getChildAt(1);
        RecyclerView lines = germany.findViewById(R.id.item_recyclerview);
        ImageView arrow = germany.findViewById(R.id.child_line);
        assertEquals(View.GONE, lines.getVisibility());
        // Clicking the row header toggles the line list and starts an arrow animation. The second
        // click starts a different animation, which assertNotSame checks.
        germany.findViewById(R.id.line_list).performClick();
        assertEquals(View.VISIBLE, lines.getVisibility());
        Animation open = arrow.getAnimation();
        assertNotNull(open);
        // The expanded inner list must be laid out before its second row's name can be read.
        assertEquals("DE-Line 2", text(laidOut(lines).getChildAt(1), R.id.item_line_name));

        germany.findViewById(R.id.line_list).performClick();
        assertEquals(View.GONE, lines.getVisibility());
        assertNotSame(open, arrow.getAnimation());
    }

    @Test
    public void dedicatedTabShowsCountsAndCommonTabReloads() throws Exception {
        ChooseLineActivity activity = open();
        // On the dedicated tab, the selected button turns white and the other turns 0xFF333333.
        // The first child adapter shows its first label, and the second line row hides
        // Linea_content.
        activity.dedicatedLineButton.performClick();
        assertTrue(activity.secondTabSelected);
        assertEquals(Color.WHITE, activity.dedicatedLineButton.getCurrentTextColor());
        assertEquals(0xFF333333, activity.commonLineButton.getCurrentTextColor());
        assertTrue(activity.lineAdapter.childAdapters.get(0).showFirstLabel);
        RecyclerView lines = lines(activity, 0);
        assertEquals(View.GONE, lines.getChildAt(1).findViewById(R.id.Linea_content).getVisibility());

        // Back to the common tab: a new load, and no tab switch while it is in flight
        activity.commonLineButton.performClick();
        assertFalse(activity.secondTabSelected);
        assertEquals(Color.WHITE, activity.commonLineButton.getCurrentTextColor());
        activity.dedicatedLineButton.performClick();
        // readyToLoad is false while the reload runs, so the dedicated click only shows this toast
        // and the tab stays common.
        assertEquals("loading data please wait", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.secondTabSelected);
        waitFor(() -> activity.readyToLoad);
        // Once the reload is applied, the child adapters no longer show the first label.
        assertFalse(activity.lineAdapter.childAdapters.get(0).showFirstLabel);
    }

    @Test
    public void clickingALineStoresItAndStartsTheVpn() throws Exception {
        ServerConfig config = ConfigHolder.loadState();
        // The end time is set an hour ahead before the screen opens.
        config.setExpireTime(System.currentTimeMillis() + 3600000L);
        ConfigHolder.saveState(config);
        MainActivity.noLineChosen = true; // as MainActivity reads it: the preference, default true
        ChooseLineActivity activity = open();

        RecyclerView lines = lines(activity, 0);
        assertEquals("US-Line 1", text(lines.getChildAt(0), R.id.item_line_name));
        // Clicking the first US line writes the preference flag false and saves the line's name
        // and id 1 in the config.
        lines.getChildAt(0).performClick();

        assertFalse(app.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE)
                .getBoolean("x3zddF3ic6yfGH", true));
        ServerConfig saved = ConfigHolder.loadState();
        assertEquals("US-Line 1", saved.lineName);
        assertEquals(1, saved.lineId);
        // Once the service intents are delivered and the service is running, the activity finishes
        // within one more second of looper time.
        deliverServiceIntents();
        waitFor(service::isRunning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheToast() throws Exception {
        // With no get entry the backend answers 404, as ConfigActivityTest notes for init. The
        // screen shows the failure toast and the adapter stays empty.
        backend.data.remove("get");
        ChooseLineActivity activity = Robolectric.buildActivity(ChooseLineActivity.class).setup().get();
        waitFor(() -> "loading line load data fail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.lineAdapter.getItemCount());
    }
}
