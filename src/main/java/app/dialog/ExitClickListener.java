/*
 * OK handler for ErrorTipDialog that closes the dialog and then the Activity it was built on.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ExitClickListener implements View.OnClickListener {

    public final ErrorTipDialog dialog;
    public final Context context;

    @Override
    public final void onClick(View view) {
        // If the context is not an Activity, the cast throws. The exception is printed after the
        // dialog is already dismissed.
        try {
            this.dialog.dismiss();
            ((Activity) this.context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExitClickListener(ErrorTipDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
}
