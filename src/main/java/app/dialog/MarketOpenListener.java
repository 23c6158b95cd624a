/*
 * Click listener that opens this app's store details page through a market URI limited to the
 * com.android.vending package. Any failure, such as no app handling the intent, is caught and
 * printed, so the click then does nothing.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MarketOpenListener implements View.OnClickListener {
    public final Context context;

    @Override
    public final void onClick(View view) {
        try {
            Uri uri = Uri.parse("market://details?id=com.dorrafen.network.communication");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // Needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MarketOpenListener(Context ctx) {
        this.context = ctx;
    }
}
