/*
 * Hosts the home page: a recycler of child sections, a search box with suggestions, and a deposit
 * bar. onCreateView registers for bus events, wires the views, then loads home data behind a
 * loading/error/success placeholder. On success, the data is written into the DepositCart
 * singleton and pushed to every child section through handleArgs. Typed text flows through a 400
 * ms debounce into handleKeyword, whose suggestion replies are applied only if the text has not
 * changed since. Back presses and the back button check, in turn, the suggestion list, the deposit
 * panel and a non-empty cart before the page may close.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.neko.ItemOffsetDecoration;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.NOCFragmentPageProvider;
import com.ralsavex.check.bussiness.noorderconsign.main.request.HomeDataRequest;
import com.ralsavex.check.bussiness.noorderconsign.main.shared.NOCBase;
import com.ralsavex.check.bussiness.noorderconsign.main.view.NOCDepositBar;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
import com.ralsavex.check.bussiness.noorderconsign.search.request.NOCSuggestRequest;
import com.ralsavex.check.bussiness.search.adapter.KeywordAdapter;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.webview.event.WebviewEvent;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
    * 无单寄售主页
    */
@RouteParam
public class NOCParentFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {
    /**
     * Injected route parameter. When non-empty, it is placed in the search box and suggestions are
     * requested right away during initView.
     */
    @RouteParam(name = "keyword")
    private String keyword = "";        // 初始搜索关键字
    /**
     * Forwarded unchanged to the search result page by submitSearch.
     */
    @RouteParam(name = "from")
    private String from = "unknow";     // 来源
    private LottiePlaceHolderLayout placeHolderLayout;
    private View mView;         // root view
    private NOCDepositBar depositBar;        // 保证金bar
    private ZZRecyclerView keywordRecycler;
    private KeywordAdapter keywordAdapter;
    private ZZEditText searchEdit;
    private View clearButton;
    /**
     * Created in initKeywordList and released in onDestroyView.
     */
    private Subscription searchSubscription;
    /**
     * Last home response, or null after a failed load; renderHomeData chooses the error state from
     * it.
     */
    private NOCHomeData homeData;

    @Override
    protected int getLayoutId() {
        return R.layout.j7;
    }

    @Override
    protected List<NekoChild> createChildren() {
        return new NOCFragmentPageProvider().createItems(this);
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View mView) {
        return mView.findViewById(R.id.yn);
    }

    // 刷新子模块数据
    private void refreshChildren() {
        // Children get the data only once the parent is initialized, but the adapter is notified
        // either way.
        if(isInitialized() && getChildren() != null) {
            for(NekoChild child : getChildren()) {
                child.handleArgs(homeData);
            }
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Paired with the unregister in onDestroyView.
        EventBusHelper.register(this);
        mView = super.onCreateView(layoutInflater, viewGroup, bundle);
        placeHolderLayout = new LottiePlaceHolderLayout(layoutInflater.getContext());
        // Links mView, the placeholder and this fragment as the retry callback; the placeholder
        // layout, not mView, is what is returned as the fragment's view.
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        initView();
        loadHomeData();
        LegoUtil.trackWithParams("NoOrderConsignIndex", "PageShow");
        return placeHolderLayout;
    }

    // 初始化View
    private void initView() {
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(adapter));
        depositBar = mView.findViewById(R.id.h1);
        depositBar.setFrom("noOrderConsignIndex");
        // Must precede initKeywordList, which uses searchEdit and clearButton as soon as it runs.
        bindSearchViews();
        initKeywordList();
        initChildren();

        if(!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Called directly so suggestions are requested immediately instead of waiting on the
            // debounced text stream that setText also feeds.
            handleKeyword(keyword);
        }
    }

    // 绑定搜索View
    private void bindSearchViews() {
        mView.findViewById(R.id.aab).setOnClickListener(this);
        clearButton = mView.findViewById(R.id.aai);
        clearButton.setOnClickListener(this);
        searchEdit = mView.findViewById(R.id.aaj);
        searchEdit.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consumes the action only for the search key and only when submitSearch accepts
                // the query; otherwise the editor's default handling continues.
                return EditorInfo.IME_ACTION_SEARCH == actionId && submitSearch();
            }
        });
    }

    // 初始化搜索suggestion列表
    private void initKeywordList() {
        keywordRecycler = mView.findViewById(R.id.a6s);
        keywordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        keywordAdapter = new KeywordAdapter();
        keywordAdapter.setItemClickListener(new OnItemClickListener<KeywordVo>() {
            @Override
            public void onItemClick(int position, KeywordVo item, View view) {
                // Acts only when position is inside the adapter's current data and that entry is
                // non-null; it navigates with the clicked item's jump URL.
                if (AppUtils.getCollectionUtils().getSize(keywordAdapter.getData()) > position && keywordAdapter.getData().get(position) != null) {
                    Router.parseUrl(item.getKeywordJumpUrl()).navigate(NOCParentFragment.this.getActivity());
                }
            }
        });
        keywordRecycler.setAdapter(keywordAdapter);
        keywordRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Fixed for the decoration's lifetime, so color and thickness are read once.
            final float dividerHeight = AppUtils.getDimensionProvider().dp2px(0.5f);
            final int dividerColor = AppUtils.getAppProvider().getColor(R.color.le);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                final int left = parent.getPaddingLeft();
                final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                final Paint mPaint = new Paint();
                mPaint.setColor(dividerColor);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Draws a 0.5 dp bar under every currently attached child, spanning the
                    // recycler's width inside its horizontal padding.
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, mPaint);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the clear button in step with the text: hidden when empty, shown
                // otherwise.
                clearButton.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            }
        });

        // Events are debounced on the main thread, so only a value that stays unchanged for 400 ms
        // passes; skip(1) then drops the first value that survives the debounce. Errors and
        // completion are ignored.
        searchSubscription = com.jakewharton.rxbinding.widget.RxTextView.textChanges(searchEdit)
            .debounce(400, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
            .skip(1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Observer<CharSequence>() {
                public void onTextInput(CharSequence input) {
                    handleKeyword(input.toString());
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onNext(CharSequence o) {
                    onTextInput(o);
                }
            });
    }

    /**
     *  处理输入的关键字
     */
    private void handleKeyword(String keyword) {
        Logger.d("input keyword:" + keyword);
        // Empty text only hides the list; no request is sent.
        if(TextUtils.isEmpty(keyword)) {
            keywordRecycler.setVisibility(View.GONE);
        } else if(keyword.length() >= 31) {
            searchEdit.setText(keyword.subSequence(0, 30));
            searchEdit.setSelection(30);
            ToastMaker.make("写太多搜不到了啦", ToastStyle.INFO).show();
        } else {
            requestKeywords(keyword);
        }
    }

    /**
     * 请求搜索建议
     */
    private void requestKeywords(final String keyword) {
        FormRequestEntity.get().addReqParamInfoWithType(NOCSuggestRequest.class)
            .setInputText(keyword)
            .requestSuggest(getCancellable(), new ResultCallback<List<KeywordVo>>() {
                @Override
                public void onResult(List<KeywordVo> keywordVos) {
                    handleSuggestions(keywordVos);
                }

                public void handleSuggestions(List<KeywordVo> keywordVos) {
                    String input = searchEdit.getText().toString();
                    // Drops stale replies: if "ab" was requested but the box now reads "abc", the
                    // "ab" suggestions are not shown. An empty or null result hides the list.
                    if(TextUtils.equals(keyword, input)) {
                        keywordRecycler.setVisibility(AppUtils.getCollectionUtils().isEmpty(keywordVos) ? View.GONE : View.VISIBLE);
                        keywordAdapter.setData(keywordVos);
                    }

                    // 光标移到末尾
                    if(!TextUtils.isEmpty(input)) {
                        searchEdit.setSelection(input.length());
                        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchEdit);
                    }
                }
            });
    }

    private void loadHomeData() {
        // Loading is shown first; HomeDataRequest always answers with data or null, and
        // renderHomeData then replaces this state.
        placeHolderLayout.showLoadingState();

        FormRequestEntity.get().addReqParamInfoWithType(HomeDataRequest.class)
            .request(getCancellable(), new ResultCallback<NOCHomeData>() {
                @Override
                public void onResult(NOCHomeData data) {
                    handleHomeData(data);
                }

                public void handleHomeData(NOCHomeData data) {
                    homeData = data;
                    renderHomeData();
                }
            });
    }

    // 渲染首页数据
    private void renderHomeData() {
        // A null here covers server failure, network error and an empty success body alike.
        if(homeData == null) {
            placeHolderLayout.showErrorState();
        } else {
            placeHolderLayout.showSuccessState();
            // Cart configuration is stored before the children refresh, so sections bound in
            // refreshChildren see it.
            DepositCart.getInstance().setPayUrlConfig(homeData.getPayUrlConfig());
            if(homeData.getTextConfig() != null) {
                DepositCart.getInstance().setDepositPayText(homeData.getTextConfig().getDepositPayText());
            }
            refreshChildren();
        }
    }

    private boolean submitSearch() {
        AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
        // Trimmed, so whitespace-only input counts as empty and shows the empty toast.
        String inputKeyword = searchEdit.getText().toString().trim();
        if(TextUtils.isEmpty(inputKeyword)) {
            ToastMaker.make("搜索关键词不能为空", ToastStyle.INFO).show();
            return false;
        }

        // Offline state is checked before navigating; each failure returns false, so the editor
        // action is not consumed.
        if(!AppUtils.getDeviceInfo().isNetworkConnected()) {
            ToastMaker.make("网络不可用", ToastStyle.NET_FAILURE).show();
            return false;
        }

        Router.createJumpBus().setTradeLine("goods").setPageType("noOrderConsignSearchResult").setAction("jump").putString("keyword", inputKeyword).putString("from", from).navigate(this);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NOCBase event) {
        // A data-change event refreshes the deposit bar and rebinds every child section with the
        // current data.
        depositBar.refreshData();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebviewEvent event) {
        // Only the named payment-success notification clears the cart and closes the page; other
        // webview events are ignored.
        if(event != null && AppUtils.getToolUtils().isEqual(event.getName(), "ZZ_NOTIFICATION_NO_ORDER_CONSIGN_DEPOSIT_PAYMENT_SUCCESS")) {
            // 支付成功，退出页面
            DepositCart.getInstance().removeAll();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        depositBar.refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
    }

    @Override
    public boolean onBackPressed() {
        // Back steps are tried in order: clear and hide suggestions, then close the deposit panel,
        // then ask to confirm leaving with items in the cart. Only when none apply does the
        // default handling run.
        if(keywordRecycler.isShown()) {
            searchEdit.setText("");
            keywordRecycler.setVisibility(View.GONE);
            return true;
        }
        if(depositBar.isPanelVisible()) {
            depositBar.hidePanel();
            return true;
        }

        if(confirmExitDeposit()) {
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        if(searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
    }

    // 确认退出保证金支付页
    private boolean confirmExitDeposit() {
        // Shows the dialog only for a non-empty cart and returns true so that callers do not close
        // the page themselves. Within the dialog callback, only the event whose position equals
        // 1002 clears the cart and finishes; any other event leaves the page open.
        if(!DepositCart.getInstance().isEmpty()) {
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnTypeNoHigh")
                .setConfig(new DialogConfig()
                    .setTitle("确认退出寄存吗")
                    .setContent("还有选中商品未支付保证金哦~")
                    .setOptions(new String[]{"我再想想", "确认"}))
                .setStyle(new DialogButtonConfig()
                    .setCancelable(false)
                    .setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if(event.getPosition() == 1002) {
                            DepositCart.getInstance().removeAll();
                            finish();
                        }
                    }
                })
                .show(getFragmentManager());

            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aai:      // 点击清除按钮
                searchEdit.setText("");
                break;
            case R.id.aab:      // 点击返回
                // Closes immediately only when the cart is empty; otherwise the confirm dialog
                // decides.
                if (!confirmExitDeposit()) {
                    finish();
                }
                break;
            case R.id.aaj:      // 点击搜索框
                LegoUtil.trackWithParams("NoOrderConsignIndex", "SearchClick");
                break;
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry from the placeholder repeats the full load, including the loading state.
        loadHomeData();
    }
}
