/*
 * OK handler for ErrorDialog. It runs the dialog's optional listener, opens ChooseLineActivity
 * when openLineOnClick is set, and dismisses the dialog last. Both fields are read at click time,
 * so callers can set them after construction.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrafen.network.communication.act.ChooseLineActivity;

import d.f.a.a.callback.ActionListener;

public final class LineChooseClickListener implements View.OnClickListener {
    public final ErrorDialog dialog;
    public final Context context;

    @Override
    public final void onClick(View view) {
        ErrorDialog d = this.dialog;
        Context context = this.context;
        ActionListener listener = d.listener;
        if (listener != null) {
            listener.onAction();
        }

        if (d.openLineOnClick) {
            context.startActivity(new Intent(context, ChooseLineActivity.class));
        }
        d.dismiss();
    }

    public LineChooseClickListener(ErrorDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
