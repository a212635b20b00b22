/*
 * Lists the user's saved addresses fetched from the server, lets the user pick one to hand back to
 * the caller, and supports adding, editing and deleting entries. The four static start methods put
 * a title, a preselected address or address id, and an add flag into intent extras, and onCreate
 * reads them back. onCreateView builds the adapter and placeholder and starts the fetch. The
 * loaded list marks the preselected entry and keeps a copy in originalAddress, and
 * hasAddressChanged compares that copy with the current selection to decide whether to set an
 * activity result and fire the static chooseCallback. Event bus events from the edit screen update
 * or remove rows in place.
 */
package com.ralsavex.check.bussiness.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.adapter.AddressAdapter;
import com.ralsavex.check.bussiness.address.adapter.EditAddressAdapter;
import com.ralsavex.check.bussiness.address.model.AddressDetailHolder;
import com.ralsavex.check.bussiness.address.model.AddressSourceHolder;
import com.ralsavex.check.bussiness.address.model.AddressVoHolder;
import com.ralsavex.check.bussiness.address.request.DeleteAddressRequest;
import com.ralsavex.check.bussiness.address.request.GetAllAddressRequest;
import com.ralsavex.check.bussiness.address.vo.DeleteResult;
import com.ralsavex.check.bussiness.address.vo.OnAddressItemClickListener;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseAddressFragment extends CheckSupportBaseFragment implements View.OnClickListener, OnAddressItemClickListener, PlaceHolderCallback {
    /**
     * Used as the request code by the three start methods that call startActivityForResult. Every
     * setResult call in this class passes the literal 1, which is the current value of
     * RESULT_CODE_CHOOSE.
     */
    public static int REQUEST_CODE_CHOOSE = 2;
    public static int RESULT_CODE_CHOOSE = 1;
    private View addButtonContainer;
    /**
     * The adapter receives this same list object in refreshAddressList, so adapter positions from
     * onItemClick index directly into it. setAddressList replaces it; updateAddressInList and
     * removeAddressFromList change it in place.
     */
    private ArrayList<AddressVo> addressList = new ArrayList();
    private ZZRecyclerView addressRecyclerView;
    private AddressAdapter addressAdapter;
    private String chooseTitle;
    private TextView addNewButton;
    private View mView;
    /**
     * Counts finished list loads; advanceLoadCounter sets it back to 0 as soon as it reaches 1.
     */
    private int loadCount = 0;
    private LottiePlaceHolderLayout placeHolderLayout;
    private PlaceHolderVo placeHolderVo;

    /**
     * 默认选中的地址
     */
    private AddressVo selectedAddress;

    /**
     * 原地址，用于与新地址比较内容是否发生改变
     */
    private AddressVo originalAddress;

    /**
     * 默认选中的地址Id
     */
    private String currentAddressId;

    /**
     * 记录进入的是选择还是编辑状态, 默认为编辑状态
     */
    private int enterStateType = 0;

    /**
     * True unless the ADD_FUNC extra is nonzero. The start methods encode withAddFunc = true as 0.
     * The value is handed to both adapters and controls whether the add button container is shown
     * after each load.
     */
    private boolean addFunction = true;

    /**
     * Set once a result has been returned by a row tap or by an AddressDetailHolder event, so
     * postAddressResult does not set the result or call chooseCallback a second time.
     */
    private boolean resultDeliverd = false;

    /**
     * A null or empty title is replaced by a default string resource. The address is passed as a
     * Serializable extra. This variant uses startActivity, so the calling activity gets no
     * onActivityResult; the choice reaches it only through ChooseAddressActivity.chooseCallback or
     * the AddressSourceHolder event.
     */
    public static void startChooseFromActivity(Activity activity, @Nullable AddressVo address, @Nullable String title, boolean withAddFunc) {
        Intent intent = new Intent(AppUtil.getContext(), ChooseAddressActivity.class);
        title = StringUtils.isNullOrEmptyLiteral(title) ? AppUtil.getContext().getString(R.string.in) : title;
        intent.putExtra("CHOOSE_TITLE_KEY", title);

        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CURRENT_ADDRESS_VO", address);
            intent.putExtras(bundle);
        }

        intent.putExtra("ADD_FUNC", withAddFunc ? 0 : 1);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startChooseFromActivity, but the fragment receives result code 1 with the
     * chosen AddressVo under "resultAddress" in onActivityResult for REQUEST_CODE_CHOOSE.
     */
    public static void startChooseFromFragment(android.support.v4.app.Fragment fragment, @Nullable AddressVo address, @Nullable String title, boolean withAddFunc) {
        Intent intent = new Intent(AppUtil.getContext(), ChooseAddressActivity.class);
        title = StringUtils.isNullOrEmptyLiteral(title) ? AppUtil.getContext().getString(R.string.in) : title;
        intent.putExtra("CHOOSE_TITLE_KEY", title);

        if (address != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("CURRENT_ADDRESS_VO", address);
            intent.putExtras(bundle);
        }

        intent.putExtra("ADD_FUNC", withAddFunc ? 0 : 1);
        fragment.startActivityForResult(intent, REQUEST_CODE_CHOOSE);
    }

    /**
     * Passes only an id; setAddressList later finds the matching entry among the fetched
     * addresses. A null id adds no bundle, but an empty string is still stored and then matches no
     * entry.
     */
    public static void startChooseFromFragmentById(android.support.v4.app.Fragment fragment, @Nullable String addressId, @Nullable String title, boolean withAddFunc) {
        Intent intent = new Intent(AppUtil.getContext(), ChooseAddressActivity.class);
        title = StringUtils.isNullOrEmptyLiteral(title) ? AppUtil.getContext().getString(R.string.in) : title;
        intent.putExtra("CHOOSE_TITLE_KEY", title);

        if (addressId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CURRENT_ADDRESS_ID", addressId);
            intent.putExtras(bundle);
        }

        intent.putExtra("ADD_FUNC", withAddFunc ? 0 : 1);
        fragment.startActivityForResult(intent, REQUEST_CODE_CHOOSE);
    }

    /**
     * Activity counterpart of startChooseFromFragmentById, launched for a result with
     * REQUEST_CODE_CHOOSE.
     */
    public static void startChooseFromActivityById(Activity activity, @Nullable String addressId, @Nullable String title, boolean withAddFunc) {
        Intent intent = new Intent(AppUtil.getContext(), ChooseAddressActivity.class);
        title = StringUtils.isNullOrEmptyLiteral(title) ? AppUtil.getContext().getString(R.string.in) : title;
        intent.putExtra("CHOOSE_TITLE_KEY", title);

        if (addressId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CURRENT_ADDRESS_ID", addressId);
            intent.putExtras(bundle);
        }

        intent.putExtra("ADD_FUNC", withAddFunc ? 0 : 1);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE);

    }


    @Override
    public boolean shouldFitSystemWindows() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the hosting activity's intent. If it has no extras, the method returns before
        // EventBusHelper.register, so this fragment then receives no AddressDetailHolder or
        // AddressVoHolder events. The start methods always add CHOOSE_TITLE_KEY, so intents built
        // by them always carry extras.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // If both the address and the id extras are present, setAddressList checks
            // selectedAddress's id first and currentAddressId second.
            if (intent.hasExtra("CURRENT_ADDRESS_VO")) {
                selectedAddress = (AddressVo) bundle.getSerializable("CURRENT_ADDRESS_VO");
            }

            if (intent.hasExtra("CURRENT_ADDRESS_ID")) {
                currentAddressId = bundle.getString("CURRENT_ADDRESS_ID", "");
            }

            if (intent.hasExtra("enter_state_type_key")) {
                enterStateType = bundle.getInt("enter_state_type_key");
            }
            if (intent.hasExtra("CHOOSE_TITLE_KEY")) {
                chooseTitle = bundle.getString("CHOOSE_TITLE_KEY");
            }
            if (intent.hasExtra("ADD_FUNC")) {
                addFunction = intent.getIntExtra("ADD_FUNC", 0) == 0;
            }
            if (intent.hasExtra("from")) {
                from = intent.getStringExtra("from");
            }
        }
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the placeholder must exist before PlaceHolderUtil.attach, and
        // initAddressList must create addressAdapter before requestAddressList, because a response
        // reaches addressAdapter through setAddressList or refreshAddressList.
        mView = inflater.inflate(R.layout.i9, container, false);
        addButtonContainer = mView.findViewById(R.id.d0);

        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.gt));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);

        ZZTextView tvTitle = (ZZTextView) mView.findViewById(R.id.a2);
        if (!StringUtils.isNullOrEmptyLiteral(chooseTitle)) {
            tvTitle.setText(chooseTitle);
        }

        addressRecyclerView = (ZZRecyclerView) mView.findViewById(R.id.aa);

        mView.findViewById(R.id.c1).setOnClickListener(this);

        addNewButton = (TextView) mView.findViewById(R.id.cx);
        addNewButton.setText(AppUtils.getAppProvider().getString(R.string.jg));
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds have no address to prefill; openEditAddress enforces the limit of 10
                // entries for this mode.
                openEditAddress("ADD_NEW_MODE", null);
            }
        });

        PlaceHolderUtil.attach(addressRecyclerView, placeHolderLayout, this);

        initAddressList();

        addressRecyclerView.setVisibility(View.GONE);

        requestAddressList();
        refreshPlaceHolder();
        return mView;
    }

    /**
     * Called after each request is sent, both on first display and on retry.
     */
    private void refreshPlaceHolder() {
        placeHolderLayout.showLoadingState();
    }

    private void advanceLoadCounter() {
        // Trace: the counter goes from 0 to 1, is not below 1, and is reset to 0. It is therefore
        // 0 again after every call.
        ++this.loadCount;
        if (this.loadCount < 1) {
            return;
        }

        this.loadCount = 0;

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    private boolean isEditMode() {
        return 1 == enterStateType;
    }

    private void initAddressList() {
        // The adapter class is chosen once, from the mode read in onCreate. Changing
        // enterStateType later does not swap adapters. The adapter starts empty and is filled by
        // setAddressList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        addressRecyclerView.setLayoutManager(layoutManager);
        if (isEditMode()) {
            addressAdapter = new EditAddressAdapter(new ArrayList(), addFunction);
        } else {
            addressAdapter = new AddressAdapter(new ArrayList<>(), addFunction);
        }
        addressAdapter.setOnItemClickListener(this);
        addressRecyclerView.setAdapter(addressAdapter);
    }

    /**
     * Each fetched entry is marked selected when its id equals selectedAddress's id, or else
     * equals currentAddressId; every other entry is unselected. The matching entry replaces
     * selectedAddress, so the field then points at the list's own object. Example: a passed-in
     * address with id "7" and fetched ids "3" and "7" leaves only index 1 selected, with
     * selectedAddress pointing at that element. If nothing matches, selectedAddress keeps whatever
     * it held before.
     */
    private void setAddressList(ArrayList<AddressVo> addresses) {
        addressList = addresses;
        for (int i = 0; i < addressList.size(); ++i) {
            AddressVo addressVo = addressList.get(i);
            if (selectedAddress != null && selectedAddress.getId() != null && selectedAddress.getId().equals(addressVo.getId())) {
                selectedAddress = addressList.get(i);
                addressList.get(i).setSelected(true);
            } else if (currentAddressId != null && currentAddressId.equals(addressVo.getId())) {
                selectedAddress = addressList.get(i);
                addressList.get(i).setSelected(true);
            } else {
                addressList.get(i).setSelected(false);
            }
        }
        try {
            // The clone becomes the baseline for hasAddressChanged. Because setAddressList runs on
            // every non-empty load, a retry or reload replaces the baseline. With no selection,
            // originalAddress is left as it was. A CloneNotSupportedException is only printed,
            // which also leaves the old baseline.
            if (selectedAddress != null) {
                originalAddress = (AddressVo) selectedAddress.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        refreshAddressList();
    }

    private void refreshAddressList() {
        // An empty list shows the empty placeholder, and a non-empty list shows the success state.
        // Both mutating helpers end here so the rows and placeholder stay in step with
        // addressList.
        addressAdapter.setAddresses(addressList);
        if (AppUtils.getCollectionUtils().isEmpty(addressList)) {
            placeHolderLayout.showEmptyState();
        } else {
            placeHolderLayout.showSuccessState();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back control c1 is handled. It finishes without setting a result, so the caller
        // sees the result code 1 only if one was set earlier.
        switch (v.getId()) {
            case R.id.c1:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(View itemView, int type, int position) {
        // Type 1 edits, type 2 asks to delete, and any other type is a plain row tap.
        AddressVo address = addressList.get(position);
        switch (type) {
            case 1:
                openEditAddress("EDIT_MODE", address);
                break;
            case 2:
                confirmDeleteAddress(address);
                break;
            default:
                if (isEditMode()) {
                    openEditAddress("EDIT_MODE", address);
                    return;
                }

                // Choose mode: the tapped entry becomes the selection. A result is set only when
                // hasAddressChanged is true. Example: tapping the preselected entry, unchanged,
                // matches the clone in all seven compared fields, so nothing is returned and the
                // activity simply finishes.
                address.setSelected(true);
                selectedAddress = address;

                if (getActivity() != null) {
                    if (hasAddressChanged()) {
                        Intent intent = new Intent();
                        intent.putExtra("resultAddress" , selectedAddress);
                        getActivity().setResult(1, intent);

                        // chooseCallback is static and is cleared right after use, so one
                        // selection triggers it once, whichever path fires first.
                        if (ChooseAddressActivity.chooseCallback != null) {
                            ChooseAddressActivity.chooseCallback.onAddressSelected(selectedAddress);
                            ChooseAddressActivity.chooseCallback = null;
                        }
                        resultDeliverd = true;
                    }
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * The dialog only starts the delete. Event position 1002 is the single case that calls
     * deleteAddress; any other position does nothing.
     */
    private void confirmDeleteAddress(AddressVo address) {
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle(AppUtils.getAppProvider().getString(R.string.f2))
                        .setOptions(new String[]{
                                AppUtils.getAppProvider().getString(R.string.fr),
                                AppUtils.getAppProvider().getString(R.string.f0)
                        })
                )
                .setStyle(new DialogButtonConfig()
                        .setPosition(0)
                )
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        switch (event.getPosition()) {
                            case 1002:
                                deleteAddress(address);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * A null address is ignored. The request carries only the id and is tied to getCancellable().
     * On failure or error, the message from the server or the exception is passed on, or null when
     * the error object itself is null.
     */
    private void deleteAddress(AddressVo address) {
        if (address == null) {
            return;
        }
        FormRequestEntity.get().addReqParamInfo(DeleteAddressRequest.class)
                .withAddressId(address.getId())
                .send(getCancellable(), new IReqWithEntityCaller<DeleteResult>() {
                    @Override
                    public void onSuccess(@Nullable DeleteResult response, IRequestEntity requestEntity) {
                        handleSuccess(response, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        onDeleteResult(false, address, null == errorEntity ? null : errorEntity.getRespErrorMsg());
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        onDeleteResult(false, address, null == error ? null : error.getMessage());
                    }

                    public void handleSuccess(@Nullable DeleteResult t, IRequestEntity requestEntity) {
                        if (null != t) {
                            if (t.getState().equals("0")) {

                            }
                        }
                        onDeleteResult(true, address, null);
                    }
                });
    }

    /**
     * Success removes the entry locally without refetching. On failure, the toast shows the given
     * message, or a fixed fallback when it is null.
     */
    private void onDeleteResult(boolean success, AddressVo address, String message) {
        if (success) {
            removeAddressFromList(address);
        } else {
            ToastMaker.make(null == message ? "删除地址失败" : message, ToastStyle.ALERT).show();
        }
    }

    /**
     * Filled from the "from" extra in onCreate and copied into every AddressSourceHolder that
     * postAddressResult posts.
     */
    private String from;

    /**
     * Always posts an AddressSourceHolder with the current selection, which may be null. It then
     * sets result 1 and calls chooseCallback only if no earlier path delivered a result and the
     * selection differs from the baseline. The fragment must still be attached here, because
     * getActivity() is used without a null check.
     */
    public void postAddressResult() {
        AddressSourceHolder addressSourceHolder = new AddressSourceHolder();
        addressSourceHolder.setFrom(from);
        addressSourceHolder.setData(selectedAddress);
        EventBusHelper.post(addressSourceHolder);
        //返回选中地址
        if (!resultDeliverd && hasAddressChanged()) {
            Intent intent = new Intent();
            intent.putExtra("resultAddress" , selectedAddress);
            getActivity().setResult(1, intent);

            if (ChooseAddressActivity.chooseCallback != null) {
                ChooseAddressActivity.chooseCallback.onAddressSelected(selectedAddress);
                ChooseAddressActivity.chooseCallback = null;
            }
        }
    }

    /**
     * A successful null array becomes a null list, which onAddressListLoaded treats as an empty
     * success. onFail and onError both report failure with no list.
     */
    private void requestAddressList() {
        FormRequestEntity.get().addReqParamInfo(GetAllAddressRequest.class)
                .send(getCancellable(), new IReqWithEntityCaller<AddressVo[]>() {
                    @Override
                    public void onSuccess(@Nullable AddressVo[] response, IRequestEntity requestEntity) {
                        handleSuccess(response, requestEntity);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        onAddressListLoaded(null, false);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        onAddressListLoaded(null, false);
                    }

                    public void handleSuccess(@Nullable AddressVo[] addressVos, IRequestEntity iRequestEntity) {
                        ArrayList<AddressVo> responseData = null;
                        if (null != addressVos) {
                            responseData = new ArrayList<>(Arrays.asList(addressVos));
                        }
                        onAddressListLoaded(responseData, true);
                    }
                });
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        requestAddressList();
        refreshPlaceHolder();
    }

    /**
     * Non-empty data goes through setAddressList. Empty or null data leaves addressList and the
     * adapter as they were and only switches the placeholder: the empty state on success and the
     * error state on failure. The add button container is shown or hidden after every load,
     * whatever the outcome.
     */
    public void onAddressListLoaded(ArrayList<AddressVo> addresses, boolean isSuccess) {
        if (!AppUtils.getCollectionUtils().isEmpty(addresses)) {
            setAddressList(addresses);
        } else {
            if (isSuccess) {
                placeHolderLayout.showEmptyState();
            } else {
                placeHolderLayout.showErrorState();
            }
        }

        if (addFunction) {
            addButtonContainer.setVisibility(View.VISIBLE);
        } else {
            addButtonContainer.setVisibility(View.GONE);
        }
        advanceLoadCounter();
    }


    /**
     * Does nothing once the activity is gone or finishing. Adding is refused with a toast when
     * addressList already has 10 or more entries; editing is never limited. The edit screen is
     * started without a request code, and changes arrive here through
     * onEvent(AddressDetailHolder).
     */
    private void openEditAddress(String addressType, AddressVo addressVo) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (addressList.size() >= 10 && addressType.equals("ADD_NEW_MODE")) {
            ToastMaker.make("最多只能添加10个地址", ToastStyle.ALERT).show();
        } else {
            Intent intent = new Intent(getActivity(), EditAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("ACTION_MODE", addressType);
            bundle.putSerializable("ADDRESS_VO", addressVo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 处理添加和编辑后的地址信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressDetailHolder event) {
        // The guard drops events that arrive after the fragment has left its activity. A null
        // address in the event is ignored too.
        if (event == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        AddressVo returnedAddress = event.getAddress();

        if (returnedAddress == null) {
            return;
        }

        // Edit mode updates the visible list. In choose mode, a returned address with a non-empty
        // id is sent back at once and the activity finishes. This path skips the hasAddressChanged
        // check, so every add or edit counts as a choice. An address with an empty id changes
        // nothing.
        if (isEditMode()) {
            updateAddressInList(returnedAddress, event.getMode());
        } else {
            //添加、编辑完地址之后需要返回到上一个页面
            if (!StringUtils.isNullOrEmptyLiteral(returnedAddress.getId())) {
                selectedAddress = returnedAddress;
                Intent intent = new Intent();
                intent.putExtra("resultAddress" , selectedAddress);
                getActivity().setResult(1, intent);

                if (ChooseAddressActivity.chooseCallback != null) {
                    ChooseAddressActivity.chooseCallback.onAddressSelected(selectedAddress);
                    ChooseAddressActivity.chooseCallback = null;
                }
                resultDeliverd = true;
                getActivity().finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressVoHolder addressHolder) {
        // Removal runs through removeAddressFromList, which ignores a null address and shows its
        // success toast.
        removeAddressFromList(addressHolder.getAddress());
    }

    private void updateAddressInList(AddressVo addressVo, String addressType) {
        // Any mode other than "ADD_NEW_MODE" is treated as an edit. Both branches store the mobile
        // number after passing it through StringUtils.maskStars. In the edit branch, equals is
        // called on each list item's id, so list items need non-null ids. An edit whose id matches
        // nothing still refreshes the list and leaves it unchanged.
        boolean isAdd = "ADD_NEW_MODE".equals(addressType);

        if (!isAdd) {
            for (int i = 0; i < addressList.size(); i++) {
                AddressVo item = AppUtils.getCollectionUtils().getItem(addressList, i);
                if (item != null) {
                    if (item.getId().equals(addressVo.getId())) {
                        addressVo.setMobile(StringUtils.maskStars(addressVo.getMobile()));
                        addressList.set(i, addressVo);
                        break;
                    }
                }
            }
        } else {
            addressVo.setMobile(StringUtils.maskStars(addressVo.getMobile()));
            //添加新的地址放在地址列表顶部
            if (AppUtils.getCollectionUtils().isEmpty(addressList)) {
                addressList.add(addressVo);
            } else {
                // The new address is put at the top by rebuilding the contents in place, not by
                // assigning a new list, so addressList stays the same object the adapter holds.
                ArrayList<AddressVo> alist = new ArrayList();
                alist.add(addressVo);
                alist.addAll(addressList);
                addressList.clear();
                addressList.addAll(alist);
            }
        }
        refreshAddressList();
    }

    /**
     * Does nothing when the address is null or the fragment is detached. The success toast is
     * shown once the guard passes, before the id is looked up. The selected flag is read from the
     * argument, not from the list item.
     */
    private void removeAddressFromList(AddressVo addressVo) {
        if (addressVo == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        ToastMaker.make("删除地址成功", ToastStyle.SUCCESS).show();

        for (int i = 0; i < addressList.size(); i++) {
            AddressVo item = AppUtils.getCollectionUtils().getItem(addressList, i);
            if (item != null) {
                if (item.getId().equals(addressVo.getId())) {
                    // Selection moves to the next entry, or else the previous one, or else is
                    // cleared. Example: removing the selected entry at index 2 of three selects
                    // index 1; removing the only entry sets selectedAddress to null.
                    if (addressVo.isSelected()) {
                        if (i < addressList.size() - 1) {
                            selectedAddress = addressList.get(i + 1);
                            selectedAddress.setSelected(true);
                        } else if (i > 0) {
                            selectedAddress = addressList.get(i - 1);
                            selectedAddress.setSelected(true);
                        } else {
                            selectedAddress = null;
                        }
                    }
                    addressList.remove(i);
                    break;
                }
            }
        }
        refreshAddressList();
    }

    /**
     * Both values null means no change, and exactly one null means a change. Otherwise seven
     * fields are compared with isEqual: id, name, mail code, mobile, city, province and detail.
     * Example: same id but a different detail returns true.
     */
    private boolean hasAddressChanged() {
        if ((originalAddress == null) && (selectedAddress == null)) {
            return false;
        } else if (originalAddress == null || selectedAddress == null) {
            return true;
        } else {
            return !(AppUtils.getToolUtils().isEqual(originalAddress.getId(), selectedAddress.getId()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getName(), selectedAddress.getName()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getMailCode(), selectedAddress.getMailCode()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getMobile(), selectedAddress.getMobile()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getCity(), selectedAddress.getCity()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getProvince(), selectedAddress.getProvince()) &&
                    AppUtils.getToolUtils().isEqual(originalAddress.getDetail(), selectedAddress.getDetail()));
        }
    }
}
