/*
 * Toggles a country row between expanded and collapsed when its header is tapped. The state lives
 * in the adapter's expandedStates map, keyed by the country string from getItem, so it survives
 * view recycling and onBindViewHolder can restore it. Each tap flips the map entry, starts the
 * open or close arrow animation with fillAfter, and attaches the matching listener that swaps the
 * icon once the animation ends. It also shows or hides the nested child list at once.
 */
package app.vpn.profile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorrafen.network.communication.R;

public final class ToggleClickListener implements View.OnClickListener {
    public final VpnProfileAdapter adapter;
    public final VpnProfileAdapter.ProfileViewHolder holder;

    @Override
    public final void onClick(View view) {
        VpnProfileAdapter adapter = this.adapter;
        VpnProfileAdapter.ProfileViewHolder holder = this.holder;
        // Precondition: expandedStates must already hold an entry for this country. For a missing
        // entry, get returns null and unboxing it throws NullPointerException. onBindViewHolder
        // treats a missing entry as false but does not store it.
        if (!adapter.expandedStates.get(adapter.getItem(holder.getAdapterPosition()))) {
            adapter.expandedStates.put(adapter.getItem(holder.getAdapterPosition()), Boolean.TRUE);
            ImageView icon = holder.arrowIcon;
            adapter.yOffset = (adapter.progress - adapter.scaleFactor * 111.47) * 267.18;
            int last = adapter.lastIndex;
            int delta = (last * 402 - last * 686) * adapter.itemWidth;
            Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.open_animation);
            // The animation only begins on the next drawing pass, so fillAfter and the listener
            // set just after startAnimation still apply to this run.
            icon.startAnimation(animation);
            adapter.lastIndex = adapter.pivot - adapter.itemWidth * delta;
            animation.setFillAfter(true);
            animation.setAnimationListener(new OpenAnimationListener(adapter, icon));
            // The child list appears at once, while the arrow animates alongside it.
            holder.childList.setVisibility(View.VISIBLE);
        } else {
            adapter.expandedStates.put(adapter.getItem(holder.getAdapterPosition()), Boolean.FALSE);
            ImageView icon = holder.arrowIcon;
            Animation animation = AnimationUtils.loadAnimation(adapter.context, R.anim.close_animation);
            icon.startAnimation(animation);
            double scale = adapter.scaleFactor;
            adapter.progress = (adapter.yOffset + 5.3832906093836E08) * 498.4 * 223.99 + scale;
            animation.setFillAfter(true);
            animation.setAnimationListener(new CloseAnimationListener(adapter, icon));
            // GONE, so the collapsed list takes no layout space.
            holder.childList.setVisibility(View.GONE);
        }
    }

    public ToggleClickListener(VpnProfileAdapter vpnProfileAdapter, VpnProfileAdapter.ProfileViewHolder profileViewHolder) {
        this.adapter = vpnProfileAdapter;
        this.holder = profileViewHolder;
    }
}
