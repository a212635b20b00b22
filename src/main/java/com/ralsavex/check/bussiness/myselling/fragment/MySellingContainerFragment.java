/*
 * Container page for the user's selling list: a top bar, a search bar and a RecyclerView of child
 * components built by SellingNekoItemFactory. On creation it wires the views, loads the children
 * and requests operation info from the server. Every reply, success or not, refreshes the
 * top-right button and then pushes the operation info and tabId to every child through
 * notifyChildren. A search submitted from the keyboard, the search button or the clear button
 * trims the text and hands it to the first SellingListChild.
 */
package com.ralsavex.check.bussiness.myselling.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.myselling.SellingNekoItemFactory;
import com.ralsavex.check.bussiness.myselling.request.SellingInfoRequestEntity;
import com.ralsavex.check.bussiness.myselling.model.SimpleOperationVo;
import com.ralsavex.check.common.track.Analytics;
import com.ralsavex.check.support.listener.SimpleTextWatcher;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.neko.child.ChildComponent;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.core.UtilExport;
import com.ralsavex.zzrouter.core.RouteBus;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

@RouteParam
public class MySellingContainerFragment extends ParentFragment implements View.OnClickListener {
    private View mView;
    private TextView topRightButton;
    private ZZEditText searchEditText;
    private View clearSearchView, searchButton;

    /**
     * Stays null until a request succeeds with a body; while null the top-right button is hidden
     * and children receive null.
     */
    private SimpleOperationVo operationInfo = null;
    private String keyword;

    /**
     * Filled by the router from the arguments; it stays 0 when no tabId is passed, and it is sent
     * to every child with the operation info.
     */
    @RouteParam(name = "tabId")
    private int tabId = 0;

    @Override
    protected List<ChildComponent> createNekoList() {
        return new SellingNekoItemFactory().createChildren(this);
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View rootView) {
        return (RecyclerView) rootView.findViewById(R.id.x2);
    }

    /**
     * Children are updated only once the neko list is ready and not null; the adapter refresh
     * still runs on its own so rows can re-bind with the new data.
     */
    private void notifyChildren() {
        if (isNekoReady() && getChildren() != null) {
            for (ChildComponent child : getChildren()) {
                child.updateParentData(operationInfo, tabId);
            }
        }

        if (nekoAdapter != null) {
            nekoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the parent fragment; it must be set before initView, which
        // looks up every control in it.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // Sent after initView because each reply calls refreshTopRightButton, which needs
        // topRightButton to be bound.
        requestOperationInfo();

        Analytics.trace("MySellGoodsPage", "PageShow");
        return mView;
    }

    private void initTopBar() {
        ((TextView) mView.findViewById(R.id.a9o)).setText(UtilExport.getAppUtil().getStringById(R.string.fo));
        mView.findViewById(R.id.a9d).setOnClickListener(this);
        topRightButton = (TextView) mView.findViewById(R.id.a9g);
    }

    private void initSearchBar() {
        searchEditText = (ZZEditText) mView.findViewById(R.id.a9l);
        clearSearchView = mView.findViewById(R.id.a9k);
        searchButton = mView.findViewById(R.id.a9j);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the IME search action; submitSearch always returns true, so that
                // action is consumed and other actions pass through.
                return EditorInfo.IME_ACTION_SEARCH == actionId && submitSearch();
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text; emptying the field hides
                // it again.
                clearSearchView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        clearSearchView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void initView() {
        initTopBar();
        initSearchBar();

        loadNeko();
    }

    /**
     * Type 1 is set on the request; failures and errors leave operationInfo as it was, so after a
     * failed first request the button stays hidden.
     */
    private void requestOperationInfo() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(SellingInfoRequestEntity.class)
                .setType(1)
                .send(getCancellable(), new IReqWithEntityCaller<SimpleOperationVo>() {
                    @Override
                    public void onSuccess(@Nullable SimpleOperationVo simpleOperationVo, IRequestEntity requestEntity) {
                        // The body may be null even on success, which hides the button just as a
                        // failure does.
                        operationInfo = simpleOperationVo;
                        refreshTopRightButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        refreshTopRightButton();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        refreshTopRightButton();
                    }
                });
    }

    /**
     * Stores the trimmed text, hides the keyboard and searches only in the first SellingListChild
     * found; without such a child the keyword is kept but nothing is searched.
     */
    private boolean submitSearch() {
        keyword = searchEditText.getText().toString().trim();
        UtilExport.getKeyboardUtil().hideKeyboard(searchEditText);

        List<ChildComponent> children = getChildren();
        int size = UtilExport.getListUtil().getSize(children);
        for (int i = 0; i < size; i++) {
            ChildComponent child = children.get(i);
            if (child instanceof SellingListChild) {
                ((SellingListChild) child).onSearch(keyword);
                return true;
            }
        }

        // Returns true even when no list child exists, so the keyboard action is still treated as
        // handled.
        return true;
    }

    private void refreshTopRightButton() {
        // Hides the button but does not un-hide it later; a visible button gets a click listener
        // only when data exists.
        if (operationInfo == null) {
            topRightButton.setVisibility(View.GONE);
        } else {
            topRightButton.setOnClickListener(this); // 接口错误时不可点击
            topRightButton.setText(operationInfo.getTopRightButtonText());
        }
        // Runs on every path so children always get the outcome of the request, null included.
        notifyChildren();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gl;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a9d: // 退出
                finish();
                break;
            case R.id.a9g:
                jumpTopRightUrl();
                break;
            case R.id.a9j: // 搜索
                submitSearch();
                break;
            // Clear button: emptying the field hides this button through the text watcher, and the
            // empty keyword is submitted straight away.
            case R.id.a9k:
                searchEditText.setText("");
                submitSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Navigates only when operation info exists and its jump URL passes the string util's
     * non-empty check, so a tap does nothing without a target.
     */
    private void jumpTopRightUrl() {
        if (operationInfo != null && !UtilExport.getStringUtil().isEmpty(operationInfo.getTopRightJumpUrl(), true)) {
            RouteBus.fromUrl(operationInfo.getTopRightJumpUrl()).navigate(getContext());
        }
    }
}
