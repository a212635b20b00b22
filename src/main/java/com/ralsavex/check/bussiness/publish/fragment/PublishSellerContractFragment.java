/*
 * Shows the seller notice with an agree toggle and a link to the seller instructions. The toggle
 * state lives in agreed, which starts selected and is replaced from isAgreedProtocol on each data
 * delivery. Taps flip it, send it to the event manager as type 5 and log it. The link opens
 * getSellerInstructionUrl through the router from the parent fragment.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.publish.util.PublishLogger;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.zzrouter.dispatch.Router;

public class PublishSellerContractFragment extends PublishBaseFragment implements View.OnClickListener {

    private ZZTextView noticeText;
    private ZZTextView instructionLinkText;
    private ZZImageView agreeCheckBox;

    /**
     * Shown as the image view's selected state, and true until the first bind replaces it.
     */
    private boolean agreed = true;// 默认选中

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ou, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        noticeText = mView.findViewById(R.id.a1k);
        instructionLinkText = mView.findViewById(R.id.a2g);
        agreeCheckBox = mView.findViewById(R.id.a74);

        agreeCheckBox.setOnClickListener(this);
        instructionLinkText.setOnClickListener(this);
        agreeCheckBox.setSelected(agreed);
    }

    @Override
    public void onBindItemView(View itemView) {
        if (dataReady) {
            // agreed is read from the data only once per delivery, so the user's taps stand until
            // new data arrives.
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            noticeText.setText(publishDetail.getSellerNoticeText());
            agreed = publishDetail.isAgreedProtocol();
            agreeCheckBox.setSelected(agreed);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击卖家协议，通知父Fragment
        if (v.getId() == R.id.a74) {
            agreed = !agreed;
            agreeCheckBox.setSelected(agreed);
            notifyModify(5, agreed);
            if (parentFragment instanceof PublishParentFragment) {
                PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "SellerContractCheck", "isSelected", agreed ? "1" : "0");
            }
        } else if (v.getId() == R.id.a2g) {
            // Navigation starts from the parent fragment, and the log carries the current agreed
            // state.
            Router.parseUrl(publishDetail.getSellerInstructionUrl()).navigate(getParentFragment());
            if (parentFragment instanceof PublishParentFragment) {
                PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "SellerContractClick", "isSelected", agreed ? "1" : "0");
            }
        }
    }
}
