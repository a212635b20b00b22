/*
 * Order detail screen. It loads the order's module list, rebuilds the child card modules from it,
 * and fills the title bar, share icon, customer-service entry and up to two bottom action buttons.
 * Retry, account changes, order-changed events and countdown expiry all reload through
 * loadOrderDetail, which binds the result and pushes the order data to the children. A
 * CountDownEvent starts a per-second ticker that rewrites a TextView and reloads when time runs
 * out; pause stops the ticker and resume restarts it. Activity results go to the button actions
 * and are held until the next bind when the fragment was restored.
 */
package com.ralsavex.checkorder.orderdetail.fragment;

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

import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.checkorder.api.ShareActionListener;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.parent.ParentFragment;
import com.ralsavex.checkorder.base.neko.adapter.NekoModule;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.bussiness.goods.model.GoodsShareVo;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.api.params.SharePosterParams;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonAction;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonActionFactory;
import com.ralsavex.checkorder.orderdetail.decoration.OrderDetailItemDecoration;
import com.ralsavex.checkorder.orderdetail.model.ActivityResultEvent;
import com.ralsavex.checkorder.orderdetail.model.CountDownEvent;
import com.ralsavex.checkorder.orderdetail.model.CountdownFormatter;
import com.ralsavex.checkorder.orderdetail.model.OrderChangedEvent;
import com.ralsavex.checkorder.orderdetail.request.LastOrderTraceRequest;
import com.ralsavex.checkorder.orderdetail.request.OrderDetailRequest;
import com.ralsavex.checkorder.orderdetail.vo.LastOrderTraceVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.checkorder.util.ImageUrlUtil;
import com.ralsavex.checkorder.util.OrderDetailTrack;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.systemui.StatusBarLightMode;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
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

@RouteParam
public class OrderDetailParentFragment extends ParentFragment implements View.OnClickListener, ShareActionListener, PlaceHolderCallback {
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    @RouteParam(name = "orderId")
    private String orderId;
    @RouteParam(name = "from")
    private String from;
    @RouteParam(name = "metric")
    private String metric;
    private OrderDetailVo orderDetailVo;
    /**
     * Keeps the current module list; createChildren builds the child modules from it.
     */
    private OrderDetailCardManager cardManager;
    /**
     * The last countdown request is kept so onResume can restart it. It is set to null once the
     * countdown ends.
     */
    private CountDownEvent countDownEvent;
    private Subscription countDownSubscription;
    private View mView;
    private View containerView;
    private View titleBar;
    private View customerServiceView;
    private ZZSimpleDraweeView shareIconView;
    private View bottomBar;
    private TextView operateBtn1;
    private TextView operateBtn2;
    private String orderStatus;
    private String userType;
    private String kfUrl;
    /**
     * Rebuilt on each bind, with one action per button; activity results are forwarded to these
     * actions.
     */
    private List<OrderButtonAction> orderButtonActions;
    private String infoStockType;
    /**
     * Not null only between creation from the host's saved state and the first successful bind. It
     * serves as a flag for storing activity results.
     */
    private Bundle savedInstanceState;
    private ActivityResultEvent pendingActivityResult;
    private String shareTitle;
    private GoodsShareVo shareVo;

    @Override
    protected List<NekoModule> createChildren() {
        return cardManager.createFragments(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_order_fragment_order_detail;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.order_recycler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null != getArguments()){
            // The host activity passes its saved state inside the arguments under this key. Only
            // whether it is non-null is used later.
            this.savedInstanceState = getArguments().getBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY");
        }
        // The parent's view must exist before initView, because initView uses mRecyclerView and
        // sectionAdapter from ParentFragment.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        cardManager = new OrderDetailCardManager();
        initView();

        // The first load uses the full-page placeholder rather than the loading dialog.
        loadOrderDetail(true, null);

        EventBusHelper.register(this);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar is made transparent with dark icons, and fitsSystemWindows is turned off
        // so content draws under it. The title bar gets matching padding in initView.
        StatusBarUtil.makeStatusBarTransparent(getActivity().getWindow());
        StatusBarLightMode.setLightMode(getActivity(), true);
        mView.setFitsSystemWindows(false);
    }

    private void loadOrderDetail(final boolean showPlaceHolder, final Runnable runnable) {
        // With showPlaceHolder true the whole page shows the loading, empty and error states. With
        // false, a dialog is shown over the existing content, which stays visible if the refresh
        // fails.
        if (showPlaceHolder) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoadingDialog(true, false);
        }
        FormRequestEntity.get()
                .addReqParamInfo(OrderDetailRequest.class)
                .withOrderId(orderId)
                .withMetric(metric)
                .send(getCancellable(), new IReqWithEntityCaller<OrderDetailModuleVo[]>() {
                    @Override
                    public void onSuccess(@Nullable OrderDetailModuleVo[] moduleVoList, IRequestEntity requestEntity) {
                        if (showPlaceHolder) {
                            // An empty response becomes the empty state only on placeholder loads.
                            // A dialog refresh goes on and binds an empty list.
                            if (AppUtils.getCollectionUtils().isEmpty(moduleVoList)) {
                                placeHolderLayout.showEmptyState();
                                return;
                            }
                            placeHolderLayout.showSuccessState();
                        } else {
                            toggleLoading(false);
                        }
                        // A fresh OrderDetailVo is built on every success, so no data from the
                        // previous load carries over.
                        orderDetailVo = new OrderDetailVo();
                        orderDetailVo.updateOrderDetailModuleVoList(moduleVoList);
                        // Stops the ticker tied to the old data; a countdown for the new data
                        // starts only when a new CountDownEvent arrives.
                        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
                            countDownSubscription.unsubscribe();
                        }
                        // The last trace request is fired after every successful detail load. Its
                        // result is broadcast rather than bound here.
                        loadLastOrderTrace();
                        bindOrderDetail();
                        notifyChildrenChanged();
                        // Page-show tracking fires only for placeholder loads, that is the first
                        // load and retries, not for silent refreshes.
                        if (showPlaceHolder) {
                            OrderDetailTrack.sendOrderDetailEvent(OrderDetailParentFragment.this, "PageShow");
                        }
                        // The caller's runnable runs only after a successful bind. On failure or
                        // error it is dropped.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFail(@Nullable ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (showPlaceHolder) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        // Shows the server's message when it has one, and a fixed fallback message
                        // otherwise.
                        StatusBarUtil.showToast(errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())
                                ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(@Nullable ReqError reqError, IRequestEntity requestEntity) {
                        if (showPlaceHolder) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        StatusBarUtil.showToast(reqError != null && !TextUtils.isEmpty(reqError.getMessage())
                                ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }
                });
    }

    private void loadLastOrderTrace() {
        FormRequestEntity.get()
                .addReqParamInfo(LastOrderTraceRequest.class)
                .withOrderId(orderId)
                .send(getCancellable(), new IReqWithEntityCaller<LastOrderTraceVo>() {
                    @Override
                    public void onSuccess(@Nullable LastOrderTraceVo lastOrderTraceVo, IRequestEntity requestEntity) {
                        // Success and failure both post an event, so subscribers always hear back.
                        // On failure the trace is null and the success flag is false.
                        postLastOrderTrace(lastOrderTraceVo, true);
                    }

                    @Override
                    public void onFail(@Nullable ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        postLastOrderTrace(null, false);
                    }

                    @Override
                    public void onError(@Nullable ReqError reqError, IRequestEntity requestEntity) {
                        postLastOrderTrace(null, false);
                    }
                });
    }

    private void postLastOrderTrace(LastOrderTraceVo lastOrderTrace, boolean success) {
        CountdownFormatter event = new CountdownFormatter();
        event.setLastOrderTrace(lastOrderTrace);
        event.setSuccess(success);
        EventBusHelper.post(event);
    }

    private void bindOrderDetail() {
        // The card manager gets the new module list before reset and initialize, so the rebuilt
        // children reflect it.
        cardManager.setOrderDetailModuleVoList(orderDetailVo.getOrderDetailModuleVoList());
        reset();
        initialize();
        OrderDetailModuleVo buttonModuleVo = cardManager.findButtonBarModuleVo(orderDetailVo.getOrderDetailModuleVoList());
        // The bottom bar is hidden when the button module is missing or has no buttons.
        if (buttonModuleVo == null || AppUtils.getCollectionUtils().isEmpty(buttonModuleVo.getButtons())) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            List<OrderButtonVo> buttonVoList = buttonModuleVo.getButtons();
            orderButtonActions = OrderButtonActionFactory.createActions(this, buttonVoList);
            // A single button goes in the second slot and the first slot is hidden. With two or
            // more buttons, only the first two are shown and the rest are ignored.
            if (buttonVoList.size() == 1) {
                operateBtn1.setVisibility(View.GONE);
                operateBtn2.setVisibility(View.VISIBLE);
                bindButton(operateBtn2, AppUtils.getCollectionUtils().getItem(buttonVoList, 0), AppUtils.getCollectionUtils().getItem(orderButtonActions, 0));
            } else {
                operateBtn1.setVisibility(View.VISIBLE);
                operateBtn2.setVisibility(View.VISIBLE);
                bindButton(operateBtn1, AppUtils.getCollectionUtils().getItem(buttonVoList, 0), AppUtils.getCollectionUtils().getItem(orderButtonActions, 0));
                bindButton(operateBtn2, AppUtils.getCollectionUtils().getItem(buttonVoList, 1), AppUtils.getCollectionUtils().getItem(orderButtonActions, 1));
            }
        }
        // Customer service link, order status, user type and share data all come from the state
        // module. If that module is absent, the values from the previous bind are kept.
        OrderDetailModuleVo stateModuleVo = cardManager.findStateModuleVo(orderDetailVo.getOrderDetailModuleVoList());
        if (stateModuleVo != null) {
            kfUrl = stateModuleVo.getKfUrl();
            orderStatus = stateModuleVo.getOrderStatus();
            userType = stateModuleVo.getUserType();
            // The customer-service entry is shown only when there is a link to open; onClick
            // checks the link again.
            if (TextUtils.isEmpty(kfUrl)) {
                customerServiceView.setVisibility(View.GONE);
            } else {
                customerServiceView.setVisibility(View.VISIBLE);
            }
            String shareIcon = stateModuleVo.getShareIcon();
            shareVo = stateModuleVo.getShare();
            shareTitle = stateModuleVo.getShareTitle();
            if (TextUtils.isEmpty(shareIcon)) {
                shareIconView.setVisibility(View.GONE);
            } else {
                shareIconView.setVisibility(View.VISIBLE);
                // The icon URL is requested scaled to 22dp, which is converted to pixels for this
                // device.
                shareIconView.setImageURI(ImageUrlUtil.getScaledImageUrl(shareIcon, AppUtils.getDimensionProvider().dp2px(22.0F)));
            }
        }
        OrderDetailModuleVo orderGoodsModuleVo = cardManager.findGoodsModuleVo(orderDetailVo.getOrderDetailModuleVoList());
        if (orderGoodsModuleVo != null) {
            infoStockType = orderGoodsModuleVo.getInfoStockType();
        }
        // Hand a stored activity result to the newly created button actions
        if (pendingActivityResult != null) {
            // A result that arrived before these actions existed, during restoration, is replayed
            // to them once and then dropped.
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(orderButtonActions); i++) {
                OrderButtonAction orderButtonAction = AppUtils.getCollectionUtils().getItem(orderButtonActions, i);
                if (orderButtonAction != null) {
                    orderButtonAction.onActivityResult(pendingActivityResult.getRequestCode(), pendingActivityResult.getResultCode(), pendingActivityResult.getResultIntent());
                }
            }
            pendingActivityResult = null;
        }
        // Clearing the saved state ends the restoration window. Later activity results are only
        // forwarded directly in onActivityResult, not stored.
        savedInstanceState = null;
    }

    private void bindButton(TextView btn, OrderButtonVo orderButtonVo, OrderButtonAction orderButtonAction) {
        if (btn == null || orderButtonVo == null) {
            return;
        }
        btn.setText(orderButtonVo.getName());
        // Style "1" gives white text on a dark background and "2" gives black text on gray. Any
        // other style id leaves the button's previous look, while the text and click action are
        // still updated.
        if("1".equals(orderButtonVo.getStyleId())){
            btn.setTextColor(AppUtils.getAppProvider().getColor(R.color.white));
            btn.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_order_bg_btn_dark));
        }
        else  if("2".equals(orderButtonVo.getStyleId())){
            btn.setTextColor(AppUtils.getAppProvider().getColor(R.color.black));
            btn.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_order_bg_btn_gray));
        }
        btn.setOnClickListener(orderButtonAction);
    }

    private void notifyChildrenChanged() {
        // Each child receives (orderDetailVo, orderId), the argument pair that
        // OrderDetailChildCard.setArgs expects. Children are skipped before the parent has
        // initialized.
        if (isInitialized() && getChildren() != null) {
            for (NekoModule module : getChildren()) {
                module.setArgs(orderDetailVo, orderId);
            }
        }
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        containerView = mView.findViewById(R.id.container);
        titleBar = mView.findViewById(R.id.rl_title_bar);
        customerServiceView = mView.findViewById(R.id.layout_customer_service);
        shareIconView = mView.findViewById(R.id.share_icon);
        bottomBar = mView.findViewById(R.id.bottom_bar);
        operateBtn1 = mView.findViewById(R.id.operate_btn_1);
        operateBtn2 = mView.findViewById(R.id.operate_btn_2);
        StatusBarUtil.addStatusBarPadding(titleBar);
        // The placeholder is attached over the content container, and this fragment is its
        // callback so onRetry can reload.
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getActivity());
        PlaceHolderAttacher.attach(containerView, placeHolderLayout, this);
        customerServiceView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        // Adds 12dp spacing, computed from the section adapter, between order sections.
        mRecyclerView.addItemDecoration(new OrderDetailItemDecoration(sectionAdapter, AppUtils.getDimensionProvider().dp2px(12.0F)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountDownEvent event) {
        // Stored so that onResume can restart the same countdown after a pause.
        countDownEvent = event;
        startCountDown(countDownEvent);
    }

    private void startCountDown(final CountDownEvent countDown) {
        if (countDown == null) {
            return;
        }
        // Remaining whole seconds until the end time, measured against server time. For example,
        // an end time 10,500 ms ahead of server time gives 10. If the end time cannot be parsed,
        // the local clock is used instead, which yields roughly the local-versus-server clock
        // offset.
        long duration = (AppUtils.getNumberParser().parseLong(countDown.getEndTime(), System.currentTimeMillis()) - TimeUtil.getCurrentServerTime()) / 1000;
        // Time already up: the text shows a zero duration, and two seconds later an
        // OrderChangedEvent for this order is posted. This fragment's own subscriber receives it
        // and reloads without the placeholder.
        if (duration <= 0) {
            WeakReference<TextView> textViewWeakReference = countDown.getTextViewRef();
            if (textViewWeakReference != null && textViewWeakReference.get() != null && countDown.getText() != null) {
                String countDownTime = DateFormatUtil.formatDuration(0);
                // The ${countDownTime} placeholder in the template is replaced by the formatted
                // duration, and the first occurrence of that duration is made bold.
                String text = countDown.getText().replace("${countDownTime}", countDownTime);
                int start = text.indexOf(countDownTime);
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + countDownTime.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                (textViewWeakReference.get()).setText(ss);
            }
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OrderChangedEvent event = new OrderChangedEvent();
                    event.setOrderId(orderId);
                    EventBusHelper.post(event);
                }
            }, 2000);
            return;
        }
        // Any running ticker is stopped first, so only one countdown updates the TextView at a
        // time.
        cancelCountDown();
        final long remainingSeconds = duration;
        // Emits 0 at once and then 1, 2, … each second; the ticks are handled on the main thread
        // so the TextView can be updated.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The tick value counts elapsed seconds. With remainingSeconds of 10, tick
                        // 3 shows 7 seconds, and tick 10 reaches zero and triggers the reload.
                        long seconds = remainingSeconds - (Long) o;
                        if (seconds <= 0) {
                            // The ticker stops so only one reload is issued, and countDownEvent
                            // is cleared so onResume does not restart this countdown.
                            cancelCountDown();
                            loadOrderDetail(false, null);
                            countDownEvent = null;
                        } else {
                            WeakReference<TextView> textViewWeakReference = countDown.getTextViewRef();
                            if (textViewWeakReference != null && textViewWeakReference.get() != null && countDown.getText() != null) {
                                // The seconds are converted to milliseconds for formatDuration.
                                // The TextView is held weakly, so a view that has gone away is
                                // simply skipped.
                                String countDownTime = DateFormatUtil.formatDuration(seconds * 1000);
                                String text = countDown.getText().replace("${countDownTime}", countDownTime);
                                int start = text.indexOf(countDownTime);
                                SpannableString ss = new SpannableString(text);
                                ss.setSpan(new StyleSpan(Typeface.BOLD), start, start + countDownTime.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                (textViewWeakReference.get()).setText(ss);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable error = (Throwable) o;
                        error.printStackTrace();
                    }
                });
    }

    private void cancelCountDown() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderChangedEvent event) {
        // Only events for the order shown here trigger a reload. The event's runnable runs after
        // that reload succeeds.
        if (AppUtils.getToolUtils().isEqual(orderId, event.getOrderId())) {
            loadOrderDetail(false, event.getRunnable());
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State currentState) {
        // Retry from the placeholder's error or empty state reloads with the full-page placeholder
        // again.
        loadOrderDetail(true, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops countdown, order-change and account events from reaching a destroyed
        // fragment. Cancelling the ticker stops its main-thread callbacks.
        EventBusHelper.unregister(this);
        cancelCountDown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_bar_exit) {
            getActivity().finish();
        } else if (id == R.id.layout_customer_service) {
            // Does nothing when the state module supplied no customer-service link.
            if (!TextUtils.isEmpty(kfUrl)) {
                Router.parseUrl(kfUrl)
                        .navigate(this);
            }
        } else if (id == R.id.share_icon) {
            shareOrder();
        }

    }

    private void shareOrder(){
        // Nothing is shared until a bind has supplied share data. This fragment is passed as the
        // listener that receives the success, failure and cancel callbacks.
        if (shareVo == null) {
            return;
        }
        if (ApiConfig.checkOrderListener != null) {
            ApiConfig.checkOrderListener.onSharePoster(
                    new SharePosterParams(getActivity(), shareVo.getTitle(),
                            shareVo.getContent(), shareVo.getImageUrl(),
                            "checkOrderDetail", shareVo.getShareUrl(), shareTitle, OrderDetailParentFragment.this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every current button action sees each result. The result is also broadcast so that other
        // subscribers, such as cards, can react.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(orderButtonActions); i++) {
            OrderButtonAction orderButtonAction = AppUtils.getCollectionUtils().getItem(orderButtonActions, i);
            if (orderButtonAction != null) {
                orderButtonAction.onActivityResult(requestCode, resultCode, data);
            }
        }
        ActivityResultEvent event = new ActivityResultEvent();
        event.setRequestCode(requestCode);
        event.setResultCode(resultCode);
        event.setResultIntent(data);
        EventBusHelper.post(event);
        // While restored state is pending, the button actions may not match the coming data yet,
        // so the result is also kept for bindOrderDetail to replay.
        if(null != savedInstanceState){
            pendingActivityResult = event;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ticking stops while the fragment is paused. countDownEvent is kept so the countdown can
        // be restarted.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting recomputes the remaining time from the end time, so the time spent paused is
        // accounted for. If the countdown has finished or never started, the call does nothing.
        startCountDown(countDownEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any detail or trace requests still in flight, so their callbacks do not touch
        // views that have been destroyed.
        getCancellable().cancel();
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getUserType() {
        return userType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMetric() {
        return metric;
    }

    public String getFrom() {
        return from;
    }

    public String getInfoStockType() {
        return infoStockType;
    }

    @Override
    public void onShareSucceeded() {
        StatusBarUtil.showToast("分享成功", ToastStyle.SUCCESS);
    }

    @Override
    public void onShareFailed() {
        StatusBarUtil.showToast("分享失败", ToastStyle.ALERT);
    }

    @Override
    public void onShareCancelled() {
        StatusBarUtil.showToast("分享取消", ToastStyle.ALERT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // A change of account reloads the order with the dialog, keeping the current content on
        // screen.
        loadOrderDetail(false, null);
    }

}
