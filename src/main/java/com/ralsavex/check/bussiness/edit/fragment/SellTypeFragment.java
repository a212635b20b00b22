/*
 * Renders the edit-page item for the current delivery method: its name, its delivery time and a
 * pre-sell button. When the view is created, the fragment binds its views, enables the button and
 * hint from the detail's pre-sell flag, and requests the available sell types by spu id. When
 * detail data is pending, binding shows the detail's own sell type. Tapping the button, once the
 * options have arrived, opens a selection dialog. A valid choice updates the text and reports the
 * choice through notifyModify. handleArgs decides whether the item has content from whether the
 * detail carries a sell type.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.edit.request.SellTypeInfoBySpuIdRequest;
import com.ralsavex.check.bussiness.edit.vo.SellTypeInfoVoListWrapper;
import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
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

public class SellTypeFragment extends EditBaseFragment implements View.OnClickListener {
    /**
     * 预售View
     */
    private View preSellButton;
    /**
     * 发货方式名称
     */
    private TextView sellTypeNameView;
    /**
     * 发货时间
     */
    private TextView deliverTimeView;

    /**
     * 预售提示
     */
    private View preSellHintView;

    /**
     * Holds both options returned by the spu request. It stays null until that request succeeds,
     * and while it is null a tap on the pre-sell button does nothing.
     */
    private SellTypeInfoVoListWrapper sellTypeWrapper;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // attachToRoot is false, so the inflated item itself is returned and stored in mView
        // instead of being added to parent here.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hz, parent, false);
        initView();
        return mView;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        preSellButton = mView.findViewById(R.id.a78);
        sellTypeNameView = mView.findViewById(R.id.a79);
        deliverTimeView = mView.findViewById(R.id.a77);
        preSellHintView = mView.findViewById(R.id.a4n);
        preSellButton.setOnClickListener(this);
        // detailVo must already be set, because it is read here. The button stays disabled and the
        // hint hidden unless the detail's pre-sell flag is exactly "1".
        preSellButton.setEnabled(detailVo.isSupportPreSell());
        preSellHintView.setVisibility(detailVo.isSupportPreSell() ? View.VISIBLE : View.GONE);
        // Loading starts as soon as the views exist. Until a response arrives, sellTypeWrapper
        // stays null and taps are ignored.
        loadSellTypeInfo();
    }

    private void loadSellTypeInfo() {
        // The spu id is sent as a string, and the request is tied to the parent fragment's
        // cancellable.
        FormRequestEntity.get().addReqParamInfo(SellTypeInfoBySpuIdRequest.class)
                .setSpuId(String.valueOf(detailVo.getSpuId()))
                .send(parentFragment.getCancellable(), new IReqWithEntityCaller<SellTypeInfoVoListWrapper>() {
                    @Override
                    public void onSuccess(@Nullable SellTypeInfoVoListWrapper result, IRequestEntity requestEntity) {
                        // result is @Nullable. A null result leaves the button as inert as having
                        // no response at all.
                        sellTypeWrapper = result;
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {

                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {

                    }
                });
    }

    @Override
    public void onBindItemView(View v) {
        // dataPending makes the detail apply once per pending update instead of on every rebind.
        // The flag is cleared even when detailVo turns out to be null.
        if (dataPending) {
            dataPending = false;
            if (this.detailVo == null) {
                return;
            }
            showSellTypeInfo(detailVo.getSellTypeInfo());
        }
    }

    /**
     * A null typeInfo leaves the texts already shown unchanged.
     */
    private void showSellTypeInfo(SellTypeInfoVo typeInfo) {
        if (typeInfo != null) {
            sellTypeNameView.setText(typeInfo.getSellTypeName());
            deliverTimeView.setText(typeInfo.getDeliverTimeDesc());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.a78) {
            if (sellTypeWrapper == null) {
                return;
            }
            // Opens the dialog registered under the token "selectSellType" and passes both options
            // as its data. The position value for the button style is passed through as given.
            DialogBuilder.create().setToken("selectSellType")
                    .setConfig(new DialogConfig().setData(sellTypeWrapper))
                    .setStyle(new DialogButtonConfig().setPosition(1))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent dialogEvent) {
                            super.onEvent(dialogEvent);
                            // Only an event at position 1002 whose data is a SellTypeInfoVo counts
                            // as a selection. Events at other positions, or with other data,
                            // change nothing.
                            if (dialogEvent.getPosition() == 1002 &&
                                    dialogEvent.getData() instanceof SellTypeInfoVo) {
                                showSellTypeInfo((SellTypeInfoVo) dialogEvent.getData());
                                // The on-screen texts update first. Then the chosen type is
                                // reported to the parent through notifyModify with key 7.
                                notifyModify(7, dialogEvent.getData());
                            }
                        }
                    })
                    .show(parentFragment.getFragmentManager());
        }
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // hasItems is true only when a detail with a sell type was supplied. For example, a
        // detailVo whose getSellTypeInfo() returns null gives false.
        if (this.detailVo != null && this.detailVo.getSellTypeInfo() != null) {
            hasItems = true;
        } else {
            hasItems = false;
        }
    }

}
