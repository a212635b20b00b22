/*
 * Shows the delivery-address block of the confirm-order page and lets the user choose a personal
 * address or the consign (platform) address. setArgs stores the ConfirmOrderVo and raises the
 * inherited visible flag. onViewShown consumes that flag once, copies the address, the choice and
 * the consign data out of the order, and calls refreshViews, which redraws everything from those
 * fields. Clicks and the AddressCallback result change address or consignSelected, post an
 * AddressSelectEvent and redraw. Under any host other than CHECK, the consign row starts hidden.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.DelegateModule;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.config.HostApp;
import com.ralsavex.checkorder.confirmorder.event.AddressSelectEvent;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderVo;
import com.ralsavex.checkorder.confirmorder.vo.ConsignInfoVo;
import com.ralsavex.checkorder.confirmorder.vo.UserAddressSelectVo;
import com.ralsavex.checkorder.util.ConfirmOrderTrack;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 描述:地址选择模块
 */

public class ConfirmOrderAddressFragment extends DelegateModule implements View.OnClickListener, AddressCallback {

    private View personAddressLayout;
    private ImageView choosePersonalAddress;
    private TextView personAddressTitle;
    private TextView personAddressTag;
    private View container;
    private TextView consigneeView;
    private TextView phoneNumberView;
    private TextView receiverAddressView;
    private View checkAddressLayout;
    private ImageView chooseCheckAddress;
    private TextView checkAddressTitle;
    private ImageView checkAddressIntroduction;
    private TextView checkAddressTag;
    private TextView checkAddressHint;
    /**
     * The order from the last accepted setArgs. The three fields below are copied from it in
     * onViewShown and then change on their own; for example, onAddressSelected replaces address
     * but leaves orderVo alone.
     */
    private ConfirmOrderVo orderVo;
    private AddressVo address;
    private UserAddressSelectVo userAddressSelectVo;
    private ConsignInfoVo consignInfoVo;

    @Override
    public void onBind() {
        super.onBind();
        requestLoad(1);
    }

    @Override
    public View createView(ViewGroup parent) {
        // The view is inflated without attaching it to parent. initView has to run after mView is
        // assigned, because it looks up every child view inside mView.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_order_confirm_order_child_address, parent, false);
        initView();
        return mView;
    }

    /**
     * The tip next to the consign option. It stays visible until a shared-preferences flag records
     * that it has been dismissed once.
     */
    private View icConsignTip;

    private void initView() {
        personAddressLayout = mView.findViewById(R.id.person_address_layout);
        choosePersonalAddress = mView.findViewById(R.id.choose_personal_address);
        personAddressTitle = mView.findViewById(R.id.person_address_title);
        personAddressTag = mView.findViewById(R.id.person_address_tag);

        container = mView.findViewById(R.id.container);
        consigneeView = mView.findViewById(R.id.consignee);
        phoneNumberView = mView.findViewById(R.id.phone_number);
        receiverAddressView = mView.findViewById(R.id.receiver_address);

        checkAddressLayout = mView.findViewById(R.id.check_address_layout);
        chooseCheckAddress = mView.findViewById(R.id.choose_check_address);
        checkAddressTitle = mView.findViewById(R.id.check_address_title);
        checkAddressIntroduction = mView.findViewById(R.id.check_address_introduction);
        checkAddressTag = mView.findViewById(R.id.check_address_tag);
        checkAddressHint = mView.findViewById(R.id.check_address_hint);
        icConsignTip = mView.findViewById(R.id.ic_consign_tip);
        personAddressLayout.setOnClickListener(this);
        choosePersonalAddress.setOnClickListener(this);
        checkAddressLayout.setOnClickListener(this);
        chooseCheckAddress.setOnClickListener(this);
        checkAddressIntroduction.setOnClickListener(this);
        container.setOnClickListener(this);
        icConsignTip.setOnClickListener(this);
        // For hosts other than CHECK, the starting state hides the consign row, disables both
        // radio icons and shows personal as chosen.
        if (ApiConfig.hostApp != HostApp.CHECK) {
            checkAddressLayout.setVisibility(View.GONE);
            chooseCheckAddress.setSelected(false);
            chooseCheckAddress.setEnabled(false);
            choosePersonalAddress.setSelected(true);
            choosePersonalAddress.setEnabled(false);
            consignSelected = false;
        }
    }

    @Override
    public void onViewShown(View view) {
        // Only setArgs raises visible, so this block binds once per new order rather than on every
        // show.
        if (visible) {
            visible = false;
            if (orderVo == null) return;
            if(orderVo.getConsignInfo()!= null){
                // Consign counts as selected only when the server's select value equals
                // TYPE_SELECTED. If there is no consign info at all, the choice is personal.
                consignSelected = ConsignInfoVo.TYPE_SELECTED.equals(orderVo.getConsignInfo().getSelect());
            }else{
                consignSelected = false;
            }
            userAddressSelectVo = orderVo.getUserAddressSelect();
            address = orderVo.getAddress();
            consignInfoVo = orderVo.getConsignInfo();
            refreshViews();
        }
    }

    /**
     * True when the consign address is chosen and false for the personal one. It drives the radio
     * icons and is the flag carried by each AddressSelectEvent.
     */
    private boolean consignSelected = false;

    private void refreshViews() {
        // With no address, name and phone are hidden and a prompt asks the user to add one.
        // Tapping the card then requests address creation instead of selection.
        if (address == null) {
            consigneeView.setVisibility(View.GONE);
            phoneNumberView.setVisibility(View.GONE);
            receiverAddressView.setText("请添加地址");
        } else {
            consigneeView.setVisibility(View.VISIBLE);
            phoneNumberView.setVisibility(View.VISIBLE);
            consigneeView.setText(address.getName());
            phoneNumberView.setText(address.getMobile());
            receiverAddressView.setText(address.getAddressDetails());
        }
        if (userAddressSelectVo != null) {
            personAddressTitle.setText(userAddressSelectVo.getTitle());
            // The tag is hidden when its text is null or empty, by TextUtils.isEmpty.
            personAddressTag.setVisibility(TextUtils.isEmpty(userAddressSelectVo.getTag()) ? View.GONE : View.VISIBLE);
            personAddressTag.setText(userAddressSelectVo.getTag());
        }

        // Exactly one radio icon shows as selected, and it mirrors consignSelected.
        if(consignSelected){
            choosePersonalAddress.setSelected(false);
            chooseCheckAddress.setSelected(true);
        }else{
            choosePersonalAddress.setSelected(true);
            chooseCheckAddress.setSelected(false);
        }

        // Only the CHECK host manages the consign row here. It appears when consign info exists
        // and needShow() allows it. The intro icon, tag and hint are each hidden when their text
        // is empty.
        if(ApiConfig.hostApp == HostApp.CHECK) {
            if(consignInfoVo != null && consignInfoVo.needShow()) {
                checkAddressLayout.setVisibility(View.VISIBLE);

                checkAddressIntroduction.setVisibility(TextUtils.isEmpty(consignInfoVo.getJumpUrl()) ? View.GONE : View.VISIBLE);
                checkAddressTag.setVisibility(TextUtils.isEmpty(consignInfoVo.getTag()) ? View.GONE : View.VISIBLE);
                checkAddressHint.setVisibility(TextUtils.isEmpty(consignInfoVo.getHintTxt()) ? View.GONE : View.VISIBLE);
                checkAddressTitle.setText(consignInfoVo.getTitle());
                checkAddressTag.setText(consignInfoVo.getTag());
                checkAddressHint.setText(consignInfoVo.getHintTxt());
                // A TYPE_DISABLED value greys out the consign radio. onClick checks isEnabled, so
                // the user cannot switch to consign while it is disabled.
                if(ConsignInfoVo.TYPE_DISABLED.equals(consignInfoVo.getSelect())){
                    chooseCheckAddress.setEnabled(false);
                } else {
                    chooseCheckAddress.setEnabled(true);
                }

                // On first display, a task delayed 3000 ms sets the flag and hides the tip;
                // tapping the tip does the same at once. refreshViews can run more than once, so
                // several delayed tasks may be queued, and each one writes the same flag.
                boolean hasShowTipOnce = AppUtils.getSharedPrefs().getBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", false);
                icConsignTip.setVisibility(hasShowTipOnce ? View.GONE : View.VISIBLE);
                if(!hasShowTipOnce){
                    icConsignTip.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
                            icConsignTip.setVisibility(View.GONE);
                        }
                    },3000);
                }

            }else{
                checkAddressLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setArgs(Object... objects) {
        super.setArgs(objects);
        // Only a ConfirmOrderVo in the first slot is accepted. Any other argument keeps the old
        // order and leaves visible unchanged, so nothing rebinds.
        if (objects != null && objects.length > 0 && objects[0] instanceof ConfirmOrderVo) {
            orderVo = (ConfirmOrderVo) objects[0];
            visible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the card asks the host listener to add an address when none is set, or to pick
        // another one, passing the current id. The result comes back through onAddressSelected
        // because this module is passed as the callback. If the listener is null, nothing opens.
        if (v.getId() == R.id.container) {
            if (address == null) {
                if (ApiConfig.checkOrderListener != null) {
                    // 显示新增地址
                    ApiConfig.checkOrderListener.onActivityRequest(new ActivityCallbackHolder(fragment.getActivity(), this));
                }
                if (fragment instanceof ConfirmOrderParentFragment) {
                    ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "AddAddressInfo");
                }
            } else {
                if (ApiConfig.checkOrderListener != null) {
                    ApiConfig.checkOrderListener.onAddressRequest(new AddressSelectArgs(fragment.getActivity(), address.getId(), address, this));
                }
                if (fragment instanceof ConfirmOrderParentFragment) {
                    ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "ChangeAddressInfo");
                }
            }
        } else if (v.getId() == R.id.choose_personal_address||
                v.getId() == R.id.person_address_layout) {
            // Switching to personal posts an event and redraws only when consign was selected, so
            // repeated taps post nothing more. The tracking event is still sent on every tap.
            if(consignSelected) {
                consignSelected = false;
                EventBusHelper.post(new AddressSelectEvent(address,false));
                refreshViews();
            }

            if (fragment instanceof ConfirmOrderParentFragment) {
                ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "selectPersonalAddress");
            }
        } else if (v.getId() == R.id.choose_check_address ||
                v.getId() == R.id.check_address_layout) {
            // Switching to consign needs it to be unselected and its radio enabled. Example: with
            // select equal to TYPE_DISABLED, the radio is disabled, the condition fails, and only
            // tracking is sent.
            if(consignSelected == false && chooseCheckAddress.isEnabled()){
                consignSelected = true;
                EventBusHelper.post(new AddressSelectEvent(address,true));
                refreshViews();
            }
            if (fragment instanceof ConfirmOrderParentFragment) {
                ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "selectPlatformAddress");
            }
        } else if (v.getId() == R.id.check_address_introduction){
            // Routes to the consign jump URL only when it is non-empty, the same rule that hides
            // the intro icon.
            if(consignInfoVo != null && !TextUtils.isEmpty(consignInfoVo.getJumpUrl())) {
                Router.parseUrl(consignInfoVo.getJumpUrl()).navigate(getFragment());
            }
            if (fragment instanceof ConfirmOrderParentFragment) {
                ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "consignIntroductionClick");
            }
        } else if(v.getId() == R.id.ic_consign_tip) {
            // Tapping the tip sets the same preference flag as the timer, so the tip stays hidden
            // from then on.
            AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
            icConsignTip.setVisibility(View.GONE);
        }
    }

    /**
     * The host calls this after an add or select. Any result, null included, replaces the address
     * and resets the choice to personal. Example: consign is selected and the user picks address
     * X; consignSelected becomes false, and AddressSelectEvent(X, false) is posted before the
     * redraw.
     */
    @Override
    public void onAddressSelected(AddressVo address) {
        if(address != null){
            this.address = address;
        }else{
            this.address = null;
        }
        consignSelected = false;
        EventBusHelper.post(new AddressSelectEvent(this.address,false));
        refreshViews();
    }
}
