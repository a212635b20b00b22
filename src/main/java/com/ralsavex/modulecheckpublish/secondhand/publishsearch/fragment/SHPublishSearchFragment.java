/*
 * Runs the search entry page: child blocks from ContentBlockFactory fill the list, and the view is
 * wrapped in a placeholder layout showing loading, success or error. The search record request
 * fills searchResp, which updateResultView hands to the children. Text typed in the title bar is
 * debounced by 400 ms and sent to the suggestion request, and a response is applied only if the
 * box still holds the text it was requested for. Submitting from the keyboard or tapping a
 * suggestion routes to the second-hand search result page with the keyword and the from value.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.common.decoration.AdapterDelegateDecoration;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.ContentBlockFactory;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.adapter.KeywordAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.request.KeywordSuggestRequest;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.request.SearchRecordRequest;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.KeywordVo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo.SearchResp;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.common.ZZEditText;
import com.ralsavex.uilib.common.ZZRecyclerView;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

@RouteParam
public class SHPublishSearchFragment extends ParentFragment implements View.OnClickListener, PlaceHolderCallback {
    private View mView;

    /**
     * Route parameter; when non-empty initView types it into the search box and asks for
     * suggestions.
     */
    @RouteParam(name = "keyword")
    private String keyword = "";

    /**
     * Passed on unchanged to the result page on every navigation; stays "unknow" when the route
     * sets nothing.
     */
    @RouteParam(name = "from")
    private String from = "unknow";

    /**
     * Latest non-null record response; a failed reload leaves the previous one in place.
     */
    private SearchResp searchResp;

    private ZZEditText searchEditText;
    private View clearButton;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private ZZRecyclerView suggestList;
    private KeywordAdapter suggestAdapter;

    /**
     * Debounced text-change stream, held so onDestroyView can end it.
     */
    private Subscription subscription;
    /**
     * Lets updateResultView focus the search box only after the first successful record load.
     */
    private boolean firstFocus = true;

    @Override
    protected List<NekoChild> createChildren() {
        return new ContentBlockFactory().createItems(this);
    }

    @Override
    protected int getLayoutId() {
        return com.ralsavex.modulecheckpublish.R.layout.check_publish_fragment_second_hand_publish_search_parent;
    }

    @NonNull
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return (RecyclerView) view.findViewById(com.ralsavex.modulecheckpublish.R.id.module_container);
    }

    public String getFrom() {
        return from;
    }

    private void notifyChildren() {
        // Children receive the response only once the parent is initialized and has them, but the
        // adapter is refreshed in either case.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(searchResp);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The placeholder layout, not mView, is returned as the root; attach links the two and
        // registers this fragment for onRetry, then initView and the first record load, with its
        // loading state, follow.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(inflater.getContext());
        PlaceHolderAttacher.attach(mView, placeHolderLayout, this);
        initView();
        loadSearchRecord(true);
        IdentifyLog.logEvent("SHPublishSearch", "pageShow", "isResult", "0");
        return placeHolderLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads records on every resume without the loading state, so the first resume right
        // after onCreateView sends a second request.
        loadSearchRecord(false);
    }

    private void initView() {
        mRecyclerView.addItemDecoration(new AdapterDelegateDecoration(adapter));
        // Must precede initSuggestList, which adds listeners to searchEditText and uses
        // clearButton, both found here.
        initTitleBar();
        initSuggestList();
        initChildren();
        // The debounced stream drops its first settled value, which a setText right after
        // subscribing usually folds into, so the preset keyword is passed to onKeywordChanged
        // directly.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            onKeywordChanged(keyword);
        }
    }

    private void initTitleBar() {
        mView.findViewById(com.ralsavex.modulecheckpublish.R.id.title_bar_exit).setOnClickListener(this);
        clearButton = mView.findViewById(com.ralsavex.modulecheckpublish.R.id.title_bar_search_delete);
        clearButton.setOnClickListener(this);
        searchEditText = (ZZEditText) mView.findViewById(com.ralsavex.modulecheckpublish.R.id.title_bar_search_et);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the action only for the search key and only when submitSearch
                // navigated; returning false lets the default editor handling run.
                return EditorInfo.IME_ACTION_SEARCH == actionId && submitSearch();
            }
        });
    }

    private void initSuggestList() {
        suggestList = (ZZRecyclerView) mView.findViewById(com.ralsavex.modulecheckpublish.R.id.search_suggest);
        suggestList.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestAdapter = new KeywordAdapter();
        suggestAdapter.setItemClickListener(new OnItemClickListener<KeywordVo>() {
            @Override
            public void onItemClick(int position, KeywordVo keywordVo, View view) {
                // Guards against a position beyond the current data, such as after setData swapped
                // in a shorter list, and against null entries.
                if (AppUtils.getCollectionUtils().getSize(suggestAdapter.getData()) > position && suggestAdapter.getData().get(position) != null) {
                    Router.createJumpBus().setTradeLine("secondHand").setPageType("searchResult").setAction("jump")
                            .putString("keyword", ((KeywordVo) suggestAdapter.getData().get(position)).getKeywordText())
                            .putString("from", from)
                            .navigate(getActivity());
                }
            }
        });
        suggestList.setAdapter(suggestAdapter);
        // Draws a 0.5 dp separator under each attached child across the width inside the
        // horizontal padding; a new Paint is made on every draw.
        suggestList.addItemDecoration(new RecyclerView.ItemDecoration() {

            final float separatorHeight = AppUtils.getDimensionProvider().dp2px(0.5f);
            final int separatorColor = AppUtils.getAppProvider().getColor(com.ralsavex.modulecheckpublish.R.color.zzGrayColorForSeparatorLine);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                int left = parent.getPaddingLeft();
                int right = parent.getMeasuredWidth() - parent.getPaddingRight();

                Paint paint = new Paint();
                paint.setColor(separatorColor);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    c.drawRect(left, view.getBottom(), right, view.getBottom() + separatorHeight, paint);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear button follows emptiness on every change, without the debounce.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        // textChanges emits the current text on subscribe; after the 400 ms debounce, skip(1)
        // drops the first settled value so that initial text never requests suggestions. Typing
        // "ab" quickly gives one onKeywordChanged("ab") 400 ms after the last key.
        subscription = RxTextView.textChanges(searchEditText).debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).skip(1)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        handleText(charSequence);
                    }

                    public void handleText(CharSequence charSequence) {
                        onKeywordChanged(charSequence.toString());
                    }
                });
    }

    private void onKeywordChanged(String key) {
        Logger.d("input keyword:" + key);
        // Empty text hides the suggestions and sends no request.
        if (TextUtils.isEmpty(key)) {
            suggestList.setVisibility(View.GONE);
        } else if (key.length() >= 31) {
            searchEditText.setText(key.subSequence(0, 30));
            searchEditText.setSelection(30);
            ListenerRegistry.showMessage("写太多搜不到了啦", ToastStyle.ALERT);
        } else {
            requestSuggest(key);
        }
    }

    private void requestSuggest(String key) {
        FormRequestEntity.get().addReqParamInfoWithType(KeywordSuggestRequest.class)
                .setInputText(key)
                .requestSuggestions(getCancellable(), new ResultCallback<List<KeywordVo>>() {
                    @Override
                    public void onResult(List<KeywordVo> data) {
                        updateSuggestions(data);
                    }

                    public void updateSuggestions(List<KeywordVo> suggestions) {
                        // Responses arrive later and may belong to older input; only when their
                        // key equals the current text are they shown, an empty result hiding the
                        // list.
                        String value = searchEditText.getText().toString();
                        if (TextUtils.equals(key, value)) {
                            suggestList.setVisibility(AppUtils.getCollectionUtils().isEmpty(suggestions) ? View.GONE : View.VISIBLE);
                            suggestAdapter.setData(suggestions);
                        }
                        // Runs even for stale responses: whenever the box has text the cursor
                        // moves to its end and the keyboard is shown.
                        if (!TextUtils.isEmpty(value)) {
                            searchEditText.setSelection(value.length());
                            AppUtils.getKeyboardUtil().showKeyboard(searchEditText);
                        }
                    }
                });
    }

    private void loadSearchRecord(boolean showLoading) {
        if (showLoading) {
            placeHolderLayout.showLoadingState();
        }
        FormRequestEntity.get().addReqParamInfoWithType(SearchRecordRequest.class)
                .requestRecords(getCancellable(), new ResultCallback<SearchResp>() {
                    @Override
                    public void onResult(SearchResp data) {
                        handleRecords(data);
                    }

                    public void handleRecords(SearchResp searchResp) {
                        // A null response, which the request also passes on fail or error, is
                        // ignored, leaving searchResp and the placeholder state unchanged.
                        if (searchResp != null) {
                            SHPublishSearchFragment.this.searchResp = searchResp;
                            updateResultView();
                        }
                    }
                });
    }


    private void updateResultView() {
        if (searchResp == null) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        if (firstFocus) {
            firstFocus = false;
            searchEditText.requestFocus();
        }
        notifyChildren();
    }

    private boolean submitSearch() {
        // Keyboard is hidden before validation, so it closes even when the search is rejected.
        AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);
        // Trimming makes "  " count as empty and be rejected; the trimmed key is what gets sent.
        String key = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ListenerRegistry.showMessage("搜索关键词不能为空", ToastStyle.ALERT);
            return false;
        }
        // Both rejections return false, so the editor action is not consumed.
        if (!AppUtils.getDeviceInfo().isNetworkConnected()) {
            ListenerRegistry.showMessage("网络不可用", ToastStyle.ALERT);
            return false;
        }
        Router.createJumpBus().setTradeLine("secondHand").setPageType("searchResult").setAction("jump").putString("keyword", key).putString("from", from).navigate(getActivity());
        return true;
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadSearchRecord(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes open suggestions; clearing the text also makes the debounced stream
        // call onKeywordChanged with empty text, which hides the list again.
        if (suggestList.isShown()) {
            searchEditText.setText("");
            suggestList.setVisibility(View.GONE);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the debounced stream so no value reaches onKeywordChanged after the views are gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ralsavex.modulecheckpublish.R.id.title_bar_exit) {
            finish();
        } else if (v.getId() == com.ralsavex.modulecheckpublish.R.id.title_bar_search_delete) {
            searchEditText.setText("");
        } else if (v.getId() == com.ralsavex.modulecheckpublish.R.id.title_bar_search_et) {
        }
    }

    @Override
    public void finish() {
        // Skipped when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }
}
