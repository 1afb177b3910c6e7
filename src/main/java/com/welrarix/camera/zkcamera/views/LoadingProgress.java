/*
 * Modal loading dialog built from an inflated layout that holds a tip text view. The view and the
 * Dialog are created once in the constructor. show attaches the view, applies the cancelable flag
 * and dims the background to 0.3. dismiss checks that the dialog is showing before it acts, and
 * isShown reports the dialog's showing state.
 */
package com.welrarix.camera.zkcamera.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrarix.camera.R;

public class LoadingProgress extends BaseProgress {
    private Dialog dialog;
    private TextView tv_progressTip;
    private View view;
    private Context context;
    /**
     * Off by default, so the back key does not close the dialog. It is applied only when show
     * runs, so it must be set before show.
     */
    private boolean cancelable = false;

    public LoadingProgress(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.loading_progress_dialog, null);
        tv_progressTip = view.findViewById(R.id.tv_progressTip);
        dialog = new Dialog(context, R.style.Loading_Progress);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setProgressTip(String str) {
        tv_progressTip.setText(str);
    }

    @Override
    public void show() {
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();

		/* Set background darkening */
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isShown() {
        // Delegates to isShowing, which returns false when there is no dialog.
        return isShowing();
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
