/*
 * Drives the consign detail screen: it requests the detail modules for the routed consignId and
 * hands them to a ConsignCardBuilder, which supplies the section children, the button-bar module,
 * the state module and the logistics module. A successful load runs refreshContent, which rebuilds
 * the children, the buttons and the state fields, and then refreshChildren, which pushes the list
 * and id into each child, refreshes the adapter and may request the latest trace. Other code talks
 * to it through EventBus: a ConsignTextModel starts a countdown, and a ConsignIdModel with the
 * same id triggers a silent reload. The countdown is stopped on pause, on destroy and on each
 * successful load, and restarted on resume.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.fragment;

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
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ConsignButtonAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.decoration.DividerDecoration;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.ConsignIdModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.ConsignTextModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.model.LastTraceModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.ConsignLatestLogisticRequest;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.GoodsConsignDetailRequest;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignActionFactory;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignEventTracker;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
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
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@RouteParam
public class NoOrderConsignDetailFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {
    private View containerView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private View headerView;
    private View kfView;
    private View buttonBar;
    private TextView firstButton;
    private TextView secondButton;
    private ConsignCardBuilder cardBuilder;
    private NoOrderConsignDetailListVo consignDetailList;
    /**
     * Lines up by index with the bar module's buttons. Activity results and account changes are
     * forwarded to each of them.
     */
    private List<ConsignButtonAction> buttonActions;
    @RouteParam(name = "consignId")
    private String consignId;
    @RouteParam(name = "metric")
    private String metric;
    @RouteParam(name = "from")
    private String from;
    private String kfUrl;
    private String orderStatus;
    private String userType;
    private View mView;
    private NoOrderConsignDetailModuleVo moduleVo;
    /**
     * The last countdown request. It is kept so that onResume can restart a timer stopped by
     * onPause, and cleared once the countdown runs out.
     */
    private ConsignTextModel countDownEvent;
    private Subscription subscription;
    private Bundle savedArguments;
    /**
     * Activity result held for the next refreshContent to replay to the newly built actions. It is
     * set only while savedArguments is non-null.
     */
    private ActivityResultEvent pendingResult;

    @Override
    @Nullable
    protected RecyclerView findRecyclerView(View contentView) {
        return (RecyclerView) contentView.findViewById(R.id.a08);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ib;
    }

    @Override
    protected List<NekoChild> createChildren() {
        // cardBuilder is created in onCreateView, so it must exist before children are requested.
        return cardBuilder.createSectionFragments(this);
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView uses mView and the inherited mRecyclerView and adapter, so it runs after
        // super.onCreateView, and the builder is created before the first load can call back.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        cardBuilder = new ConsignCardBuilder();
        initView();
        loadData(true, null);

        // Registration lasts until onDestroy. The handlers touch views that initView has already
        // looked up.
        EventBusHelper.register(this);

        return mView;
    }

    /**
     * With showLoading true (first load and retry), the full-screen placeholder is used and an
     * empty response shows the empty state. With false, the current content stays under a loading
     * dialog and an empty response is treated as data. runnable runs only after a successful
     * refresh.
     */
    private void loadData(final boolean showLoading, final Runnable runnable) {
        if (showLoading) {
            placeHolderLayout.showLoadingState();
        } else {
            toggleLoadingDialog(true, false);
        }
        FormRequestEntity.get().addReqParamInfo(GoodsConsignDetailRequest.class)
                .setConsignId(consignId)
                .setMetric(metric)
                .send(getCancellable(), new IReqWithEntityCaller<NoOrderConsignDetailModuleVo[]>() {
                    @Override
                    public void onSuccess(@Nullable NoOrderConsignDetailModuleVo[] moduleVos,
                                          IRequestEntity requestEntity) {
                        handleDetailResponse(moduleVos, requestEntity);
                    }

                    private void handleDetailResponse(@Nullable NoOrderConsignDetailModuleVo[] moduleVos,
                                                      IRequestEntity requestEntity) {
                        if (showLoading) {
                            if (AppUtils.getCollectionUtils().isEmpty(moduleVos)) {
                                placeHolderLayout.showEmptyState();
                                return;
                            } else {
                                placeHolderLayout.showSuccessState();
                            }
                        } else {
                            toggleLoading(false);
                        }
                        consignDetailList = new NoOrderConsignDetailListVo();
                        consignDetailList.setModuleVos(moduleVos);
                        // Stops a running countdown before the rebuild. countDownEvent is not
                        // cleared, so onResume restarts from it unless a new ConsignTextModel
                        // replaces it.
                        if (subscription != null && !subscription.isUnsubscribed()) {
                            subscription.unsubscribe();
                        }
                        refreshContent();
                        refreshChildren();
                        // Page-show tracking fires only on full loads, so silent reloads are not
                        // counted.
                        if (showLoading) {
                            ConsignEventTracker.track(NoOrderConsignDetailFragment.this, "PageShow");
                        }

                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        if (showLoading) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        // Shows the server's message, or a generic server-error text when the
                        // entity or its message is empty.
                        ToastMaker.make(responseErrorEntity == null ||
                                TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())
                                ? "服务端错误，请稍后重试"
                                : responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        if (showLoading) {
                            placeHolderLayout.showErrorState();
                        } else {
                            toggleLoading(false);
                        }
                        ToastMaker.make(reqError == null || TextUtils.isEmpty(reqError.getMessage())
                                ? "服务端错误，请稍后重试" : reqError.getMessage(), ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * The result is always posted as a LastTraceModel. On onFail or onError, the trace is null and
     * success is false.
     */
    private void loadLastOrderTrace() {
        FormRequestEntity.get().addReqParamInfo(ConsignLatestLogisticRequest.class)
                .setConsignId(consignId)
                .send(getCancellable(), new IReqWithEntityCaller<LastOrderTraceVo>() {
                    @Override
                    public void onSuccess(@Nullable LastOrderTraceVo vo, IRequestEntity entity) {
                        handleTraceResponse(vo, entity);
                    }

                    private void handleTraceResponse(@Nullable LastOrderTraceVo vo,
                                                     IRequestEntity entity) {
                        postLastOrderTrace(vo, true);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                        postLastOrderTrace(null, false);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        postLastOrderTrace(null, false);
                    }
                });
    }

    private void postLastOrderTrace(LastOrderTraceVo vo, boolean success) {
        LastTraceModel event = new LastTraceModel();
        event.setLastOrderTrace(vo);
        event.setSuccess(success);
        EventBusHelper.post(event);
    }

    /**
     * Order matters: the builder receives the new modules before destroyChildren and initChildren
     * rebuild the section children from it.
     */
    private void refreshContent() {
        cardBuilder.setConsignDetailModuleVoList(consignDetailList.getConsignDetailModuleVoList());
        moduleVo = cardBuilder.findLogisticsModule(consignDetailList.getConsignDetailModuleVoList());
        destroyChildren();
        initChildren();

        NoOrderConsignDetailModuleVo buttonBarModule = cardBuilder.findButtonBarModule(consignDetailList.getConsignDetailModuleVoList());
        if (buttonBarModule != null && !AppUtils.getCollectionUtils().isEmpty(buttonBarModule.getButtons())) {
            buttonBar.setVisibility(View.VISIBLE);
            List<ConsignButtonVo> buttonVos = buttonBarModule.getButtons();
            buttonActions = ConsignActionFactory.createActions(this, buttonVos);
            // A single button takes the second slot and the first is hidden. Otherwise the first
            // two buttons fill both slots and any others are not shown. For example, [A] shows
            // only A in the second slot, and [A, B, C] shows A then B.
            if (buttonVos.size() == 1) {
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                bindButton(secondButton, AppUtils.getCollectionUtils().getItem(buttonVos, 0), AppUtils.getCollectionUtils().getItem(buttonActions, 0));
            } else {
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                bindButton(firstButton, AppUtils.getCollectionUtils().getItem(buttonVos, 0), AppUtils.getCollectionUtils().getItem(buttonActions, 0));
                bindButton(secondButton, AppUtils.getCollectionUtils().getItem(buttonVos, 1), AppUtils.getCollectionUtils().getItem(buttonActions, 1));
            }
        } else {
            buttonBar.setVisibility(View.GONE);
        }

        NoOrderConsignDetailModuleVo stateModuleVo = cardBuilder.findStateModule(consignDetailList.getConsignDetailModuleVoList());
        // When the response has no state module, kfUrl, orderStatus, userType and the kf view's
        // visibility keep their values from the previous load.
        if (stateModuleVo != null) {
            kfUrl = stateModuleVo.getKfUrl();
            orderStatus = stateModuleVo.getOrderStatus();
            userType = stateModuleVo.getUserType();

            if (TextUtils.isEmpty(kfUrl)) {
                kfView.setVisibility(View.GONE);
            } else {
                kfView.setVisibility(View.VISIBLE);
            }
        }

        // Replays the stored result once to the actions built just above, then clears it.
        if (pendingResult != null) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonActions); i++) {
                ConsignButtonAction action = AppUtils.getCollectionUtils().getItem(buttonActions, i);
                if (action != null) {
                    action.onActivityResult(pendingResult.getRequestCode(), pendingResult.getResultCode(), pendingResult.getResultIntent());
                }
            }
            pendingResult = null;
        }
    }

    /**
     * styleId "1" and "2" each pick a colour and background pair. Any other value leaves the
     * button's current look, which may be left over from an earlier bind. A null action clears the
     * click listener.
     */
    private void bindButton(TextView button, ConsignButtonVo buttonVo, ConsignButtonAction buttonAction) {
        if (button == null || buttonVo == null) {
            return;
        }
        button.setText(buttonVo.getName());
        if ("1".equals(buttonVo.getStyleId())) {
            button.setTextColor(AppUtils.getAppProvider().getColor(R.color.kr));
            button.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.ar));
        } else if ("2".equals(buttonVo.getStyleId())) {
            button.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
            button.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.as));
        }
        button.setOnClickListener(buttonAction);
    }

    private void refreshChildren() {
        // Children receive data only once the parent is initialised. The trace request is sent
        // only when the response holds a logistics module.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(consignDetailList, consignId);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (moduleVo != null) {
            loadLastOrderTrace();
        }
    }

    private void initView() {
        containerView = mView.findViewById(R.id.g7);
        headerView = mView.findViewById(R.id.a50);
        kfView = mView.findViewById(R.id.vv);
        buttonBar = mView.findViewById(R.id.cm);
        firstButton = (TextView) mView.findViewById(R.id.zx);
        secondButton = (TextView) mView.findViewById(R.id.zy);
        ZZTextView tvTitle = (ZZTextView) mView.findViewById(R.id.aav);
        tvTitle.setText("发货寄存详情");
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderUtil.attach(containerView, placeHolderLayout, this);

        AppUtil.applyStatusBarPadding(headerView);
        kfView.setOnClickListener(this);
        mView.findViewById(R.id.rg).setOnClickListener(this);

        // Spaces the sections with a divider 12 dp wide.
        mRecyclerView.addItemDecoration(new DividerDecoration(adapter, AppUtils.getDimensionProvider().dp2px(12.0F)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignTextModel model) {
        countDownEvent = model;
        updateCountDown(countDownEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent accountChangeEvent) {
        // Forwards an account change to each action as an activity result with request code 0,
        // result code 1001 and no intent.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonActions); i++) {
            AppUtils.getCollectionUtils().getItem(buttonActions, i).onActivityResult(0, 1001, null);
        }
    }

    /**
     * delta is the whole seconds left against server time, truncated. For example, an end of
     * 1,000,005,500 ms and a server time of 1,000,000,000 ms give delta 5. Ticks 0 to 4 show 5
     * down to 1 second, and tick 5 reaches 0 and triggers a silent reload.
     */
    private void updateCountDown(final ConsignTextModel model) {
        if (model == null) {
            return;
        }
        // The countdown end time is in milliseconds. If it cannot be parsed, the current time is
        // used, so the countdown counts as already over.
        final long endTime = AppUtils.getNumberParser().parseLong(model.getCountDownEndTime(), System.currentTimeMillis());
        final long delta = (endTime - TimeUtil.getCurrentServerTime()) / 1000;
        // When the time has already run out, the text shows a zero duration. After 2000 ms a
        // ConsignIdModel for this consignId is posted, and this fragment's own handler turns it
        // into a silent reload.
        if (delta <= 0) {
            WeakReference<TextView> tvRef = model.getTextViewRef();
            if (tvRef != null && tvRef.get() != null && model.getText() != null) {
                String tempText = DateFormatUtil.formatDuration(0);
                String text = model.getText().replace("${countDownTime}", tempText);
                // The formatted duration is made bold where it first appears in the filled-in
                // text.
                int start = text.indexOf(tempText);
                SpannableString content = new SpannableString(text);
                content.setSpan(new StyleSpan(Typeface.BOLD), start, start + tempText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tvRef.get().setText(content);
            }
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConsignIdModel event = new ConsignIdModel();
                    event.setConsignId(consignId);
                    EventBusHelper.post(event);
                }
            }, 2000);

            return;
        }
        // Cancelling first keeps at most one ticker running, for example when onResume and a new
        // event both start one.
        cancelCountDown();
        // interval emits 0, 1, 2 and so on, starting at once. Values are observed on the main
        // thread so the TextView can be updated.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long cur) {
                        long remainTime = delta - cur;
                        if (remainTime > 0) {
                            // The TextView is held weakly, so ticks skip the update once it has
                            // been collected.
                            WeakReference<TextView> tvRef = model.getTextViewRef();
                            if (tvRef != null && tvRef.get() != null && model.getText() != null) {
                                String tempText = DateFormatUtil.formatDuration(remainTime * 1000);
                                String text = model.getText().replace("${countDownTime}", tempText);
                                int start = text.indexOf(tempText);
                                SpannableString content = new SpannableString(text);
                                content.setSpan(new StyleSpan(Typeface.BOLD), start, start + tempText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                tvRef.get().setText(content);
                            }
                        } else {
                            // On expiry the timer stops and the detail reloads silently.
                            // countDownEvent is cleared so that onResume will not restart it.
                            cancelCountDown();
                            loadData(false, null);
                            countDownEvent = null;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void cancelCountDown() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignIdModel model) {
        // Events for other consign ids are ignored. A matching event reloads without the
        // placeholder, and its runnable runs after success.
        if (AppUtils.getToolUtils().isEqual(consignId, model.getConsignId())) {
            loadData(false, model.getRunnable());
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // A retry from the placeholder repeats the full-screen load.
        loadData(true, null);
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Unregistering matches the register call in onCreateView, and stopping the ticker ends
        // its updates.
        cancelCountDown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vv:
                if (!TextUtils.isEmpty(kfUrl)) {
                    Router.parseUrl(kfUrl).navigate(NoOrderConsignDetailFragment.this);
                }
                break;
            case R.id.rg:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(buttonActions); i++) {
            ConsignButtonAction action = AppUtils.getCollectionUtils().getItem(buttonActions, i);
            if (action != null) {
                action.onActivityResult(requestCode, resultCode, data);
            }
        }

        ActivityResultEvent event = new ActivityResultEvent();
        event.setRequestCode(requestCode);
        event.setResultCode(resultCode);
        event.setResultIntent(data);
        EventBusHelper.post(event);
        if (this.savedArguments != null) {
            this.pendingResult = event;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the ticker. onResume restarts it from countDownEvent, working out the time left
        // afresh against server time.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCountDown(countDownEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests sent with getCancellable().
        getCancellable().cancel();
    }

    /**
     * orderStatus and userType come from the last state module and stay null until one arrives.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public String getConsignId() {
        return consignId;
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
}
