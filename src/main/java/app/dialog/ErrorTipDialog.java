/*
 * Non-cancelable error dialog whose only way out is the OK button. Through ExitClickListener, that
 * button dismisses the dialog and finishes the host Activity.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.dorrafen.network.communication.R;

public class ErrorTipDialog extends BaseDialog {

    public ErrorTipDialog(final Context ctx) {
        super(ctx);
        contentView = LayoutInflater.from(ctx).
                inflate(R.layout.dialog_err_tip, null);
        applyWindowLayout();
        setContentView(contentView);
        setCancelable(false);

        // Listen for click
        contentView.findViewById(R.id.ok_btn).
                setOnClickListener(new ExitClickListener(this, ctx));
    }
}
