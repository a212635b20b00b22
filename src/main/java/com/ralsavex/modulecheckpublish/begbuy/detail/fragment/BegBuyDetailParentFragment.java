/*
 * Shows a buying-demand detail page as a list of child views, loading the detail either as the
 * publisher (isBuyer) or as the matched party. requestDetail builds the request, stores the
 * returned modules in detailVo, then refreshViews rebuilds the children, the bottom buttons, the
 * title, the share icon and the customer-service entry, and notifyChildrenChanged passes the new
 * detail to each child. Two one-second RxJava timers reload the detail when they run out: a
 * refresh timer set up from the state module, and a countdown started by TextItem events posted on
 * the EventBus. Reloads also come from BegBuyArgs events that carry this demand id, from account
 * changes and from placeholder retry. Activity results go to the current button actions, and when
 * the page was restored by its activity they are also kept and replayed after the next refresh.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.fragment;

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

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.callback.ShareListener;
import com.ralsavex.check.base.callback.param.ShareContent;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.CancelMatchBuyingDemandRequest;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.GetBuyingDemandDetailRequest;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.GetMatchBuyingDemandDetailRequest;
import com.ralsavex.modulecheckpublish.begbuy.detail.decoration.BegBuyItemDecoration;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.ActivityResultData;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.BegBuyArgs;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.TextItem;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.BegBuyDetailAddressBase;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.begbuy.detail.support.BegBuyDetailTracker;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.GoodsShareVo;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Description : 求购详情页（含买方和卖方的详情、动作按钮）
 */
@RouteParam
public class BegBuyDetailParentFragment extends ParentFragment implements View.OnClickListener, ShareListener, PlaceHolderCallback {
    /**
     * Route param that defaults to true. It picks which detail request is built, and it decides
     * whether leaving the page closes it at once or first asks to cancel the match.
     */
    @RouteParam(name = "isBuyer")
    private boolean isBuyer = true;

    /**
     * Used for the publisher request, for matching incoming BegBuyArgs events, and as the id
     * handed to each child.
     */
    @RouteParam(name = "buyDemandId")
    private String buyDemandId;

    /**
     * Identifies the matched item for the non-buyer detail request and for the cancel-match
     * request.
     */
    @RouteParam(name = "infoId")
    private String infoId;

    @RouteParam(name = "metric")
    private String metric;

    @RouteParam(name = "from")
    private String from;

    /**
     * Set in refreshViews, in the same order as the button list, so index 0 drives operateBtn1 (or
     * operateBtn2 when there is one button). A later load without buttons leaves the previous list
     * in place.
     */
    private List<BegBuyDetailAddressBase> buttonActions;

    /**
     * Non-null only when the arguments carried an activity-saved bundle. While it is set,
     * onActivityResult keeps the result for replay. It is cleared at the end of each refreshViews.
     */
    private Bundle fromActivityState;

    /**
     * A new instance is created on each successful load. The children and the find* lookups all
     * read from it.
     */
    private BegBuyDetailVo detailVo;
    private BegBuyDetailDataHelper dataHelper;
    private GoodsShareVo shareVo;
    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * Taken from the goods module. It keeps its last value when a later load has no goods module.
     */
    private String infoStockType;

    /**
     * The last countdown request received. It is kept so onResume can restart the countdown that
     * onPause stopped, and cleared once a running countdown reaches zero.
     */
    private TextItem countDownEvent;
    /**
     * At most one countdown runs at a time, because startCountDown and each successful load cancel
     * the previous one.
     */
    private Subscription countDownSubscription;
    /**
     * The state module's periodic reload timer. It is cancelled before a new one is started and in
     * onDestroy.
     */
    private Subscription refreshSubscription;

    private TextView mTitleTv;

    private View mView;

    private View containerView, titleBarView, customerServiceView, bottomBarView;
    private TextView operateBtn1, operateBtn2;
    private ZZSimpleDraweeView shareIconView;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    /**
     * 是不是失败状态
     */
    private boolean isFail;
    /**
     * A non-empty value shows the customer-service entry, and clicking the entry routes to it.
     */
    private String kfUrl;
    private String orderStatus;
    private String userType;

    // 页面由Activity恢复时暂存的onActivityResult结果，数据刷新后再交给按钮处理
    private ActivityResultData pendingActivityResult;

    /**
     * The helper holds the module list that refreshViews sets just before calling initChildren, so
     * the rebuilt children match the latest detail.
     */
    @Override
    protected List<NekoChild> createChildren() {
        return dataHelper.createFragments(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_order_detail;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View rootView) {
        return (RecyclerView) rootView.findViewById(R.id.order_recycler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity puts its saved state under this key when it restores the page. Its presence
        // switches onActivityResult into keep-for-replay mode.
        if (getArguments() != null) {
            fromActivityState = getArguments().getBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY");
        }
        // The root must exist before initView looks up its views. initView must run before
        // requestDetail, because the first load uses placeHolderLayout.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        dataHelper = new BegBuyDetailDataHelper();
        initView();
        requestDetail(true, null);

        // Stays registered until onDestroy, not onDestroyView, so events can still arrive after
        // the view is torn down.
        EventBusHelper.register(this);
        return mView;
    }

    /**
     * 请求详情
     *
     * @param isFirstLoad 是否是初次加载
     */
    private void requestDetail(final boolean isFirstLoad, Runnable runnable) {
        // The first load uses the full-page placeholder. Later reloads show a loading dialog over
        // the content already on screen.
        if (isFirstLoad) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoadingDialog(true, false);
        }
        IRequestDefinerImpl request = buildDetailRequest();
        // Tied to getCancellable(), which onDestroyView cancels, so a request still running when
        // the view goes away is dropped.
        request.send(getCancellable(), new IReqWithEntityCaller<BegBuyDetailModuleVo[]>() {
            @Override
            public void onSuccess(@Nullable BegBuyDetailModuleVo[] begBuyDetailModuleVos, IRequestEntity entity) {
                if (isFirstLoad) {
                    // An empty result on the first load shows the empty state and stops here. On a
                    // reload, an empty result goes on and replaces the page with an empty module
                    // list.
                    if (AppUtils.getCollectionUtils().isEmpty(begBuyDetailModuleVos)) {
                        placeHolderLayout.showEmptyState();
                        return;
                    }
                    placeHolderLayout.showSuccessState();
                } else {
                    toggleLoading(false);
                }
                detailVo = new BegBuyDetailVo();
                detailVo.updateBegBuyDetailModuleVoList(begBuyDetailModuleVos);
                // The running countdown is stopped before the views are rebuilt. It starts again
                // on a new TextItem event, or in onResume from the saved countDownEvent.
                if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
                    countDownSubscription.unsubscribe();
                }

                // refreshViews must come first so the children exist before notifyChildrenChanged
                // hands them the new detail.
                refreshViews();
                notifyChildrenChanged();
                if (isFirstLoad) {
                    // Reported only on a first load that returned modules, not on reloads.
                    BegBuyDetailTracker.reportFragmentEvent(BegBuyDetailParentFragment.this, "PageShow");
                }

                // The caller's follow-up, which can come from a BegBuyArgs event, runs only after
                // a successful refresh. On fail or error it is never run.
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                // A first-load failure shows the error placeholder, whose retry reaches onRetry. A
                // reload failure only hides the dialog and keeps the old content.
                if (isFirstLoad) {
                    placeHolderLayout.showErrorState();
                } else {
                    toggleLoading(false);
                }
                // Uses the server's message when there is one, otherwise a fixed fallback text.
                String msg = errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
                ListenerRegistry.showMessage(msg, ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (isFirstLoad) {
                    placeHolderLayout.showErrorState();
                } else {
                    toggleLoading(false);
                }
                String msg = reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试";
                ListenerRegistry.showMessage(msg, ToastStyle.ALERT);
            }
        });
    }

    /**
     * 构建请求的定义
     *
     * @return 请求
     */
    private IRequestDefinerImpl buildDetailRequest() {
        IRequestDefinerImpl request;
        // The publisher side asks by buyDemandId and the matched side by infoId. Both requests
        // carry metric.
        if (isBuyer) {
            // 发布者
            request = FormRequestEntity.get().addReqParamInfo(GetBuyingDemandDetailRequest.class)
                    .setBuyDemandId(buyDemandId).setMetric(metric);
        } else {
            // 接收者
            request = FormRequestEntity.get().addReqParamInfo(GetMatchBuyingDemandDetailRequest.class)
                    .setInfoId(infoId).setMetric(metric);
        }
        return request;
    }

    /**
     * 刷新页面内容
     */
    private void refreshViews() {
        // The helper must get the new list before initChildren, since createChildren builds from
        // it.
        dataHelper.setBegBuyDetailModuleVoList(detailVo.getBegBuyDetailModuleVoList());
        destroyChildren();
        initChildren();

        BegBuyDetailModuleVo buttonModuleVo = dataHelper.findButtonBarModule(detailVo.getBegBuyDetailModuleVoList());// 刷新底部按钮
        // The bottom bar shows only when the button module exists and has at least one button.
        if (buttonModuleVo != null && !AppUtils.getCollectionUtils().isEmpty(buttonModuleVo.getButtons())) {
            bottomBarView.setVisibility(View.VISIBLE);
            List<OrderButtonVo> buttons = buttonModuleVo.getButtons();
            buttonActions = ButtonActionFactory.createActions(this, buttons);
            // A single button goes in operateBtn2 and operateBtn1 is hidden. With two or more,
            // only indices 0 and 1 are bound, so a third button is never shown.
            if (buttons.size() == 1) {
                operateBtn1.setVisibility(View.GONE);
                operateBtn2.setVisibility(View.VISIBLE);
                bindButton(operateBtn2, AppUtils.getCollectionUtils().getItem(buttons, 0), AppUtils.getCollectionUtils().getItem(buttonActions, 0));
            } else {
                operateBtn1.setVisibility(View.VISIBLE);
                operateBtn2.setVisibility(View.VISIBLE);
                bindButton(operateBtn1, AppUtils.getCollectionUtils().getItem(buttons, 0), AppUtils.getCollectionUtils().getItem(buttonActions, 0));
                bindButton(operateBtn2, AppUtils.getCollectionUtils().getItem(buttons, 1), AppUtils.getCollectionUtils().getItem(buttonActions, 1));
            }
        } else {
            bottomBarView.setVisibility(View.GONE);
        }

        BegBuyDetailModuleVo baseInfoModuleVo = dataHelper.findStateModule(detailVo.getBegBuyDetailModuleVoList());// 刷新基础信息
        // The state fields below change only when the state module is present. Otherwise the
        // values from the previous load remain.
        if (baseInfoModuleVo != null) {
            isFail = baseInfoModuleVo.isFail();
            kfUrl = baseInfoModuleVo.getKfUrl();
            orderStatus = baseInfoModuleVo.getOrderStatus();
            userType = baseInfoModuleVo.getUserType();
            if (TextUtils.isEmpty(kfUrl)) {
                customerServiceView.setVisibility(View.GONE);
            } else {
                customerServiceView.setVisibility(View.VISIBLE);
            }
            String shareIcon = baseInfoModuleVo.getShareIcon();
            shareVo = baseInfoModuleVo.getShare();
            shareTitle = baseInfoModuleVo.getShareTitle();
            if (TextUtils.isEmpty(shareIcon)) {
                shareIconView.setVisibility(View.GONE);
            } else {
                shareIconView.setVisibility(View.VISIBLE);
                // The icon URL is requested at the 22dp display size.
                shareIconView.setImageURI(ImageUrlUtils.getImageUrl(shareIcon, AppUtils.getDimensionProvider().dp2px(22.0F)));
            }
            // An empty title keeps whatever is already shown, which is the default text from
            // initView on a first load.
            if (!TextUtils.isEmpty(baseInfoModuleVo.getPageTitle())) {
                mTitleTv.setText(baseInfoModuleVo.getPageTitle());
            }
            // The old refresh timer is always cancelled, so a load whose state module no longer
            // asks for refresh stops the periodic reload.
            cancelRefresh();
            if (baseInfoModuleVo.isNeedRefresh()) {
                final int refreshInterval = baseInfoModuleVo.getRefreshInterval();
                // Ticks start at 0 and come once per second, and the reload fires when the tick
                // count reaches refreshInterval. For example, an interval of 5 does nothing on
                // ticks 0–4 and reloads on tick 5. An interval of 0 or less reloads on the first
                // tick. The reload's own refreshViews may start a new timer.
                refreshSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if ((refreshInterval - aLong) <= 0L) {
                                    // Cancelled before requesting, so the same timer cannot fire
                                    // again while the reload is running.
                                    cancelRefresh();
                                    requestDetail(false, null);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }

            // 需要跳转时，提示后进入目标页面并关闭当前页
            if (!TextUtils.isEmpty(baseInfoModuleVo.getJumpPageUrl())) {
                // 震动
                ListenerRegistry.vibrate(100L);
                if (!TextUtils.isEmpty(baseInfoModuleVo.getJumpPageTip())) {
                    ListenerRegistry.showMessage(baseInfoModuleVo.getJumpPageTip(), ToastStyle.SUCCESS);
                }
                // The target opens and this page closes, with the forward slide animation
                // replacing the default transition.
                Router.parseUrl(baseInfoModuleVo.getJumpPageUrl()).navigate(this);
                finish();
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            }


        }
        // 刷新
        BegBuyDetailModuleVo stockTypeModuleVo = dataHelper.findGoodsModule(detailVo.getBegBuyDetailModuleVoList());
        if (stockTypeModuleVo != null) {
            infoStockType = stockTypeModuleVo.getInfoStockType();
        }


        // A result kept while the page was being restored is replayed once to the newly built
        // actions, then dropped.
        if (pendingActivityResult != null) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonActions); i++) {
                BegBuyDetailAddressBase action = AppUtils.getCollectionUtils().getItem(buttonActions, i);
                if (action != null) {
                    action.onActivityResult(pendingActivityResult.getRequestCode(), pendingActivityResult.getResultCode(), pendingActivityResult.getResultIntent());
                }
            }
            pendingActivityResult = null;
        }
        // After the first refresh, later activity results are no longer kept for replay.
        fromActivityState = null;
    }

    /**
     * 初始化按钮
     *
     * @param button button数据
     */
    private void bindButton(TextView view, OrderButtonVo button, BegBuyDetailAddressBase action) {
        // A missing view or button leaves that view as it was.
        if (view == null || button == null) {
            return;
        }
        view.setText(button.getName());
        // Style "1" is dark with white text and "2" is gray with black text. Any other id leaves
        // the colours from the previous binding, because the same two views are reused across
        // reloads.
        if ("1".equals(button.getStyleId())) {
            view.setTextColor(AppUtils.getAppProvider().getColor(R.color.white));
            view.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_publish_bg_btn_dark));
        } else if ("2".equals(button.getStyleId())) {
            view.setTextColor(AppUtils.getAppProvider().getColor(R.color.black));
            view.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_publish_bg_btn_gray));
        }

        // Each action is the button's click listener, so a click runs the action paired with that
        // index.
        view.setOnClickListener(action);

    }

    /**
     * 通知子Fragment，外层数据变化
     */
    private void notifyChildrenChanged() {
        // Children get the detail and demand id only once the parent is initialized. The adapter
        // is refreshed either way.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(detailVo, buyDemandId);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        containerView = mView.findViewById(R.id.container);
        titleBarView = mView.findViewById(R.id.rl_title_bar);
        customerServiceView = mView.findViewById(R.id.layout_customer_service);
        shareIconView = (ZZSimpleDraweeView) mView.findViewById(R.id.share_icon);
        bottomBarView = mView.findViewById(R.id.bottom_bar);
        operateBtn1 = (TextView) mView.findViewById(R.id.operate_btn_1);
        operateBtn2 = (TextView) mView.findViewById(R.id.operate_btn_2);
        mTitleTv = (TextView) mView.findViewById(R.id.title_tv);
        mTitleTv.setText("求购详情");
        // The placeholder covers the container, and this fragment is its callback, so its retry
        // reaches onRetry.
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        PlaceHolderAttacher.attach(containerView, placeHolderLayout, this);
        ListenerRegistry.addStatusBarPadding(titleBarView);

        customerServiceView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);

        // Adds 12dp spacing between list items through the shared adapter.
        mRecyclerView.addItemDecoration(new BegBuyItemDecoration(adapter, AppUtils.getDimensionProvider().dp2px(12.0F)));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextItem textItem) {
        // A newly posted item replaces any earlier one and restarts the countdown from its own end
        // time.
        countDownEvent = textItem;
        startCountDown(countDownEvent);
    }

    private void startCountDown(final TextItem textItem) {
        if (textItem == null) {
            return;
        }
        final long remaining;
        long endTime = AppUtils.getNumberParser().parseLong(textItem.getCountDownEndTime(), System.currentTimeMillis());
        // Remaining time is in whole seconds, measured against server time and truncated. For
        // example, an end time 90,500 ms ahead of server time gives 90. If the end time does not parse as
        // a time, the current local time is used instead.
        remaining = (endTime - TimeUtil.getCurrentServerTime()) / 1000L;
        // The end time has already passed, so the text shows zero, no timer starts, and after 2
        // seconds a BegBuyArgs with this id is posted. That event comes back to
        // onEventMainThread(BegBuyArgs) and reloads the detail. countDownEvent stays set here, so
        // onResume goes through this path again.
        if (remaining <= 0L) {
            WeakReference<TextView> textViewWeakReference = textItem.getTextView();
            if (textViewWeakReference != null && textViewWeakReference.get() != null && textItem.getText() != null) {
                String format = TimeFormatUtil.formatDuration(0L);
                // The first "${countDownTime}" placeholder in the template is replaced by the
                // formatted time, and the first occurrence of that text is made bold.
                String start = textItem.getText().replace("${countDownTime}", format);
                int startIndex = start.indexOf(format);

                SpannableString spannableString = new SpannableString(start);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, format.length() + startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                textViewWeakReference.get().setText(spannableString);
            }
            // Posted on the root view, so it runs on the main thread after the delay.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BegBuyArgs refreshEvent = new BegBuyArgs();
                    refreshEvent.setBegBuyId(buyDemandId);
                    EventBusHelper.post(refreshEvent);
                }
            }, 2000L);
            return;
        }
        // Stops any earlier countdown so two timers never write to the same text.
        cancelCountDown();
        countDownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The remaining seconds go down by one per tick. When they reach zero this
                        // timer stops, the detail is reloaded once and the saved event is cleared
                        // so onResume does not restart it.
                        long countDownTime = remaining - aLong;
                        // For example, remaining 3 shows 3, 2 and 1 seconds on ticks 0–2, and tick
                        // 3 reloads the detail.
                        if (countDownTime <= 0L) {
                            cancelCountDown();
                            requestDetail(false, null);
                            countDownEvent = null;
                        } else {
                            WeakReference<TextView> textViewWeakReference = textItem.getTextView();
                            if (textViewWeakReference != null && textViewWeakReference.get() != null && textItem.getText() != null) {
                                // formatDuration is given milliseconds, so the remaining seconds
                                // are scaled by 1000.
                                String format = TimeFormatUtil.formatDuration(countDownTime * 1000L);
                                String start = textItem.getText().replace("${countDownTime}", format);
                                int startIndex = start.indexOf(format);

                                SpannableString spannableString = new SpannableString(start);
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, format.length() + startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                textViewWeakReference.get().setText(spannableString);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 停止倒计时
     */
    private void cancelCountDown() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }

    /**
     * 停止定时刷新
     */
    private void cancelRefresh() {
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BegBuyArgs event) {
        // Only events for this demand id reload the page. The event's runnable runs after a
        // successful refresh.
        if (AppUtils.getToolUtils().isEqual(buyDemandId, event.getBegBuyId())) {
            requestDetail(false, event.getRunnable());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        // Reloads so the page shows the data for the newly active account.
        requestDetail(false, null);
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry runs the full first-load path, with the placeholder and the empty check.
        requestDetail(true, null);
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Override
    public void onDestroy() {
        // Unregisters and stops both timers, so no tick or event reaches the fragment after
        // destruction.
        super.onDestroy();
        EventBusHelper.unregister(this);
        cancelCountDown();
        cancelRefresh();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The publisher, or a failed match, just closes the page. A matched party in any other
        // state must confirm cancelling the match first.
        if (vId == R.id.img_head_bar_exit) {
            if (isBuyer) {
                finish();
            } else if (isFail) {
                finish();
            } else {
                showCancelMatchDialog();
            }
        } else if (vId == R.id.layout_customer_service) {
            if (!TextUtils.isEmpty(kfUrl)) {
                Router.parseUrl(kfUrl).navigate(this);
            }
        } else if (vId == R.id.share_icon) {
            shareDemand();
        }
    }

    private void showCancelMatchDialog() {
        DialogConfig dialogConfig = new DialogConfig().setTitle("确认要取消匹配求购吗？").setContent("离开页面，将会关闭本次匹配").setOptions(new String[]{"取消", "确认"});
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(dialogConfig)
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        super.onEvent(event);
                        // Only an event at position 1002 sends the cancel request for infoId.
                        // Success shows a message and closes the page. Fail or error shows a
                        // message and keeps the page open.
                        if (event.getPosition() == 1002) {
                            FormRequestEntity.get().addReqParamInfo(CancelMatchBuyingDemandRequest.class).setInfoId(infoId).send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                                @Override
                                public void onSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                                    toggleLoading(false);
                                    ListenerRegistry.showMessage("取消匹配求购成功", ToastStyle.SUCCESS);
                                    finish();
                                }

                                @Override
                                public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                    toggleLoading(false);
                                    String msg = errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
                                    ListenerRegistry.showMessage(msg, ToastStyle.ALERT);
                                }

                                @Override
                                public void onError(ReqError reqError, IRequestEntity requestEntity) {
                                    toggleLoading(false);
                                    String msg = reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试";
                                    ListenerRegistry.showMessage(msg, ToastStyle.ALERT);
                                }
                            });

                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * 分享发布信息
     */
    private void shareDemand() {
        // Nothing happens until a load has supplied share data.
        if (shareVo == null) {
            return;
        }
        // Sharing runs only when the host is a BaseActivity and a share callback is registered.
        // This fragment is passed as the ShareListener, so the results come back to onComplete and
        // onShareError.
        if (getActivity() instanceof BaseActivity && ShareManager.callbacks != null) {
            ShareManager.callbacks.onResult(new ShareContent(
                    getActivity(),
                    shareVo.getTitle(),
                    shareVo.getContent(),
                    shareVo.getImageUrl(),
                    "checkBuyingDemandDetail",
                    shareVo.getShareUrl(),
                    shareTitle,
                    this
            ));
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each current button action sees the result first. Then it is posted as an event for
        // other subscribers, and if the page was restored it is also kept for replay after the
        // next refresh.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonActions); i++) {
            BegBuyDetailAddressBase action = AppUtils.getCollectionUtils().getItem(buttonActions, i);
            if (action != null) {
                action.onActivityResult(requestCode, resultCode, data);
            }
        }

        ActivityResultData activityResultData = new ActivityResultData();
        activityResultData.setRequestCode(requestCode);
        activityResultData.setResultCode(resultCode);
        activityResultData.setResultIntent(data);
        EventBusHelper.post(activityResultData);

        if (fromActivityState != null) {
            // 页面由Activity恢复，等详情刷新后再处理
            pendingActivityResult = activityResultData;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the countdown stops while paused. The refresh timer keeps running.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting from the saved item recomputes the remaining time from its end time, so time
        // spent paused is already counted.
        startCountDown(countDownEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops detail and cancel requests still running for this view.
        getCancellable().cancel();
    }

    public String getBegBuyId() {
        return buyDemandId;
    }

    public String getMetric() {
        return metric;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Null until a load includes a goods module.
     */
    public String getInfoStockType() {
        return infoStockType;
    }

    /**
     * Both come from the state module of the latest load that had one.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getUserType() {
        return userType;
    }

    @Override
    public boolean onBackPressed() {
        // Follows the same rule as the exit button. Returning true consumes back while the cancel
        // dialog is shown.
        if (isBuyer) {
            return super.onBackPressed();
        } else {
            if (isFail) {
                return super.onBackPressed();
            } else {
                showCancelMatchDialog();
                return true;
            }
        }
    }

    /**
     * Share start needs no handling on this screen.
     */
    @Override
    public void onShareStart() {
    }

    @Override
    public void onComplete() {
        // Called through the ShareListener passed in shareDemand.
        ListenerRegistry.showMessage("分享成功", ToastStyle.SUCCESS);
    }

    @Override
    public void onShareError() {
        ListenerRegistry.showMessage("分享失败", ToastStyle.ALERT);
    }

    // ShareListener has no cancel call: the share bridges report a cancel through onShareError.
    public void onShareCancel() {
        ListenerRegistry.showMessage("分享取消", ToastStyle.ALERT);
    }
}
