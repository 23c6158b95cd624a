package app.ui.listeners;

import android.view.View;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

import app.dialog.ErrorDialog;

public final class VpnToggleClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public VpnToggleClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        // While noLineChosen is set, the button prompts to pick a line instead of toggling.
        // Otherwise it toggles based on the live service state.
        if (MainActivity.noLineChosen) {
            ErrorDialog dialog = new ErrorDialog(mainActivity.context);
            dialog.setConnectionTip(mainActivity.getString(R.string.line_not_select));
            dialog.openLineOnClick = true;
            dialog.listener = dialog::dismiss;
            dialog.show();
        } else if (mainActivity.isVpnConnected()) {
            mainActivity.stopVpn();
        } else {
            mainActivity.connect(true);
        }
    }
}
