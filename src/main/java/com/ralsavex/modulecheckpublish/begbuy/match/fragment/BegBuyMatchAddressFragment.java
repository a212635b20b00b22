/*
 * Shows the return address section of the match page and lets the user add or change that address.
 * Like its sibling sections, it receives BegBuyMatchDetailVo through handleArgs and binds it once.
 * A tap either asks the host app to add an address (when none exists) or to pick one (when one
 * does). The chosen AddressVo arrives in onAddressSelected, is stored locally and is sent to the
 * event manager as modify event type 3. ShareManager.callbacks is the bridge to the host app, and
 * while it is null a tap does nothing except send the tracking event.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.match.BegBuyMatchTracker;
import com.ralsavex.modulecheckpublish.config.ShareManager;

public class BegBuyMatchAddressFragment extends BegBuyMatchBaseFragment implements View.OnClickListener, AddressCallback {
    //寄回地址信息
    private TextView consigneeTv;
    private TextView phoneTv;
    private TextView receiverAddressTv;
    // 寄回说明文案
    private TextView sendBackAddressTv;

    private AddressVo returnAddress;

    private View mView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Requests one load pass, which leads to createItemView and then onBindItemView.
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_publish_child_address, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        consigneeTv = mView.findViewById(R.id.consignee);
        phoneTv = mView.findViewById(R.id.phone_number);
        receiverAddressTv = mView.findViewById(R.id.receiver_address);
        sendBackAddressTv = mView.findViewById(R.id.send_back_address_desc);
        mView.setOnClickListener(this);
    }

    @Override
    public void onBindItemView(View view) {
        // dataReady is set by handleArgs and cleared here, so each new detail object is bound only
        // once. Later rebinds keep the address the user chose locally.
        if (!dataReady) {
            return;
        }
        dataReady = false;
        if (matchDetailVo == null) {
            return;
        }

        returnAddress = matchDetailVo.getReturnAddress();
        updateAddressView();
        //寄回描述
        sendBackAddressTv.setText(matchDetailVo.getReturnAddrTipText());
    }

    // 点击地址栏目，编辑寄回地址
    @Override
    public void onClick(View v) {
        // Only the tap with this view id reacts, although the listener sits on the inflated root
        // view.
        if (v.getId() == R.id.container) {
            int currentType = -1;
            if (returnAddress == null) {
                // currentType 1 means no address exists yet and the host is asked to create one.
                // currentType 0 means an address exists and is passed in as the current selection.
                currentType = 1;
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onActivityRequest(new ActivityCallbackHolder(parentFragment.getActivity(), this));
                }
            } else {
                currentType = 0;
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onAddressRequest(new AddressSelectArgs(parentFragment.getActivity(), returnAddress.getId(), returnAddress, this));
                }
            }
            if (parentFragment instanceof BegBuyMatchFragment) {
                // The tracking value is "1" when an address is added and "2" when an existing one
                // is edited.
                BegBuyMatchTracker.trackMatchEvent((BegBuyMatchFragment) parentFragment, "AddressInfoClick", "editMode", currentType == 0 ? "2" : "1");
            }
        }
    }

    private void updateAddressView() {
        // The views may not exist yet, for example when a selection arrives before the view is
        // created. The stored address is then shown on the next bind.
        if (consigneeTv == null) {
            return;
        }
        // With no address, the name and phone rows are hidden and the detail line asks the user to
        // add an address.
        if (returnAddress == null) {
            consigneeTv.setVisibility(View.GONE);
            phoneTv.setVisibility(View.GONE);
            receiverAddressTv.setText("请添加地址");
        } else {
            consigneeTv.setVisibility(View.VISIBLE);
            phoneTv.setVisibility(View.VISIBLE);
            consigneeTv.setText(returnAddress.getName());
            phoneTv.setText(returnAddress.getMobile());
            receiverAddressTv.setText(returnAddress.getAddressDetails());
        }
    }

    @Override
    public void onAddressSelected(AddressVo vo) {
        this.returnAddress = vo;
        // Type 3 tells the event manager that the return address changed. This runs before the
        // view is refreshed, so the stored address is updated even if the views do not exist yet.
        dispatchModifyEvent(3, this.returnAddress);
        updateAddressView();
    }

    @Override
    public boolean isNecessary() {
        // Always required, so the page treats a return address as mandatory.
        return true;
    }
}
