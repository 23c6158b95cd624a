/*
 * Drawer item handler on the main screen: it closes every open drawer, then opens the feedback
 * screen using the activity's stored context.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.FeedBackActivity;
import com.dorrafen.network.communication.act.MainActivity;

public final class FeedbackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FeedbackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, FeedBackActivity.class));
    }
}
