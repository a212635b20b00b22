/*
 * Hosts the sold-orders page: a ParentFragment whose recycler carries a single child section,
 * MySelledFragment, under a title bar and a search bar. onCreateView lets the parent inflate the
 * layout, then wires the back button, search field, clear button and search button. It then
 * creates the children and passes each one the route's tabId. Every search path ends in
 * performSearch, which hands the trimmed text to the MySelledFragment child. The clear button
 * empties the field first, so its search runs with an empty keyword.
 */
package com.ralsavex.check.bussiness.myselled.fragment;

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
import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

/**
 * My sold orders: title bar, search bar and the MySelledFragment tabs section, laid out like the
 * no-order consign list (NOCListContainerFragment, whose layout it shares). tabId (route param,
 * default 0) selects the tab.
 */
@RouteParam
public class MySelledContainerFragment extends ParentFragment implements View.OnClickListener {
    @RouteParam(name = "tabId")
    private int tabId = 0;
    private View mView;
    private ZZEditText searchEdit;
    private View clearView;

    @Override
    protected List<NekoChild> createChildren() {
        // Anonymous factory whose item list has one entry, so exactly one child section is
        // created, bound to this fragment.
        return new ItemFactory() {
            @Override
            public List<ItemInfo> getItemInfos() {
                List<ItemInfo> itemInfos = new ArrayList<>();
                itemInfos.add(new ItemInfo(1, MySelledFragment.class));
                return itemInfos;
            }
        }.createItems(this);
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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view from getLayoutId and findRecyclerView; every lookup below
        // needs that view to exist.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) mView.findViewById(R.id.aam)).setText("我卖出的");
        mView.findViewById(R.id.aab).setOnClickListener(this);
        // This page has no top-right entry.
        mView.findViewById(R.id.aae).setVisibility(View.GONE);
        searchEdit = mView.findViewById(R.id.aaj);
        clearView = mView.findViewById(R.id.aai);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search key is consumed; any other action returns false so the field
                // handles it as usual. performSearch always returns true.
                return EditorInfo.IME_ACTION_SEARCH == actionId && performSearch();
            }
        });
        searchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        clearView.setOnClickListener(this);
        mView.findViewById(R.id.aah).setOnClickListener(this);
        // Must run before the loop below, since that loop walks the children this call creates.
        initChildren();
        // The tabs section reads the tab index from the second argument.
        for (NekoChild child : getChildren()) {
            child.handleArgs(null, tabId);
        }
        return mView;
    }

    /**
     * Passes the trimmed keyword (possibly empty, which drops the filter) to the tabs section.
     */
    private boolean performSearch() {
        String keyword = searchEdit.getText().toString().trim();
        AppUtils.getKeyboardUtil().hideKeyboard(searchEdit);
        for (NekoChild child : getChildren()) {
            if (child instanceof MySelledFragment) {
                ((MySelledFragment) child).setSearchKey(keyword);
                // Only the first MySelledFragment child gets the keyword.
                break;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aab) {
            finish();
        } else if (v.getId() == R.id.aai) {
            // Emptying the field hides the clear button through the text listener; the search then
            // runs with an empty keyword.
            searchEdit.setText("");
            performSearch();
        } else if (v.getId() == R.id.aah) {
            performSearch();
        }
    }
}
