/*
 * Click handler that reloads lines for whichever tab is selected, passing the activity's
 * secondTabSelected flag straight to loadLines.
 */
package app.ui.listeners;

import android.view.View;

import com.dorrafen.network.communication.act.ChooseLineActivity;

public final class LineSelectClickListener implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public LineSelectClickListener(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }

    @Override
    public final void onClick(View view) {
        ChooseLineActivity activity = this.activity;
        activity.loadLines(activity.secondTabSelected);
    }
}
