/*
 * Shows the return address and the choice between the buyer's own address and a platform address
 * on the buying-demand edit page, and lets the user change both. The base class supplies detailVo,
 * pendingBind and parentFragment. On the first bind, the fragment copies the address, the two
 * address options and the current selection from detailVo into its own fields; after that, these
 * fields drive the screen. Option clicks change the selection, write it back into detailVo's
 * option objects and report it through notifyModified. The address-picker callback replaces the
 * address. Each change ends in refreshViews, which needs createItemView to have run initView
 * first.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.fragment;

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
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.edit.BegBuyEditTracker;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.ConsignInfoVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.UserAddressSelectVo;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 买家地址信息
 *
 */
public class ConsignAddressFragment extends BegBuyEditBaseFragment implements View.OnClickListener, AddressCallback {

    /**
     * Current return address. Null means none is set yet, which makes the container start the add
     * flow instead of the change flow.
     */
    private AddressVo address;
    private TextView personAddressTitle;
    private TextView personAddressTag;
    private View personAddressLayout;
    private ImageView personAddressIcon;
    private View addressContainer;
    private TextView consigneeText;
    private TextView phoneText;
    private TextView receiverAddressText;
    private TextView checkAddressTitle;
    private TextView checkAddressTag;
    private TextView checkAddressHint;
    private ImageView checkAddressIntroIcon;
    private View checkAddressLayout;
    private ImageView checkAddressIcon;
    private View consignTipView;

    private UserAddressSelectVo userAddressSelect;
    private ConsignInfoVo consignInfo;
    private View mView;

    /**
     * True when the platform address is the chosen option; the personal option is always shown as
     * the opposite.
     */
    private boolean checkAddressSelected = false;
    /**
     * Makes onBindItemView read detailVo only once, so later binds keep the user's choices.
     */
    private boolean firstBind = true;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // Inflated without attaching to parent, leaving attachment to the caller. initView must
        // follow so the views exist before any refresh.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_beg_buy_publish_child_address, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        personAddressLayout = mView.findViewById(R.id.person_address_layout);
        personAddressIcon = mView.findViewById(R.id.choose_personal_address);
        personAddressTitle = mView.findViewById(R.id.person_address_title);
        personAddressTag = mView.findViewById(R.id.person_address_tag);
        addressContainer = mView.findViewById(R.id.container);
        consigneeText = mView.findViewById(R.id.consignee);
        phoneText = mView.findViewById(R.id.phone_number);
        receiverAddressText = mView.findViewById(R.id.receiver_address);

        checkAddressLayout = mView.findViewById(R.id.check_address_layout);
        checkAddressIcon = mView.findViewById(R.id.choose_check_address);
        checkAddressTitle = mView.findViewById(R.id.check_address_title);
        checkAddressIntroIcon = mView.findViewById(R.id.check_address_introduction);
        checkAddressTag = mView.findViewById(R.id.check_address_tag);
        checkAddressHint = mView.findViewById(R.id.check_address_hint);
        consignTipView = mView.findViewById(R.id.ic_consign_tip);

        // Each row and its icon get the same listener, and onClick treats the two alike by id.
        personAddressLayout.setOnClickListener(this);
        personAddressIcon.setOnClickListener(this);
        checkAddressLayout.setOnClickListener(this);
        checkAddressIcon.setOnClickListener(this);
        checkAddressIntroIcon.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        consignTipView.setOnClickListener(this);
    }

    @Override
    public void onBindItemView(View view) {
        // Acts only when the base class has set pendingBind. The flag is cleared first, so
        // repeated binds do nothing until it is set again. A null detailVo also clears the flag
        // and leaves the view unfilled.
        if (pendingBind) {
            pendingBind = false;
            if (detailVo == null) {
                return;
            }
            if (firstBind) {
                firstBind = false;
                // The platform address starts selected only when the consign info's select equals
                // TYPE_SELECTED; missing consign info means the personal address.
                if (detailVo.getConsignInfo() != null) {
                    checkAddressSelected = ConsignInfoVo.TYPE_SELECTED.equals(detailVo.getConsignInfo().getSelect());
                } else {
                    checkAddressSelected = false;
                }
                userAddressSelect = detailVo.getUserAddressSelect();
                address = detailVo.getReturnAddress();
                consignInfo = detailVo.getConsignInfo();
                refreshViews();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // With no address, the container sends the add-address activity request; otherwise it
        // sends the change request with the current address id. In both cases this fragment is
        // passed as the AddressCallback, so the result arrives in onAddressSelected. The request
        // is skipped when ShareManager.callbacks is null, but the tracking event still fires.
        if (v.getId() == R.id.container) {
            if (address == null) {
                if (ShareManager.callbacks != null) {
                    // 添加
                    ShareManager.callbacks.onActivityRequest(new ActivityCallbackHolder(parentFragment.getActivity(), this));
                }
                if (parentFragment instanceof BegBuyEditFragment) {
                    BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "AddAddressInfo");
                }
            } else {
                if (ShareManager.callbacks != null) {
                    // 更改
                    ShareManager.callbacks.onAddressRequest(new AddressSelectArgs(parentFragment.getActivity(), address.getId(), address, this));
                }
                if (parentFragment instanceof BegBuyEditFragment) {
                    BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "ChangeAddressInfo");
                }
            }
        } else if (v.getId() == R.id.choose_personal_address
                || v.getId() == R.id.person_address_layout) {
            // Acts only when the platform address is currently chosen. The two option objects in
            // detailVo get opposite flags, and notifyModified gets 9 with false. Tracking fires on
            // every tap, even when nothing changed.
            if (checkAddressSelected) {
                checkAddressSelected = false;
                if (detailVo.getConsignInfo() != null) {
                    detailVo.getConsignInfo().setSelect(checkAddressSelected);
                }
                if (detailVo.getUserAddressSelect() != null) {
                    detailVo.getUserAddressSelect().setSelect(!checkAddressSelected);
                }
                notifyModified(9, false);
                refreshViews();
            }
            if (parentFragment instanceof BegBuyEditFragment) {
                BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "selectPersonalAddress");
            }
        } else if (v.getId() == R.id.choose_check_address
                || v.getId() == R.id.check_address_layout) {
            // Also needs the icon to be enabled. refreshViews disables it when the consign info's
            // select is TYPE_DISABLED, so a disabled platform option cannot be picked by tapping.
            if (!checkAddressSelected && checkAddressIcon.isEnabled()) {
                checkAddressSelected = true;
                if (detailVo.getConsignInfo() != null) {
                    detailVo.getConsignInfo().setSelect(checkAddressSelected);
                }
                if (detailVo.getUserAddressSelect() != null) {
                    detailVo.getUserAddressSelect().setSelect(!checkAddressSelected);
                }
                notifyModified(9, true);
                refreshViews();
            }
            if (parentFragment instanceof BegBuyEditFragment) {
                BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "selectPlatformAddress");
            }
        } else if (v.getId() == R.id.check_address_introduction) {
            //平台地址介绍
            if (consignInfo != null && !TextUtils.isEmpty(consignInfo.getJumpUrl())) {
                // Opens the consign info's jumpUrl only when it is non-empty; tracking fires
                // either way.
                Router.parseUrl(consignInfo.getJumpUrl()).navigate(getParentFragment());
            }
            if (parentFragment instanceof BegBuyEditFragment) {
                BegBuyEditTracker.trackBuyDemandEvent((BegBuyEditFragment) parentFragment, "consignIntroductionClick");
            }
        } else if (v.getId() == R.id.ic_consign_tip) {
            // Stores the same flag that the 3-second timer stores, so the tip stays hidden on
            // later refreshes.
            AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
            consignTipView.setVisibility(View.GONE);
        }
    }

    private void refreshViews() {
        // consigneeText stays null until initView runs, so a call made before the view exists does
        // nothing. The state fields still hold their values for the next refresh.
        if (consigneeText == null) {
            return;
        }
        //填充买家地址 没有为空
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
        //个人地址区
        if (userAddressSelect != null) {
            personAddressTitle.setText(userAddressSelect.getTitle());
            personAddressTag.setVisibility(TextUtils.isEmpty(userAddressSelect.getTag()) ? View.GONE : View.VISIBLE);
            personAddressTag.setText(userAddressSelect.getTag());
        }
        //平台地址
        if (consignInfo != null) {
            // The platform option is visible only when consign info exists, and its intro icon and
            // tag appear only when their texts are non-empty.
            checkAddressLayout.setVisibility(View.VISIBLE);
            checkAddressIntroIcon.setVisibility(TextUtils.isEmpty(consignInfo.getJumpUrl()) ? View.GONE : View.VISIBLE);
            checkAddressTag.setVisibility(TextUtils.isEmpty(consignInfo.getTag()) ? View.GONE : View.VISIBLE);
            checkAddressTitle.setText(consignInfo.getTitle());
            checkAddressTag.setText(consignInfo.getTag());
            checkAddressHint.setText(consignInfo.getHintTxt());
            // The icon's enabled state is worked out again on each refresh from the consign info's
            // select value.
            if (ConsignInfoVo.TYPE_DISABLED.equals(consignInfo.getSelect())) {
                checkAddressIcon.setEnabled(false);
            } else {
                checkAddressIcon.setEnabled(true);
            }
        } else {
            checkAddressLayout.setVisibility(View.GONE);
        }
        //不管哪种状态，都要同步选中地址
        if (checkAddressSelected) {
            personAddressIcon.setSelected(false);
            checkAddressIcon.setSelected(true);
        } else {
            personAddressIcon.setSelected(true);
            checkAddressIcon.setSelected(false);
        }
        //处理tip文案
        boolean hasConfirmed = AppUtils.getSharedPrefs().getBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", false);
        consignTipView.setVisibility(hasConfirmed ? View.GONE : View.VISIBLE);
        if (!hasConfirmed) {
            consignTipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
                    consignTipView.setVisibility(View.GONE);
                }
            }, 3000L);
        }
    }

    @Override
    public void onAddressSelected(AddressVo addressVo) {
        // A newly picked address is reported with notifyModified(3, address). The choice then
        // switches back to the personal address through notifyModified(9, false) and
        // checkAddressSelected set to false.
        address = addressVo;
        notifyModified(3, address);
        notifyModified(9, false);
        checkAddressSelected = false;
        refreshViews();
    }

    @Override
    public boolean isNecessary() {
        // Reports true for every instance of this item.
        return true;
    }
}
