/*
 * Click handler on the language screen that only shows a short toast saying English is the only
 * supported language. It changes no setting and starts nothing.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.dorrafen.network.communication.act.LanguageActivity;

public final class LanguageToastClickListener implements View.OnClickListener {
    public final LanguageActivity languageActivity;

    public LanguageToastClickListener(LanguageActivity languageActivity) {
        this.languageActivity = languageActivity;
    }

    @Override
    public final void onClick(View view) {
        LanguageActivity languageActivity = this.languageActivity;
        Toast.makeText(languageActivity, "Currently only supports English", Toast.LENGTH_SHORT).show();
    }
}
