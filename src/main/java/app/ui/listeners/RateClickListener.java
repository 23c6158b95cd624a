/*
 * Drawer menu handler that closes every drawer and then launches RateActivity from the main
 * screen's context, so the drawer is shut on return.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.MainActivity;
import com.dorrafen.network.communication.act.RateActivity;

public final class RateClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public RateClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.drawerLayout.closeDrawers();
        this.mainActivity.startActivity(new Intent(this.mainActivity.context, RateActivity.class));
    }
}
