/*
 * Dialog presenter that shows the installment plans carried by an InstallmentResp in its
 * DialogConfig. initViews depends on bindView having run first, because it fills the
 * InstallmentAdapter that bindView builds over the LinearLayout. When the config or its data is
 * missing, initViews releases the dialog instead of filling the list. The is button sends code
 * 1004 and then releases the dialog; the it button only releases it.
 */
package com.ralsavex.check.bussiness.goods.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.goods.adapter.InstallmentAdapter;
import com.ralsavex.check.bussiness.goods.model.InstallmentResp;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;

@DialogDataType(name = "GOODS_DETAIL_BUDGET_PLAN_DIALOG")
public class BudgetPlanDialog extends BaseDialogPresenter<InstallmentResp> implements View.OnClickListener {

    protected LinearLayout installmentListView;
    protected InstallmentAdapter installmentAdapter;
    private InstallmentResp installmentInfo;
    protected View mView;

    @Override
    protected void bindView(BaseDialogPresenter dialog, @NonNull final View view) {
        mView = view;
        view.findViewById(R.id.it).setOnClickListener(this);
        view.findViewById(R.id.is).setOnClickListener(this);
        initInstallmentList();
    }

    private void initInstallmentList() {
        installmentListView = (LinearLayout) mView.findViewById(R.id.iu);
        installmentAdapter = new InstallmentAdapter(installmentListView);
    }

    @Override
    protected void initViews() {
        DialogConfig<InstallmentResp> dialogConfig = getConfig();
        // Either null case closes the dialog and returns early, so replaceItems never reads from a
        // null response.
        if (dialogConfig == null || dialogConfig.getData() == null) {
            release();
            return;
        }
        installmentInfo = dialogConfig.getData();
        // The adapter gets the plan list exactly as the response holds it; no filtering or sorting
        // happens here.
        installmentAdapter.replaceItems(installmentInfo.getInstalmentList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h9;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.is:
                confirm();
                break;

            case R.id.it:
                release();
                break;
        }
    }

    /**
     * Code 1004 goes out with no payload, before the dialog is released.
     */
    private void confirm() {
        sendCode(1004);
        release();
    }
}
