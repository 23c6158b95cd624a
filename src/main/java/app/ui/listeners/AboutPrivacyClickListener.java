/*
 * Click handler on the about screen that opens the privacy policy screen, building the intent from
 * the activity's own context field; the clicked view is ignored.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.AboutActivity;
import com.dorrafen.network.communication.act.PrivacyPolicyActivity;

public final class AboutPrivacyClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutPrivacyClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        AboutActivity activity = this.activity;
        activity.startActivity(new Intent(activity.context, PrivacyPolicyActivity.class));
    }
}
