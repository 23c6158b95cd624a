/*
 * Shows an update prompt with back press disabled, and its acc_got_it button passes clicks to a
 * MarketOpenListener built with the same context.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.dorrafen.network.communication.R;

public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context) {
        super(context);

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_update, null, false);
        applyWindowLayout();
        setContentView(contentView);
        setCancelable(false);
        contentView.findViewById(R.id.acc_got_it).setOnClickListener(new MarketOpenListener(context));
    }
}
