/*
 * Loading dialog with a single text line, normally made through Builder. Style and text are first
 * kept in fields. onCreate, which runs when the dialog is first shown, picks the busy or plain
 * layout and applies the stored text; later setText calls update the view directly. The back key
 * is handled in dispatchKeyEvent rather than through the platform cancel flag, and every dismissal
 * informs a hosting BaseActivity.
 */
package com.ralsavex.base.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralsavex.base.R;

public class ZZLoadingDialog extends ILoadingDialog {

    private TextView textView;

    private Context mContext;
    /**
     * Default text, shown when neither setText nor Builder.setText supplies one.
     */
    private String text = "正在加载";
    private boolean busyStyle;
    private boolean cancelOnBack;
    private boolean finishActivityOnBack;

    public ZZLoadingDialog(Context context) {
        super(context, R.style.alert_no_bg);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is fixed here, so setBusyStyle only takes effect if it is called before the
        // dialog is first created.
        if (busyStyle) {
            setContentView(R.layout.basepage_busy_progress_dialog);
        } else {
            setContentView(R.layout.basepage_progress_dialog);
        }
        textView = findViewById(R.id.progress_text_view);
        refreshText();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismissal, including one from the back key, calls onOptionalAction(0) on a
        // BaseActivity host.
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).onOptionalAction(0);
        }
    }

    /**
     * Method for refresh text display with new content.
     */
    private void refreshText() {
        // Before onCreate the view is null, so the text stays only in the field until onCreate
        // calls this again.
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Method for set the display text
     */
    public void setText(String text) {
        this.text = text;
        refreshText();
    }

    /**
     * Method for set the dialog to busy style.
     */
    public void setBusyStyle(boolean busyStyle) {
        this.busyStyle = busyStyle;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Lets the back key close the dialog even though build made it non-cancelable; the event
        // is consumed.
        if (cancelOnBack && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            dismiss();
            return true;
        }
        if (finishActivityOnBack && mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private Context mContext;
        private ZZLoadingDialog dialog;

        private final int theme = 1;
        private boolean mCancelable;
        private String text;
        private boolean busy;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Method for set the text content of loading page.
         *
         * @param text
         * @return ZZLoadingDialog.Builder
         */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Method for set if the dialog can be cancelled when press the back key.
         *
         * @param cancelable indicate if the dialog can be cancel.
         * @return ZZLoadingDialog.Builder
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * Set the dialog to busy style
         *
         * @param busy indicate which style to show.
         * @return ZZLoadingDialog.Builder
         */
        public Builder setBusy(boolean busy) {
            this.busy = busy;
            return this;
        }

        /**
         * Method for get ZZLoadingDialog instance.
         *
         * @return ZZLoadingDialog
         */
        public ZZLoadingDialog build() {
            dialog = new ZZLoadingDialog(mContext);

            //forbidden cancel on touch outside and press back as default.
            dialog.setCancelable(false);

            dialog.cancelOnBack = mCancelable;
            // A null text keeps the default label.
            if (null != text) {
                dialog.setText(text);
            }
            // Must be set before show so that onCreate picks the matching layout.
            dialog.setBusyStyle(busy);

            return dialog;
        }
    }
}
