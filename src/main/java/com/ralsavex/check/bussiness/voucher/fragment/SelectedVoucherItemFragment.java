/*
 * Lets the user pick vouchers for an order. For each big voucher type in the passed-in default
 * list it sends one available-voucher request and waits until every type has answered. It then
 * flattens the results into header and voucher rows, with a no-use row at index 0. Selections are
 * kept as at most one row per big type in a map from type to list position, which the
 * preselection, the click handler and the confirm-button state all share. Confirming writes the
 * chosen vouchers and their summed discount back into the default list and returns it to the
 * activity, and retry reloads everything.
 */
package com.ralsavex.check.bussiness.voucher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.bussiness.voucher.adapter.VoucherAdapter;
import com.ralsavex.check.bussiness.voucher.request.AvailableGeneralRedsRequest;
import com.ralsavex.check.bussiness.voucher.vo.VoucherItemVo;
import com.ralsavex.check.bussiness.voucher.vo.VoucherListVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.base.vo.VoucherTypeVo;
import com.ralsavex.checkorder.base.vo.VoucherVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RouteParam
public class SelectedVoucherItemFragment extends CheckSupportBaseFragment implements View.OnClickListener,PlaceHolderCallback {

    private LottiePlaceHolderLayout placeHolderLayout;
    private PlaceHolderVo placeHolderVo;

    @RouteParam(name = "address_id")
    private String addressId = null;
    @RouteParam(name = "infoId")
    private String infoId;
    @RouteParam(name = "defaultReds")
    private DefaultRedListVo defaultRedList;
    @RouteParam(name = "isConsign")
    private String isConsign;

    private List<VoucherTypeVo> allRedMetaBigType;
    /**
     * Responses of the current round keyed by type code. A round completes when this map's size
     * equals the number of types, so two types with the same code would never reach that size.
     */
    private Map<String, VoucherListVo> voucherListsByType = new HashMap<String, VoucherListVo>();
    /**
     * Rows handed to the adapter. Once built, index 0 is the no-use row, and the positions stored
     * in selectedPositionByType index into this list.
     */
    private List<VoucherItemVo> items;
    private RecyclerView mRecyclerView;
    private VoucherAdapter adapter;
    private View confirmView;

    /**
     * Timestamp of the latest request round. It is set to 0 after a failed response, so no later
     * success can match it.
     */
    private long requestToken;
    /**
     * Maps a voucher's big-type string to the index of its selected row, which keeps at most one
     * selected voucher per type.
     */
    private Map<String,Integer> selectedPositionByType = new HashMap<String, Integer>();
    private VoucherItemFragment.TipListener tipListener;

    public static SelectedVoucherItemFragment newInstance(Bundle bundle, int type) {
        SelectedVoucherItemFragment fragment = new SelectedVoucherItemFragment();
        // Copies the caller's bundle so that adding "type" leaves the original arguments
        // unchanged.
        Bundle fragmentBundle = new Bundle(bundle);
        fragmentBundle.putInt("type", type);
        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jr, container, false);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderVo = placeHolderLayout.getLottiePlaceHolderVo();
        placeHolderVo.setEmptyText("该订单没有可用红包");
        placeHolderVo.setErrorIconRes(R.drawable.wa);
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        PlaceHolderUtil.attach(view, placeHolderLayout, this);
        // Loading is shown first because loadVouchers may switch at once to EMPTY or ERROR.
        placeHolderLayout.setState(IPlaceHolderLayout.State.LOADING);

        // Views are bound before loading starts because a finished load writes into the recycler
        // view and the confirm button.
        bindViews(view);
        loadVouchers();
        // Returns the placeholder layout, not the inflated view, so the placeholder's state
        // decides what is shown.
        return placeHolderLayout;
    }

    private void bindViews(View mView){
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.a72);
        confirmView = mView.findViewById(R.id.a9s);
        confirmView.setOnClickListener(this);
    }


    /**
     * Starts a new round of requests, one per big type. Results arrive through
     * onVoucherListLoaded, which builds the list only after every type has answered.
     */
    private void loadVouchers() {
        if (defaultRedList == null) {
            placeHolderLayout.setState(IPlaceHolderLayout.State.EMPTY);
            return;
        }
        allRedMetaBigType = defaultRedList.getAllRedMetaBigType();
        int size = AppUtils.getCollectionUtils().getSize(allRedMetaBigType);
        if (size == 0) {
            placeHolderLayout.setState(IPlaceHolderLayout.State.EMPTY);
            return;
        }
        // Drops responses kept from an earlier round so the completion count starts again at zero.
        voucherListsByType.clear();
        // responses from an older round of requests are ignored by comparing this token
        final long snapshotToken = System.currentTimeMillis();
        requestToken = snapshotToken;
        for (final VoucherTypeVo voucherType : allRedMetaBigType) {
            // A null type stops the round with an error. Requests already sent for earlier types
            // still run, and their results are still stored because the token is unchanged.
            if (voucherType == null) {
                placeHolderVo.setErrorText("服务端错误");
                placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
                return;
            }
            // Asks for the first page of ten usable vouchers of this type only. With no last
            // location, the latitude and longitude are sent as "0.0" because the conditional's
            // result is a double.
            FormRequestEntity.get()
                    .addReqParamInfoWithType(AvailableGeneralRedsRequest.class)
                    .setInfoId(infoId)
                    .setCanUse("1")
                    .setLat(String.valueOf(
                            LocationProvider.lastLocation == null ? 0 : LocationProvider.lastLocation.getLatitude()))
                    .setLng(String.valueOf(
                            LocationProvider.lastLocation == null ? 0 : LocationProvider.lastLocation.getLongitude()))
                    .setAddressId(addressId)
                    .setRedMetaBigTypeList("[" + voucherType.getCode() + "]")
                    .setPageSize("10")
                    .setPageNumber("1")
                    .setIsConsign(isConsign)
                    .send(getCancellable(), new IReqWithEntityCaller<VoucherListVo>() {
                        @Override
                        public void onSuccess(VoucherListVo voucherList, IRequestEntity requestEntity) {
                            // The token check happens inside onVoucherListLoaded, but the use tip
                            // below is passed on even for a response from an older round.
                            onVoucherListLoaded(snapshotToken, voucherList,voucherType);
                            if (tipListener != null && voucherList != null) {
                                tipListener.showUseTip(voucherList.getVoucherUseTip());
                            }
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                            String message = (responseErrorEntity == null ? "服务端错误" : responseErrorEntity.getRespErrorMsg());
                            // showLoadError resets the token, so the other responses of this round
                            // are then ignored.
                            showLoadError(message);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            // Unlike onFail, this leaves the token and the collected lists in
                            // place, so later successes of the same round can still complete it.
                            placeHolderVo.setErrorText("网络错误");
                            placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
                        }
                    });
        }
    }

    /**
     * Stores a response only if it belongs to the current round. A null list is stored too and
     * counts toward completion.
     */
    private void onVoucherListLoaded(long token,VoucherListVo voucherList,VoucherTypeVo voucherType) {
        if (requestToken == token) {
            voucherListsByType.put(voucherType.getCode(),voucherList);
            // With three types, for example, the list is built when the third distinct code
            // arrives, whatever the order of the responses.
            if (voucherListsByType.size() == allRedMetaBigType.size()) {
                buildItemList();
            }
        }
    }

    /**
     * Builds the rows in the order of allRedMetaBigType, not in the order the responses arrived.
     * Types whose list is null or empty get no header.
     */
    private void buildItemList() {
        items = new ArrayList<>();
        for (VoucherTypeVo voucherType : allRedMetaBigType) {
            VoucherListVo voucherList = voucherListsByType.get(voucherType.getCode());
            if (voucherList == null) {
                continue;
            }
            List<VoucherVo> redList = voucherList.getRedList();
            int size = AppUtils.getCollectionUtils().getSize(redList);
            if (size <= 0) {
                continue;
            }
            VoucherItemVo group = new VoucherItemVo();
            group.setHeaderName(voucherType.getName());
            group.setType(VoucherItemVo.VOUCHER_ITEM_HEADER);
            group.setVoucherType(1);
            items.add(group);

            for (VoucherVo item : redList) {
                if (item != null) {
                    VoucherItemVo vItem = new VoucherItemVo();
                    vItem.setVoucher(item);
                    vItem.setType(VoucherItemVo.VOUCHER_ITEM_TYPE_NORMAL);
                    vItem.setVoucherType(1);
                    items.add(vItem);
                }
            }
        }
        // The no-use row is added only when at least one voucher row exists. Because it shifts
        // every other row down by one, the preselected positions are computed after the insert.
        if(items.size() > 0){
            VoucherItemVo vItem = new VoucherItemVo();
            vItem.setType(VoucherItemVo.VOUCHER_ITEM_TYPE_NO_USE);
            vItem.setVoucherType(1);
            items.add(0,vItem);
            if (defaultRedList != null) {
                List<String> selectedVoucherIds = defaultRedList.getSelectedIds();
                // Marks the vouchers whose ids are in the default selection. If two of them share
                // a big type, both rows are marked but the map keeps only the later index.
                for (int i = 0; i < items.size(); i ++) {
                    VoucherItemVo vitem = items.get(i);
                    if(vitem.getVoucher()!=null && selectedVoucherIds.contains(vitem.getVoucher().getRedEnvelopeId())){
                        selectedPositionByType.put(vitem.getVoucher().getRedMetaBigType(), i);
                        vitem.setSelected(true);
                    }
                }
            }
            
            setupRecyclerView();
            placeHolderLayout.setState(IPlaceHolderLayout.State.SUCCESS);
        } else {
            placeHolderLayout.setState(IPlaceHolderLayout.State.EMPTY);
        }
    }

    /**
     * Sets the token to 0 so that responses still pending from this round are discarded, and
     * clears the partial results.
     */
    private void showLoadError(String message) {
        requestToken = 0;
        voucherListsByType.clear();
        if (TextUtils.isEmpty(message)) {
            message = "加载失败，点击重试";
        }
        placeHolderVo.setErrorText(message);
        placeHolderLayout.setState(IPlaceHolderLayout.State.ERROR);
    }

    /**
     * Attaches the adapter and the click handling that keeps selectedPositionByType, the row flags
     * and the confirm button in step.
     */
    private void setupRecyclerView() {
        adapter = new VoucherAdapter(getActivity());
        adapter.setData(items);
        adapter.setActionListener(new VoucherAdapter.VoucherActionListener() {
            @Override
            public void onVoucherClick(VoucherItemVo voucherItem, int voucherIndex) {
                // Clicks that report a negative index are ignored.
                if (voucherIndex < 0) {
                    return;
                }
                // Index 0 is the no-use row. Selecting it clears every per-type selection, while
                // unselecting it only clears itself.
                if (voucherIndex == 0){
                    VoucherItemVo voucher = items.get(0);
                    if (voucher.isSelected()){
                        voucher.setSelected(false);
                    }else {
                        voucher.setSelected(true);
                        for (String type : selectedPositionByType.keySet()) {
                            Integer position = selectedPositionByType.get(type);
                            if (position != null) {
                                items.get(position.intValue()).setSelected(false);
                            }
                        }
                        selectedPositionByType.clear();
                    }
                }else{
                    // Header rows carry no voucher, so clicking one changes nothing.
                    if (voucherItem.getVoucher() == null) {
                        return;
                    }
                    if (voucherItem.isSelected()) {
                        selectedPositionByType.remove(voucherItem.getVoucher().getRedMetaBigType());
                        voucherItem.setSelected(false);
                    } else {
                        // Choosing a voucher clears the no-use row and then replaces any earlier
                        // choice of the same type. For example, if a type-A row at index 2 is
                        // selected, clicking the type-A row at index 3 unselects 2 and stores 3.
                        VoucherItemVo voucher = items.get(0);
                        if (voucher.isSelected()){
                            voucher.setSelected(false);
                            adapter.notifyItemChanged(0);
                        }
                        String bigType = voucherItem.getVoucher().getRedMetaBigType();
                        Integer index = selectedPositionByType.get(bigType);
                        selectedPositionByType.put(bigType, Integer.valueOf(voucherIndex));
                        if (index != null) {
                            items.get(index).setSelected(false);
                            adapter.notifyItemChanged(index.intValue());
                        }
                        voucherItem.setSelected(true);
                    }
                }
                // A full refresh follows the single-row notifications, so every row is redrawn
                // anyway.
                adapter.notifyDataSetChanged();
                updateConfirmState();
            }

            @Override
            public void onEmptyActionClick() {

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
        updateConfirmState();
    }

    /**
     * The button is enabled when any type has a selection or the no-use row is selected. A fresh
     * list with no preselection leaves it disabled.
     */
    private void updateConfirmState() {
        VoucherItemVo voucher = items.get(0);
        if (selectedPositionByType.size() >0 || voucher.isSelected()) {
            confirmView.setEnabled(true);
        } else {
            confirmView.setEnabled(false);
        }
    }

    public void setTipListener(VoucherItemFragment.TipListener tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadVouchers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a9s && getActivity() != null) {
            if (defaultRedList != null) {
                defaultRedList.clearSelectedCache();
                defaultRedList.clearSelectedVoucher();
                int totalDiscount = 0;
                for (VoucherItemVo voucherItem : items) {
                    if (voucherItem.isSelected() && voucherItem.getVoucher() != null) {
                        defaultRedList.addVoucher(voucherItem.getVoucher());
                        int count = AppUtils.getNumberParser().parseInt(voucherItem.getVoucher().getCount(),1);
                        totalDiscount += voucherItem.getVoucher().getMoney()*count;
                    }
                }
                defaultRedList.setTotalDiscountMoneyCent(String.valueOf(totalDiscount * 100));
            }
            if(VoucherActivity.redPacketHandler != null){
                VoucherActivity.redPacketHandler.onRedList(defaultRedList);
                // The static handler is cleared after one call, so it receives only this
                // confirmation.
                VoucherActivity.redPacketHandler = null;
            }
            Intent intent = new Intent();
            intent.putExtra("defaultVoucher", defaultRedList);
            // The result is set even when defaultRedList is null.
            getActivity().setResult(0, intent);
            getActivity().finish();
        }
    }
}
