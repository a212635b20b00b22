/*
 * Shows a seller notice and an agreement checkbox on the edit page. The checkbox state starts as
 * true and is replaced by the detail's isAgreedProtocol on the first bind after new args. Each tap
 * on the checkbox flips the state, reports action 5 with the new Boolean through notifyModified,
 * and sends a tracking event when the parent is a BegBuyEditFragment. Tapping the protocol text
 * opens the detail's instruction URL through the router and also tracks.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.edit.BegBuyEditTracker;
import com.ralsavex.zzrouter.dispatch.Router;

public class ProtocolFragment extends BegBuyEditBaseFragment implements View.OnClickListener {
    private TextView precautionsTv;

    private TextView protocolText;
    private ImageView selectedImg;

    /**
     * Defaults to true, so the checkbox shows as selected before any detail is bound.
     */
    private boolean agreed = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_publish_begbuy_publish_child_protocol, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        precautionsTv = mView.findViewById(R.id.precautions_tv);
        protocolText = mView.findViewById(R.id.protocol_text);
        selectedImg = mView.findViewById(R.id.selected_img);
        selectedImg.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // Applies the current state rather than a fixed default, so a recreated view matches
        // earlier taps.
        selectedImg.setSelected(agreed);
    }

    @Override
    public void onBindItemView(View view) {
        if (!pendingBind) {
            return;
        }
        pendingBind = false;
        if (detailVo == null) {
            return;
        }


        precautionsTv.setText(detailVo.getSellerNoticeText());
        agreed = detailVo.isAgreedProtocol();
        selectedImg.setSelected(agreed);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.selected_img) {
            agreed = !agreed;
            selectedImg.setSelected(agreed);
            // The payload is the new state as a Boolean, so listeners never need to read the view.
            notifyModified(5, agreed);
            if (parentFragment instanceof BegBuyEditFragment) {
                BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "SellerContractCheck",
                        "isSelected", agreed ? "1" : "0");
            }
        } else if (view.getId() == R.id.protocol_text) {
            if (detailVo != null) {
                Router.parseUrl(detailVo.getSellerInstructionUrl()).navigate(getParentFragment());
            }

            // Tracking still fires when detailVo is null and no navigation happened.
            if (parentFragment instanceof BegBuyEditFragment) {
                BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "SellerContractClick",
                        "isSelected", agreed ? "1" : "0");
            }
        }
    }
}
