/*
 * Runs the consign order detail page. It requests the detail modules for infoId, rebuilds its
 * child sections from them through ConsignDetailModulePager, and drives the bottom button bar, the
 * customer service entry and a countdown. onCreateView creates the pager, wires the views, starts
 * the first load and registers for EventBus events. A load that reaches bindDetail rebuilds the
 * children, refreshChildren hands them the detail and infoId, and a logistics module triggers a
 * second request whose result is only broadcast. Countdown, account, saved-detail and
 * activity-result events start the countdown, reload silently or reach the button handlers, and
 * the countdown Subscription is shared by load success, pause, resume and destroy.
 */
package com.ralsavex.check.bussiness.consign.detail.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.decoration.ConsignDividerDecoration;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignOrderTraceModel;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignTextModel;
import com.ralsavex.check.bussiness.consign.detail.request.FlashGoodsDetailRequest;
import com.ralsavex.check.bussiness.consign.detail.request.LatestLogisticInfoRequest;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignButtonFactory;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignTracker;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.model.ActivityResultEvent;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 寄卖订单详情页
 */
@RouteParam
public class ConsignDetailFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {


    /**
     * Route parameter identifying the order. It is sent with both requests and compared against
     * each ConsignDetailSavedEvent.
     */
    @RouteParam(name = "infoId")
    private String infoId;
    /**
     * Route parameter sent only with the detail request; also exposed through getMetric.
     */
    @RouteParam(name = "metric")
    private String metric;
    @RouteParam(name = "from")
    private String from;

    /**
     * Created in onCreateView. bindDetail gives it each response's module list, and createChildren
     * asks it for the sections.
     */
    private ConsignDetailModulePager dataFactory;
    private LottiePlaceHolderLayout placeHolderLayout;
    private View mView;
    private View statusContainer;
    private View headerView;
    /**
     * Replaced on each successful load; wraps the raw module array that came back.
     */
    private NoOrderConsignDetailListVo detailVo;
    /**
     * Logistics module from the last bind, or null. When it is set, refreshChildren also requests
     * the latest logistics.
     */
    private NoOrderConsignDetailModuleVo moduleVo;
    /**
     * 客服入口
     */
    private View customerServiceView;
    /**
     * 页面的最底部按钮栏
     */
    private View buttonBar;
    private TextView primaryButton;
    private TextView secondaryButton;
    /**
     * One handler per button, paired with the buttons by index. These handlers also receive
     * activity results and account changes. The list keeps its previous value when a response has
     * no buttons.
     */
    private List<ConsignButtonHandler> buttonHandlers;
    /**
     * 客服链接
     */
    private String kfUrl;
    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * 用户身份
     */
    private String userType;
    /**
     * 暂存倒计时事件
     */
    private ConsignTextModel pendingCountDownEvent;
    private Bundle savedBundle;
    /**
     * Activity result held for replay to the handlers created by the next bindDetail, which then
     * clears it.
     */
    private ActivityResultEvent pendingActivityResult;
    /**
     * Countdown ticker. It is cancelled before a new countdown starts, on each successful load, on
     * pause and on destroy.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        dataFactory = new ConsignDetailModulePager();
        // initView must run before loadDetail, because loadDetail shows the placeholder that
        // initView creates.
        initView();
        // The first load uses the full-screen placeholder and has no follow-up action.
        loadDetail(true, null);
        EventBusHelper.register(this);
        return mView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ib;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View mView) {
        return mView.findViewById(R.id.a08);
    }

    @Override
    protected List<NekoChild> createChildren() {
        // Sections come from the module list the pager last received in bindDetail.
        return dataFactory.createModuleFragments(this);
    }

    /**
     * When showPlaceHolder is true, the full-screen placeholder is driven (first load and retry).
     * When it is false, the content stays and a loading dialog is shown (silent reloads). runnable
     * runs only after a successful bind.
     */
    private void loadDetail(final boolean showPlaceHolder, final Runnable runnable) {
        if (showPlaceHolder) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoadingDialog(true, false);
        }

        FormRequestEntity.get().addReqParamInfo(FlashGoodsDetailRequest.class)
                .withInfoId(infoId)
                .withMetric(metric)
                .send(getCancellable(), new IReqWithEntityCaller<NoOrderConsignDetailModuleVo[]>() {
                    @Override
                    public void onSuccess(@Nullable NoOrderConsignDetailModuleVo[] result, IRequestEntity originalRequest) {
                        if (showPlaceHolder) {
                            // Only the placeholder path treats an empty result as an empty page; a
                            // silent reload goes on to bind whatever arrived.
                            if (AppUtils.getCollectionUtils().isEmpty(result)) {
                                placeHolderLayout.showEmptyState();
                                return;
                            }
                            placeHolderLayout.showSuccessState();
                        } else {
                            toggleLoading(false);
                        }
                        detailVo = new NoOrderConsignDetailListVo();
                        detailVo.setModuleVos(result);
                        // Stops a running countdown before rebinding. pendingCountDownEvent is
                        // kept, so onResume can still restart the countdown from its end time.
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        // bindDetail must come before refreshChildren: it sets moduleVo and
                        // rebuilds the children that refreshChildren then fills.
                        bindDetail();
                        refreshChildren();
                        if (showPlaceHolder) {
                            // PageShow is tracked only for placeholder loads, so silent reloads
                            // are not counted.
                            ConsignTracker.trackFragmentEvent(ConsignDetailFragment.this, "PageShow");
                        }

                        // Set when the load came from a ConsignDetailSavedEvent; it runs after the
                        // children already hold the new data.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity originalRequest) {
                        if (showPlaceHolder) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        // Shows the server's message when it has text, otherwise a fixed fallback
                        // message.
                        ToastMaker.make((error != null && !TextUtils.isEmpty(error.getRespErrorMsg())) ? error.getRespErrorMsg() : "\u670d\u52a1\u7aef\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity originalRequest) {
                        if (showPlaceHolder) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        // Transport errors are handled the same way as server failures, using the
                        // error's own message when it has one.
                        ToastMaker.make((error != null && !TextUtils.isEmpty(error.getMessage())) ? error.getMessage() : "\u670d\u52a1\u7aef\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * Fetches the newest logistics entry for infoId. The fragment keeps nothing from it and only
     * posts the outcome.
     */
    private void loadLastOrderTrace() {

        FormRequestEntity.get().addReqParamInfo(LatestLogisticInfoRequest.class)
                .withInfoId(infoId)
                .send(getCancellable(), new IReqWithEntityCaller<LastOrderTraceVo>() {
                    @Override
                    public void onSuccess(@Nullable LastOrderTraceVo result, IRequestEntity originalRequest) {
                        postLastOrderTrace(result, true);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity originalRequest) {
                        // Failures still post an event, with a null trace and success set to
                        // false, so each completed request yields one event.
                        postLastOrderTrace(null, false);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity originalRequest) {
                        postLastOrderTrace(null, false);
                    }
                });

    }

    private void postLastOrderTrace(LastOrderTraceVo result, boolean isSuccess) {
        ConsignOrderTraceModel consignOrderTraceModel = new ConsignOrderTraceModel();
        consignOrderTraceModel.setLastOrderTrace(result);
        consignOrderTraceModel.setSuccess(isSuccess);
        EventBusHelper.post(consignOrderTraceModel);
    }

    private void bindDetail() {
        // The pager gets the new module list before the children are destroyed and rebuilt, so the
        // new sections reflect this response.
        dataFactory.setConsignDetailModuleVoList(detailVo.getConsignDetailModuleVoList());
        moduleVo = dataFactory.findLogisticsModule(detailVo.getConsignDetailModuleVoList());
        destroyChildren();
        initChildren();
        NoOrderConsignDetailModuleVo buttonBarModuleVo = dataFactory.findButtonBarModule(detailVo.getConsignDetailModuleVoList());
        // The bar is hidden when there is no button module or that module has no buttons.
        if (buttonBarModuleVo == null || AppUtils.getCollectionUtils().isEmpty(buttonBarModuleVo.getButtons())) {
            buttonBar.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.VISIBLE);
            List<ConsignButtonVo> buttons = buttonBarModuleVo.getButtons();
            buttonHandlers = ConsignButtonFactory.createActions(this, buttons);
            // A single button goes in the secondary slot and the primary is hidden; otherwise the
            // first two fill primary and secondary. For example, buttons A, B and C put A in
            // primary and B in secondary, while C gets a handler but no view.
            if (buttons.size() == 1) {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                bindButton(secondaryButton, AppUtils.getCollectionUtils().getItem(buttons, 0), AppUtils.getCollectionUtils().getItem(buttonHandlers, 0));
            } else {
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                bindButton(primaryButton, AppUtils.getCollectionUtils().getItem(buttons, 0), AppUtils.getCollectionUtils().getItem(buttonHandlers, 0));
                bindButton(secondaryButton, AppUtils.getCollectionUtils().getItem(buttons, 1), AppUtils.getCollectionUtils().getItem(buttonHandlers, 1));
            }
        }
        // Without a state module, kfUrl, orderStatus, userType and the service entry's visibility
        // keep their earlier values.
        NoOrderConsignDetailModuleVo stateModuleVo = dataFactory.findStateModule(detailVo.getConsignDetailModuleVoList());
        if (stateModuleVo != null) {
            kfUrl = stateModuleVo.getKfUrl();
            orderStatus = stateModuleVo.getOrderStatus();
            userType = stateModuleVo.getUserType();
            if (TextUtils.isEmpty(kfUrl)) {
                customerServiceView.setVisibility(View.GONE);
            } else {
                customerServiceView.setVisibility(View.VISIBLE);
            }
        }
        // Replays a held result to the newly created handlers, then clears it so it is delivered
        // once.
        if (pendingActivityResult != null) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonHandlers); i++) {
                ConsignButtonHandler consignButtonHandler = AppUtils.getCollectionUtils().getItem(buttonHandlers, i);
                if (consignButtonHandler != null) {
                    consignButtonHandler.onActivityResult(pendingActivityResult.getRequestCode(), pendingActivityResult.getResultCode(), pendingActivityResult.getResultIntent());
                }
            }
            pendingActivityResult = null;
        }
    }

    private void bindButton(TextView buttonView, ConsignButtonVo buttonVo, ConsignButtonHandler buttonHandler) {
        // A missing view or missing button data leaves the view untouched, including its listener.
        if (buttonView == null || buttonVo == null) {
            return;
        }
        buttonView.setText(buttonVo.getName());
        // 按钮样式修正
        if ("1".equals(buttonVo.getStyleId())) {
            // Styles 1 and 2 set the text color and background. Any other styleId keeps what the
            // view already shows, including a style left by an earlier bind.
            buttonView.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
            buttonView.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.ar));
        } else if ("2".equals(buttonVo.getStyleId())) {
            buttonView.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
            buttonView.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.as));
        }
        // A null handler removes the click listener.
        buttonView.setOnClickListener(buttonHandler);
    }

    private void refreshChildren() {
        // Each child receives (detailVo, infoId), the argument order the sections' handleArgs
        // checks for.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild nekoChild : getChildren()) {
                nekoChild.handleArgs(detailVo, infoId);
            }
        }

        // Asks the adapter to rebind, so the sections' onBindItemView can push the new data into
        // their views.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The latest logistics are requested only when the module found by findLogisticsModule is present.
        if (moduleVo != null) {
            // 请求最新物流信息
            loadLastOrderTrace();
        }
    }

    /**
     * 初始化所有View
     */
    private void initView() {
        // statusContainer hosts the placeholder layout, which reports retries to this fragment's
        // onRetry.
        statusContainer = mView.findViewById(R.id.g7);
        headerView = mView.findViewById(R.id.a50);
        customerServiceView = mView.findViewById(R.id.vv);
        buttonBar = mView.findViewById(R.id.cm);
        primaryButton = mView.findViewById(R.id.zx);
        secondaryButton = mView.findViewById(R.id.zy);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderUtil.attach(statusContainer, placeHolderLayout, this);
        // shouldFitSystemWindows returns false, so the header is padded for the status bar here.
        AppUtil.applyStatusBarPadding(headerView);
        customerServiceView.setOnClickListener(this);
        // Back control; onClick finishes the host activity.
        mView.findViewById(R.id.rg).setOnClickListener(this);
        // Divider decoration sized from 12 dp converted to pixels.
        mRecyclerView.addItemDecoration(new ConsignDividerDecoration(adapter, AppUtils.getDimensionProvider().dp2px(12.0F)));
    }

    /**
     * Keeps the event so onResume can restart the countdown after a pause, then starts the
     * countdown at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignTextModel consignTextModel) {
        pendingCountDownEvent = consignTextModel;
        startCountDown(pendingCountDownEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {

        // Every handler receives a synthetic activity result with request code 0, result code 1001
        // and no data.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonHandlers); i++) {
            AppUtils.getCollectionUtils().getItem(buttonHandlers, i).onActivityResult(0, 1001, null);
        }
    }

    private void startCountDown(final ConsignTextModel pendingCountDownEvent) {
        if (pendingCountDownEvent == null) {
            return;
        }
        // The end time is in milliseconds and compared with server time. For example, an end
        // time of 1000090000 and a server time of 1000000000 leave 90 s. Integer division
        // truncates, so 1500 ms left gives 1 s. An unparseable end time falls back to local
        // time, so the result depends only on the gap between the local and server clocks.
        final long remainingSeconds = (AppUtils.getNumberParser().parseLong(pendingCountDownEvent.getCountDownEndTime(), System.currentTimeMillis()) - TimeUtil.getCurrentServerTime()) / 1000;
        // The countdown has already expired. A zero duration is shown right away, and 2000 ms
        // later a ConsignDetailSavedEvent for infoId is posted, which this fragment's own handler
        // turns into a silent reload.
        if (remainingSeconds <= 0) {
            // 倒计时已结束，刷新UI
            WeakReference<TextView> textViewWeakReference = pendingCountDownEvent.getTextView();
            if (textViewWeakReference != null && textViewWeakReference.get() != null && pendingCountDownEvent.getText() != null) {
                String countDownText = DateFormatUtil.formatDuration(0);
                String newText = pendingCountDownEvent.getText().replace("${countDownTime}", countDownText);
                // The bold span covers the first occurrence of the formatted duration in the new
                // text.
                int start = newText.indexOf(countDownText);
                SpannableString spannableString = new SpannableString(newText);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + countDownText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textViewWeakReference.get().setText(spannableString);
            }

            // 延迟刷新详情
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through EventBus, so every registered ConsignDetailSavedEvent
                    // subscriber sees it, not only this fragment.
                    final ConsignDetailSavedEvent consignDetailSavedEvent = new ConsignDetailSavedEvent();
                    consignDetailSavedEvent.setInfoId(infoId);
                    EventBusHelper.post(consignDetailSavedEvent);
                }
            }, 2000);

            return;
        } else {
            // Only one ticker runs at a time.
            cancelCountDown();
            // Emits 0 at once, then 1, 2 and so on each second, delivered on the main thread. With
            // remainingSeconds of 3, the text shows 3000, 2000 and 1000 ms, and tick 3 ends the
            // countdown.
            subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The raw Action1 receives the interval's Long tick count.
                            long nowSecond = (long) o;
                            long timeLeft = remainingSeconds - nowSecond;
                            // Reaching zero stops this ticker, triggers a silent reload and clears
                            // the field so onResume does not restart the countdown.
                            if (timeLeft <= 0) {
                                // 倒计时结束，刷新页面，并将倒计时事件置为null
                                cancelCountDown();
                                // Silent reload; the placeholder is not shown again.
                                loadDetail(false, null);
                                ConsignDetailFragment.this.pendingCountDownEvent = null;
                                return;
                            } else {
                                WeakReference<TextView> textViewWeakReference = pendingCountDownEvent.getTextView();
                                if (textViewWeakReference != null && textViewWeakReference.get() != null && pendingCountDownEvent.getText() != null) {
                                    // formatDuration takes milliseconds, so the seconds are scaled
                                    // back up.
                                    String countDownText = DateFormatUtil.formatDuration(timeLeft * 1000);
                                    String newText = pendingCountDownEvent.getText().replace("${countDownTime}", countDownText);
                                    int start = newText.indexOf(countDownText);
                                    SpannableString spannableString = new SpannableString(newText);
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + countDownText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    textViewWeakReference.get().setText(spannableString);
                                }
                            }
                        }
                    }, new Action1() {
                        // Ticker errors are only printed, and the countdown then stops updating.
                        @Override
                        public void call(Object throwable) {
                            ((Throwable) throwable).printStackTrace();
                        }
                    });
        }
    }

    private void cancelCountDown() {
        // Repeated calls do nothing further, and pendingCountDownEvent is left untouched.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignDetailSavedEvent consignDetailSavedEvent) {
        // Events for other orders are ignored.
        if (!AppUtils.getToolUtils().isEqual(infoId, consignDetailSavedEvent.getInfoId())) {
            return;
        }
        // Silent reload that runs the event's runnable after the new data is bound.
        loadDetail(false, consignDetailSavedEvent.getRunnable());
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // A retry from the placeholder repeats the full-screen first load.
        loadDetail(true, null);
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery and the ticker.
        EventBusHelper.unregister(this);
        cancelCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rg:
                getActivity().finish();
                break;
            case R.id.vv:
                // Opens the customer service URL through the router, but only when one was bound.
                if (!TextUtils.isEmpty(kfUrl)) {
                    Router.parseUrl(kfUrl).navigate(this);
                }
                break;
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go straight to the current handlers and are also broadcast as an
        // ActivityResultEvent for other subscribers.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonHandlers); i++) {
            ConsignButtonHandler consignButtonHandler = AppUtils.getCollectionUtils().getItem(buttonHandlers, i);
            if (consignButtonHandler != null) {
                consignButtonHandler.onActivityResult(requestCode, resultCode, data);
            }
        }

        ActivityResultEvent resultEvent = new ActivityResultEvent();
        resultEvent.setRequestCode(requestCode);
        resultEvent.setResultCode(resultCode);
        resultEvent.setResultIntent(data);
        EventBusHelper.post(resultEvent);
        // When savedBundle is set, the result is also held for replay after the next bindDetail.
        if (savedBundle != null) {
            pendingActivityResult = resultEvent;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticking while paused. onResume recomputes the remaining time from the end time, so
        // time spent paused is counted.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountDown(pendingCountDownEvent);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests that were sent with getCancellable().
        getCancellable().cancel();
    }


    /**
     * Comes from the state module of the last bind; null until one arrives.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getUserType() {
        return userType;
    }

    public String getMetric() {
        return metric;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Logistics module from the last bind, or null.
     */
    public NoOrderConsignDetailModuleVo getModuleVo() {
        return moduleVo;
    }

}
