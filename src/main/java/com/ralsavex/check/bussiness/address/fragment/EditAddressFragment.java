/*
 * Shows a delivery-address form in add or edit mode, validates the fields on save, and sends an
 * add, update or delete request. The mode and any existing address come from the host activity's
 * intent. In add mode it asks for a location tagged with the fragment's hash code, and a later
 * LocationAddressHolder on the event bus fills the region text. The region picker returns CityInfo
 * entries; the last non-null code among them becomes cityCode, which is sent as the area id. A
 * successful save or delete posts a holder event and finishes the activity; the fragment registers
 * on the bus in onCreateView and unregisters in onDestroyView, so those two calls must stay
 * paired.
 */
package com.ralsavex.check.bussiness.address.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.model.AddressDetailHolder;
import com.ralsavex.check.bussiness.address.model.AddressVoHolder;
import com.ralsavex.check.bussiness.address.model.LocationAddressHolder;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.request.AddAddressRequest;
import com.ralsavex.check.bussiness.address.request.DeleteAddressRequest;
import com.ralsavex.check.bussiness.address.request.UpdateAddressRequest;
import com.ralsavex.check.bussiness.address.vo.AddressIdResult;
import com.ralsavex.check.bussiness.address.vo.DeleteResult;
import com.ralsavex.check.bussiness.address.vo.LocationAddressVo;
import com.ralsavex.check.bussiness.address.vo.UpdateResult;
import com.ralsavex.check.common.util.AddressLocator;
import com.ralsavex.check.common.util.RegexInputFilter;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.activity.LoginActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加或编辑地址
 */
public class EditAddressFragment extends CheckSupportBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * The view fields are bound in onCreateView and stay null until it has run, so no method that
     * touches them may be called earlier.
     */
    protected ZZImageView backButton;
    protected ZZTextView titleText;
    protected ZZTextView deleteButton;
    protected ZZEditText nameEdit;
    protected ZZImageView clearNameButton;
    protected ZZEditText phoneEdit;
    protected ZZImageView clearPhoneButton;
    protected ZZEditText mailCodeEdit;
    protected ZZImageView clearMailCodeButton;
    protected ZZLinearLayout cityLayout;
    protected ZZTextView cityText;
    /**
     * The arrow has no text of its own; it is only a second click target that opens the same
     * region picker as cityText.
     */
    private ZZImageView cityArrow;
    protected ZZEditText detailEdit;
    protected ZZImageView clearDetailButton;
    protected ZZTextView saveButton;

    /**
     * Area code of the last region pick, sent as the area id in add and update requests; it starts
     * null, so an edit that keeps the old region sends a null area id.
     */
    private String cityCode;

    // 当前编辑地址（新增时初始化为null）
    protected AddressVo addressVo = null;

    // 当前行为模式(EDIT_MODE/ADD_NEW_MODE)
    protected String actionMode = "ADD_NEW_MODE";

    /**
     * Registration on the event bus comes first, so the location events that follow the
     * requestLocation call in fillForMode can still be received.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBusHelper.register(this);

        View view = inflater.inflate(R.layout.ie, container, false);
        backButton = (ZZImageView) view.findViewById(R.id.c1);
        titleText = (ZZTextView) view.findViewById(R.id.a2);
        deleteButton = (ZZTextView) view.findViewById(R.id.a4p);
        nameEdit = (ZZEditText) view.findViewById(R.id.g3);
        clearNameButton = (ZZImageView) view.findViewById(R.id.ex);
        phoneEdit = (ZZEditText) view.findViewById(R.id.g4);
        clearPhoneButton = (ZZImageView) view.findViewById(R.id.ey);
        mailCodeEdit = (ZZEditText) view.findViewById(R.id.g5);
        clearMailCodeButton = (ZZImageView) view.findViewById(R.id.ez);
        cityLayout = (ZZLinearLayout) view.findViewById(R.id.g2);
        cityText = (ZZTextView) view.findViewById(R.id.g0);
        cityArrow = (ZZImageView) view.findViewById(R.id.g1);
        detailEdit = (ZZEditText) view.findViewById(R.id.fz);
        clearDetailButton = (ZZImageView) view.findViewById(R.id.ew);
        saveButton = (ZZTextView) view.findViewById(R.id.d4);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cityText.setOnClickListener(this);
        cityArrow.setOnClickListener(this);
        detailEdit.setOnEditorActionListener(this);
        saveButton.setOnClickListener(this);

        clearNameButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearMailCodeButton.setOnClickListener(this);
        clearDetailButton.setOnClickListener(this);

        // One shared watcher serves all four fields; it has no reference to its field, so it works
        // out which field changed by comparing text.
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        mailCodeEdit.addTextChangedListener(textWatcher);
        detailEdit.addTextChangedListener(textWatcher);

        // Filter built with mode 2, attached to all four input fields.
        RegexInputFilter whitespaceFilter = new RegexInputFilter(2);
        whitespaceFilter.attachTo(nameEdit);
        whitespaceFilter.attachTo(phoneEdit);
        whitespaceFilter.attachTo(mailCodeEdit);
        whitespaceFilter.attachTo(detailEdit);

        // invalidCharFilter goes only on name and detail. Phone and mail code get whitespaceFilter alone.
        RegexInputFilter invalidCharFilter = new RegexInputFilter(1);
        invalidCharFilter.attachTo(nameEdit);
        invalidCharFilter.attachTo(detailEdit);

        // Extras replace the defaults only when present; with no ACTION_MODE extra the fragment
        // stays in add mode and addressVo stays null.
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (intent.hasExtra("ACTION_MODE")) {
                actionMode = extras.getString("ACTION_MODE");
            }
            if (intent.hasExtra("ADDRESS_VO")) {
                addressVo = (AddressVo) extras.getSerializable("ADDRESS_VO");
            }
        }

        // Must run after the views are bound and the extras are read, because it reads actionMode
        // and addressVo and writes to the views.
        fillForMode();
        return view;
    }

    /**
     * An unknown mode matches neither branch, so the form keeps its layout defaults and no
     * location is requested. In edit mode with a null address the title and delete button are set
     * but every field stays empty.
     */
    protected void fillForMode() {
        if (actionMode.equals("ADD_NEW_MODE")) {
            titleText.setText(AppUtils.getAppProvider().getString(R.string.ak));
            deleteButton.setVisibility(View.GONE);
            requestLocation();
        } else if (actionMode.equals("EDIT_MODE")) {
            titleText.setText(AppUtils.getAppProvider().getString(R.string.g6));
            deleteButton.setVisibility(View.VISIBLE);
            if (null == addressVo) {
                return;
            }
            // 显示原先的数据
            nameEdit.setText(addressVo.getName());
            phoneEdit.setText(addressVo.getMobile());
            mailCodeEdit.setText(addressVo.getMailCode());
            cityText.setText(addressVo.getCity());
            detailEdit.setText(addressVo.getDetail());
        }
    }

    /**
     * Handles only the region picker opened with request code 1007; a null or empty list leaves
     * both the region text and cityCode unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1007 && null != data) {
            ArrayList<CityInfo> infos = data.getParcelableArrayListExtra("RETURN_VALUES");
            if (AppUtils.getCollectionUtils().isEmpty(infos)) {
                return;
            }
            // Reset before the loop, so a pick in which every code is null leaves cityCode null
            // instead of keeping an older value.
            cityCode = null;

            // Names of non-null entries are joined with spaces and trimmed, and cityCode takes the
            // code of the last entry whose code is non-null. Example: [A(code 11), null, B(code
            // 1101)] gives the text "A B" and cityCode "1101".
            StringBuilder sb = new StringBuilder();
            for (CityInfo info : infos) {
                if (info == null) {
                    continue;
                }
                sb.append(info.getName()).append(" ");
                if (info.getCode() != null) {
                    cityCode = String.valueOf(info.getCode());
                }
            }
            setCityText(sb.toString().trim());
        }
    }

    public void setCityText(String city) {
        cityText.setText(city);
    }

    /**
     * A single handler serves every clickable view, dispatching on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c1: // 返回
                confirmExit();
                break;
            case R.id.a4p: // 删除
                LegoLog.debug("asdf", "点击删除");
                confirmDelete();
                break;
            // The region text and the arrow both open the region list through the router with
            // location_max_depth 1 and request code 1007, so the result comes back to
            // onActivityResult.
            case R.id.g0:
            case R.id.g1:
                LegoLog.debug("asdf", "点击所在地区");
                Router.createJumpBus().setTradeLine("core").setPageType("cityListSelect").setAction("jump")
                        .putInt("location_max_depth", 1)
                        .setRequestCode(1007).navigate(this);
                break;
            case R.id.d4: // 保存
                // 进行格式校验
                LegoLog.debug("asdf", "点击保存");
                saveAddress();
                break;
            // Each clear button empties its field and hides itself; emptying the field also fires
            // textWatcher, which hides the same button.
            case R.id.ex:
                LegoLog.debug("adsf", "删除姓名");
                clearText(nameEdit);
                clearNameButton.setVisibility(View.GONE);
                break;
            case R.id.ey:
                LegoLog.debug("adsf", "删除电话");
                clearText(phoneEdit);
                clearPhoneButton.setVisibility(View.GONE);
                break;
            case R.id.ez:
                LegoLog.debug("adsf", "删除邮编");
                clearText(mailCodeEdit);
                clearMailCodeButton.setVisibility(View.GONE);
                break;
            case R.id.ew:
                LegoLog.debug("adsf", "删除地址");
                clearText(detailEdit);
                clearDetailButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Focus moves to the field even when it is already empty; setText runs only when there is
     * text, so an empty field fires no text change.
     */
    private void clearText(ZZEditText editText) {
        editText.requestFocus();
        if (editText.getText().length() > 0) {
            editText.setText("");
        }
    }

    /**
     * Returns true only for an Enter key event, which marks it handled; a null event, as
     * soft-keyboard actions may send, returns false and leaves default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (null == event) {
            return false;
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Every field whose current text StringUtils.isEqualOrBothEmpty matches with the new text gets
     * its clear button shown if that text is non-empty and hidden if empty. If two fields hold the
     * same text, both buttons are updated. Example: typing "Li" into the name while the other
     * fields hold different text updates only the name button.
     */
    protected TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String changedText = s.toString();
            String nameText = nameEdit.getText().toString();
            String phoneText = phoneEdit.getText().toString();
            String mailCodeText = mailCodeEdit.getText().toString();
            String addressDetailText = detailEdit.getText().toString();

            if (StringUtils.isEqualOrBothEmpty(changedText, nameText)) {
                if (changedText.equals("")) {
                    clearNameButton.setVisibility(View.GONE);
                } else {
                    clearNameButton.setVisibility(View.VISIBLE);
                }
            }
            if (StringUtils.isEqualOrBothEmpty(changedText, phoneText)) {
                if (changedText.equals("")) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }
            if (StringUtils.isEqualOrBothEmpty(changedText, mailCodeText)) {
                if (changedText.equals("")) {
                    clearMailCodeButton.setVisibility(View.GONE);
                } else {
                    clearMailCodeButton.setVisibility(View.VISIBLE);
                }
            }
            if (StringUtils.isEqualOrBothEmpty(changedText, addressDetailText)) {
                if (changedText.equals("")) {
                    clearDetailButton.setVisibility(View.GONE);
                } else {
                    clearDetailButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /*---------------------------成功获取到定位信息后才填写单元格---------------------------------*/
    private void requestLocation() {
        // hashCode() tags the request. onEventMainThread accepts a LocationEvent only when
        // getRequestTag() equals this same value, so results for other requesters are ignored.
        LocationProvider.getInstance().requestLocationWithTag(hashCode());
    }

    /**
     * Runs on the main thread for every BaseEvent posted on the bus. A LocationEvent is used only
     * when its location is non-null and its tag equals this fragment's hashCode. A
     * LocationAddressHolder is taken without any tag check, fills only the region text and leaves
     * cityCode unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LocationEvent) {
            LocationEvent locationEvent = (LocationEvent) event;
            LocationVo locationVo = locationEvent.getLocation();
            if (locationVo != null && locationEvent.getRequestTag() == hashCode()) {
                locationVo.getLatitude();
                locationVo.getLongitude();
                locateAt(locationVo.getLongitude(), locationVo.getLatitude());
            }
        } else if (event instanceof LocationAddressHolder) {
            LocationAddressVo addressVo = ((LocationAddressHolder) event).getLocationAddress();
            if (addressVo != null && addressVo.isValid()) {
                cityText.setText(addressVo.getAddress());
            }
        }
    }

    /**
     * Parameters are ordered longitude then latitude, the same order fetchAddress takes, so
     * callers must not swap them.
     */
    private void locateAt(double longitude, double latitude) {
        AddressLocator.fetchAddress(longitude, latitude);
    }

    /*---------------------------保存地址的时候网络访问逻辑开始---------------------------------*/

    /**
     * 保存按钮点击调用（显示相关信息）
     */
    protected void saveAddress() {
        // Does nothing while the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // In add mode, or when no address was passed in, a fresh object is used so no old id goes
        // out; in edit mode the passed object is updated in place and keeps its id.
        if (null == addressVo || "ADD_NEW_MODE".equals(actionMode)) { // 新增模式下新建AddressVo
            addressVo = new AddressVo();
        }
        String name = nameEdit.getText().toString();
        String mobile = phoneEdit.getText().toString();
        String mailcode = mailCodeEdit.getText().toString();
        String city = cityText.getText().toString();
        String detail = detailEdit.getText().toString();
        // Checks run in order and stop at the first failure with an alert toast, so a click shows
        // at most one message. Example: name "L" fails the two-character minimum, while "Li"
        // passes.
        if (StringUtils.isNullOrEmptyLiteral(name)) {
            ToastMaker.make("请输入收货人姓名", ToastStyle.ALERT).show();
            return;
        }

        if(name.length() < 2){
            ToastMaker.make("收货人姓名至少2个字符", ToastStyle.ALERT).show();
            return;
        }
        if (StringUtils.isNullOrEmptyLiteral(mobile)) {
            ToastMaker.make("请输入电话号码", ToastStyle.ALERT).show();
            return;
        }

        // Only the trimmed length of the number is checked: "123456789" (9 characters) fails,
        // "1234567890" passes.
        if(mobile.trim().length() < 10){
            ToastMaker.make("您填写的手机号码不正确", ToastStyle.ALERT).show();
            return;
        }

        // The mail code is optional; an empty value skips the zip-code check.
        if (!StringUtils.isNullOrEmptyLiteral(mailcode) && !StringUtils.isZipCode(mailcode)) {
            ToastMaker.make("请输入正确的邮政编码", ToastStyle.ALERT).show();
            return;
        }

        if (StringUtils.isNullOrEmptyLiteral(city)) {
            ToastMaker.make("请选择所在地区", ToastStyle.ALERT).show();
            return;
        }
        if (StringUtils.isNullOrEmptyLiteral(detail)) {
            ToastMaker.make("请输入详细地址", ToastStyle.ALERT).show();
            return;
        }

        // The length counts characters of any kind, so five Latin letters also pass this check.
        if(detail.length() < 5){
            ToastMaker.make("详细地址至少5个汉字", ToastStyle.ALERT).show();
            return;
        }

        // The loading indicator is shown only once every check passes; onSaveResult hides it on
        // both success and failure.
        toggleLoadingWithMessage(true, "保存中...");
        // The uid from the login session is written onto the object along with the field values,
        // just before the request is built.
        addressVo.setUid(LoginSession.getInstance().getUid());
        addressVo.setName(name);
        addressVo.setMobile(mobile);
        addressVo.setMailCode(mailcode);
        addressVo.setCity(city);
        addressVo.setDetail(detail);

        // The mode picks update or add; cityCode may be null when no region was picked during this
        // session.
        submitAddress(actionMode, addressVo, cityCode);
    }

    /**
     * EDIT_MODE sends an update carrying the address id; any other mode sends an add. Both
     * requests are tied to getCancellable() and every callback ends in onSaveResult.
     */
    private void submitAddress(final String requestMode, final AddressVo finalAddress, String cityCode) {
        if (finalAddress == null) {
            return;
        }
        if ("EDIT_MODE".equals(requestMode)) {
            FormRequestEntity.get().addReqParamInfo(UpdateAddressRequest.class).
                    withId(finalAddress.getId()).withName(finalAddress.getName()).
                    withMobile(finalAddress.getMobile()).withMailCode(finalAddress.getMailCode()).
                    withCity(finalAddress.getCity()).withDetail(finalAddress.getDetail()).
                    withAreaId(cityCode).send(getCancellable(), new IReqWithEntityCaller<UpdateResult>() {
                        @Override
                        public void onSuccess(@Nullable UpdateResult response, IRequestEntity requestEntity) {
                            // Any onSuccess call reports success, even for a null response or a
                            // state other than "0"; the province is copied only when the state is
                            // "0".
                            if (response != null && "0".equals(response.getState())) {
                                finalAddress.setProvince(response.getProvince());
                            }
                            onSaveResult(true, finalAddress, requestMode, null);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                            String errMsg = responseErrorEntity == null ? null : responseErrorEntity.getRespErrorMsg();
                            onSaveResult(false, finalAddress, requestMode, errMsg);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            String errMsg = reqError == null ? null : reqError.getMessage();
                            onSaveResult(false, finalAddress, requestMode, errMsg);
                        }
                    });
        } else {
            FormRequestEntity.get().addReqParamInfo(AddAddressRequest.class).
                    withName(finalAddress.getName()).withMobile(finalAddress.getMobile()).
                    withMailCode(finalAddress.getMailCode()).withCity(finalAddress.getCity()).
                    withDetail(finalAddress.getDetail()).withAreaId(cityCode).
                    send(getCancellable(), new IReqWithEntityCaller<AddressIdResult>() {
                        @Override
                        public void onSuccess(@Nullable AddressIdResult response, IRequestEntity requestEntity) {
                            // An add counts as success only with a non-null response; the server
                            // id and province are then stored on the address, so subscribers and
                            // the caller receive the new id.
                            boolean success = false;
                            LegoLog.debug("asdf", "新增地址返回成功");
                            if (response != null) {
                                success = true;
                                String addressId = response.getId();
                                finalAddress.setProvince(response.getProvince());
                                finalAddress.setId(addressId);
                            }
                            // This branch always reports "ADD_NEW_MODE", so any mode other than
                            // EDIT_MODE reaches onSaveResult as an add.
                            onSaveResult(success, finalAddress, "ADD_NEW_MODE", null);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                            String errMsg = responseErrorEntity == null ? null : responseErrorEntity.getRespErrorMsg();
                            onSaveResult(false, finalAddress, "ADD_NEW_MODE", errMsg);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            String errMsg = reqError == null ? null : reqError.getMessage();
                            onSaveResult(false, finalAddress, "ADD_NEW_MODE", errMsg);
                        }
                    });
        }
    }

    /**
     * 保存地址的结果回调
     */
    private void onSaveResult(boolean success, AddressVo address, String mode, String message) {
        // If the message is empty and the mode is neither
        // known value, the toast gets a null or empty message.
        if (address == null || !success) {
            // Failure path. A null or empty message falls back to a text chosen by mode; for
            // example, an edit failure with no server message shows the edit-failed text.
            LegoLog.debug("asdf", "新增或编辑地址失败");
            if (StringUtils.isEmpty(message)) {
                if ("ADD_NEW_MODE".equals(mode)) {
                    message = "新增地址失败";
                } else if ("EDIT_MODE".equals(mode)) {
                    message = "修改地址失败";
                }
            }
            ToastMaker.make(message, ToastStyle.ALERT).show();
        } else {
            // Success posts an AddressDetailHolder with mode and address, returns the address
            // under add_address_key with ChooseAddressFragment.RESULT_CODE_CHOOSE, and then
            // finishes the activity.
            LegoLog.debug("asdf", "新增或编辑地址成功");
            AddressDetailHolder addressHolder = new AddressDetailHolder(); // 抛出添加或编辑的地址信息
            addressHolder.setMode(mode);
            addressHolder.setAddress(address);
            EventBusHelper.post(addressHolder);
            Intent intent = new Intent();
            intent.putExtra("add_address_key", address);
            getActivity().setResult(ChooseAddressFragment.RESULT_CODE_CHOOSE, intent);
            getActivity().finish();

            // The static callback is called once and then set to null, so a later save does not
            // call it again.
            if (EditAddressActivity.editCallback != null) {
                EditAddressActivity.editCallback.onAddressSelected(addressVo);
                EditAddressActivity.editCallback = null;
            }
        }
        // Runs after both branches, so the indicator shown in saveAddress is always hidden once a
        // save result arrives.
        toggleLoadingWithMessage(false, "保存中...");
    }
/*--------------------保存地址的时候网络访问逻辑结束----------------------------*/

    /*---------------------删除地址的网络访问---------------------------------*/
    private void confirmDelete() {
        // A user who is not logged in is sent to login with target code 9, and no dialog is
        // shown.
        if (!LoginSession.getInstance().haveLogged()) {
            if (this.getActivity() != null) {
                LoginActivity.start(this.getActivity(), 9);
            }
            return;
        }

        // Both option labels come from string resources; the button style uses position 0.
        DialogConfig config = new DialogConfig()
                .setTitle("提示")
                .setContent("确认删除当前地址吗？")
                .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.fr), AppUtils.getAppProvider().getString(R.string.fs)});

        DialogButtonConfig buttonConfig = new DialogButtonConfig()
                .setPosition(0);

        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(config)
                .setStyle(buttonConfig)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only position 1002 starts the delete, and only while the fragment is
                        // still added, since the delete result later calls getActivity().
                        switch (event.getPosition()) {
                            case 1002:
                                if (EditAddressFragment.this.isAdded()) {
                                    deleteAddress(addressVo);
                                }
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * A null address returns at once, with no request and no message.
     */
    private void deleteAddress(final AddressVo address) {
        if (address == null) {
            return;
        }

        FormRequestEntity.get().addReqParamInfo(DeleteAddressRequest.class)
                .withAddressId(address.getId()).send(getCancellable(), new IReqWithEntityCaller<DeleteResult>() {
            @Override
            public void onSuccess(@Nullable DeleteResult response, IRequestEntity requestEntity) {
                boolean success = false;
                // Success needs a non-null response with state "0"; any other state is passed to
                // onDeleteResult as a failure with a null message, so the default text is shown.
                if (response != null && response.getState().equals("0")) {
                    success = true;
                }

                onDeleteResult(success, address, null);
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                String errMsg = responseErrorEntity == null ? null : responseErrorEntity.getRespErrorMsg();
                onDeleteResult(false, address, errMsg);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                String errMsg = reqError == null ? null : reqError.getMessage();
                onDeleteResult(false, address, errMsg);

            }
        });
    }

    /**
     * 删除地址的结果回调
     */
    private void onDeleteResult(boolean success, AddressVo address, String message) {
        // Only a null message is replaced by the default text; an empty message from the server is
        // shown as it is.
        if (!success) {
            if (message == null) {
                message = "删除地址失败";
            }
            ToastMaker.make(message, ToastStyle.ALERT).show();
        } else {
            // Posts the deleted address in an AddressVoHolder and finishes the activity; unlike a
            // save, no activity result is set.
            AddressVoHolder addressHolder = new AddressVoHolder(); // 抛出删除的地址信息
            addressHolder.setAddress(address);
            EventBusHelper.post(addressHolder);

            getActivity().finish();
        }
    }
    /*---------------------删除地址的网络访问结束---------------------------------*/

    /*---------------------返回键逻辑---------------------------------*/
    public void confirmExit() {
        // Shown on every back-button click, whether or not any field was changed.
        DialogConfig config = new DialogConfig()
                .setTitle("地址未保存，是否退出")
                .setOptions(new String[]{"继续编辑", "确定退出"});

        DialogButtonConfig buttonConfig = new DialogButtonConfig()
                .setPosition(0);

        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(config)
                .setStyle(buttonConfig)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only position 1002 closes the page, and only while the fragment is still
                        // added, because getActivity() is used here.
                        switch (event.getPosition()) {
                            case 1002:
                                if (EditAddressFragment.this.isAdded()) {
                                    getActivity().finish();
                                }
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView; without it the bus would keep delivering
        // events to this fragment after its views are gone.
        EventBusHelper.unregister(this);
    }
}
