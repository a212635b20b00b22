/*
 * Shows the seller contract cell: a notice text, a link to the seller instructions, and an
 * agreement checkbox drawn through its selected state. The agreed flag starts true and is replaced
 * by detailVo's value on each bind that has pending data. Each checkbox tap flips the flag,
 * reports the new value through notifyModify with key 5 and logs a tracking event. Tapping the
 * instruction text opens detailVo's instruction URL through Router.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.consign.publish.ConsignEditTracker;
import com.ralsavex.check.bussiness.consign.publish.ConsignPublishTracker;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.zzrouter.dispatch.Router;

public class SellerContractFragment extends ConsignPublishBaseCell implements View.OnClickListener{

    private ZZTextView noticeText;
    private ZZTextView instructionText;
    private ZZImageView agreeCheckBox;
    /**
     * Shown as the checkbox's selected state. The true default matches the ConsignPublishDetailVo
     * default for isAgreedProtocol.
     */
    private boolean agreed = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gg, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        noticeText = (ZZTextView) mView.findViewById(R.id.a1k);
        instructionText = (ZZTextView) mView.findViewById(R.id.a2g);
        agreeCheckBox = (ZZImageView) mView.findViewById(R.id.a74);

        agreeCheckBox.setOnClickListener(this);
        instructionText.setOnClickListener(this);

        // Applies the default before any data arrives, so the box appears checked until a bind
        // replaces the value.
        agreeCheckBox.setSelected(agreed);
    }

    @Override
    public void onBindItemView(View view) {
        if (hasPendingData) {
            hasPendingData = false;
            if (detailVo == null) {
                return;
            }
            noticeText.setText(detailVo.getSellerNoticeText());
            agreed = detailVo.isAgreedProtocol();
            agreeCheckBox.setSelected(agreed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a74) {
            agreed = !agreed;
            agreeCheckBox.setSelected(agreed);
            notifyModify(5, agreed);
            // The event goes to the tracker that matches the parent fragment's type, with "1" for
            // agreed and "0" otherwise; any other parent records nothing.
            if (parentFragment instanceof ConsignPublishFragment) {
                ConsignPublishTracker.trackPublishPage((ConsignPublishFragment) parentFragment,"SellerContractCheck", "isSelected", agreed ? "1" : "0");
            } else if (parentFragment instanceof ConsignEditFragment) {
                ConsignEditTracker.trackEditPage((ConsignEditFragment) parentFragment, "SellerContractCheck", "isSelected", agreed ? "1" : "0");
            }
        } else if (v.getId() == R.id.a2g) {
            // The tracking that follows the navigation records the agreement state unchanged.
            Router.parseUrl(detailVo.getSellerInstructionUrl()).navigate(getParentFragment());
            if (parentFragment instanceof ConsignPublishFragment) {
                ConsignPublishTracker.trackPublishPage((ConsignPublishFragment) parentFragment,"SellerContractClick", "isSelected", agreed ? "1" : "0");
            } else if (parentFragment instanceof ConsignEditFragment) {
                ConsignEditTracker.trackEditPage((ConsignEditFragment) parentFragment, "SellerContractClick", "isSelected", agreed ? "1" : "0");
            }
        }
    }
}
