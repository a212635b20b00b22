/*
 * Modal dialog that shows upload progress through an embedded ZZUploadprogress view and offers a
 * cancel control. Progress is pushed in with setProgress, which writes the view's fields directly
 * and redraws only while the dialog is visible. Back presses and outside touches are disabled, so
 * the dialog is dismissed only through that control or by code.
 */
package com.ralsavex.check.common.pictureselect.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.check.R;
import com.ralsavex.check.common.util.AppUtil;

public class ProgressDialog extends Dialog {
	private ZZUploadprogress progressView;
	private CancelCallback cancelCallback;

	public ProgressDialog(Context context, CancelCallback cancelCallback) {
		super(context, R.style.md);
		this.cancelCallback = cancelCallback;
		init(context);
	}

	public void init(Context context) {
		// With no context nothing is inflated and progressView stays null, so setProgress must not
		// be called on such a dialog.
		if (context == null) {
			return;
		}
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.i8, null);
		viewGroup.findViewById(R.id.yk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the callback runs, so the callback sees it
				// already closing.
				cancel();
				if (cancelCallback != null) {
					cancelCallback.onCancel();
				}
			}
		});

		progressView = (ZZUploadprogress) viewGroup.findViewById(R.id.a_4);
		setContentView(viewGroup);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		Window window = getWindow();
		if (null != window) {
			// Clearing the decor padding makes the visible window match the two dimension values
			// exactly.
			window.getDecorView().setPadding(0, 0, 0, 0);

			WindowManager.LayoutParams param = getWindow().getAttributes();
			param.width = (int) AppUtil.getContext().getResources().getDimension(R.dimen.kw);
			param.height = (int) AppUtil.getContext().getResources().getDimension(R.dimen.kv);
			getWindow().setAttributes(param);
			window.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * count is the number of items already uploaded and total the overall number; current is drawn
	 * against maxProgress. When the dialog is hidden the values are stored and picked up on the
	 * next draw.
	 */
	public void setProgress(float maxProgress, int total, float current, int count){
		progressView.maxProgress = maxProgress;
		progressView.totalCount = total;
		progressView.uploadedCount = count;
		progressView.currentProgress = current;
		if(isShowing()){
			progressView.invalidate();
		}
	}

	public interface CancelCallback{
        void onCancel();
    }
}
