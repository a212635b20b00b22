/*
 * Hosts the "my selling" screen, made of a title bar, a search bar and a list of child modules
 * built by MySellingTabProvider. onCreateView lets the parent inflate the layout, wires the views,
 * and then requests operation-slot info. Every outcome of that request (success, fail or error)
 * calls onOperationInfoLoaded. That method sets up the right title button and pushes the info and
 * the tab index to every child before refreshing the adapter. Search text is trimmed and passed
 * only to the first child that is a SoldListFragment. The title bar is visible only when the host
 * app is CHECK.
 */
package com.ralsavex.modulecheckpublish.myselling.fragment;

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

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.config.HostApp;
import com.ralsavex.check.base.listener.TextChangeListener;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.MySellingTabProvider;
import com.ralsavex.modulecheckpublish.myselling.model.SimpleOperationVo;
import com.ralsavex.modulecheckpublish.myselling.request.OperationLocationRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.common.ZZEditText;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

@RouteParam
public class MySellingContainerFragment extends ParentFragment implements View.OnClickListener {

    /**
     * Bound to the route parameter "tabId" and starts at 0. It is handed to each child in
     * refreshChildren.
     */
    @RouteParam(name = "tabId")
    private int tabIndex = 0;

    /**
     * Stays null unless the request succeeds with a non-null body. Null hides the right button and
     * is still passed to the children as is.
     */
    private SimpleOperationVo operationInfo = null;

    private TextView rightButton;
    private ZZEditText searchEditText;
    private View searchDeleteView;
    private View searchButton;

    /**
     * Holds the last trimmed search text written by searchGoods. It can be empty after the delete
     * button clears the field.
     */
    private String keyword;

    /**
     * Root view returned by the parent's onCreateView. Every findViewById call here goes through
     * it, so it must be assigned before any init method runs.
     */
    private View mView;

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_my_selling;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.module_container);
    }

    @Override
    protected List<NekoChild> createChildren() {
        return new MySellingTabProvider().createItems(this);
    }

    /**
     * Children receive the arguments only once the fragment is initialized and has a child list.
     * The adapter refresh runs on its own check, so it still happens when the children are
     * skipped.
     */
    private void refreshChildren() {
        if (isInitialized() && getChildren() != null) {
            for (NekoChild neko : getChildren()) {
                neko.handleArgs(operationInfo, tabIndex);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. mView must exist before initView, and initView must run before
        // loadOperationInfo, because the request callbacks use rightButton, which is set in
        // initTitleBar.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        loadOperationInfo();

        IdentifyLog.logEvent("MySellGoodsPage", "PageShow");
        return mView;
    }

    private void initTitleBar() {
        ((TextView)mView.findViewById(R.id.title_bar_title))
                .setText(AppUtils.getAppProvider().getString(R.string.check_publish_label_my_selling));

        mView.findViewById(R.id.title_bar_exit).setOnClickListener(this);
        rightButton = mView.findViewById(R.id.title_bar_right_btn);
        // Only visibility depends on the host app, so the title bar views are still looked up and
        // wired when it is hidden.
        mView.findViewById(R.id.rl_title_bar).setVisibility(AppConfig.hostApp == HostApp.CHECK ? View.VISIBLE : View.GONE);
    }


    private void initSearchBar() {
        searchEditText = (ZZEditText) mView.findViewById(R.id.title_bar_search_et);
        searchDeleteView = mView.findViewById(R.id.title_bar_search_delete);
        searchButton = mView.findViewById(R.id.title_bar_search_btn);

        // The search IME action runs a search, and returning true consumes the event. Any other
        // action returns false, which leaves it to default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    //执行搜索
                    return searchGoods();
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text. For example, typing "a"
                // shows it, and deleting back to "" hides it.
                searchDeleteView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        searchDeleteView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void initView() {
        initTitleBar();
        initSearchBar();
        initChildren();
    }

    /**
     * Sends pageType 1. Both failure callbacks call onOperationInfoLoaded too, so the button state
     * and the children are set up even when the request fails; operationInfo then keeps its
     * previous value.
     */
    private void loadOperationInfo() {
        FormRequestEntity.get().addReqParamInfoWithType(OperationLocationRequest.class).setPageType(1)
            .send(getCancellable(), new IReqWithEntityCaller<SimpleOperationVo>() {
                @Override
                public void onSuccess(@Nullable SimpleOperationVo o, IRequestEntity requestEntity) {
                    operationInfo = o;
                    onOperationInfoLoaded();
                }

                @Override
                public void onFail(ResponseErrorEntity respErrorEntity, IRequestEntity requestEntity) {
                    onOperationInfoLoaded();
                }

                @Override
                public void onError(ReqError reqError, IRequestEntity requestEntity) {
                    onOperationInfoLoaded();
                }
            });
    }

    /**
     * Always returns true so the editor action is treated as handled. For example, "  shoes "
     * becomes "shoes" before it is passed on.
     */
    private boolean searchGoods() {
        //去除首尾空白
        keyword = searchEditText.getText().toString().trim();

        //隐藏软键盘
        AppUtils.getKeyboardUtil().hideKeyboard(searchEditText);

        //通知列表更新关键字
        List<NekoChild> children = getChildren();
        int childrenNumber = AppUtils.getCollectionUtils().getSize(children);
        for (int i = 0; i < childrenNumber; i++) {
            NekoChild child = children.get(i);
            // Only the first SoldListFragment in the list gets the keyword. The loop stops there,
            // so any later match is ignored.
            if (child instanceof SoldListFragment) {
                ((SoldListFragment)child).updateKeyword(keyword);
                break;
            }
        }
        return true;
    }

    /**
     * A null info hides the right button. Otherwise the button shows the server-supplied text and
     * starts reacting to clicks.
     */
    private void onOperationInfoLoaded() {
        if (operationInfo == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setOnClickListener(this);
            rightButton.setText(operationInfo.getTopRightButtonText());
        }
        refreshChildren();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Both the clear button and the search button end in
        // searchGoods, and the clear button searches with an empty keyword.
        if (v.getId() == R.id.title_bar_exit) {
            finish();
        } else if (v.getId() == R.id.title_bar_right_btn) {
            openTopRightPage();
        } else if (v.getId() == R.id.title_bar_search_delete) {
            //清空输入
            searchEditText.setText("");
            //搜索
            searchGoods();
        } else if (v.getId() == R.id.title_bar_search_btn) {
            //搜索
            searchGoods();
        }
    }

    private void openTopRightPage() {
        // Navigation happens only when info was loaded and it carries a jump URL that passes the
        // isEmpty check.
        if (operationInfo != null && !AppUtils.getToolUtils().isEmpty(operationInfo.getTopRightJumpUrl(), true)) {
            Router.parseUrl(operationInfo.getTopRightJumpUrl()).navigate(getContext());
        }
    }
}
