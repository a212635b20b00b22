/*
 * Shows the return address block of the publish page and lets the user add or choose an address.
 * onBindItemView takes the return address from publishDetail once per data set. A click on the
 * block asks ShareManager.callbacks to open an add flow when there is no address, or a selection
 * flow when there is one, passing this fragment as the AddressCallback. An address returned
 * through onAddressSelected is stored, posted to the event manager as type 3 and drawn.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;

/**
 * Description: 地址信息板块
 */
public class PriceSuggestFragment extends PublishChildFragment implements View.OnClickListener, AddressCallback {
    /**
     * Hides the base-class mView; createItemView and initView use this field, not the inherited
     * one.
     */
    private View mView;

    private TextView consigneeText;
    private TextView phoneText;
    private TextView receiverAddressText;
    private TextView sendBackAddressText;

    /**
     * Null means no address yet, which switches both the click action and the text shown.
     */
    private AddressVo address;


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_publish_child_address, parent, false);
        initView();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        consigneeText = (TextView) mView.findViewById(R.id.consignee);
        phoneText = (TextView) mView.findViewById(R.id.phone_number);
        receiverAddressText = (TextView) mView.findViewById(R.id.receiver_address);
        sendBackAddressText = (TextView) mView.findViewById(R.id.send_back_address_desc);

        // The whole block is the click target; onClick acts only when the clicked id is
        // R.id.container.
        mView.setOnClickListener(this);
    }

    @Override
    public void onBindItemView(View view) {
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            address = publishDetail.getReturnAddress();
            updateAddressView();
            sendBackAddressText.setText(publishDetail.getReturnAddrTipText());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            boolean isAdd = false;
            if (address == null) {
                isAdd = true;
                // If no callbacks are registered, the request is skipped, but the tracking event
                // below is still logged.
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onActivityRequest(new ActivityCallbackHolder(parentFragment.getActivity(), this));
                }
            } else {
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onAddressRequest(new AddressSelectArgs(parentFragment.getActivity(), address.getId(), address, this));
                }
            }

            if (parentFragment instanceof SHPublishFragment) {
                // editMode is "1" when adding a first address and "2" when choosing from existing
                // ones.
                PublishTrackUtil.track(
                        (SHPublishFragment) parentFragment,
                        "AddressInfoClick",
                        "editMode",
                        isAdd ? "1" : "2");
            }
        }
    }

    @Override
    public void onAddressSelected(AddressVo address) {
        this.address = address;
        postModifyEvent(3, this.address);
        updateAddressView();
    }

    private void updateAddressView() {
        // Returns early until initView has found the views.
        if (consigneeText == null) {
            return;
        }
        // Without an address, name and phone are hidden and the address line shows a prompt to add
        // one.
        if (address == null) {
            consigneeText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            receiverAddressText.setText("请添加地址");
        } else {
            consigneeText.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.VISIBLE);
            consigneeText.setText(address.getName());
            phoneText.setText(address.getMobile());
            receiverAddressText.setText(address.getAddressDetails());
        }
    }

    @Override
    public boolean isNecessary() {
        return true;
    }
}
