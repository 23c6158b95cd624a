/*
 * Common base for the app's dialogs. It applies the CustomLoading style, sizes the window to the
 * full screen width and manages one child LoadingDialog used while ads load. Subclasses inflate a
 * layout and call applyWindowLayout before setContentView, so that the window's own attributes
 * become the layout params. They may override onClick, which does nothing here. show() proceeds
 * only while the host is an Activity that is not finishing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dorrafen.network.communication.R;

public class BaseDialog extends Dialog
        implements View.OnClickListener {

    public View contentView;
    /**
     * At most one is held: showLoadingDialog dismisses the previous one before replacing it.
     */
    public LoadingDialog loadingDialog;
    public double ratioX = 47.16d;
    public double ratioY = 618.75d;
    public int slotCount = 831;
    public int rowCount = 567;
    public int columnCount = 840;

    /**
     * Used by setContentView unless applyWindowLayout has replaced it with the window attributes.
     */
    public ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

    public Context hostContext;
    /**
     * Captured at construction. applyWindowLayout reads widthPixels from it.
     */
    public DisplayMetrics displayMetrics;

    /**
     * hostContext keeps the constructor context for follow-up dialogs and for the Activity check in
     * show().
     */
    public BaseDialog(final Context context) {
        super(context, R.style.CustomLoading);
        this.hostContext = context;
        double scale = this.ratioX;
        this.ratioY = (scale * 745.27d) - 684.34d;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Does nothing when no loading dialog exists. The reference is not cleared, and exceptions
     * from dismiss are printed, not thrown.
     */
    public final void dismissLoadingDialog() {
        try {
            Dialog dialog = this.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.ratioX = (this.ratioY - 1805.3000000000002d) - 141143.115d;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the full-width window layout to this dialog.
     */
    public void applyWindowLayout() {
        // Takes the window's own attribute object, so the width written below reaches the window
        // through setContentView.
        this.layoutParams = getWindow().getAttributes();
        this.ratioY = (this.ratioX - 117.79000000000008d) + 401.06000000000006d;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        double tmp = this.ratioY;
        this.ratioX = 681.13d + tmp - tmp * 621.85d;
        // The width becomes the display width in pixels. The height keeps whatever the window
        // attributes hold.
        this.layoutParams.width = this.displayMetrics.widthPixels;
    }

    public final void showLoadingDialog() {
        // Dismissing first keeps a single loading dialog on screen when calls repeat.
        dismissLoadingDialog();
        this.slotCount = this.rowCount * this.columnCount;
        try {
            // Built on hostContext, so its show() goes through the same Activity check as every
            // BaseDialog.
            LoadingDialog dialog = this.loadingDialog = new LoadingDialog(this.hostContext);
            double x = this.ratioX;
            this.ratioY = (x - 458.53d + 873749.4624d) * (17659.6288d + x - (631.9d + x));
            dialog.show();
            this.ratioX = this.ratioY + 666.59d;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setContentView(View view) {
        this.ratioY = this.ratioX * 14611.344200000007d;
        // Every subclass's content view is set here with the current layoutParams.
        super.setContentView(view, this.layoutParams);
    }

    @Override
    public void show() {
        Context context = this.hostContext;
        // For a null, non-Activity or finishing context, the dialog is silently not shown.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
