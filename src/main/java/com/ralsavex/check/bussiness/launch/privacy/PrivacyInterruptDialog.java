/*
 * Presents the privacy-update interrupt dialog, registered by its data type name. bindView wires
 * the views, builds the message with a tappable policy title, and opens the policy page at once
 * when the dialog data is Boolean true. The policy page is a WebviewFragment placed in a child
 * container, and the close icon and message text are toggled to switch between page and message.
 * Agree and disagree each send a result code and release the dialog.
 */
package com.ralsavex.check.bussiness.launch.privacy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.common.util.EncodeUtil;
import com.ralsavex.check.common.webview.WebviewFragment;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * 隐私协议中断敦促
 */
@DialogDataType(name = "privacyInterrupt")
public class PrivacyInterruptDialog extends BaseDialogPresenter {

    private ImageView closeIcon;
    private TextView contentText;
    /**
     * Built on the first showPrivacyWeb call and reused on every later one.
     */
    private WebviewFragment webFragment;

    /**
     * Left empty because views are looked up and wired in bindView.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.hr;
    }

    @Override
    protected void bindView(BaseDialogPresenter dialogPresenter, @NonNull View dialogRootView) {
        closeIcon = (ImageView) dialogRootView.findViewById(R.id.re);
        contentText = (TextView) dialogRootView.findViewById(R.id.abs);

        TextView disagreeBtn = (TextView) dialogRootView.findViewById(R.id.ace);
        TextView agreeBtn = (TextView) dialogRootView.findViewById(R.id.ad2);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from the policy page back to the message.
                hidePrivacyWeb();
            }
        });

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing sends code 1 and disagreeing sends code 2. Both then release the dialog.
                sendCode(1);
                release();
            }
        });

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(2);
                release();
            }
        });


        String showText = "\u6211\u4eec\u4f9d\u636e\u6700\u65b0\u7684\u76d1\u7763\u8981\u6c42\u5bf9\u300a\u5207\u514b\u9690\u79c1\u653f\u7b56\u300b\u8fdb\u884c\u4e86\u66f4\u65b0\uff0c\u4e14\u672c\u6b21\u66f4\u65b0\u6211\u4eec\u505a\u51fa\u4e86\u8bf8\u591a\u6709\u5229\u4e8e\u4fdd\u62a4\u7528\u6237\u4e2a\u4eba\u4fe1\u606f\u7684\u8c03\u6574\uff0c\u660e\u786e\u4e86\u5728\u7528\u6237\u4f7f\u7528\u5207\u514b\u8fc7\u7a0b\u4e2d\u6211\u4eec\u6240\u6536\u96c6\u7684\u4fe1\u606f\u3001\u4f7f\u7528\u573a\u666f\u4e0e\u89c4\u5219\u3001\u5982\u4f55\u4fdd\u62a4\u7528\u6237\u7684\u9690\u79c1\u4fe1\u606f\u5b89\u5168\uff0c\u5e76\u544a\u77e5\u4e86\u7528\u6237\u5982\u4f55\u67e5\u8be2\u3001\u66f4\u6b63\u6216\u5220\u9664\u6388\u6743\u4fe1\u606f\u7684\u65b9\u5f0f\u3002\n\n\u60a8\u53ef\u4ee5\u901a\u8fc7\u9605\u8bfb\u5b8c\u6574\u7248\u300a\u5207\u514b\u9690\u79c1\u653f\u7b56\u300b\u4e86\u89e3\u8be6\u5c3d\u7684\u4e2a\u4eba\u4fe1\u606f\u5904\u7406\u89c4\u5219\u548c\u7528\u6237\u6743\u5229\u4e49\u52a1\u3002";
        // lastIndexOf places the link on the last occurrence of the title. The text must contain
        // the title, since an index of -1 would make setSpan throw.
        int mIndexOfPrivacy = showText.lastIndexOf("《切克隐私政策》");
        SpannableString spannableString = new SpannableString(showText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPrivacyWeb();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super sets only the link color, so the span is drawn
                // without the default underline.
                ds.setColor(AppUtils.getAppProvider().getColor(R.color.eb));
            }
        };
        // The span covers exactly the title. With the 8-character bracketed title found at index
        // i, it runs from i to i + 8, and EXCLUSIVE_EXCLUSIVE keeps it from growing over text
        // inserted at its edges.
        spannableString.setSpan(clickableSpan, mIndexOfPrivacy, mIndexOfPrivacy + "《切克隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the span would not reach its onClick.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spannableString);

        //view和其它都绑定成功再执行，否则view为空失败
        if (getConfig() != null && getConfig().getData() instanceof Boolean && (Boolean) getConfig().getData()) {
            // Only Boolean true opens the page right away. A null config, another data type or
            // false keeps the message showing.
            showPrivacyWeb();
        }
    }

    private void showPrivacyWeb() {
        if (webFragment == null) {
            // The privacy URL gets needHideHead=1 appended, and the web view's nav bar is hidden.
            webFragment = new WebviewFragment();
            webFragment.setHideNavFlag(true);
            Bundle args = new Bundle();
            args.putString("url", EncodeUtil.addParam(DaoHolder.privacyUrl, "needHideHead=1"));
            args.putString("title", "《切克隐私政策》");
            webFragment.setArguments(args);
        }
        // replace swaps the page into the child container of the dialog's fragment, so repeated
        // opens do not stack pages.
        getFragment().getChildFragmentManager().beginTransaction().replace(R.id.me, webFragment).commitAllowingStateLoss();
        closeIcon.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the message's space in the layout while the page is shown.
        contentText.setVisibility(View.INVISIBLE);
    }

    private void hidePrivacyWeb() {
        // Removes the fragment but keeps it in webFragment, so the next open reuses the same
        // instance.
        getFragment().getChildFragmentManager().beginTransaction().remove(webFragment).commitAllowingStateLoss();
        closeIcon.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        // Delegates unchanged to the base release.
        super.release();
    }
}
