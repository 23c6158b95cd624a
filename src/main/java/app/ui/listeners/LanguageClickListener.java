/*
 * Drawer item handler on the main screen: it closes every open drawer, then opens the language
 * screen using the activity's stored context.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.LanguageActivity;
import com.dorrafen.network.communication.act.MainActivity;

public final class LanguageClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LanguageClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawers();
        activity.startActivity(new Intent(activity.context, LanguageActivity.class));
    }
}
