/*
 * Hosts the selling detail page: a RecyclerView of child items, a title bar, a bottom bar with up
 * to two action buttons, and an exchange cash area. Data flows from the request in loadDetail to
 * bindDetail. bindDetail stores the detail, switches the placeholder state, hands the detail to
 * every child through handleArgs, refreshes the adapter and fills the bottom bar. The route
 * parameters and the last detail are marked for auto save, so a recreated page binds the saved
 * detail without a new request. While the page is resumed, a one second timer refreshes the right
 * button's enabled state and the header countdown. A change event with the same infoId triggers a
 * reload.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonAction;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingStatus;
import com.ralsavex.modulecheckpublish.sellingdetail.controller.ExchangeCashController;
import com.ralsavex.modulecheckpublish.sellingdetail.decoration.ItemDividerDecoration;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.modulecheckpublish.sellingdetail.request.SellerGoodsDetailRequest;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.SellingDetailVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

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
 * 出售详情页父Fragment
 */
@RouteParam
public class SellingDetailParentFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {

    /**
     * Identifies the goods. It is sent with the detail request, handed to the exchange cash
     * controller, and compared with incoming change events.
     */
    @ZZAutoSave
    @RouteParam(name = "infoId")
    private String infoId;

    /**
     * Sent with the detail request and read by the header child as the "metric" extra when
     * navigating.
     */
    @ZZAutoSave
    @RouteParam(name = "metric")
    private String metric;

    /**
     * When true, the first detail that has goods info shows one success or failure message, and
     * then the flag is cleared so later reloads do not repeat it.
     */
    @ZZAutoSave
    @RouteParam(name = "fromPublish")
    private boolean fromPublish = false;

    /**
     * Picks the action word in that message. Values 1, 2 and 3 map to three wordings; any other
     * value leaves the word empty, so the message is only the suffix.
     */
    @ZZAutoSave
    @RouteParam(name = "publishType")
    private int publishType = 1;

    private TextView descText;

    private CheckOrderLottiePlaceHolderLayout placeholderLayout;
    private View mView;
    private ExchangeCashController exchangeCashHelper;
    private View titleBar;
    private View bottomBar;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Returned by getStatusBarTheme. Nothing in this class changes it.
     */
    private StatusBarTheme statusBarTheme = StatusBarTheme.LIGHT;

    /**
     * Makes the PageShow event log once per fragment instance, however many reloads follow. It is
     * not auto saved, so a recreated fragment logs again when it binds the saved detail.
     */
    private boolean pageShowReported = false;

    /**
     * The last bound detail, which may be null. Reads in the timer and in the button code go
     * through it.
     */
    @ZZAutoSave
    private SellingDetailVo detailVo;

    /**
     * Non-null only while the timer runs. stopCountDown clears it.
     */
    private Subscription countDownSubscription;

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return statusBarTheme;
    }

    @Override
    protected List<NekoChild> createChildren() {
        // SellingDetailFragmentTypes decides which child items exist and in what order, with this
        // fragment passed to it.
        SellingDetailFragmentTypes creator = new SellingDetailFragmentTypes();
        return creator.createItems(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Registered here and unregistered in onDestroyView, so each view lifetime adds exactly
        // one registration.
        EventBusHelper.register(this);
        mView = super.onCreateView(inflater, container, state);
        placeholderLayout = new CheckOrderLottiePlaceHolderLayout(inflater.getContext());
        // The placeholder wraps the base view, and this fragment receives its retry callback.
        PlaceHolderAttacher.attach(mView, placeholderLayout, this);

        initView();
        // Views and children are set up before any bind, because bindDetail writes into the bottom
        // bar and hands data to the children.
        initChildren();

        // A null state means a fresh start, so the page shows loading and requests data. Otherwise
        // the auto-saved detail is bound. If that is null because no request ever succeeded,
        // bindDetail shows the error state, and retry reloads from there.
        if (state == null) {
            placeholderLayout.showLoadingState();
            loadDetail();
        } else {
            bindDetail(detailVo);
        }

        // The placeholder layout, which contains mView, is the view returned to the system.
        return placeholderLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_selling_detail;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View inflateView) {
        return inflateView.findViewById(R.id.selling_detail_recycler);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = mView.findViewById(R.id.rl_title_bar);
        if (StatusBarUtil.isSupported()) {
            // When the status bar is supported, the title bar's top padding grows by the status
            // bar height so its content sits below the bar.
            titleBar.setPadding(titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
    }

    /**
     * 初始化底部栏
     */
    public void initBottomViews() {
        bottomBar = mView.findViewById(R.id.bottom_bar);
        descText = mView.findViewById(R.id.selling_detail_desc);
        leftButton = mView.findViewById(R.id.operate_btn_left);
        rightButton = mView.findViewById(R.id.operate_btn_right);
    }

    private void initView() {
        initTitleBar();
        initBottomViews();

        exchangeCashHelper = new ExchangeCashController();
        // The controller is bound once per view, with the infoId known at that time.
        exchangeCashHelper.bind(infoId, this, mView.findViewById(R.id.layout_exchange_cash));

        // Rows are separated by a 12dp divider, which the decoration builds from the adapter.
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(adapter,
                AppUtils.getDimensionProvider().dp2px(12.0F)));
    }

    /**
     * Each call sends a new request tied to getCancellable. A successful response is bound even
     * when the body is null, which bindDetail turns into the error state. Both failure callbacks
     * show the error state directly.
     */
    public void loadDetail() {
        FormRequestEntity.get().addReqParamInfo(SellerGoodsDetailRequest.class)
                .setInfoId(infoId).setMetric(metric).send(
                getCancellable(), new IReqWithEntityCaller<SellingDetailVo>() {
                    @Override
                    public void onSuccess(@Nullable SellingDetailVo vo, IRequestEntity requestEntity) {
                        handleDetail(vo, requestEntity);
                    }

                    public void handleDetail(@Nullable SellingDetailVo sellingDetailVo, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        bindDetail(sellingDetailVo);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        placeholderLayout.showErrorState();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        toggleLoading(false);
                        placeholderLayout.showErrorState();
                    }
                });
    }

    /**
     * Stores the detail even when it is null, so a later save holds null and recreation shows the
     * error state.
     */
    private void bindDetail(SellingDetailVo sellingDetailVo) {
        this.detailVo = sellingDetailVo;
        if (this.detailVo == null) {
            placeholderLayout.showErrorState();
            return;
        }

        placeholderLayout.showSuccessState();
        updateDetailViews();
        if (!pageShowReported) {
            pageShowReported = true;
            // The logged id comes from the detail's goods info, or is an empty string when there
            // is none.
            IdentifyLog.logEvent("SellGoodsPage", "PageShow", "infoId",
                    detailVo.getInfoDetail() == null ? "" : detailVo.getInfoDetail().getInfoId());
        }
    }

    /**
     * The right button state, the exchange cash and the children update before the goods info
     * check. Without goods info, they still refresh while the description and bottom bar keep
     * their previous content.
     */
    private void updateDetailViews() {
        updateRightButtonEnabled();
        updateExchangeCash();
        notifyChildrenDataChanged();

        if (detailVo.getInfoDetail() == null) {
            return;
        }

        if (fromPublish) {
            fromPublish = false;
            String actionName = "";
            if (publishType == 1) {
                actionName = "发布";
            } else if (publishType == 2) {
                actionName = "编辑";
            } else if (publishType == 3) {
                actionName = "重新上架";
            }

            // Success is judged by whether the deposit is paid. For example, publishType 2 with a
            // paid deposit shows the edit word plus success in SUCCESS style; with an unpaid
            // deposit it shows failure in ALERT style.
            if (detailVo.getInfoDetail().paidDeposit()) {
                ListenerRegistry.showMessage(actionName + "成功", ToastStyle.SUCCESS);
            } else {
                ListenerRegistry.showMessage(actionName + "失败", ToastStyle.ALERT);
            }
        }

        descText.setText(detailVo.getInfoDetail().getItemDesc());

        List<OrderButtonVo> buttonVoList = detailVo.getInfoDetail().getButtons();
        // With no buttons the bar is hidden. One button fills the right slot. Two or more fill
        // left with item 0 and right with item 1, and any further buttons are not shown.
        if (AppUtils.getCollectionUtils().getSize(buttonVoList) == 0) {
            bottomBar.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else if (AppUtils.getCollectionUtils().getSize(buttonVoList) == 1) {
            bottomBar.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);

            OrderButtonVo buttonVo = AppUtils.getCollectionUtils().getItem(buttonVoList, 0);
            rightButton.setText(buttonVo == null ? "" : buttonVo.getName());
            // Actions are built from the whole button list and attached by index, so action 0 goes
            // with the button that shows item 0. When an action is null, the button keeps whatever
            // listener it had before.
            List<ButtonAction> actions = ButtonActionFactory.createActions(SellingDetailParentFragment.this,
                    buttonVoList);
            ButtonAction rightAction = AppUtils.getCollectionUtils().getItem(actions, 0);
            if (rightAction != null) {
                rightButton.setOnClickListener(rightAction);
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

            // leftButton
            OrderButtonVo leftButtonVo = AppUtils.getCollectionUtils().getItem(buttonVoList, 0);
            leftButton.setText(leftButtonVo == null ? "" : leftButtonVo.getName());

            // rightButton
            OrderButtonVo rightButtonVo = AppUtils.getCollectionUtils().getItem(buttonVoList, 1);
            rightButton.setText(rightButtonVo == null ? "" : rightButtonVo.getName());

            List<ButtonAction> actions = ButtonActionFactory.createActions(SellingDetailParentFragment.this,
                    buttonVoList);
            ButtonAction leftAction = AppUtils.getCollectionUtils().getItem(actions, 0);
            if (leftAction != null) {
                leftButton.setOnClickListener(leftAction);
            }
            ButtonAction rightAction = AppUtils.getCollectionUtils().getItem(actions, 1);
            if (rightAction != null) {
                rightButton.setOnClickListener(rightAction);
            }
        }
    }

    private void updateExchangeCash() {
        exchangeCashHelper.setExchangeCash(detailVo == null ? null : detailVo.getExchangeCash());
    }

    /**
     * Only an on-shelves item with an unpaid deposit can be disabled. Once server time reaches the
     * deposit payment end, leftTime drops to 0 or below and the right button is disabled. For
     * example, an end time equal to the current server time gives 0, which disables it. Every
     * other case enables the button. Without goods info nothing changes.
     */
    private void updateRightButtonEnabled() {
        if (detailVo == null || detailVo.getInfoDetail() == null) {
            return;
        }

        SellingGoodsVo goodsVo = detailVo.getInfoDetail();
        if (detailVo.getInfoDetail().getStatus() == SellingStatus.ON_SHELVES && !goodsVo.paidDeposit()) {
            long leftTime = goodsVo.getDepositPayEndTime() - TimeUtil.getCurrentServerTime();
            if (leftTime <= 0L) {
                rightButton.setEnabled(false);
                return;
            } else {
                rightButton.setEnabled(true);
            }
        } else {
            rightButton.setEnabled(true);
        }
    }

    private void notifyChildrenDataChanged() {
        if (getChildren() == null) {
            return;
        }

        // Every child receives the same detail object. The adapter is refreshed only after all of
        // them, so item counts such as the deposit child's reflect the new data.
        for (NekoChild child : getChildren()) {
            if (child != null) {
                child.handleArgs(detailVo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Whatever state failed, retry shows loading and sends a fresh request.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        placeholderLayout.showLoadingState();
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_bar_exit) {
            finish();
        }
    }

    @Override
    public void finish() {
        // getActivity is null once the fragment is detached, in which case nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 收到详情信息改变通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailInfoChanged(DetailInfoChangedEvent event) {
        // Null events and events for other items are ignored. isEqual compares the ids.
        if (event == null || !AppUtils.getToolUtils().isEqual(event.getInfoId(), infoId)) {
            return;
        }

        loadDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer runs only between onResume and onPause, so nothing ticks while the page is not
        // in front.
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Any running timer is stopped first, so repeated starts leave a single subscription.
        stopCountDown();
        // An interval starting at 0 ticks immediately and then every second. Ticks are observed on
        // the main thread because they touch views.
        countDownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onCountDown(aLong);
                    }

                    public void onCountDown(Long aLong) {
                        // 刷新 rightButton 可用状态
                        updateRightButtonEnabled();

                        // 刷新待处理状态时间
                        List<NekoChild> children = getChildren();
                        if (children != null) {
                            for (NekoChild child : children) {
                                // The tick value is unused. Only header children refresh their
                                // countdown text.
                                if (child instanceof SellingDetailHeaderChild) {
                                    ((SellingDetailHeaderChild) child).refreshCountDown();
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCountDownError(throwable);
                    }

                    public void onCountDownError(Throwable throwable) {
                        // Errors are only logged. The timer is not started again until the next
                        // onResume.
                        AppUtils.getLogger().error("CountDownSubscription err", throwable);
                    }
                });
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        // A subscription that has already ended is neither unsubscribed nor cleared.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
    }

    /**
     * Read by the header child when it routes from the goods card.
     */
    public String getMetric() {
        return metric;
    }

    public String getInfoId() {
        return infoId;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        // Returns false to go with the manual status bar padding added to the title bar.
        return false;
    }
}
