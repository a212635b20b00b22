/*
 * Hosts the appraisal publish page as a recycler list of child form rows. On creation it wires the
 * views, builds the children, then fetches the page data for the routed spuId. The result drives
 * the placeholder state and, when present, is handed with one shared order request to every child.
 * Submitting asks each child in turn to validate and write its part into that shared request,
 * stopping at the first failure, and then posts the content and picture list to create the order.
 * On success it opens the returned order detail URL and closes the page.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.checkidentify.pictureappraise.request.CreateIdentifyOrderRequest;
import com.ralsavex.checkidentify.pictureappraise.request.GetSpuModelPageRequest;
import com.ralsavex.checkidentify.pictureappraise.vo.CreateIdentifyOrderRequestVo;
import com.ralsavex.checkidentify.pictureappraise.vo.CreateIdentifyOrderResponseVo;
import com.ralsavex.checkidentify.pictureappraise.vo.PictureUrlsVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelPageVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

@RouteParam
public class PicAppraisePublishFragment extends ParentFragment implements View.OnClickListener {
    /**
     * Null until the first successful load. A later failed load leaves any earlier value in place.
     */
    private SpuModelPageVo spuModelPage;
    /**
     * One instance is shared with every child through handleArgs and filled by their canSubmit
     * calls, so it carries the inputs into submitOrder.
     */
    private CreateIdentifyOrderRequestVo orderRequest = new CreateIdentifyOrderRequestVo();
    /**
     * submitting blocks a second create request while one is in flight. orderSubmitted blocks any
     * further request once an order was created.
     */
    private boolean submitting;
    private boolean orderSubmitted;

    @RouteParam(name = "spuId")
    private String spuId;

    private ZZTextView submitButton;
    private ZZTextView titleView;
    private ZZRecyclerView recyclerView;
    private ZZLinearLayout submitContainer;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: initViews creates the placeholder that loadSpuModelPage shows its loading
        // state in, so loading must come after it.
        initViews(rootView);
        initChildren();
        loadSpuModelPage();
        IdentifyLog.logEvent("IdentifyPublish", "POSTPAGEVIEW");
        return rootView;
    }

    private void loadSpuModelPage() {
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(GetSpuModelPageRequest.class)
                .setSpuId(spuId)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<SpuModelPageVo>() {
                    @Override
                    public void onSuccess(@Nullable SpuModelPageVo data, IRequestEntity requestEntity) {
                        // Success may still carry null data, which updateContent shows as the
                        // error state.
                        spuModelPage = data;
                        updateContent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // Called before the toast so the placeholder leaves its loading state.
                        // spuModelPage is not cleared, so if an earlier load succeeded, the old
                        // content stays on screen.
                        updateContent();
                        if (errorEntity != null) {
                            if (!AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                                ToastBuilder.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                                return;
                            }
                        }
                        // Reached when there is no error entity or its message is blank.
                        ToastBuilder.make("服务端错误，请稍后重试", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        updateContent();
                        ToastBuilder.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                    }
                });
    }

    private void updateContent() {
        if (spuModelPage == null) {
            placeHolderLayout.showErrorState();
            // The submit bar is hidden while there is no page data to fill the form.
            submitContainer.setVisibility(View.GONE);
            return;
        }
        titleView.setText(spuModelPage.getTitle());
        placeHolderLayout.showSuccessState();
        submitContainer.setVisibility(View.VISIBLE);
        refreshChildren();
    }

    public void refreshChildren() {
        // Each child receives the same page object and the same order request.
        // notifyDataSetChanged then rebinds every row so they can show the new data.
        for (NekoChild child : getChildren()) {
            child.handleArgs(spuModelPage, orderRequest);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        submitButton = view.findViewById(R.id.tv_submit_appraise);
        submitButton.setOnClickListener(this);
        submitContainer = view.findViewById(R.id.ll_submit_appraise_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // The retry action of the error state reloads the page data with the same spuId.
        PlaceHolderAttacher.attach(recyclerView, placeHolderLayout, new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State currentState) {
                loadSpuModelPage();
            }
        });
        ZZLinearLayout titleBarContainer = view.findViewById(R.id.ll_title_bar_container);
        // 适配沉浸式状态栏
        if (StatusBarUtil.isSupported()) {
            // The window is made transparent and the root no longer fits system windows, so
            // content would run under the status bar. Top padding of one status bar height keeps
            // the title bar below it.
            titleBarContainer.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        }
        ListenerRegistry.setStatusBarTransparent(getActivity().getWindow());
        StatusBarLightMode.setLightMode(getActivity(), true);
        view.setFitsSystemWindows(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_identify_fragment_pic_appraise_publish;
    }

    @NonNull
    @Override
    protected RecyclerView findRecyclerView(View v) {
        return v.findViewById(R.id.recycler_view);
    }

    @Override
    public void onClick(View v) {
        // Both actions need the activity, so clicks after it detached are dropped.
        if (isActivityDetached() || v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_submit_appraise) {
            validateAndSubmit();
        } else if (id == R.id.img_head_bar_exit) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * 校验信息并提交
     */
    public void validateAndSubmit() {
        IdentifyLog.logEvent("IdentifyPublish", "SUBMITCHECKBTNCLK");
        // 遍历检测每一个组件是否完成输入
        List<NekoChild> children = getChildren();
        // With no children there is nothing to validate and nothing is sent.
        if (AppUtils.getCollectionUtils().isEmpty(children)) {
            return;
        }
        boolean hasEmptyInput = false;
        for (NekoChild child : children) {
            // Every child must be an AppraiseBaseFragment, or the cast throws. canSubmit also
            // writes each child's input into orderRequest, and the loop breaks at the first false,
            // so later children are neither checked nor written.
            AppraiseBaseFragment appraiseChild = (AppraiseBaseFragment) child;
            if (appraiseChild != null && !appraiseChild.canSubmit()) {
                hasEmptyInput = true;
                break;
            }
        }
        if (hasEmptyInput) {
            return;
        }
        // 提交
        submitOrder();
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // 前置判空
        if (orderRequest == null || isActivityDetached() || orderSubmitted || submitting) {
            // A second tap while a request runs, or after an order was created, returns here, so
            // at most one create request is in flight.
            return;
        }
        submitting = true;
        List<PictureUrlsVo> pictureUrls = orderRequest.getPictureUrls();
        // The picture list goes out as one JSON string. Besides spuId, only the content and this
        // list are read from the shared request.
        String strPictureUrls = AppUtils.getJsonUtil().toJson(pictureUrls);
        FormRequestEntity.get().addReqParamInfo(CreateIdentifyOrderRequest.class)
                .setSpuId(spuId)
                .setContent(orderRequest.getContent())
                .setPictureUrls(strPictureUrls)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<CreateIdentifyOrderResponseVo>() {
                    @Override
                    public void onSuccess(@Nullable CreateIdentifyOrderResponseVo data, IRequestEntity requestEntity) {
                        submitting = false;
                        // If the activity is gone or no data came back, nothing opens and the user
                        // can submit again.
                        if (isActivityDetached() || data == null) {
                            return;
                        }
                        // Marked before navigating so any later submit is refused while the page
                        // finishes.
                        orderSubmitted = true;
                        Router.parseUrl(data.getOrderDetailUrl()).navigate(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (errorEntity != null && !AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                            ToastBuilder.make(errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                        } else {
                            ToastBuilder.make("服务端错误，请稍后重试", ToastStyle.ALERT).show();
                        }
                        // Both flags are cleared so the user can correct input and submit again.
                        orderSubmitted = false;
                        submitting = false;
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        ToastBuilder.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
                        orderSubmitted = false;
                        submitting = false;
                    }
                });
    }

    @Override
    protected List<NekoChild> createChildren() {
        // The provider's list sets which rows appear and their order, and validation walks them in
        // that same order.
        return new AppraiseFragmentProvider().createItems(this);
    }
}
