/*
 * Shows the buyer agreement block of the order confirmation page. setArgs stores a ConfirmOrderVo
 * and raises the visible flag, and onViewShown then fills the heading, the notes and the link
 * target from its agreement once for each new set of data. Tapping the link text routes to the
 * stored URL. Tapping the check image flips the agreement state, updates the image and posts a
 * ConsignStateEvent. Both taps also send a tracking event when the host fragment is a
 * ConfirmOrderParentFragment.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.DelegateModule;
import com.ralsavex.checkorder.confirmorder.event.ConsignStateEvent;
import com.ralsavex.checkorder.confirmorder.vo.AgreementVo;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderVo;
import com.ralsavex.checkorder.util.ConfirmOrderTrack;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 协议模块
 */
public class AgreementFragment extends DelegateModule implements View.OnClickListener {

    /**
     * 协议 - 标题
     */
    private ZZTextView titleView;
    /**
     * 协议 - 注意事项
     */
    private ZZTextView precautionsView;
    /**
     * 协议链接
     */
    private ZZTextView protocolView;
    /**
     * 同意协议
     */
    private ZZImageView selectedImage;

    /**
     * 选中状态
     */
    private boolean selected = true;

    @Override
    public void onBind() {
        super.onBind();
        requestLoad(1);
    }

    /**
     * 初始化界面，创建具体的子布局等
     */
    @Override
    public View createView(ViewGroup container) {
        mView = LayoutInflater.from(container.getContext()).inflate(R.layout.check_order_confirm_order_child_protocol, container, false);
        initView();
        return mView;
    }


    /**
     * 获取子布局
     */
    private void initView() {
        titleView = mView.findViewById(R.id.title_tv);
        precautionsView = mView.findViewById(R.id.precautions_tv);
        protocolView = mView.findViewById(R.id.protocol_text);
        selectedImage = mView.findViewById(R.id.selected_img);

        selectedImage.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        // The image starts from selected, which begins as true, so the agreement is shown as
        // accepted until the user taps it.
        selectedImage.setSelected(selected);
    }



    private ConfirmOrderVo orderVo;
    /**
     * 数据更新后展示数据
     */
    @Override
    public void onViewShown(View mView) {
        // Only setArgs raises visible, and that happens only when a ConfirmOrderVo arrives;
        // clearing it here means the views are filled once per new data, not on every show.
        if (visible) {
            visible = false;
            if (orderVo == null) {
                return;
            }
            AgreementVo agreement = orderVo.getAgreement();
            if (agreement!=null){
                titleView.setText(agreement.getHead());
                precautionsView.setText(agreement.getBody());
                // The URL is kept as the view's tag and read back in onClick, so with no agreement
                // or a non-String tag a tap on the link does nothing.
                protocolView.setTag(agreement.getUrl());
            }
        }

    }


    /**
     * 设置类参数
     */
    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        if (args != null && args.length > 0 && args[0] instanceof ConfirmOrderVo) {
            this.orderVo = ((ConfirmOrderVo) args[0]);
            visible = true;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.protocol_text) {
            if (v.getTag() instanceof String) {
                Router.parseUrl((String) v.getTag()).navigate(getFragment());
                if (fragment instanceof ConfirmOrderParentFragment) {
                    ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "BuyerContractClick");
                }
            }
        } else if (id == R.id.selected_img) {
            // XOR with true flips the flag, so true becomes false and back; the new value is shown
            // on the image and sent to subscribers through ConsignStateEvent.
            selected^=true;
            selectedImage.setSelected(selected);
            EventBusHelper.post(new ConsignStateEvent(selected));
            if (fragment instanceof ConfirmOrderParentFragment) {
                ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "BuyerContractCheckClick");
            }
        }
    }
}
