/*
 * Shows the consignee name, phone number and detail address of a selling detail as one list item.
 * The parent hands the detail object to handleArgs, which keeps its address and sets dataChanged
 * only when the address reference differs. onBindItemView then writes the three text views once
 * and clears the flag, so a rebind without new data leaves the views alone. createItemView must
 * run before a bind that has changed data, because it looks up the text views.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;

public class SellingDetailAddressChild extends SectionNekoChild {
    private TextView consigneeText;
    private TextView phoneText;
    private TextView addressText;
    private View mView;

    private AddressVo address;

    /**
     * Set by handleArgs and cleared by onBindItemView, so each new address is drawn once.
     */
    private boolean dataChanged;

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);

        // args[0] 是 SellingDetailVo
        if (args != null && args.length > 0 && args[0] instanceof SellingDetailVo) {
            AddressVo addressVo = ((SellingDetailVo) args[0]).getAddress();
            // Compares by reference, not by equals. A freshly parsed address with the same content
            // still counts as changed, while passing the same object again does nothing.
            if (addressVo != address) {
                address = addressVo;
                dataChanged = true;
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        mView = inflater.inflate(R.layout.check_publish_selling_detail_child_address, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        consigneeText = mView.findViewById(R.id.consignee);
        phoneText = mView.findViewById(R.id.phone_number);
        addressText = mView.findViewById(R.id.receiver_address);
    }

    @Override
    public void onBindItemView(View itemView) {
        if (dataChanged) {
            // The flag is cleared before the null check in updateAddressViews. A null address
            // therefore uses up the change and leaves the earlier text on screen.
            dataChanged = false;

            updateAddressViews();
        }
    }

    private void updateAddressViews() {
        if (address == null) {
            return;
        }

        consigneeText.setText(address.getName());
        phoneText.setText(address.getMobile());
        addressText.setText(address.getDetail());
    }
}
