/*
 * Reacts to the expand animation of a country row's arrow icon. When the animation ends, a task
 * posted 16 ms later on the adapter's main-looper handler clears the animation and shows
 * down_icon_2. Its start and repeat callbacks, and that posted task, also overwrite the adapter's
 * shared numeric fields.
 */
package app.vpn.profile;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.dorrafen.network.communication.R;

public class OpenAnimationListener implements Animation.AnimationListener {
    public final VpnProfileAdapter adapter;
    public final ImageView icon;

    @Override
    public void onAnimationRepeat(Animation animation) {
        VpnProfileAdapter adapter = this.adapter;
        adapter.yOffset = adapter.scaleFactor * adapter.progress;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        VpnProfileAdapter adapter = this.adapter;
        adapter.pivot = adapter.itemWidth - (adapter.lastIndex - 460 - 1083);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The handler is bound to the main looper, so the icon change runs on the UI thread as a
        // later message, after the current animation callback returns.
        this.adapter.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VpnProfileAdapter profile = OpenAnimationListener.this.adapter;
                int value = (((profile.lastIndex - 532) * profile.itemWidth) - 223) * profile.pivot;
                // fillAfter was set when the animation started, so clearing it here removes the
                // held end transform before the down image replaces the arrow.
                OpenAnimationListener.this.icon.clearAnimation();
                VpnProfileAdapter target = OpenAnimationListener.this.adapter;
                target.pivot = (value - 571) * 110 + target.itemWidth * target.lastIndex;
                OpenAnimationListener.this.icon.setImageResource(R.mipmap.down_icon_2);
            }
        }, 16);
    }

    public OpenAnimationListener(VpnProfileAdapter vpnProfileAdapter, ImageView imageView) {
        this.adapter = vpnProfileAdapter;
        this.icon = imageView;
    }
}
