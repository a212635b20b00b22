/*
 * Search entry page with an input box that gives debounced suggestions, plus hot keyword and
 * search history lists. Each of these leads to another page through Router, after which the host
 * activity is finished. Route params set the start state: keyword and jumpUrl decide whether the
 * box holds text or shows a hint tied to initialKeyword, from goes with every tracking event and
 * searchType with every navigation. Text changes pass through RxTextView with a 400 ms debounce
 * into onKeywordChanged, which switches between the hint panels and the suggestion list and
 * requests suggestions. The keyboard search action goes through onSearchAction, which follows
 * initialKeyword's jump URL, shows a toast, or opens the search result page.
 */
package com.ralsavex.check.bussiness.search.fragment;

import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.bussiness.search.adapter.KeywordAdapter;
import com.ralsavex.check.bussiness.search.request.RequestClearSearchRecord;
import com.ralsavex.check.bussiness.search.request.RequestGetSearchRecord;
import com.ralsavex.check.bussiness.search.request.RequestGetSearchWord;
import com.ralsavex.check.bussiness.search.request.RequestSearchSuggest;
import com.ralsavex.check.bussiness.search.view.SearchHotHistoryView;
import com.ralsavex.check.bussiness.search.vo.SearchResp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.KeywordRotator;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.dortefen.ralsavex.lib.log.core.Logger;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@RouteParam
public class SearchFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    /**
     * Route params; the initial values here stay in effect when a param is not supplied.
     */
    @RouteParam(name = "keyword")
    private String keyword = "";
    @RouteParam(name = "jumpUrl")
    private String jumpUrl = "";
    @RouteParam(name = "from")
    private String from = "-1";
    @RouteParam(name = "searchType")
    private int searchType = 1;

    private View mView;
    private ZZEditText searchEdit;
    private View clearButton;

    private ZZRecyclerView resultList;
    private KeywordAdapter resultAdapter;
    /**
     * Kept so that onDestroy can end the debounced text stream.
     */
    private Subscription textSubscription;
    private SearchHotHistoryView recommendView;
    private SearchHotHistoryView historyView;
    private View historyDivider;
    private ZZLinearLayout emptyLayout;
    // 输入框初始显示的关键词
    private KeywordVo initialKeyword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ji, container, false);
        initView();

        LegoUtil.trackWithParams("SearchMidPage", "PageShow", "from", from);

        return mView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mView.findViewById(R.id.aab).setOnClickListener(this);

        clearButton = mView.findViewById(R.id.aai);
        clearButton.setOnClickListener(this);

        searchEdit = (ZZEditText) mView.findViewById(R.id.aaj);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the editor action only for the search key and only when onSearchAction
                // navigated; every other case returns false and is left to the default handling.
                return EditorInfo.IME_ACTION_SEARCH == actionId && onSearchAction();
            }
        });
        // Three start states: with no keyword, the next rotator keyword becomes the hint; a
        // keyword without jumpUrl becomes the text, with an empty initialKeyword; a keyword with
        // jumpUrl becomes a hint whose URL an empty search follows. Each branch sets
        // initialKeyword, which onSearchAction reads without a null check.
        if (TextUtils.isEmpty(keyword)) {
            initialKeyword = KeywordRotator.nextKeyword();
            searchEdit.setHint(initialKeyword.getKeywordText());
        } else {
            if (TextUtils.isEmpty(jumpUrl)) {
                initialKeyword = new KeywordVo("", "");
                searchEdit.setText(keyword);
                // Set by hand because the listener that toggles the clear button is only attached
                // later in initResultList, after this setText.
                clearButton.setVisibility(View.VISIBLE);
                try {
                    // Places the cursor after the prefilled text; any exception is only printed.
                    searchEdit.setSelection(keyword.length());
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            } else {
                initialKeyword = new KeywordVo(keyword, jumpUrl);
                searchEdit.setHint(initialKeyword.getKeywordText());
            }
        }

        emptyLayout = (ZZLinearLayout) mView.findViewById(R.id.q7);
        // Touching the empty-state area hides the keyboard and drops focus; returning false leaves
        // the touch to other handlers.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
                searchEdit.clearFocus();

                return false;
            }
        });

        historyDivider = mView.findViewById(R.id.k1);
        recommendView = (SearchHotHistoryView) mView.findViewById(R.id.q8);
        // Hot keywords get no clear button, while history gets one that opens the confirm dialog.
        recommendView.setShowClearBtn(false);
        recommendView.setOnClickKeywordListener(new SearchHotHistoryView.KeywordClickListener() {
            @Override
            public void onKeywordClick(KeywordVo keywordVo) {
                LegoUtil.trackWithParams("SearchMidPage", "HotKeyWordClick", "from", from);

                // Opens the keyword's jump URL with searchType added, then finishes the host
                // activity; history clicks below do the same with their own tracking event.
                Router.parseUrl(keywordVo.getKeywordJumpUrl())
                        .putInt("searchType", searchType)
                        .navigate(getContext());
                closePage();
            }
        });
        historyView = (SearchHotHistoryView) mView.findViewById(R.id.ps);
        historyView.setShowClearBtn(true);
        historyView.setOnClickClearListener(new SearchHotHistoryView.ClearClickListener() {
            @Override
            public void onClearClick() {
                LegoUtil.trackWithParams("SearchMidPage", "DeleteBtnClick", "from", from);
                showClearHistoryDialog();
            }
        });
        historyView.setOnClickKeywordListener(new SearchHotHistoryView.KeywordClickListener() {
            @Override
            public void onKeywordClick(KeywordVo keywordVo) {
                LegoUtil.trackWithParams("SearchMidPage", "HistoryKeyWordClick", "from", from);

                Router.parseUrl(keywordVo.getKeywordJumpUrl())
                        .putInt("searchType", searchType)
                        .navigate(getContext());
                closePage();
            }
        });

        // initResultList attaches listeners to searchEdit, so it must run after the edit box is
        // set up; the hint requests then load asynchronously.
        initResultList();
        loadSearchHints();
    }

    private void initResultList() {
        resultList = (ZZRecyclerView) mView.findViewById(R.id.a6s);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultAdapter = new KeywordAdapter();
        resultAdapter.setItemClickListener(new OnItemClickListener<KeywordVo>() {
            @Override
            public void onItemClick(int position, KeywordVo data, View view) {
                // Ignores a position outside the adapter's current data, and reads the item from
                // the adapter by position instead of using the data argument.
                if (AppUtils.getCollectionUtils().getSize(resultAdapter.getData()) > position) {
                    Router.parseUrl(resultAdapter.getData().get(position).getKeywordJumpUrl())
                            .putInt("searchType", searchType)
                            .navigate(SearchFragment.this);
                    LegoUtil.trackWithParams("SearchMidPage", "RecommendKeyWordClick", "from", from);
                    closePage();
                }
            }
        });
        resultList.setAdapter(resultAdapter);
        resultList.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Computed once when the decoration is built, not on each draw.
            final float lineHeight = AppUtils.getDimensionProvider().dp2px(0.5f);
            final int lineColor = AppUtils.getAppProvider().getColor(R.color.le);
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                // Draws a lineHeight-tall divider under each visible child, spanning the list
                // width inside its horizontal padding.
                int paddingLeft = parent.getPaddingLeft();
                int paddingRight = parent.getMeasuredWidth() - parent.getPaddingRight();
                Paint linePaint = new Paint();
                linePaint.setColor(lineColor);
                for (int i = 0; i < parent.getChildCount(); ++i) {
                    View view = parent.getChildAt(i);
                    c.drawRect(paddingLeft, view.getBottom(), paddingRight, view.getBottom() + lineHeight, linePaint);
                }
            }
        });

        searchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, not debounced, so the clear button follows each keystroke.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        // Emits the text once 400 ms pass without a further change; skip(1) drops the first value
        // that gets through, normally the current text RxTextView emits on subscription, so
        // prefilled text does not trigger a suggestion request.
        textSubscription = RxTextView.textChanges(searchEdit)
                .debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CharSequence sequence) {
                        onKeywordChanged(sequence.toString());
                    }
                });
    }

    /**
     * Two independent requests: hot keywords are shown for any non-null reply, while history and
     * its divider are shown only when the returned list is non-empty.
     */
    private void loadSearchHints() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestGetSearchWord.class)
                .getSearchWord(getCancellable(), new ResultCallback<SearchResp>() {
                    @Override
                    public void onResult(SearchResp resp) {
                        if (resp != null) {
                            recommendView.setTitle(resp.getTitle());
                            recommendView.setKeywords(resp.getKeywordList());
                            recommendView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestGetSearchRecord.class)
                .getSearchRecord(getCancellable(), new ResultCallback<SearchResp>() {
                    @Override
                    public void onResult(SearchResp resp) {
                        if (resp != null) {
                            historyView.setTitle(resp.getTitle());
                            historyView.setKeywords(resp.getKeywordList());
                            historyView.setVisibility(AppUtils.getCollectionUtils().isEmpty(resp.getKeywordList()) ? View.GONE : View.VISIBLE);
                            historyDivider.setVisibility(AppUtils.getCollectionUtils().isEmpty(resp.getKeywordList()) ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Confirm dialog with two options; history is cleared only for an event whose position is
     * 1002, and any other event does nothing here.
     */
    private void showClearHistoryDialog() {
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle(AppUtils.getAppProvider().getString(R.string.nu))
                        .setOptions(new String[]{
                                AppUtils.getAppProvider().getString(R.string.c2),
                                getString(R.string.fs)}))
                .setStyle(new DialogButtonConfig().setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event.getPosition() == 1002) {
                            clearHistory();
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * The history list is emptied in the UI only after the request reports success.
     */
    private void clearHistory() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestClearSearchRecord.class)
                .clearRecord(getCancellable(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        if (success) {
                            historyView.setKeywords(null);
                            historyView.setVisibility(View.GONE);
                            historyDivider.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Receives debounced text: an empty value shows the hint panels, 31 or more characters are cut
     * back, and anything else shows the suggestion list and requests suggestions.
     */
    private void onKeywordChanged(String keyword) {
        Logger.d("input keyword:" + keyword);
        if (TextUtils.isEmpty(keyword)) {
            emptyLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else if (keyword.length() >= 30 + 1) {
            // Keeps the first 30 characters, with the cursor at the end; this setText emits
            // another change, which after the debounce reaches the last branch, so 35 typed
            // characters become 30 and those 30 are then used for suggestions.
            searchEdit.setText(keyword.subSequence(0, 30));
            searchEdit.setSelection(30);
            ToastMaker.make("写太多搜不到了啦", ToastStyle.INFO).show();
        } else {
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            requestSuggestions(keyword);
        }
    }

    private void requestSuggestions(String keyword) {
        // Each change sends its own request and every reply replaces the adapter data, so replies
        // show in the order they arrive.
        FormRequestEntity.get()
                .addReqParamInfoWithType(RequestSearchSuggest.class)
                .withInputText(keyword)
                .searchSuggest(getCancellable(), new ResultCallback<List<KeywordVo>>() {
                    @Override
                    public void onResult(List<KeywordVo> keywordList) {
                        resultAdapter.setData(keywordList);
                    }
                });
    }

    private boolean onSearchAction() {
        LegoUtil.trackWithParams("SearchMidPage", "SearchBtnClick", "from", from);

        // Trimmed, so input that is only whitespace counts as empty.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            // Empty input follows initialKeyword's jump URL when it has one; the empty KeywordVo
            // of the prefilled-text state has none, so a toast is shown and false returned.
            if (!TextUtils.isEmpty(initialKeyword.getKeywordJumpUrl())) {
                AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
                Router.parseUrl(initialKeyword.getKeywordJumpUrl())
                        .putInt("searchType", searchType)
                        .navigate(this);
                closePage();
                return true;
            } else {
                ToastMaker.make("搜索关键词不能为空", ToastStyle.INFO).show();
                return false;
            }
        } else if (!AppUtils.getDeviceInfo().isNetworkConnected()) {
            ToastMaker.make("网络不可用", ToastStyle.NET_FAILURE).show();
            return false;
        } else {
            AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
            // Opens the search result page with the keyword, from and searchType, then finishes
            // the host activity.
            Router.createJumpBus()
                    .setTradeLine("core")
                    .setPageType("searchResult")
                    .setAction("jump")
                    .putString("keyword", keyword)
                    .putString("from", from)
                    .putInt("searchType", searchType)
                    .navigate(this);
            closePage();
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the page stops, including after navigating away.
        AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the debounced stream so a pending emission cannot call onKeywordChanged after
        // destruction.
        if (textSubscription != null) {
            textSubscription.unsubscribe();
            textSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text goes through the debounced stream, which then shows the hint
            // panels again.
            case R.id.aai:
                // 清空
                searchEdit.setText("");
                break;
            case R.id.aab:
                // 后退
                LegoUtil.trackWithParams("SearchMidPage", "BackBtnClick", "from", from);
                // Plain finish, without the exit transition that closePage applies.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the host activity with its own exit transition; does nothing once the fragment is
     * detached.
     */
    public void closePage() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.ag, R.anim.ak);
        }
    }
}
