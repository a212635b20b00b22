/*
 * Shows the detail page of one purchase request and rebuilds it from the server's module list. The
 * `buyer` route flag chooses the request: the buyer's request by `buyDemandId`, or the supplier's
 * request by `infoId`. Each successful load does several things in order: it hands the modules to
 * the data helper, rebuilds the child components, binds the bottom buttons and reads the header
 * module. The header module sets the title, share, customer-service link, auto-refresh timer and
 * optional redirect. Countdown events posted on the event bus drive a bold countdown text. When it
 * expires, or the refresh timer or a payment result fires, the page reloads quietly without the
 * full placeholder.
 */
package com.ralsavex.check.bussiness.begbuy.detail.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionFactory;
import com.ralsavex.check.bussiness.begbuy.detail.action.BegBuyDetailActionListener;
import com.ralsavex.check.bussiness.begbuy.detail.event.ActivityResultEvent;
import com.ralsavex.check.bussiness.begbuy.detail.event.CountDownTask;
import com.ralsavex.check.bussiness.begbuy.detail.request.BuyerDetailRequest;
import com.ralsavex.check.bussiness.begbuy.detail.request.CancelMatchRequest;
import com.ralsavex.check.bussiness.begbuy.detail.request.SupplierDetailRequest;
import com.ralsavex.check.bussiness.begbuy.detail.trace.BegBuyDetailTrace;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.bussiness.goods.model.GoodsShareVo;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.common.util.ErrorHandler;
import com.ralsavex.check.common.util.TimeUtils;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.share.listener.IVerifyEntity;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.neko.child.ChildComponent;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.statusbar.StatusBarTheme;
import com.ralsavex.check.support.util.ImageUrlUtil;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderButtonVo;
import com.ralsavex.checkorder.util.CountDownFormatter;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.module.DialogBuilder;
import com.ralsavex.uilib.dialog.config.DialogWindowParam;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.export.UtilExport;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.Router;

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
 * 求购详情页面
 */
@RouteParam
public class BegBuyDetailParentFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {

    /**
     * 传递求购id
     */
    @RouteParam(name = "buyDemandId")
    private String buyDemandId;
    /**
     * 传递供应id(卖家)
     */
    @RouteParam(name = "infoId")
    private String infoId;
    /**
     * 埋点
     */
    @RouteParam(name = "metric")
    private String metric;
    /**
     * 来源
     */
    @RouteParam(name = "from")
    private String from;
    /**
     * 是否是求购者，true:求购者，false:供应者
     */
    @RouteParam(name = "isBuyer")
    private boolean buyer = true;

    private View mView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private View placeHolderView;
    private View contentView;
    private TextView mTitleTv;
    private View buttonContainer;
    private TextView firstButton;
    private TextView secondButton;
    private BegBuyDetailVo detailVo;
    /**
     * Last countdown event received; kept so `onResume` can restart the countdown after `onPause`
     * stopped it. It is set to null once a countdown reaches zero inside the ticking callback.
     */
    private CountDownTask countDownEvent;

    /**
     * 倒计时
     */
    private Subscription countDownSubscription;
    /**
     * 页面刷新
     */
    private Subscription refreshSubscription;
    /**
     * 行为处理类
     */
    private List<BegBuyDetailActionListener> buttonHandlers;
    /**
     * 是否匹配失败
     */
    private boolean failed;
    /**
     * 客服链接
     */
    private String kfUrl;
    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * 用户角色类型
     */
    private String userType;
    /**
     * 分享图标的控件
     */
    private ZZSimpleDraweeView shareIconView;
    /**
     * 客服页面容器
     */
    private View kfUrlView;

    /**
     * 分享Vo
     */
    private GoodsShareVo shareVo;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * Created before `initView` and `loadDetail`, because `createChildren` and `updateViews` both
     * read modules through it.
     */
    private BegBuyDetailDataHelper dataHelper;

    /**
     * Restored state passed in through the fragment arguments; while it is non-null, activity
     * results are also held back for replay after the first `updateViews`, which clears it.
     */
    private Bundle savedInstanceState;
    /**
     * Activity result held back while restoring, because `buttonHandlers` do not exist until the
     * first successful load; `updateViews` replays it to every handler once, then drops it.
     */
    private ActivityResultEvent pendingActivityResult;
    /**
     * 求购类型
     */
    private String infoStockType;

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View rootView) {
        // The list is looked up by resource id in the inflated layout; the parent class uses it to
        // host the child components.
        return rootView.findViewById(R.id.ym);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getArguments() != null){
            // The activity passes its saved state inside the arguments under this key; a missing
            // key leaves the field null, so no results are deferred.
            this.savedInstanceState = getArguments().getBundle("KEY_FOR_SAVED_INSTANCE_STATE_FROM_ACTIVITY");
        }
        // The parent inflates the layout, so views and `mRecyclerView` can only be looked up after
        // this call.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        dataHelper = new BegBuyDetailDataHelper();
        initView();
        // The first load uses the full placeholder, so an empty response shows the empty state
        // instead of a blank page.
        loadDetail(true, null);
        // Registered only after the views exist, because every subscriber method touches views or
        // starts a load.
        EventBusHelper.register(this);
        return mView;
    }

    /**
     * Children come from the data helper, so their set depends on the modules passed to
     * `dataHelper.updateModules` before the last rebuild.
     */
    @Override
    protected List<ChildComponent> createChildren() {
        // 设置children
        return dataHelper.createChildren(this);
    }

    /**
     * 加载页面
     * @param showPlaceHolder 是否显示占位图
     * @param onLoadedRunnable 成功加载后的回调
     */
    private void loadDetail(boolean showPlaceHolder, Runnable onLoadedRunnable){
        // The first load and retries use the full-screen placeholder; silent reloads from timers
        // and events keep the content visible and show a loading overlay instead.
        if(showPlaceHolder){
            placeHolderLayout.showLoading();
        }else {
            setLoadingState(true, false);
        }
        // The request is bound to the fragment's cancellable, which `onDestroyView` cancels, so
        // callbacks do not arrive after the view is gone.
        buildRequest().send(getCancellable(), new IReqWithEntityCaller<BegBuyDetailModuleVo[]>() {
            @Override
            public void onSuccess(@Nullable BegBuyDetailModuleVo[] response, IRequestEntity requestEntity) {
                if(showPlaceHolder){
                    // Only a placeholder load treats an empty module array as the empty state and
                    // stops there. A silent reload with an empty array goes on and rebuilds the
                    // page from no modules.
                    if(UtilExport.getListUtil().isArrayEmpty(response)){
                        placeHolderLayout.showEmpty();
                        return;
                    }else {
                        placeHolderLayout.showSuccess();
                    }
                }else {
                    setLoading(false);
                }
                // A fresh value object is built on every success, so children always bind to the
                // latest response and never to merged data.
                detailVo = new BegBuyDetailVo();
                detailVo.updateBegBuyDetailModuleVoList(response);
                // Stops the running countdown before the children are rebuilt, so a countdown
                // started for the old data cannot trigger another reload.
                if(countDownSubscription != null && !countDownSubscription.isUnsubscribed()){
                    // 本地取消倒计时请求
                    countDownSubscription.unsubscribe();
                }
                updateViews();
                refreshAdapters();
                // The page-show trace is sent only for placeholder loads, so silent refreshes are
                // not counted as new page views.
                if(showPlaceHolder){
                    BegBuyDetailTrace.trace(BegBuyDetailParentFragment.this, "PageShow");
                }
                // The callback runs only after views and adapters are updated; failures never run
                // it.
                if(onLoadedRunnable != null){
                    onLoadedRunnable.run();
                }
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                if(showPlaceHolder){
                    placeHolderLayout.showError();
                }else {
                    setLoading(false);
                }
                // Uses the server's message when there is one, otherwise a generic server-error
                // text; `onError` below does the same with the request error's message.
                CheckToast.make((errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.FAIL).show();
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                if(showPlaceHolder){
                    placeHolderLayout.showError();
                }else {
                    setLoading(false);
                }
                CheckToast.make((error != null && !TextUtils.isEmpty(error.getMessage())) ? error.getMessage() : "服务端错误，请稍后重试", ToastStyle.FAIL).show();
            }
        });
    }

    private IRequestDefinerImpl buildRequest(){
        // Buyers look the demand up by `buyDemandId` and suppliers by `infoId`; both carry
        // `metric`.
        if(buyer){
            return FormRequestEntity.get().addReqParamInfo(BuyerDetailRequest.class).setBuyDemandId(buyDemandId).setMetric(metric);
        }else {
            return FormRequestEntity.get().addReqParamInfo(SupplierDetailRequest.class).setInfoId(infoId).setMetric(metric);
        }
    }

    private void updateViews(){
        // The helper must hold the new modules before the children are removed and rebuilt,
        // because `createChildren` reads them from the helper.
        dataHelper.updateModules(detailVo.getBegBuyDetailModuleVoList());

        removeAllChildren();

        initChildren();

        // 更新按钮
        BegBuyDetailModuleVo buttonVo = dataHelper.getButtonModule(detailVo.getBegBuyDetailModuleVoList());
        // The button bar is shown only when the button module exists and has at least one button;
        // otherwise it is hidden.
        if(buttonVo != null && !UtilExport.getListUtil().isEmpty(buttonVo.getButtons())){
            buttonContainer.setVisibility(View.VISIBLE);
            List<OrderButtonVo> buttons = buttonVo.getButtons();
            buttonHandlers = BegBuyDetailActionFactory.create(this, buttons);
            // A single button goes to the second slot and hides the first. Two or more fill both
            // slots, and any buttons past index 1 get handlers but no view.
            if(buttons.size() == 1){
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                bindButton(secondButton, UtilExport.getListUtil().getItem(buttons, 0), UtilExport.getListUtil().getItem(buttonHandlers, 0));
            }else {
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                bindButton(firstButton, UtilExport.getListUtil().getItem(buttons, 0), UtilExport.getListUtil().getItem(buttonHandlers, 0));
                bindButton(secondButton, UtilExport.getListUtil().getItem(buttons, 1), UtilExport.getListUtil().getItem(buttonHandlers, 1));
            }
        }else {
            buttonContainer.setVisibility(View.GONE);
        }

        // 更新Header

        BegBuyDetailModuleVo headerVo = dataHelper.getHeaderModule(detailVo.getBegBuyDetailModuleVoList());
        if(headerVo != null){
            // These fields are updated only when a header module is present; otherwise the values
            // from the previous load stay.
            failed = headerVo.isFail();
            kfUrl = headerVo.getKfUrl();
            orderStatus = headerVo.getOrderStatus();
            userType = headerVo.getUserType();
            // The customer-service entry is visible only when the header supplies a link.
            if(TextUtils.isEmpty(kfUrl)){
                kfUrlView.setVisibility(View.GONE);
            }else {
                kfUrlView.setVisibility(View.VISIBLE);
            }
            String shareIconUrl = headerVo.getShareIcon();
            shareVo = headerVo.getShare();
            shareTitle = headerVo.getShareTitle();
            if(TextUtils.isEmpty(shareIconUrl)){
                shareIconView.setVisibility(View.GONE);
            }else {
                shareIconView.setVisibility(View.VISIBLE);
                // The icon URL is resized to 22 dp in pixels before loading.
                shareIconView.setImageURI(ImageUrlUtil.getResizedUrl(shareIconUrl, UtilExport.getMathUtil().dp2px(22)));
            }
            // An empty page title keeps whatever title is already shown, which at first is the
            // default set in `initView`.
            if(!TextUtils.isEmpty(headerVo.getPageTitle())){
                mTitleTv.setText(headerVo.getPageTitle());
            }
            // 先取消之前的页面刷新
            cancelRefresh();
            // The refresh timer reloads once the emitted count reaches `refreshInterval`. For
            // example, with an interval of 5, the emitted values 0 to 4 do nothing and the value 5
            // cancels the timer and reloads. An interval of 0 or less reloads on the first
            // emission.
            if(headerVo.isNeedRefresh()){
                final int refreshInterval = headerVo.getRefreshInterval();
                refreshSubscription = Observable.a(0L, 1L, TimeUnit.SECONDS)
                        .b(Schedulers.aep())
                        .a(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if(refreshInterval - aLong <= 0){
                                    cancelRefresh();
                                    loadDetail(false, null);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
            // A jump URL redirects the user away: vibrate, show the optional tip, open the target,
            // close this page, then apply the exit transition if the activity still exists.
            String jumpUrl = headerVo.getJumpPageUrl();
            if(!TextUtils.isEmpty(jumpUrl)){
                // 需要跳转页面
                ErrorHandler.vibrate(100);
                if(!TextUtils.isEmpty(headerVo.getJumpPageTip())){
                    CheckToast.make(headerVo.getJumpPageTip(), ToastStyle.SUCCESS).show();
                }
                Router.build(headerVo.getJumpPageUrl()).navigate(this);
                finish();
                if(getActivity() != null){
                getActivity().overridePendingTransition(R.anim.ac, R.anim.ag);
                }
            }
        }

        // 求购类型
        BegBuyDetailModuleVo quiredTypeModuleVo = dataHelper.getInfoStockTypeModule(detailVo.getBegBuyDetailModuleVoList());
        // A missing type module keeps the previous `infoStockType`.
        if(quiredTypeModuleVo != null){
            infoStockType = quiredTypeModuleVo.getInfoStockType();
        }

        // Replays the result deferred during restore to the handlers that were just created.
        if(pendingActivityResult != null){
            for(int i = 0; i < UtilExport.getListUtil().getSize(buttonHandlers); i ++){
                BegBuyDetailActionListener listener = UtilExport.getListUtil().getItem(buttonHandlers, i);
                if(listener != null){
                    listener.onActivityResult(pendingActivityResult.getRequestCode(), pendingActivityResult.getResultCode(), pendingActivityResult.getData());
                }
            }
            pendingActivityResult = null;
        }
        // From here on, state counts as restored, so later activity results go straight to the
        // handlers.
        savedInstanceState = null;
    }

    private void bindButton(TextView button, OrderButtonVo orderButtonVo, BegBuyDetailActionListener listener){
        // Missing button data leaves the view as it is, with no text, style or listener.
        if(button == null || orderButtonVo == null){
            return;
        }
        button.setText(orderButtonVo.getName());
        // Style ids "1" and "2" pick a text colour and background; any other id keeps the view's
        // current look.
        if("1".equals(orderButtonVo.getStyleId())){
            button.setTextColor(UtilExport.getResUtil().getColor(R.color.j1));
            button.setBackground(UtilExport.getResUtil().getDrawable(R.drawable.aq));
        }else if("2".equals(orderButtonVo.getStyleId())){
            button.setTextColor(UtilExport.getResUtil().getColor(R.color.aa));
            button.setBackground(UtilExport.getResUtil().getDrawable(R.drawable.ar));
        }
        // The handler from the action factory receives the click; a null handler clears the click
        // listener.
        button.setOnClickListener(listener);
    }

    private void refreshAdapters() {
        // Children receive the new data only when the parent reports them ready; the adapter is
        // notified either way.
        if(isChildrenReady()){
            if(getChildren() != null) {
                for (int i = 0, iSize = getChildren().size(); i < iSize; i++) {
                    ChildComponent component = getChildren().get(i);
                    component.bindData(detailVo, buyDemandId);
                }
            }
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(){
        placeHolderView = mView.findViewById(R.id.g4);
        contentView = mView.findViewById(R.id.a37);
        kfUrlView = mView.findViewById(R.id.ui);
        shareIconView = mView.findViewById(R.id.a64);
        buttonContainer = mView.findViewById(R.id.cm);
        firstButton = mView.findViewById(R.id.yb);
        secondButton = mView.findViewById(R.id.yc);
        mTitleTv = (TextView) mView.findViewById(R.id.a9x);
        mTitleTv.setText("求购详情");

        // Retry taps on the error state come back through `onRetry`, because this fragment is
        // passed as the placeholder callback.
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderBinder.bind(placeHolderView, placeHolderLayout, this);

        // Adjusts the content view for the status bar, which matters here because the page uses a
        // light status bar theme.
        ErrorHandler.adaptStatusBar(contentView);

        kfUrlView.setOnClickListener(this);
        shareIconView.setOnClickListener(this);
        mView.findViewById(R.id.qf).setOnClickListener(this);

        // The decoration takes the adapter and a 12 dp spacing value.
        mRecyclerView.addItemDecoration(new com.ralsavex.check.bussiness.begbuy.detail.decoration.BegBuyDetailItemDecoration(mAdapter, UtilExport.getMathUtil().dp2px(12)));
    }

    /* ------------------倒计时--------------------- */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountDownTask event){
        // The event is stored before it is used, so `onResume` can restart the same countdown
        // later.
        countDownEvent = event;
        updateCountDown(countDownEvent);
    }

    private void updateCountDown(final CountDownTask event){
        if(event == null){
            return;
        }

        // An end time that cannot be parsed falls back to the local clock. The remaining time then
        // depends only on the gap between the local clock and the server clock.
        long endMills = UtilExport.getParseUtil().parseLong(event.getEndTime(), System.currentTimeMillis());
        long serverMills = TimeUtils.getServerTimeMillis();
        // Measured against server time, with integer division truncating. For example, an end
        // 10,500 ms after server time gives 10 seconds.
        final long remainingSeconds = (endMills - serverMills) / 1000;
        // An expired countdown shows a zero time in bold, then asks for a page refresh.
        if(remainingSeconds <= 0){
            WeakReference<TextView> textViewWeakReference = event.getTextViewReference();
            TextView textView;
            if(textViewWeakReference != null && (textView = textViewWeakReference.get()) != null && event.getText() != null){
                String targetTimeStr = CountDownFormatter.format(0);
                // The `${countDownTime}` placeholder in the event text is replaced, and the first
                // match of the formatted time is made bold.
                String rawTimeStr = event.getText().replace("${countDownTime}", targetTimeStr);
                int start = rawTimeStr.indexOf(targetTimeStr);
                SpannableString spannableString = new SpannableString(rawTimeStr);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + targetTimeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);
            }
            // 两秒后刷新页面
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 抛出事件，让页面刷新
                    com.ralsavex.check.bussiness.begbuy.detail.event.RefreshDetailEvent refreshEvent = new com.ralsavex.check.bussiness.begbuy.detail.event.RefreshDetailEvent();
                    // The refresh event is posted after a 2000 ms delay. This fragment receives it
                    // and reloads only when its `buyDemandId` matches.
                    refreshEvent.setBegBuyId(buyDemandId);
                    EventBusHelper.post(refreshEvent);
                }
            }, 2000);
            return;
        }

        // 取消之前的倒计时
        cancelCountDown();

        // Starts again from `remainingSeconds` each time, so a countdown resumed after `onPause`
        // is correct against server time rather than counting on from where it stopped.
        countDownSubscription = Observable.a(0L, 1L, TimeUnit.SECONDS)
                .b(Schedulers.aep())
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Each emitted value counts as one elapsed second, so with 10 seconds
                        // remaining the value 3 shows 7 seconds. The formatter takes milliseconds,
                        // hence `rTime * 1000`.
                        long rTime = remainingSeconds - aLong;
                        if(rTime <= 0){
                            // The subscription is stopped here so that only one reload is issued.
                            // Clearing countDownEvent stops onResume from restarting a finished
                            // countdown.
                            cancelCountDown();
                            loadDetail(false, null);
                            countDownEvent = null;
                            return;
                        }
                        // A text view that has been collected is skipped, but the ticking goes on
                        // so the reload still happens at zero.
                        WeakReference<TextView> textViewWeakReference = event.getTextViewReference();
                        TextView textView;
                        if(textViewWeakReference != null && (textView = textViewWeakReference.get()) != null){
                            String targetTimeStr = CountDownFormatter.format(rTime * 1000);
                            if(event.getText() == null){
                                return;
                            }
                            String rawTimeStr = event.getText().replace("${countDownTime}", targetTimeStr);
                            int start = rawTimeStr.indexOf(targetTimeStr);
                            SpannableString spannableString = new SpannableString(rawTimeStr);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + targetTimeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            textView.setText(spannableString);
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
     * 取消倒计时
     */
    private void cancelCountDown(){
        // Safe to call repeatedly or before any countdown has started.
        if(countDownSubscription != null && !countDownSubscription.isUnsubscribed()){
            countDownSubscription.unsubscribe();
        }
    }

    /**
     * 取消页面刷新
     */
    private void cancelRefresh(){
        // Called before each new refresh timer is started, so only one refresh timer runs at a
        // time.
        if(refreshSubscription != null && !refreshSubscription.isUnsubscribed()){
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * 页面刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.ralsavex.check.bussiness.begbuy.detail.event.RefreshDetailEvent event){
        // Events for other demand ids are ignored. A matching event's runnable runs after a
        // successful silent reload.
        if(UtilExport.getStringUtil().isEqual(buyDemandId, event.getBegBuyId())){
            loadDetail(false, event.getRunnable());
        }
    }

    /**
     * 支付事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event){
        // Any payment result reloads silently, whichever order it came from.
        loadDetail(false, null);
    }


    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retrying from the placeholder repeats the full first load, including the page-show
        // trace.
        loadDetail(true, null);
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gq;
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling both timers stops any further reload from starting after
        // destruction.
        super.onDestroy();
        EventBusHelper.unregister(this);
        cancelCountDown();
        cancelRefresh();
    }

    @Override
    public void onClick(View v) {
        // Click ids match the share icon, the customer-service entry and the close view bound in
        // `initView`.
        switch (v.getId()){
            case R.id.a64:
            //分享按钮
                share();
                break;
            case R.id.ui:
            // 跳转到客服页面
                if(!TextUtils.isEmpty(kfUrl)){
                    Router.build(kfUrl).navigate(this);
                }
                break;
            // Closing follows the same rule as `handleBackPressed`. Buyers and suppliers whose
            // match failed leave at once; other suppliers must first confirm cancelling the match.
            case R.id.qf:
            // 点击关闭
                if(buyer){
                    finish();
                }else {
                    // 供应者显示弹窗
                    if(failed){
                        finish();
                    }else {
                        showCancelMatchDialog();
                    }
                }
                break;
        }
    }

    private void showCancelMatchDialog(){
        // The dialog cannot be dismissed by the user without a button; only the callback position
        // checked below sends the cancel request.
        DialogBuilder.create().setType("CheckTitleContentLeftAndRightTwoBtnType")
                .setParam(new com.ralsavex.uilib.dialog.config.DialogParam().setTitle("确认要取消匹配求购吗？").setContent("离开页面，将会关闭本次匹配").setButtons(new String[]{"取消", "确认"}))
                .setWindowParam(new DialogWindowParam().setCancelable(false).setPosition(0))
                .setCallback(new com.ralsavex.uilib.dialog.module.DialogCallback() {
                    @Override
                    public void onCallback(com.ralsavex.uilib.dialog.entity.DialogCallbackEntity callbackEntity) {
                        super.onCallback(callbackEntity);
                        // The cancel request uses `infoId`, and the page closes only when the
                        // server accepts it; on failure the page stays open and shows the error.
                        if(callbackEntity.getPosition() == 1002){
                            // 点击确认
                            FormRequestEntity.get().addReqParamInfo(CancelMatchRequest.class)
                                    .setInfoId(infoId)
                                    .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                                        @Override
                                        public void onSuccess(@Nullable OnlyMsgVo response, IRequestEntity requestEntity) {
                                            setLoading(false);
                                            CheckToast.make("取消匹配求购成功", ToastStyle.SUCCESS).show();
                                            finish();
                                        }

                                        @Override
                                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                            setLoading(false);
                                            CheckToast.make((errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) ? errorEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.FAIL).show();
                                        }

                                        @Override
                                        public void onError(ReqError error, IRequestEntity requestEntity) {
                                            setLoading(false);
                                            CheckToast.make((error != null && !TextUtils.isEmpty(error.getMessage())) ? error.getMessage() : "服务端错误，请稍后重试", ToastStyle.FAIL).show();
                                        }
                                    });
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * 分享事件
     */
    private void share() {
        // Nothing happens until a header module has supplied share data.
        if(shareVo == null){
            return;
        }

        IVerifyEntity iVerifyEntity = new IVerifyEntity() {
            @Override
            public void onCancel(com.ralsavex.check.support.share.vo.ShareInfo shareContent) {
                CheckToast.make("分享取消", ToastStyle.FAIL).show();
            }
            @Override
            public void onComplete(com.ralsavex.check.support.share.vo.ShareInfo shareContent) {
                CheckToast.make("分享成功", ToastStyle.SUCCESS).show();
            }
            @Override
            public void onError(com.ralsavex.check.support.share.vo.ShareInfo shareContent, String errorMsg) {
                CheckToast.make("分享失败", ToastStyle.FAIL).show();
            }
            @Override
            public void onPrepare(com.ralsavex.check.support.share.vo.ShareInfo shareContent) {

            }
            @Override
            public void onBeforeShare(com.ralsavex.check.support.share.vo.ShareInfo shareContent) {

            }
        };
        com.ralsavex.check.support.share.vo.ShareInfo shareContent = new com.ralsavex.check.support.share.vo.ShareInfo();
        shareContent.setActivity(getActivity());
        // 分享的标题内容
        shareContent.setTitle(shareVo.getTitle(), false);
        shareContent.setContent(shareVo.getContent());
        shareContent.setImageUrl(shareVo.getImageUrl());
        // The page-from tag and the list of platforms are fixed; `shareTitle` from the header is
        // passed separately to the share sheet.
        shareContent.setPageFrom("orderDetail");
        shareContent.setUrl(shareVo.getShareUrl());
        ErrorHandler.share(getActivity(), shareContent, iVerifyEntity, new com.ralsavex.check.support.share.platform.SharePlatform[]{
                // 分享的平台
                com.ralsavex.check.support.share.platform.SharePlatform.WEIXIN,
                com.ralsavex.check.support.share.platform.SharePlatform.WEIXIN_ZONE,
                com.ralsavex.check.support.share.platform.SharePlatform.QQ,
                com.ralsavex.check.support.share.platform.SharePlatform.Q_ZONE,
                com.ralsavex.check.support.share.platform.SharePlatform.SINA_WEIBO,
                com.ralsavex.check.support.share.platform.SharePlatform.COPY,
        }, shareTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the button handlers directly, and are also posted on the event bus for
        // other listeners.
        super.onActivityResult(requestCode, resultCode, data);

        // 针对当前Activity处理
        for(int i = 0; i < UtilExport.getListUtil().getSize(buttonHandlers); i ++){
            BegBuyDetailActionListener listener = UtilExport.getListUtil().getItem(buttonHandlers, i);
            if(listener != null){
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

        // 使用EventBus统一处理
        ActivityResultEvent event = new ActivityResultEvent();
        event.setRequestCode(requestCode);
        event.setResultCode(resultCode);
        event.setData(data);

        EventBusHelper.post(event);

        // While restoring, `buttonHandlers` may still be empty, so the event is also kept for
        // replay after the first load.
        if(savedInstanceState != null){
            // 恢复时候统一在页面更新时再处理
            pendingActivityResult = event;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is paused while the page is hidden; the stored event lets `onResume`
        // restart it.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing if no countdown event has arrived or the last one already finished.
        updateCountDown(countDownEvent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight requests, including a pending match cancel, so their callbacks do not
        // touch destroyed views.
        getCancellable().cancel();
    }

    /**
     * 获取订单状态
     */
    public String getOrderStatus() {
        // Null until a load with a header module succeeds; afterwards it holds the latest header's
        // value. The same holds for `getUserType`.
        return orderStatus;
    }

    /**
     * 获取用户角色类型
     */
    public String getUserType() {
        return userType;
    }

    /**
     * 获取求购id
     */
    public String getBegBuyId() {
        // Returns the route parameter as passed in, which may be null for supplier pages opened
        // only with `infoId`.
        return buyDemandId;
    }

    /**
     * 获取埋点
     */
    public String getMetric() {
        return metric;
    }

    /**
     * 获取来源
     */
    public String getFrom() {
        return from;
    }

    /**
     * 获取求购类型
     */
    public String getInfoStockType() {
        // Null until a load includes the stock-type module.
        return infoStockType;
    }

    /**
     * 返回键处理，供应者未匹配失败时显示取消匹配弹窗
     */
    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the back press, so the page stays open while the cancel-match
        // dialog is shown.
        if(buyer){
            return super.handleBackPressed();
        }else {
            if(failed){
                return super.handleBackPressed();
            }else {
                // 供应者显示弹窗
                showCancelMatchDialog();
                return true;
            }
        }
    }
}
