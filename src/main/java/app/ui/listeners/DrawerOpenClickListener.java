package app.ui.listeners;

import android.view.Gravity;
import android.view.View;

import com.dorrafen.network.communication.act.MainActivity;

public final class DrawerOpenClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public DrawerOpenClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // With no drawer at the start edge this throws IllegalArgumentException, a layout error
        // that is not ignored.
        this.mainActivity.drawerLayout.openDrawer(Gravity.START);
    }
}
