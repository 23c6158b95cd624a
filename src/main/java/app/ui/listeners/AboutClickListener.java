/*
 * Drawer menu handler for the main screen. It closes every open drawer first and then launches
 * AboutActivity from the activity's context, so the drawer is already shut when the user returns.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.AboutActivity;
import com.dorrafen.network.communication.act.MainActivity;

public final class AboutClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public AboutClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.drawerLayout.closeDrawers();
        this.mainActivity.startActivity(new Intent(this.mainActivity.context, AboutActivity.class));
    }
}
