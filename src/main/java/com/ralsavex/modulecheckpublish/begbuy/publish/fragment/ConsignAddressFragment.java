/*
 * Lets the user pick between their own shipping address and the platform consignment address on
 * the publish page. State comes from the shared detail object on the first bind only; after that
 * the local checkAddressSelected flag, the chosen address and the two option objects are the
 * source of truth. Each selection change mirrors the flag into the detail object, reports event
 * type 9 to the event manager and redraws through updateViews. Taps on the address area open
 * either the add-address or the change-address flow, whose result returns through
 * onAddressSelected.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.publish.PublishTracker;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.ConsignInfoVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.UserAddressSelectVo;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Lets the user choose between a personal address and the platform consignment address.
 * checkAddressSelected true means consignment is selected.
 */
public class ConsignAddressFragment extends BegBuyBaseFragment implements View.OnClickListener, AddressCallback {

    /**
     * Held separately from the inherited mView; initView and createItemView work on this one.
     */
    private View mView;

    private View checkAddressLayout;
    private ImageView checkAddressChoose; //寄售地址复选框
    private TextView checkAddressTitle; //寄售地址标题
    private TextView checkAddressTag; //寄售地址标签
    private TextView checkAddressHint; //寄售地址说明
    private ImageView checkAddressIntro; //寄售地址简介

    private View personAddressLayout;
    private ImageView personAddressChoose; // 个人地址复选框
    private TextView personAddressTitle; // 个人地址标题
    private TextView personAddressTag; // 个人地址标签

    private View personAddressContainer;
    private TextView consigneeView;
    private TextView phoneNumberView;
    private TextView receiverAddressView;

    /**
     * Address shown in the personal option; null means the user has none yet and the row invites
     * them to add one.
     */
    private AddressVo address;
    private boolean checkAddressSelected = false;
    private UserAddressSelectVo userAddressSelect;
    private ConsignInfoVo consignInfo;

    /**
     * Cleared on the first bind that has data, so later binds do not overwrite the user's choice
     * with the detail object's values.
     */
    private boolean firstBind = true;

    private View consignTipView;// 寄售弹窗

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_beg_buy_publish_child_address, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        personAddressLayout = mView.findViewById(R.id.person_address_layout);
        personAddressChoose = mView.findViewById(R.id.choose_personal_address);
        personAddressTitle = mView.findViewById(R.id.person_address_title);
        personAddressTag = mView.findViewById(R.id.person_address_tag);
        personAddressContainer = mView.findViewById(R.id.container);

        consigneeView = mView.findViewById(R.id.consignee);
        phoneNumberView = mView.findViewById(R.id.phone_number);
        receiverAddressView = mView.findViewById(R.id.receiver_address);

        checkAddressLayout = mView.findViewById(R.id.check_address_layout);
        checkAddressChoose = mView.findViewById(R.id.choose_check_address);
        checkAddressTitle = mView.findViewById(R.id.check_address_title);
        checkAddressIntro = mView.findViewById(R.id.check_address_introduction);
        checkAddressTag = mView.findViewById(R.id.check_address_tag);
        checkAddressHint = mView.findViewById(R.id.check_address_hint);

        consignTipView = mView.findViewById(R.id.ic_consign_tip);

        personAddressLayout.setOnClickListener(this);
        personAddressChoose.setOnClickListener(this);

        checkAddressLayout.setOnClickListener(this);
        checkAddressChoose.setOnClickListener(this);
        checkAddressIntro.setOnClickListener(this);
        personAddressContainer.setOnClickListener(this);
        consignTipView.setOnClickListener(this);
    }

    @Override
    public void onBindItemView(View view) {
        // dataReady is consumed here even when detailVo turns out to be null, so one handleArgs
        // call yields at most one bind with data.
        if (!dataReady) {
            return;
        }
        dataReady = false;

        if (detailVo == null) {
            return;
        }

        if (!firstBind) {
            return;
        }
        firstBind = false;

        // 寄售选择情况，如果接口返回的info中有寄售，按info中的select选中
        if (detailVo.getConsignInfo() != null) {
            // Consignment starts selected only when the server marks it TYPE_SELECTED; a missing
            // consign info always means the personal address.
            checkAddressSelected = ConsignInfoVo.TYPE_SELECTED.equals(detailVo.getConsignInfo().getSelect());
        } else {
            checkAddressSelected = false;
        }

        userAddressSelect = detailVo.getUserAddressSelect();

        // An address picked earlier in this session wins; otherwise the server's return address is
        // used, which may itself be null.
        if (detailVo.getCurrentSelectAddress() == null) {
            this.address = detailVo.getReturnAddress();
        } else {
            this.address = detailVo.getCurrentSelectAddress();
        }

        consignInfo = detailVo.getConsignInfo();

        updateViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            // With no address the add-address flow is requested; otherwise the picker opens on the
            // current address id. Both report back through onAddressSelected.
            if (address == null) {
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onActivityRequest(new ActivityCallbackHolder(parentFragment.getActivity(), this));
                }
                if (parentFragment instanceof BegBuyPublishFragment) {
                    PublishTracker.track((BegBuyPublishFragment) parentFragment, "AddAddressInfo");
                }
            } else {
                if (ShareManager.callbacks != null) {
                    ShareManager.callbacks.onAddressRequest(new AddressSelectArgs(parentFragment.getActivity(), address.getId(), address, this));
                }
                if (parentFragment instanceof BegBuyPublishFragment) {
                    PublishTracker.track((BegBuyPublishFragment) parentFragment, "ChangeAddressInfo");
                }
            }
        } else if (v.getId() == R.id.choose_personal_address || v.getId() == R.id.person_address_layout) {
            // 选择个人地址
            if (checkAddressSelected) {
                checkAddressSelected = false;
                if (detailVo.getConsignInfo() != null) {
                    detailVo.getConsignInfo().setSelect(checkAddressSelected);
                }
                if (detailVo.getUserAddressSelect() != null) {
                    // The two options are stored as opposite flags, so the user-address object
                    // always gets the negation of the consignment flag.
                    detailVo.getUserAddressSelect().setSelect(!checkAddressSelected);
                }
                notifyModify(9, false);
                updateViews();
            }
            if (parentFragment instanceof BegBuyPublishFragment) {
                PublishTracker.track((BegBuyPublishFragment) parentFragment, "selectPersonalAddress");
            }
        } else if (v.getId() == R.id.choose_check_address || v.getId() == R.id.check_address_layout) {
            // 选择平台地址
            if (!checkAddressSelected && checkAddressChoose.isEnabled()) {
                checkAddressSelected = true;
                if (detailVo.getConsignInfo() != null) {
                    detailVo.getConsignInfo().setSelect(checkAddressSelected);
                }
                if (detailVo.getUserAddressSelect() != null) {
                    detailVo.getUserAddressSelect().setSelect(!checkAddressSelected);
                }
                notifyModify(9, true);
                updateViews();
            }
            if (parentFragment instanceof BegBuyPublishFragment) {
                PublishTracker.track((BegBuyPublishFragment) parentFragment, "selectPlatformAddress");
            }
        } else if (v.getId() == R.id.check_address_introduction) {
            if (this.consignInfo != null && !TextUtils.isEmpty(this.consignInfo.getJumpUrl())) {
                Router.parseUrl(this.consignInfo.getJumpUrl()).navigate(getParentFragment());
            }
            if (parentFragment instanceof BegBuyPublishFragment) {
                PublishTracker.track((BegBuyPublishFragment) parentFragment, "consignIntroductionClick");
            }
        } else if (v.getId() == R.id.ic_consign_tip) {
            // Tapping the tip records it as seen so updateViews does not show it again.
            AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
            consignTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddressSelected(AddressVo addressSelected) {
        this.address = addressSelected;
        detailVo.setCurrentSelectAddress(this.address);
        notifyModify(3, address);
        notifyModify(9, false);
        checkAddressSelected = false;
        if (detailVo.getConsignInfo() != null) {
            detailVo.getConsignInfo().setSelect(checkAddressSelected);
        }
        if (detailVo.getUserAddressSelect() != null) {
            detailVo.getUserAddressSelect().setSelect(!checkAddressSelected);
        }
        updateViews();
    }

    private void updateViews() {
        // consigneeView is null until createItemView has run, so calls before the views exist do
        // nothing.
        if (consigneeView == null) {
            return;
        }

        // 收货人信息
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

        // 个人地址信息
        if (userAddressSelect != null) {
            personAddressTitle.setText(userAddressSelect.getTitle());
            // The tag view is hidden for an empty tag but its text is still set, so the view and
            // the data stay in step.
            personAddressTag.setVisibility(TextUtils.isEmpty(userAddressSelect.getTag()) ? View.GONE : View.VISIBLE);
            personAddressTag.setText(userAddressSelect.getTag());
        }

        // 寄售信息
        if (consignInfo != null) {
            checkAddressLayout.setVisibility(View.VISIBLE);
            checkAddressIntro.setVisibility(TextUtils.isEmpty(consignInfo.getJumpUrl()) ? View.GONE : View.VISIBLE);
            checkAddressTag.setVisibility(TextUtils.isEmpty(consignInfo.getTag()) ? View.GONE : View.VISIBLE);
            checkAddressTitle.setText(consignInfo.getTitle());
            checkAddressTag.setText(consignInfo.getTag());
            checkAddressHint.setText(consignInfo.getHintTxt());
            // Only TYPE_DISABLED disables the consignment checkbox; any other select value leaves
            // it enabled, whether or not it is selected.
            if (ConsignInfoVo.TYPE_DISABLED.equals(consignInfo.getSelect())) {
                // 不可点击
                checkAddressChoose.setEnabled(false);
            } else {
                checkAddressChoose.setEnabled(true);
            }
        } else {
            checkAddressLayout.setVisibility(View.GONE);
        }

        // Exactly one of the two checkboxes is shown as selected, following checkAddressSelected.
        if (checkAddressSelected) {
            personAddressChoose.setSelected(false);
            checkAddressChoose.setSelected(true);
        } else {
            personAddressChoose.setSelected(true);
            checkAddressChoose.setSelected(false);
        }

        // 寄售弹窗
        boolean hasConfirmed = AppUtils.getSharedPrefs().getBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", false);
        // The tip shows only while consignment is offered and the seen flag is unset; after 3000
        // ms it hides itself and sets the flag, so later updates keep it hidden.
        if (consignInfo != null && !hasConfirmed) {
            consignTipView.setVisibility(View.VISIBLE);
            consignTipView.postDelayed(() -> {
                AppUtils.getSharedPrefs().setBoolean("KEY_FOR_CONFIRM_ORDER_CONSIGN_TIP", true);
                consignTipView.setVisibility(View.GONE);
            }, 3000);
        }
    }

    @Override
    public boolean isNecessary() {
        return true;
    }
}
