package app.ui.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorrafen.network.communication.act.MainActivity;

public final class DrawerOpenClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public DrawerOpenClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // A null result means there is no drawer at the start edge. That is treated as a layout
        // error and thrown, not ignored.
        DrawerLayout drawerLayout = this.mainActivity.drawerLayout;
        // 8388611 is Gravity.START
        View drawer = drawerLayout.d(8388611);
        if (drawer != null) {
            drawerLayout.o(drawer, true);
            return;
        }
        throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.i(8388611));
    }
}
