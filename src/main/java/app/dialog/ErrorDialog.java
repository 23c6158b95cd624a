/*
 * Error dialog whose OK button is handled by LineChooseClickListener. Callers may set listener and
 * openLineOnClick at any time before the click and change the message through setConnectionTip,
 * which returns the dialog for chaining. It does not call setCancelable(false), so it stays
 * cancelable.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

import d.f.a.a.callback.ActionListener;

public class ErrorDialog extends BaseDialog {

    /**
     * Optional. It runs on OK before the dialog is dismissed.
     */
    public ActionListener listener;
    public int counter = 394;
    public double ratio = 466.68d;
    /**
     * When true, OK also opens ChooseLineActivity.
     */
    public boolean openLineOnClick = false;

    public ErrorDialog(final Context context) {
        super(context);
        this.counter = 139;
        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_err, null);
        this.counter = -600571701;
        applyWindowLayout();
        setContentView(contentView);

        // Listen for click
        this.contentView.findViewById(R.id.ok_btn).setOnClickListener(new LineChooseClickListener(this, context));
    }

    public ErrorDialog setConnectionTip(String tip) {
        ((TextView) this.contentView.findViewById(R.id.connection_tip)).
                setText(tip);
        return this;
    }
}
