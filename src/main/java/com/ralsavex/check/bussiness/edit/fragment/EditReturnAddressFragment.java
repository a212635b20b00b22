/*
 * Shows and edits the return address of the edit form. createItemView inflates the row and caches
 * its text views. onBindItemView copies the address and tip from detailVo once per new args. A tap
 * opens either the add-address screen or the address chooser through the parent fragment.
 * onActivityResult takes back the picked or added address, reports it with notifyModify and
 * redraws the row. selectedAddress is the single state that both the views and the click logic
 * read.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.edit.tracking.PublishPageTracker;

/**
 * Return-address section of the edit form. It always counts as required, since isNecessary returns
 * true.
 */
public class EditReturnAddressFragment extends EditBaseFragment implements View.OnClickListener {
    private View mView;
    private TextView nameView;
    private TextView mobileView;
    private TextView detailView;
    /**
     * Null means there is no address yet. In that case a tap opens the add screen and the row
     * shows the add prompt.
     */
    private AddressVo selectedAddress;
    private TextView tipView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oq, parent, false);
        initView();
        return mView;
    }

    /**
     * The whole inflated item is the click target, not a single child view.
     */
    private void initView() {
        // All four views are set here together, so updateAddressViews can test nameView alone to
        // know the row exists.
        nameView = (TextView) mView.findViewById(R.id.fw);
        mobileView = (TextView) mView.findViewById(R.id.a18);
        detailView = (TextView) mView.findViewById(R.id.a3o);
        tipView = (TextView) mView.findViewById(R.id.a7o);

        mView.setOnClickListener(this);
    }

    /**
     * Binds once per handleArgs delivery. dataPending is cleared before the null check, so a null
     * detail is not looked at again until new args arrive.
     */
    @Override
    public void onBindItemView(View view) {

        if (!dataPending) {
            return;
        }
        dataPending = false;
        if (detailVo == null) {
            return;
        }

        // Data from detailVo replaces any address picked before the new args arrived.
        selectedAddress = detailVo.getReturnAddress();
        updateAddressViews();

        tipView.setText(detailVo.getReturnAddrTipText());
    }


    @Override
    public void onClick(View v) {
        // The listener is set only on the inflated root, so this check passes only when that root
        // carries R.id.g7.
        if (v.getId() == R.id.g7) {
            int result = 0;
            // With no address yet, the add-address screen is opened. The request goes through the
            // parent fragment, so nothing opens when there is no parent.
            if (selectedAddress == null) {
                result = 1;
                Intent intent = new Intent(getActivity(), EditAddressActivity.class);
                if (getParentFragment() != null) {
                    getParentFragment().startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
                }
            } else {
                result = 0;
                ChooseAddressFragment.startChooseFromFragment(getParentFragment(), selectedAddress, null, true);
            }

            // The tracked editMode is "1" when the add screen was opened and "2" when choosing
            // among saved addresses.
            if (parentFragment instanceof EditParentFragment) {
                // parentFragment is an inherited field, separate from the getParentFragment() call
                // used above. The trace is skipped unless that field is an EditParentFragment.
                PublishPageTracker.trackPage(((EditParentFragment) parentFragment), "AddressInfoClick", "editMode", result != 0 ? "1" : "2");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser result, matched by REQUEST_CODE_CHOOSE with result code 1 and a resultAddress
        // extra. Without the extra, nothing changes.
        if (requestCode == ChooseAddressFragment.REQUEST_CODE_CHOOSE && resultCode == 1 && data != null && data.hasExtra("resultAddress")) {
            //选择地址
            AddressVo chooseAddress = (AddressVo) data.getSerializableExtra("resultAddress");
            // A null extra clears the selection, and the view then shows the empty prompt.
            if (chooseAddress != null) {
                selectedAddress = chooseAddress;
            } else {
                selectedAddress = null;
            }
            notifyModify(3, selectedAddress);
            updateAddressViews();
        } else if (requestCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && resultCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && data != null && data.hasExtra("add_address_key")) {
            //添加地址
            AddressVo chooseAddress = (AddressVo) data.getSerializableExtra("add_address_key");
            // Add-address result. The add screen is started with RESULT_CODE_CHOOSE as its request
            // code, so that same value is matched here as both the request and the result code,
            // with the new address in add_address_key.
            if (chooseAddress != null) {
                selectedAddress = chooseAddress;
            } else {
                selectedAddress = null;
            }
            // The modify notice goes out before the redraw, and it is sent even when the address
            // was cleared to null.
            notifyModify(3, selectedAddress);
            updateAddressViews();
        }
    }


    /**
     * This can run from onActivityResult before the item view is inflated. The nameView check
     * returns early in that case.
     */
    private void updateAddressViews() {

        if (nameView == null) {
            return;
        }

        // The name and mobile views hidden here are made visible again in the other branch,
        // because a later pick can follow a cleared one.
        if (selectedAddress == null) {
            nameView.setVisibility(View.GONE);
            mobileView.setVisibility(View.GONE);
            detailView.setText("请添加地址");
        } else {
            nameView.setVisibility(View.VISIBLE);
            mobileView.setVisibility(View.VISIBLE);
            nameView.setText(selectedAddress.getName());
            mobileView.setText(selectedAddress.getMobile());
            detailView.setText(selectedAddress.getAddressDetails());
        }
    }


    @Override
    public boolean isNecessary() {
        return true;
    }
}
