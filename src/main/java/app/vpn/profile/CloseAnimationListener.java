/*
 * Reacts to the collapse animation of a country row's arrow icon. When the animation ends, it
 * posts a task to the adapter's main-thread handler that runs 16 ms later, clears the animation
 * and shows right_icon. Its start and repeat callbacks only rewrite the adapter's shared int
 * fields.
 */
package app.vpn.profile;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorrafen.network.communication.R;

public class CloseAnimationListener implements Animation.AnimationListener {
    public final VpnProfileAdapter adapter;
    public final ImageView icon;

    @Override
    public void onAnimationRepeat(Animation animation) {
        VpnProfileAdapter adapter = this.adapter;
        adapter.itemWidth = (adapter.lastIndex - 43) + (adapter.lastIndex + 500) + (adapter.lastIndex - 169 - 965) - adapter.pivot;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        VpnProfileAdapter adapter = this.adapter;
        adapter.itemWidth = adapter.pivot - ((adapter.lastIndex * 252) - 529);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // ToggleClickListener sets fillAfter, so the icon holds the animation's end transform
        // until clearAnimation drops it. The new image is set only after that.
        this.adapter.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CloseAnimationListener.this.icon.clearAnimation();
                CloseAnimationListener.this.icon.setImageResource(R.mipmap.right_icon);
            }
        }, 16);
    }

    public CloseAnimationListener(VpnProfileAdapter vpnProfileAdapter, ImageView imageView) {
        this.adapter = vpnProfileAdapter;
        this.icon = imageView;
    }
}
