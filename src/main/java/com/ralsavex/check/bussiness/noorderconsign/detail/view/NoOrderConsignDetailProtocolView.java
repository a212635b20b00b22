/*
 * Shows agreement text for the tag-selected module record. The part between the first and last
 * "@@" markers is colored and made clickable. A tap on that part routes to the record's URL
 * through the stored fragment. Text with no markers, or with just one, is shown unchanged.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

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
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class NoOrderConsignDetailProtocolView extends ConstraintLayout implements ConsignDetailItemView {
    private TextView protocolTv;

    /**
     * Kept as a support Fragment because it only serves as the source of the router navigation.
     */
    private Fragment fragment;
    private NoOrderConsignDetailModuleVo moduleVo;

    public NoOrderConsignDetailProtocolView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and caches the single text view, which bindData fills.
     */
    private void init(Context context) {
        inflate(context, R.layout.gd, this);
        protocolTv = findViewById(R.id.a1k);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo data, String detailId) {
        this.fragment = fragment;
        if (getTag() instanceof Integer) {
            this.moduleVo = AppUtils.getCollectionUtils().getItem(data.getConsignDetailModuleVoList(), (int) getTag());
        }
        if (this.moduleVo != null) {
            String contentText = this.moduleVo.getContent();
            CharSequence displayText = contentText;
            // 两个 @@ 之间的文字作为可点击的链接
            if (contentText.contains("@@")) {
                int start = contentText.indexOf("@@");
                // Example: "ab@@cd@@e" gives start 2 and end 6. After the markers are stripped the
                // text is "abcde", and the span from 2 to 4 covers "cd". Every marker before end
                // is removed, so end is shifted left by their total length.
                int end = contentText.lastIndexOf("@@");
                // A single "@@" makes start equal end, so no span is built and the text is shown
                // with the marker still in it.
                if (end > start) {
                    int spanEnd = contentText.substring(0, end).replaceAll("@@", "").length();
                    // Markers in the middle are removed too. For "a@@b@@c@@d", start is 1 and
                    // spanEnd is 3, so in "abcd" the span covers "bc". start needs no shift
                    // because no marker comes before the first one.
                    contentText = contentText.replaceAll("@@", "");
                    SpannableStringBuilder ssb = new SpannableStringBuilder(contentText);
                    // INCLUSIVE_EXCLUSIVE applies the span to the characters from start up to but
                    // not including spanEnd.
                    ssb.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)), start, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The click reads the record's URL at tap time and ignores taps when it is
                    // empty.
                    ssb.setSpan(new NoUnderlineClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            if (!TextUtils.isEmpty(moduleVo.getUrl())) {
                                Router.parseUrl(moduleVo.getUrl()).navigate(NoOrderConsignDetailProtocolView.this.fragment);
                            }
                        }
                    }, start, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    displayText = ssb;
                    // ClickableSpan gets taps only when the TextView has a link movement method,
                    // so it is set whenever a span is built.
                    protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // Without a usable marker pair this is the raw content string, so the text still shows
            // with no link.
            protocolTv.setText(displayText);
        }
    }

    /**
     * Returns the protocol module constant used to match this view to its records.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_PROTOCOL;
    }
}
