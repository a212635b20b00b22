/*
 * Runs the page where a user submits pictures of one SPU for appraisal. onCreateView sets up the
 * views and child sections, then loadSpuModel fetches the SPU's template page. Every outcome
 * passes through updateContent, which either shows the error placeholder or binds spuModelPage and
 * the shared orderRequest into each child. The submit button runs checkAndSubmit, which asks each
 * child whether its input is complete; only then does submitOrder post spuId, the content and the
 * picture list as JSON. The submitting and orderCreated flags keep repeated taps from sending a
 * second request, and success opens the returned order detail URL and finishes the activity.
 */
package com.ralsavex.check.bussiness.pictureappraise.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.pictureappraise.request.CreateIdentifyOrderRequest;
import com.ralsavex.check.bussiness.pictureappraise.request.SpuModelPageRequest;
import com.ralsavex.check.bussiness.pictureappraise.vo.CreateIdentifyOrderRequestVo;
import com.ralsavex.check.bussiness.pictureappraise.vo.CreateIdentifyOrderResponseVo;
import com.ralsavex.check.bussiness.pictureappraise.vo.PictureUrlsVo;
import com.ralsavex.check.bussiness.pictureappraise.vo.SpuModelPageVo;
import com.ralsavex.check.common.trace.TraceUtils;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.neko.child.BaseChild;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderHelper;
import com.ralsavex.check.support.ui.statusbar.StatusBarUtils;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.toast.ZZToast;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.common.ZZUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.Router;

import java.util.List;

/**
 * 图证提交页
 */
@RouteParam
public class PicAppraisePublishFragment extends ParentFragment implements View.OnClickListener {

    /**
     * Route parameter, sent in both the template page request and the order creation request.
     */
    @RouteParam(name = "spuId")
    private String spuId;
    private ZZTextView submitView;
    private ZZLinearLayout contentLayout;
    private ZZTextView titleView;

    private ZZRecyclerView recyclerView;
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * Null until a load returns a body; updateContent uses null to choose the error view.
     */
    private SpuModelPageVo spuModelPage;
    /**
     * One instance is passed to every child through bindData, so the children write their inputs
     * into this object and submitOrder reads the content and pictures from it.
     */
    private CreateIdentifyOrderRequestVo orderRequest = new CreateIdentifyOrderRequestVo();
    // 是否已成功创建订单
    private boolean orderCreated;
    // 是否正在提交订单
    private boolean submitting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Children are created before loadSpuModel so that refreshChildren has sections to bind
        // when the response arrives, and initViews must run first because loadSpuModel uses
        // placeHolderLayout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initChildren();
        loadSpuModel();
        TraceUtils.trace("IdentifyPublish", "POSTPAGEVIEW");
        return view;
    }

    private void loadSpuModel() {
        placeHolderLayout.showLoading();
        FormRequestEntity.get().addReqParamInfo(SpuModelPageRequest.class)
                .spuId(spuId)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<SpuModelPageVo>() {
                    @Override
                    public void onSuccess(@Nullable SpuModelPageVo spuModelPageVo, IRequestEntity requestEntity) {
                        handleSpuModel(spuModelPageVo, requestEntity);
                    }

                    // A null body is stored as it is, so updateContent then shows the error
                    // placeholder just as it does after a failure.
                    public void handleSpuModel(@Nullable SpuModelPageVo spuModelPageVo, IRequestEntity requestEntity) {
                        spuModelPage = spuModelPageVo;
                        updateContent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // spuModelPage is not cleared here, so a failed retry after an earlier
                        // success keeps the old content; only a page that never loaded switches to
                        // the error state.
                        updateContent();
                        // With no error entity, or an empty message, a generic server-error toast
                        // is shown instead of the server's text.
                        if (errorEntity == null || ZZUtils.strings().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                            ZZToast.make("服务端错误，请稍后重试", ToastStyle.ERROR).show();
                        } else {
                            ZZToast.make(errorEntity.getRespErrorMsg(), ToastStyle.ERROR).show();
                        }
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        updateContent();
                        ZZToast.make("加载失败，请稍后再试", ToastStyle.ERROR).show();
                    }
                });
    }

    private void updateContent() {
        if (spuModelPage == null) {
            placeHolderLayout.showError();
            contentLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(spuModelPage.getTitle());
            placeHolderLayout.showContent();
            contentLayout.setVisibility(View.VISIBLE);
            refreshChildren();
        }
    }

    /**
     * Each child gets the same model and order request, then the whole list is redrawn, because
     * any child's rows may have changed. adapter is inherited from ParentFragment.
     */
    public void refreshChildren() {
        List<BaseChild> children = getChildren();
        for (BaseChild child : children) {
            child.bindData(spuModelPage, orderRequest);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        submitView = view.findViewById(R.id.a92);
        submitView.setOnClickListener(this);
        contentLayout = view.findViewById(R.id.tf);
        recyclerView = view.findViewById(R.id.a02);
        view.findViewById(R.id.ou).setOnClickListener(this);
        titleView = view.findViewById(R.id.a96);
        // The placeholder wraps the recycler view, and its retry callback reruns loadSpuModel,
        // which shows the loading state again.
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderHelper.attach(recyclerView, placeHolderLayout, new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State state) {
                loadSpuModel();
            }
        });

        ZZLinearLayout headerLayout = view.findViewById(R.id.th);
        // With a translucent status bar, the header is padded down by the status bar height so the
        // title is not drawn underneath it.
        if (StatusBarUtils.isTranslucentSupported()) {
            // 修改标题栏高度
            headerLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    @NonNull
    protected RecyclerView getRecyclerView(View view) {
        // This looks up the same id that initViews stores in recyclerView, so the parent's list
        // and the placeholder share one view.
        return view.findViewById(R.id.a02);
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive after the page has closed are ignored.
        if (isPageClosed() || view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.a92:
                checkAndSubmit();
                break;
            case R.id.ou:
                // 返回按钮
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty child list returns without submitting. Otherwise the loop stops at the first child
     * whose isInputComplete is false and the order is not sent. Every child is cast to
     * BasePublishChild, so createChildren may only return that type.
     */
    public void checkAndSubmit() {
        TraceUtils.trace("IdentifyPublish", "SUBMITCHECKBTNCLK");
        List<BaseChild> children = getChildren();
        if (ZZUtils.lists().isEmpty(children)) {
            return;
        }

        boolean finishEdit = true;
        for (BaseChild child : children) {
            BasePublishChild publishChild = (BasePublishChild) child;
            if (publishChild != null) {
                if (!publishChild.isInputComplete()) {
                    finishEdit = false;
                    break;
                }
            }
        }
        if (!finishEdit) {
            return;
        }

        submitOrder();
    }

    public void submitOrder() {
        // Drops the call while a request is in flight or once an order exists, so a double tap
        // sends one request.
        if (orderRequest == null || isPageClosed() || orderCreated || submitting) {
            return;
        }

        submitting = true;
        List<PictureUrlsVo> pictureUrlsVos = orderRequest.getPictureUrls();
        // The picture list is serialized to a single JSON string and sent as one form field.
        String picturesJson = ZZUtils.json().toJson(pictureUrlsVos);
        FormRequestEntity.get().addReqParamInfo(CreateIdentifyOrderRequest.class)
                .spuId(spuId)
                .content(orderRequest.getContent())
                .pictureUrls(picturesJson)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<CreateIdentifyOrderResponseVo>() {
                    @Override
                    public void onSuccess(@Nullable CreateIdentifyOrderResponseVo orderResponse, IRequestEntity requestEntity) {
                        handleOrderResponse(orderResponse, requestEntity);
                    }

                    public void handleOrderResponse(@Nullable CreateIdentifyOrderResponseVo orderResponse, IRequestEntity requestEntity) {
                        submitting = false;
                        // A null response returns here with submitting cleared, so the user can
                        // submit again.
                        if (isPageClosed() || orderResponse == null) {
                            return;
                        }
                        // From here on, any later submitOrder call returns at once.
                        orderCreated = true;
                        Router.parse(orderResponse.getOrderDetailUrl()).navigate(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (errorEntity == null || ZZUtils.strings().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                            // 服务端错误，请稍后重试
                            ZZToast.make("服务端错误，请稍后重试", ToastStyle.ERROR).show();
                        } else {
                            ZZToast.make(errorEntity.getRespErrorMsg(), ToastStyle.ERROR).show();
                        }
                        // Failure resets both flags, so the user can tap submit again.
                        orderCreated = false;
                        submitting = false;
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        // 加载失败，请稍后再试
                        ZZToast.make("加载失败，请稍后再试", ToastStyle.ERROR).show();
                        orderCreated = false;
                        submitting = false;
                    }
                });
    }

    @Override
    protected List<BaseChild> createChildren() {
        // PublishChildFactory decides which sections appear and in what order; each must be a
        // BasePublishChild, because checkAndSubmit casts to it.
        PublishChildFactory factory = new PublishChildFactory();
        return factory.build(this);
    }

    @Override
    public boolean isRefreshEnabled() {
        // Pull-to-refresh is off; the page reloads only through the placeholder's retry.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fi;
    }
}
