/*
 * Non-cancelable spinner dialog that BaseDialog.showLoadingDialog creates while an ad loads. As a
 * BaseDialog, it gets the full-width layout and the Activity check in show().
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

public class LoadingDialog extends BaseDialog {

    public double value = 546.92d;

    public LoadingDialog(Context ctx) {
        super(ctx);
        // Read before inflation. An empty string leaves the hint view at the visibility its layout
        // defines.
        final String hint = ctx.getString(R.string.loading);
        contentView = LayoutInflater.from(ctx).
                inflate(R.layout.dialog_loading, null, false);
        applyWindowLayout();
        setContentView(contentView);
        setCancelable(false);
        // The hint view is shown only for a non-empty loading string.
        if (!TextUtils.isEmpty(hint)) {
            TextView hintView = contentView.
                    findViewById(R.id.hint);
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
