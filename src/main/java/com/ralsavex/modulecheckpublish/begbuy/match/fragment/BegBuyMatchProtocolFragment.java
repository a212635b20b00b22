/*
 * Shows the seller notice and the agreement checkbox at the foot of the match page. The checkbox
 * starts agreed and is replaced by the server value whenever new data is bound. Each tap flips it
 * locally and also dispatches a modify event and a tracking event. Tapping the agreement text
 * opens the seller instruction link.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.match.BegBuyMatchTracker;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 卖家须知与协议
 */
public class BegBuyMatchProtocolFragment extends BegBuyMatchBaseFragment implements View.OnClickListener {
    /**
     * 描述
     */
    private TextView precautionsTv;
    /**
     * 协议
     */
    private TextView protocolText;
    /**
     * 选中
     */
    private ImageView selectedImg;
    /**
     * 是否同意协议
     */
    private boolean isProtocolAgreed = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        //启动请求
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        mView = inflater.inflate(R.layout.check_publish_consign_publish_child_protocol, container, false);
        initView();
        return mView;
    }

    /**
     * init view
     */
    private void initView() {
        precautionsTv = mView.findViewById(R.id.precautions_tv);
        protocolText = mView.findViewById(R.id.protocol_text);
        selectedImg = mView.findViewById(R.id.selected_img);
        selectedImg.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Shows the default agreed state until data arrives and bind overwrites it.
        selectedImg.setSelected(isProtocolAgreed);
    }

    @Override
    public void onBindItemView(View view) {
        //只在有新数据时绑定一次
        if (dataReady) {
            // Cleared before the null check, so data without detail is consumed without touching
            // the views.
            dataReady = false;
            if (matchDetailVo == null) {
                return;
            }
            precautionsTv.setText(matchDetailVo.getSellerNoticeText());
            // Each new result resets the checkbox to the server value, discarding any earlier
            // local toggle.
            isProtocolAgreed = matchDetailVo.isAgreedProtocol();
            selectedImg.setSelected(isProtocolAgreed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_img) {
            isProtocolAgreed = !isProtocolAgreed;

            selectedImg.setSelected(isProtocolAgreed);

            //是否同意卖家协议
            dispatchModifyEvent(5, isProtocolAgreed);

            //埋点
            if (parentFragment instanceof BegBuyMatchFragment) {
                // Tracking runs only when the parent is a BegBuyMatchFragment, and the selection
                // is sent as "1" or "0".
                BegBuyMatchTracker.trackMatchEvent((BegBuyMatchFragment) parentFragment, "SellerContractCheck", "isSelected", isProtocolAgreed ? "1" : "0");
            }

        } else if (v.getId() == R.id.protocol_text) {
            // Navigation needs the loaded detail, but the click is still tracked before data
            // arrives.
            if (matchDetailVo != null) {
                Router.parseUrl(matchDetailVo.getSellerInstructionUrl()).navigate(getParentFragment());
            }

            if (parentFragment instanceof BegBuyMatchFragment) {
                BegBuyMatchTracker.trackMatchEvent((BegBuyMatchFragment) parentFragment, "SellerContractClick", "isSelected", isProtocolAgreed ? "1" : "0");
            }
        }
    }
}
