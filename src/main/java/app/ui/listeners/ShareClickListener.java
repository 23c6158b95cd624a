/*
 * Closes the drawer and opens the system share chooser with a plain-text store link built from
 * this app's package name.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ShareClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.drawerLayout.closeDrawers();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The link is the fixed store prefix followed by getPackageName(), so it always points
            // at whichever package is running.
            StringBuilder storeUrl = new StringBuilder().append("https://play.google.com/store/apps/details?id=");
            intent.putExtra(Intent.EXTRA_TEXT, storeUrl.append(this.mainActivity.getPackageName()).toString());
            intent.setType("text/plain");
            // createChooser shows the picker on every click, titled with R.string.share.
            this.mainActivity.context.startActivity(Intent.createChooser(intent, this.mainActivity.getString(R.string.share)));
        } catch (Exception e) {
            // Any failure to build or start the chooser is printed, and the click then has no
            // further effect.
            e.printStackTrace();
        }
    }
}
