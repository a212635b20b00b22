/*
 * Shows a modal loading dialog with a looping Lottie animation and a line of text, created
 * directly or through the nested Builder. setText stores the text and updateText applies it only
 * once onCreate has found the TextView, and onCreate applies it again, so text set before the view
 * exists is not lost. Back handling runs through dispatchKeyEvent and two flags rather than the
 * platform cancel mechanism, which build turns off.
 */
package com.ralsavex.checkorder.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsavex.base.page.ILoadingDialog;
import com.ralsavex.checkorder.R;

/**
 * 加载中过渡弹窗
 *(CheckOrderLoadingDialog)
 */
public class CheckOrderLoadingDialog extends ILoadingDialog {

    private TextView progressText;
    private String text="正在加载";
    private boolean showProgress;
    private LottieAnimationView animationView;

    public CheckOrderLoadingDialog(Context mContext) {
        super(mContext, R.style.alert_no_bg);
        // The context is kept here so dispatchKeyEvent can finish the hosting Activity.
        this.mContext = mContext;
    }

    private boolean cancelableOnBack;
    private boolean finishOnBack;

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_order_busy_progress_dialog);
        progressText = findViewById(R.id.progress_text_view);
        animationView=findViewById(R.id.loading_animation);
        // Tells Lottie which assets folder holds the images the animation refers to, before
        // playback starts.
        animationView.setImageAssetsFolder("lottie/images/");
        animationView.playAnimation();
        updateText();
    }

    private void updateText() {
        // setText can run before onCreate (build calls it right after construction), when the view
        // is still null; the stored text is then applied by onCreate.
        if(progressText!=null){
            progressText.setText(text);
        }
    }

    public void setText(String text) {
        this.text = text;
        updateText();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With cancelableOnBack, a back key press dismisses the dialog and consumes the event.
        // Otherwise, when finishOnBack is set and the context is an Activity, the event finishes
        // that Activity and is consumed. All other events get the default handling.
        if(cancelableOnBack&&event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            dismiss();
            return true;
        }else if(finishOnBack&&mContext!=null&&mContext instanceof Activity){
            Activity activity=(Activity) mContext;
            activity.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder{
        private final int theme;
        private boolean mCancelable;
        private String text;
        private boolean showProgress;
        private Context mContext;
        private CheckOrderLoadingDialog dialog;

        public Builder(Context context){
            theme = 1;
            this.mContext = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public Builder showProgress(boolean showProgress) {
            this.showProgress = true;
            return this;
        }

        public CheckOrderLoadingDialog build(){
            dialog=new CheckOrderLoadingDialog(mContext);
            // Platform cancellation is turned off. The builder's cancelable flag goes to
            // cancelableOnBack instead, so dismissing with back is decided only in
            // dispatchKeyEvent.
            dialog.setCancelable(false);
            dialog.cancelableOnBack=mCancelable;
            // Without a setText call the dialog keeps its default text.
            if(text!=null){
                dialog.setText(text);
            }
            dialog.setShowProgress(showProgress);
            return dialog;
        }
    }
}
