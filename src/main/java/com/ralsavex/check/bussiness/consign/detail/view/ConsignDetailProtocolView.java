/*
 * Shows the protocol module's text and turns the part between "@@" markers into a coloured,
 * underline-free link that opens the module's URL through the router. bindData stores the host
 * fragment and selects the module by the view's Integer tag. The link reads moduleVo and
 * hostFragment when it is tapped, so it always uses the values from the latest bind.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoUnderlineClickableSpan;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class ConsignDetailProtocolView extends ConstraintLayout implements ConsignDetailItemView {

    private TextView contentTv;

    private NoOrderConsignDetailModuleVo moduleVo;
    /**
     * The navigation host used when the link is tapped.
     */
    private Fragment hostFragment;

    public ConsignDetailProtocolView(Context context) {
        this(context, null);
    }

    public ConsignDetailProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.gd, this);

        contentTv = (TextView) findViewById(R.id.a1k);
    }

    @Override
    public void bindData(BaseFragment baseFragment, NoOrderConsignDetailListVo detailVo, String detailId) {
        this.hostFragment = baseFragment;

        // The tag is the module's index in the detail list; if it is not an Integer, the previous
        // module is kept.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }

        if (moduleVo != null) {
            String contentStr = moduleVo.getContent();
            CharSequence displayText = contentStr;
            SpannableStringBuilder contentText = null;
            // the text between the "@@" markers becomes a highlighted link
            if (contentStr.contains("@@")) {
                // For "Read @@terms@@ now", firstIndex is 5 and lastIndex is 12.
                int firstIndex = contentStr.indexOf("@@");
                int lastIndex = contentStr.lastIndexOf("@@");
                if (lastIndex > firstIndex) {
                    // The span end is measured in the marker-free text: "Read @@terms" without
                    // markers is "Read terms", so spanEnd is 10, which covers "terms".
                    int spanEnd = contentStr.substring(0, lastIndex).replaceAll("@@", "").length();
                    // Every marker is removed, including any between the first and last, so the
                    // link runs from the first marker to the last.
                    String filledStr = contentStr.replaceAll("@@", "");
                    contentText = new SpannableStringBuilder(filledStr);
                    // firstIndex can be used unchanged in the marker-free text because no marker
                    // comes before the first one.
                    contentText.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)), firstIndex, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentText.setSpan(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(@NonNull View v) {
                            // A tap does nothing when the module has no URL.
                            if (!TextUtils.isEmpty(moduleVo.getUrl())) {
                                Router.parseUrl(moduleVo.getUrl()).navigate(hostFragment);
                            }
                        }
                    }, firstIndex, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is needed for the TextView to pass taps to the clickable
                    // span.
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
                displayText = contentText;
            }
            contentTv.setText(displayText);
        }
    }

    public String getModuleId() {
        // Returns the protocol module key.
        return NoOrderConsignDetailModuleVo.MODULE_PROTOCOL;
    }
}
