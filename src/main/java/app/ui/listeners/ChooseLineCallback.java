/*
 * Item listener for BaseListAdapter that only stores the ChooseLineActivity it is built with and
 * defines no methods itself.
 */
package app.ui.listeners;

import app.vpn.profile.BaseListAdapter;

import com.dorrafen.network.communication.act.ChooseLineActivity;

public final class ChooseLineCallback implements BaseListAdapter.ItemListener {
    public final ChooseLineActivity activity;

    public ChooseLineCallback(ChooseLineActivity chooseLineActivity) {
        this.activity = chooseLineActivity;
    }
}
