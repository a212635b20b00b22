/*
 * Hosts the consignment list page: a header with back and an optional top-right button, a search
 * box, and a recycler of children built by NOCListPagerProvider. When the view is created it wires
 * the views and then requests operation settings. Every outcome of that request updates the
 * top-right button and pushes operationVo and the routed tabId to each child. A search trims the
 * text, hides the keyboard and passes the keyword to the first NOCListTabFragment child.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.fragment;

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
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.modulecheckpublish.myselling.model.SimpleOperationVo;
import com.ralsavex.modulecheckpublish.myselling.request.OperationLocationRequest;
import com.ralsavex.check.bussiness.noorderconsign.mylist.NOCListPagerProvider;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

@RouteParam
public class NOCListContainerFragment extends ParentFragment implements View.OnClickListener {
    /**
     * Stays null until the operation request succeeds with a value; it decides the top-right
     * button and is forwarded to the children.
     */
    private SimpleOperationVo operationVo = null;
    @RouteParam(name = "tabId")
    private int tabId = AppUtils.getNumberParser().parseInt("0");
    private View mView;
    private TextView topRightButton;
    private ZZEditText searchEdit;
    private View clearView;
    private View searchButton;
    /**
     * The last trimmed search text, set only by performSearch.
     */
    private String keyword;

    @Override
    protected List<NekoChild> createChildren() {
        return new NOCListPagerProvider().createItems(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.j2;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.yn);
    }

    private void refreshChildren() {
        // Children get new arguments only once the parent is initialized and has them, but the
        // adapter still refreshes either way.
        if (isInitialized() && getChildren() != null) {
            for (NekoChild child : getChildren()) {
                child.handleArgs(operationVo, tabId);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId, so the header and search ids looked
        // up later must exist in R.layout.j2.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // The request starts after initView, so topRightButton has been found before any callback
        // updates it.
        requestOperation();
        return mView;
    }

    private void initHeaderViews() {
        ((TextView) mView.findViewById(R.id.aam)).setText(AppUtils.getAppProvider().getString(R.string.hm));
        mView.findViewById(R.id.aab).setOnClickListener(this);
        topRightButton = mView.findViewById(R.id.aae);
    }

    private void initSearchViews() {
        searchEdit = mView.findViewById(R.id.aaj);
        clearView = mView.findViewById(R.id.aai);
        searchButton = mView.findViewById(R.id.aah);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search; because performSearch always returns
                // true, that action counts as handled.
                return EditorInfo.IME_ACTION_SEARCH == actionId && performSearch();
            }
        });

        searchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        clearView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void initView() {
        initHeaderViews();
        initSearchViews();
        initChildren();
    }

    private void requestOperation() {
        // Success, fail and error all end in updateTopRightButton, so the button and the children
        // are settled however the request ends.
        FormRequestEntity.get().addReqParamInfoWithType(OperationLocationRequest.class).setPageType(5).send(getCancellable(), new IReqWithEntityCaller<SimpleOperationVo>() {

            @Override
            public void onSuccess(@Nullable SimpleOperationVo simpleOperationVo, IRequestEntity iRequestEntity) {
                // A successful call can still deliver null, and in that case the button is hidden.
                operationVo = simpleOperationVo;
                updateTopRightButton();
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                updateTopRightButton();
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                updateTopRightButton();
            }
        });
    }

    private boolean performSearch() {
        // Text made only of spaces trims to an empty keyword, which is still handed on to the tab.
        keyword = searchEdit.getText().toString().trim();
        AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);

        // 一个tab，简单处理，只取第一个碰到的
        List<NekoChild> children = getChildren();
        int size = AppUtils.getCollectionUtils().getSize(children);
        for (int i = 0; i < size; i++) {
            NekoChild child = children.get(i);
            if (child instanceof NOCListTabFragment) {
                ((NOCListTabFragment) child).setKeyword(keyword);
                break;
            }
        }
        // Always true, which tells the editor listener that the action was consumed.
        return true;
    }

    private void updateTopRightButton() {
        if (operationVo == null) {
            // With no operation data the button is hidden, and its click listener is attached only
            // when data exists.
            topRightButton.setVisibility(View.GONE);
        } else {
            topRightButton.setOnClickListener(this);
            topRightButton.setText(operationVo.getTopRightButtonText());
        }
        // Children refresh on every request outcome, so they receive tabId even when operationVo
        // is null.
        refreshChildren();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aab:
                finish();
                break;
            case R.id.aai:
                // Clearing the box and then searching pushes an empty keyword to the tab.
                searchEdit.setText("");
                performSearch();
                break;
            case R.id.aah:
                performSearch();
                break;
            case R.id.aae:
                onTopRightClick();
                break;
            default:
                break;
        }
    }

    private void onTopRightClick() {
        // A click does nothing when there is no operation data or its jump URL is empty.
        if (operationVo == null || AppUtils.getToolUtils().isEmpty(operationVo.getTopRightJumpUrl(), true)) {
            return;
        }
        //放到zzrouter进行分发
        Router.parseUrl(operationVo.getTopRightJumpUrl()).navigate(getContext());
    }
}
