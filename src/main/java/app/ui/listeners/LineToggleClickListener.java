/*
 * Switches the choose-line screen from the second tab back to the first. It swaps the two buttons'
 * text colors and backgrounds, then reloads lines with false. A click while the first tab is
 * already selected does nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.ChooseLineActivity;

public final class LineToggleClickListener implements View.OnClickListener {
    public final ChooseLineActivity activity;

    public LineToggleClickListener(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }

    @Override
    public final void onClick(View view) {
        ChooseLineActivity activity = this.activity;
        if (activity.secondTabSelected) {
            // Until LineListLoader has set readyToLoad, the switch is refused with a toast and no
            // state changes.
            if (!activity.readyToLoad) {
                Toast.makeText(activity.context, "loading data please wait", Toast.LENGTH_SHORT).show();
            } else {
                // The flag is cleared first, so it already names the first tab when
                // loadLines(false) runs.
                activity.secondTabSelected = false;
                activity.commonLineButton.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.white, null));
                activity.commonLineButton.setBackground(activity.getResources().getDrawable(R.drawable.line_checkbox_background, null));
                activity.dedicatedLineButton.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.text_color, null));
                // A null background removes the selected styling from the dedicated-line button.
                activity.dedicatedLineButton.setBackground(null);
                activity.loadLines(false);
            }
        }
    }
}
