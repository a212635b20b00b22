/*
 * Renders the platform-contract item: an optional notice text, a link to the instructions and an
 * agreement checkbox. The agreed flag starts true and is replaced by the detail's value when
 * pending data is bound. Each checkbox tap flips the flag, mirrors it in the box's selected state,
 * reports it through notifyModify and sends a tracking event. Tapping the instruction link
 * navigates to the detail's URL and tracks the click with the current agreement state.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.tracking.PublishPageTracker;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Function: 平台守约
 */
public class SellerContractFragment extends EditBaseFragment implements View.OnClickListener {
    /**
     * 更多提示
     */
    private ZZTextView noticeText;
    /**
     * 查看详情
     */
    private ZZTextView instructionView;
    /**
     * 勾选框
     */
    private ZZImageView agreeCheckBox;

    /**
     * 已勾选状态
     */
    private boolean agreed = true;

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

    /**
     * 初始化视图
     */
    private void initView() {
        noticeText = mView.findViewById(R.id.a1k);
        instructionView = mView.findViewById(R.id.a2g);
        agreeCheckBox = mView.findViewById(R.id.a74);
        agreeCheckBox.setOnClickListener(this);
        instructionView.setOnClickListener(this);
        // The box shows agreed before any detail is bound, so it starts checked.
        agreeCheckBox.setSelected(agreed);
    }

    @Override
    public void onBindItemView(View v) {
        if (dataPending) {
            dataPending = false;
            if (this.detailVo == null) {
                return;
            }
            // The notice is hidden when the text is null or empty and shown otherwise. setText
            // runs in both cases.
            noticeText.setVisibility(TextUtils.isEmpty(detailVo.getSellerNoticeText()) ? View.GONE : View.VISIBLE);
            noticeText.setText(detailVo.getSellerNoticeText());

            // The detail's value overrides the default true, so local toggles are replaced
            // whenever data becomes pending again.
            agreed = detailVo.isAgreedProtocol();
            agreeCheckBox.setSelected(agreed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a74) {
            // Each tap flips the local state, for example from true to false. The checkbox, and
            // the parent through notifyModify with key 5, then receive the new value.
            agreed = !agreed;
            agreeCheckBox.setSelected(agreed);
            notifyModify(5, agreed);

            // Tracking runs only when the parent is an EditParentFragment. The state is sent as
            // "1" when agreed and "0" otherwise.
            if (parentFragment instanceof EditParentFragment) {
                String state = agreed ? "1" : "0";
                PublishPageTracker.trackPage((EditParentFragment) parentFragment, "SellerContractCheck", "isSelected", state);
            }
        } else if (v.getId() == R.id.a2g) {
            // Routes to the instruction URL carried by detailVo, starting from the parent
            // fragment.
            Router.parseUrl(detailVo.getSellerInstructionUrl()).navigate(getParentFragment());

            // Reports the click with the current agreement state, which this click does not
            // change.
            if (parentFragment instanceof EditParentFragment) {
                String state = agreed ? "1" : "0";
                PublishPageTracker.trackPage((EditParentFragment) parentFragment, "SellerContractClick", "isSelected", state);
            }
        }
    }
}
