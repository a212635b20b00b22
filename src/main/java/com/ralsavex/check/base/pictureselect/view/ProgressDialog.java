/*
 * A centered, fixed-size dialog that hosts a ZZUploadprogress view and a button. The button closes
 * the dialog and then notifies the CancelListener. updateProgress writes values straight into the
 * view's fields and redraws only while the dialog is showing; while hidden, the values wait for
 * the next draw.
 */
package com.ralsavex.check.base.pictureselect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;

public class ProgressDialog extends Dialog {
    private ZZUploadprogress progressView;

    public static interface CancelListener{
        public void onCancel();
    }

    private CancelListener cancelListener;

    public ProgressDialog(Context context, CancelListener cancelListener) {
        super(context, R.style.alert_no_bg);
        this.cancelListener = cancelListener;
        init(context);
    }

    /**
     * A null context leaves the dialog without content and with progressView null, so
     * updateProgress needs a non-null context here.
     */
    public void init(Context context) {
        if(context == null) {
            return;
        }
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.check_base_layout_upload_progress, null);
        view.findViewById(R.id.progress_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the listener sees it
                // already closing.
                ProgressDialog.this.cancel();
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });
        progressView = (ZZUploadprogress) view.findViewById(R.id.upload_progress);
        setContentView(view);
        // The back key and outside taps cannot close the dialog, so the button is the only way to
        // close it and notify the listener.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if(window != null) {
            View rootView = window.getDecorView();
            // Removes the decor padding so the content fills the width and height set from the
            // dimension resources below.
            rootView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int width = (int) AppConfig.getContext().getResources().getDimension(R.dimen.check_base_progress_dialog_width);
            int height = (int) AppConfig.getContext().getResources().getDimension(R.dimen.check_base_progress_dialog_height);
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * total and current give the fraction of the bar to fill. index and len are stored for the
     * page fields of the view.
     */
    public void updateProgress(float total, int index, float current, int len) {
        this.progressView.total = total;
        this.progressView.pageIndex = index;
        this.progressView.pageCount = len;
        this.progressView.current = current;
        // While hidden, the values are only stored and are drawn when the view next draws.
        if(isShowing()) {
            this.progressView.invalidate();
        }
    }


}
