/*
 * Click handler that opens ChooseLineActivity from the main screen. Unlike the drawer item
 * handlers, it does not call closeDrawers, so any open drawer stays as it is.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.ChooseLineActivity;
import com.dorrafen.network.communication.act.MainActivity;

public final class ChooseLineClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ChooseLineClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.startActivity(new Intent(mainActivity.context, ChooseLineActivity.class));
    }
}
