/*
 * Shows the seller notice and a toggle for agreeing to the protocol. agreedProtocol starts true
 * and is overwritten from detailVo on each bind that runs with dataReady set. A tap on the
 * checkbox image flips it locally and reports the new value through notifyModify(5, ...) and a
 * tracking event. A tap on the protocol text opens the detail's seller instruction URL through
 * Router and logs a separate tracking event.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.publish.PublishTracker;
import com.ralsavex.zzrouter.dispatch.Router;

public class SellerProtocolFragment extends BegBuyBaseFragment implements View.OnClickListener {

    private TextView precautionsTv;
    private TextView protocolText;
    private ImageView selectedImg;
    /**
     * Defaults to true, so the checkbox shows as selected before any detail is bound. initView
     * copies this value onto selectedImg.
     */
    private boolean agreedProtocol = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_begbuy_publish_child_protocol, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        precautionsTv = (TextView) mView.findViewById(R.id.precautions_tv);
        protocolText = (TextView) mView.findViewById(R.id.protocol_text);
        selectedImg =(ImageView) mView.findViewById(R.id.selected_img);
        selectedImg.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        selectedImg.setSelected(agreedProtocol);
    }

    @Override
    public void onBindItemView(View view) {
        if (dataReady) {
            dataReady = false;
            if(detailVo == null){
                return;
            }
            precautionsTv.setText(detailVo.getSellerNoticeText());
            // The value from the detail replaces any local toggle each time a bind runs with
            // dataReady set.
            agreedProtocol = detailVo.isAgreedProtocol();
            selectedImg.setSelected(agreedProtocol);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.selected_img){
            // Only local state changes here. The parent learns the new value through notifyModify
            // with code 5.
            agreedProtocol = ! agreedProtocol;
            selectedImg.setSelected(agreedProtocol);
            notifyModify(5, agreedProtocol);
            // Tracking needs the parent to be a BegBuyPublishFragment, and other parents skip it.
            // The event sends "1" or "0" for the state after the toggle.
            if(parentFragment instanceof BegBuyPublishFragment){
                PublishTracker.track((BegBuyPublishFragment) parentFragment, "SellerContractCheck", "isSelected", agreedProtocol ? "1" : "0");
            }
        }else if(v.getId() == R.id.protocol_text) {
            // Before a detail is bound, navigation is skipped, but the click is still tracked.
            if (detailVo != null) {
                Router.parseUrl(detailVo.getSellerInstructionUrl()).navigate(getParentFragment());
            }
            if(parentFragment instanceof BegBuyPublishFragment){
                PublishTracker.track((BegBuyPublishFragment) parentFragment, "SellerContractClick", "isSelected", agreedProtocol ? "1" : "0");
            }
        }
    }

}
