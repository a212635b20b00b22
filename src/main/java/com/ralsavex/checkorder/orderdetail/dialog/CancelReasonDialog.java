/*
 * Shows a wheel of cancellation reasons taken from the dialog config and reports the choice
 * through presenter codes. initViews depends on the sure button and wheel found in bindView. It
 * fills the wheel and preselects the reason whose id matches the current one. Sure sends code 1002
 * with the selected RefundReasonVo. Cancel sends 1001 with no data. Both then release the dialog.
 */
package com.ralsavex.checkorder.orderdetail.dialog;

import android.support.annotation.NonNull;
import android.view.View;

import com.ralsavex.check.base.order.RefundReasonVo;
import com.ralsavex.checkorder.R;
import com.ralsavex.check.support.ui.wheelview.WheelView;
import com.ralsavex.checkorder.orderdetail.vo.RefundReasonVoWrapper;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@DialogDataType(name = "CheckOrderCancelOrderSelectReason")
public class CancelReasonDialog extends BaseDialogPresenter<RefundReasonVoWrapper> implements View.OnClickListener {


    /**
     * 选择器。
     */
    private WheelView reasonWheel;
    /**
     * 确定按键。
     */
    private View sureView;

    /**
     * 绑定弹窗内的view。
     */
    @Override
    protected void bindView(BaseDialogPresenter<RefundReasonVoWrapper> presenter, @NonNull View dialogView) {
        ViewIdBinder.bind(presenter, dialogView);

        // Cancel has its own listener, which sends 1001 and releases.
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(1001);
                release();
            }
        });

        sureView = dialogView.findViewById(R.id.sure);
        // Sure clicks go through onClick.
        sureView.setOnClickListener(this);

        reasonWheel = (WheelView) dialogView.findViewById(R.id.wheel_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_order_dialog_cancel_order_select_reason;
    }

    @Override
    protected void initViews() {
        //取消原因
        RefundReasonVoWrapper mRefundReasonVo = getConfig().getData();
        String refundId = mRefundReasonVo.getCurrentReasonId();
        List<RefundReasonVo> mRefundReasonVoList = mRefundReasonVo.getData();
        // With a null or empty list, only cancel stays usable. INVISIBLE keeps the hidden views'
        // space in the layout.
        if (mRefundReasonVoList == null || mRefundReasonVoList.size() == 0) {
            sureView.setVisibility(View.INVISIBLE);
            reasonWheel.setVisibility(View.INVISIBLE);
            return;
        }
        sureView.setVisibility(View.VISIBLE);
        reasonWheel.setVisibility(View.VISIBLE);

        List<String> entries = new ArrayList<>();
        int preSelectIndex = -1;

        // A null entry still adds an empty description, so wheel index i always matches list index
        // i. onClick depends on this.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(mRefundReasonVoList); i++) {
            final RefundReasonVo reasonVo = AppUtils.getCollectionUtils().getItem(mRefundReasonVoList, i);

            String desc = reasonVo == null ? "" : reasonVo.getDesc();
            String reasonId = reasonVo == null ? "" : reasonVo.getReasonId();
            entries.add(desc);

            // If several reasons share the current id, the last match wins.
            if (reasonId.equals(refundId)) {
                preSelectIndex = i;
            }
        }
        reasonWheel.setEntries(entries);
        if (preSelectIndex == -1) {
            // Falls back to the middle entry. Size 4 gives (2.0 - 0.5) = 1.5, truncated to 1; size
            // 5 gives 2.
            preSelectIndex = (int) (mRefundReasonVoList.size() / 2.0 - 0.5);
        }
        reasonWheel.setCurrentIndex(preSelectIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {

            sendCode(1001);
            release();

        } else if (id == R.id.sure) {

            List<RefundReasonVo> mRefundReasonVoList = getConfig().getData().getData();
            // The wheel index selects from the same list the entries were built from, in the same
            // order.
            int selectIndex = reasonWheel.getCurrentIndex();
            RefundReasonVo originVo = AppUtils.getCollectionUtils().getItem(mRefundReasonVoList, selectIndex);
            sendData(1002, originVo);
            release();
        }
    }

}
