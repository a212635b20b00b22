/*
 * A header bar with a category button and a search field, both leading to other pages through the
 * router. init inflates the layout and wires the three clickable views to onClick, which opens
 * either the category list or the search page. loadKeyword shows the keyword returned by
 * KeywordRotator and keeps it, so openSearch can pass that same keyword on. setSearchSku chooses
 * the search type value sent with the search jump.
 */
package com.ralsavex.check.common.ui.buy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.KeywordRotator;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * Description :Header顶部栏
 */

public class BuyHeaderBar extends ZZRelativeLayout implements View.OnClickListener {

    private ImageView categoryButton;
    /**
     * The constructor's context is cast to this activity type, so building the bar from any other
     * context throws ClassCastException.
     */
    private CheckSupportBaseActivity mActivity;
    private TextView searchText;
    private KeywordVo keywordVo;
    private View searchContainer;

    //是否搜索商品
    private boolean searchSku = false;

    public BuyHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BuyHeaderBar(Context context) {
        this(context, null);
    }

    public BuyHeaderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mActivity = (CheckSupportBaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.b6, this);
        categoryButton = (ImageView) findViewById(R.id.aaz);
        categoryButton.setOnClickListener(this);
        searchContainer = findViewById(R.id.ab1);
        // The search container may be missing from the layout, so it is null-checked; the button
        // and text are not.
        if (searchContainer != null) {
            searchContainer.setOnClickListener(this);
        }
        searchText = (TextView)findViewById(R.id.ab0);
        searchText.setOnClickListener(this);

        setBackgroundResource(R.color.kr);
    }

    public void setSearchSku(boolean searchSku) {
        this.searchSku = searchSku;
    }

    /**
     * The keyword object is kept for openSearch; a null result from the rotator throws here.
     */
    public void loadKeyword() {
        keywordVo = KeywordRotator.nextKeyword();
        searchText.setText(keywordVo.getKeywordText());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aaz:
                openCategoryList();
                break;
            // Both the search text and its container open search.
            case R.id.ab0:
            case R.id.ab1:
                openSearch();
                break;
        }
    }

    private void openCategoryList() {
        Router.createJumpBus().setTradeLine("core").setPageType("categoryList").setAction("jump")
                .putString("from", "1").startFrom(mActivity);
    }

    private void openSearch() {
        if (mActivity != null) {
            RouteBus bus = Router.createJumpBus().setTradeLine("core").setPageType("search").setAction("jump");
            // Keyword and jumpUrl are sent only together, and only when a jump URL is present; a
            // keyword with text but no URL is not passed.
            if (keywordVo != null && !TextUtils.isEmpty(keywordVo.getKeywordJumpUrl())) {
                bus.putString("keyword", keywordVo.getKeywordText()).putString("jumpUrl", keywordVo.getKeywordJumpUrl());
            }

            bus.putString("from", "buyerPage");

            // Type 2 when searchSku is true, otherwise 1.
            bus.putInt("searchType", searchSku ? 2 : 1);

            bus.startFrom(mActivity);
            // The click is tracked only when the jump was started, inside the activity null check.
            LegoUtil.trackWithParams("SearchBar", "Click", "from", "buyerPage");
        }
    }


}
