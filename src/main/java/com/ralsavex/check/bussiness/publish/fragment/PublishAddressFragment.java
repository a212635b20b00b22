/*
 * Shows the return address section of the publish page and lets the user add or pick an address.
 * Publish data arrives through the base class's handleArgs, which raises dataReady. onBindItemView
 * consumes that flag once, copies the return address into selectedAddress and redraws. A tap opens
 * either the address editor or the chooser through the parent fragment. onActivityResult takes the
 * returned AddressVo, reports it to the event manager as type 3 and redraws. updateAddressViews is
 * the one place that maps selectedAddress onto the text views.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.publish.util.PublishLogger;

public class PublishAddressFragment extends PublishBaseFragment implements View.OnClickListener {
    private TextView nameText, mobileText, addressDetailText;
    private TextView returnTipText;// 地址下方提示

    /**
     * Address currently shown. Null means there is none, which both switches the display to the
     * add prompt and makes a tap open the editor instead of the chooser.
     */
    private AddressVo selectedAddress;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.oq, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        nameText = mView.findViewById(R.id.fw);
        mobileText = mView.findViewById(R.id.a18);
        addressDetailText = mView.findViewById(R.id.a3o);
        returnTipText = mView.findViewById(R.id.a7o);

        // The whole item view is the click target, so onClick receives mView itself and its id
        // selects the branch.
        mView.setOnClickListener(this);
    }

    @Override
    public void onBindItemView(View itemView) {
        // The flag is cleared before use, so rebinding without a new handleArgs delivery leaves
        // selectedAddress alone and keeps any address picked since.
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            selectedAddress = publishDetail.getReturnAddress();
            updateAddressViews();
            returnTipText.setText(publishDetail.getReturnAddrTipText());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g7:
                // Set to 1 on the add path and left at 0 on the choose path; the log below turns
                // that into "1" for adding and "2" for choosing.
                int isEditMode = 0;
                // With no address the user goes straight to adding one. That result comes back
                // under RESULT_CODE_CHOOSE.
                if (selectedAddress == null) {
                    isEditMode = 1;
                    Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                    // The editor is launched from the parent fragment; with no parent nothing
                    // opens, but the click is still logged below.
                    if (getParentFragment() != null) {
                        getParentFragment().startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
                    }
                } else {
                    // Hands the current address to the chooser through the parent fragment; its
                    // result comes back under REQUEST_CODE_CHOOSE.
                    ChooseAddressFragment.startChooseFromFragment(getParentFragment(), selectedAddress, null, true);
                }
                if (parentFragment instanceof PublishParentFragment) {
                    PublishLogger.logPublishPage((PublishParentFragment)parentFragment, "AddressInfoClick", "editMode", isEditMode != 0 ? "1" : "2");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns resultCode 1 with "resultAddress". The editor returns
        // RESULT_CODE_CHOOSE as the result code too, with "add_address_key". Any other result
        // leaves the address as it was.
        if (requestCode == ChooseAddressFragment.REQUEST_CODE_CHOOSE
                && resultCode == 1
                && data != null && data.hasExtra("resultAddress")) {// 选择地址返回
            // Both branches end the same way: selectedAddress takes the extra's value, null
            // included, and a null switches the section back to the add prompt.
            AddressVo selected = (AddressVo) data.getSerializableExtra("resultAddress");
            if (selected != null) {
                selectedAddress = selected;
            } else {
                selectedAddress = null;
            }
            // The listener hears of the new address before the views are redrawn.
            notifyModify(3, selectedAddress);
            updateAddressViews();
        } else if (requestCode == ChooseAddressFragment.RESULT_CODE_CHOOSE
                && resultCode == ChooseAddressFragment.RESULT_CODE_CHOOSE
                && data != null && data.hasExtra("add_address_key")) {// 添加地址返回
            AddressVo selected = (AddressVo) data.getSerializableExtra("add_address_key");
            if (selected != null) {
                selectedAddress = selected;
            } else {
                selectedAddress = null;
            }
            notifyModify(3, selectedAddress);
            updateAddressViews();
        }
    }

    private void updateAddressViews() {
        // Before createItemView has run there are no views, so this returns and only
        // selectedAddress keeps the change.
        if (nameText == null) {
            return;
        }
        if (selectedAddress == null) {// 如果用户没有保存地址，提示"请添加地址"入口
            nameText.setVisibility(View.GONE);
            mobileText.setVisibility(View.GONE);
            addressDetailText.setText("请添加地址");
        } else {
            nameText.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.VISIBLE);
            nameText.setText(selectedAddress.getName());
            mobileText.setText(selectedAddress.getMobile());
            addressDetailText.setText(selectedAddress.getAddressDetails());
        }
    }

    @Override
    public boolean isNecessary() {
        return true;
    }
}
