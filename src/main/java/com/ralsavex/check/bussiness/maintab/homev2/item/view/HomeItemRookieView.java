/*
 * Shows the new-user sale module of a home tab: a background image, description, countdown,
 * optional "more" link and a horizontal goods list, all filled from the module list entry picked
 * by this view's Integer tag. bindData stores the tab id and data and then calls refreshViews.
 * Clicks on the jump area, the more link and goods items route through Router, and each one sends
 * a tracking event tagged with login state and tab id. When the countdown finishes, a
 * TabRefreshEvent is posted for the stored tab. The arrow's bounce animation runs only while the
 * view is attached to a window.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.homev2.item.adapter.HomeRookieAdapter;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.TabRefreshEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeRookieDataVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * Description : 新用户专享专享模块
 */
public class HomeItemRookieView extends RelativeLayout implements View.OnClickListener, OnItemClickListener<HomeRookieDataVo.RookieGoods>, HomeItemModuleView {
    /**
     * 数据类
     */
    private HomeRookieDataVo rookieData;
    /**
     * 标签id
     */
    private String tabId;

    /**
     * 跳转区域
     */
    private View jumpArea;
    /**
     * 文案
     */
    private TextView descText;
    /**
     * 倒计时
     */
    private HomeItemRookieCountDownView countDownView;
    /**
     * 背景图
     */
    private ZZSimpleDraweeView bgImage;
    /**
     * 箭头
     */
    private View arrowImage;
    /**
     * 动画
     */
    private ObjectAnimator bounceAnimator;
    /**
     * 分割线
     */
    private View moreDivider;
    /**
     * 查看更多
     */
    private TextView moreText;
    /**
     * 商品列表
     */
    private RecyclerView goodsList;
    /**
     * 列表适配器
     */
    private HomeRookieAdapter goodsAdapter;
    /**
     * 每项商品间距
     */
    private float goodsSpacing = AppUtils.getAppProvider().getDimension(R.dimen.hx);
    /**
     * 第一项商品和最后一项的距离父容器的距离
     */
    private float edgeSpacing = AppUtils.getAppProvider().getDimension(R.dimen.hy);

    public HomeItemRookieView(Context context) {
        this(context, null);
    }

    public HomeItemRookieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemRookieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Inflates the layout into this view and wires the child views, the adapter, the spacing
     * decoration and the animator once, so later binds only change content.
     */
    private void init(Context context)  {
        inflate(context, R.layout.kg, this);

        jumpArea = findViewById(R.id.ph);
        jumpArea.setOnClickListener(this);
        descText = findViewById(R.id.pj);
        countDownView = findViewById(R.id.pi);
        bgImage = findViewById(R.id.pf);
        arrowImage = findViewById(R.id.pm);

        // The callback reads the tabId field when the countdown ends, not when the callback is
        // created, so the refresh event carries the tab from the most recent bindData (null if no
        // bind has happened yet).
        countDownView.setCountDownCompleteCallback(new HomeItemRookieCountDownView.CountDownCompleteCallback() {
            @Override
            public void onCountDownFinished() {
                // 倒计时结束通知刷新首页
                EventBusHelper.post(new TabRefreshEvent(tabId));
            }
        });

        moreDivider = findViewById(R.id.wk);
        moreText = findViewById(R.id.d5);
        moreText.setOnClickListener(this);

        goodsList = findViewById(R.id.nf);
        goodsList.setFocusable(false);
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        goodsAdapter = new HomeRookieAdapter();
        goodsAdapter.setItemClickListener(this);
        goodsList.setAdapter(goodsAdapter);
        // The first item gets edgeSpacing on its left and every other item gets goodsSpacing
        // there; the last item also gets edgeSpacing on its right. For example, with 3 items the
        // left offsets are edge, gap, gap and only position 2 gets a right offset; a single item
        // gets edge spacing on both sides. The float dimensions are truncated to int.
        goodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();

                outRect.left = (int)(position == 0 ? edgeSpacing : goodsSpacing);

                // The adapter's count is read at layout time, so after setData changes the list
                // size, the next layout puts the right-edge offset on the new last item.
                if (position == goodsAdapter.getItemCount() - 1) {
                    outRect.right = (int)edgeSpacing;
                }
            }
        });

        // Moves the arrow down 3dp and back within each 1 second cycle, repeating without end;
        // onAttachedToWindow starts it and onDetachedFromWindow cancels it.
        bounceAnimator = ObjectAnimator.ofFloat(arrowImage,
                "translationY", 0.0f, AppUtils.getDimensionProvider().dp2px(3.f) , 0.0f);
        bounceAnimator.setDuration(1000);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * The view's tag must be an Integer index into the page's module list. If the tag is missing
     * or the lookup returns null, rookieData becomes null, refreshViews returns early and the
     * previously shown content stays, but the show event is still tracked.
     */
    @Override
    public void bindData(BaseFragment fragment, HomeItemPageVo data, String tabId) {
        this.tabId = tabId;

        HomeItemModuleVo moduleVo = null;
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(data.getModuleList(),
                    (int)getTag());
        }

        this.rookieData = moduleVo != null ? moduleVo.getNewUserSale() : null;

        refreshViews();

        // 1=登录 0=未登录
        String isLogin = LoginSession.getInstance().haveLogged() ? "1" : "0";
        LegoUtil.trackWithParams("homePageV2", "rookieShow", "isLogin", isLogin, "tabId", tabId);
    }

    /**
     * Each section is shown or hidden on its own, so a partial payload still shows whatever fields
     * it has.
     */
    private void refreshViews() {
        if (rookieData == null) {
            return;
        }

        // 刷新背景图
        bgImage.setImageURI(ImageUrlUtils.getImageUrl(rookieData.getImgBgUrl(), 0));

        // 刷新文案
        if (TextUtils.isEmpty(rookieData.getDesc())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(rookieData.getDesc());
        }

        // 刷新倒计时
        if (rookieData.getEndTime() > System.currentTimeMillis()) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setEndTime(rookieData.getEndTime());
        } else {
            countDownView.setVisibility(View.GONE);
        }

        HomeRookieDataVo.GoodsWrapper recommendGoods = rookieData.getRecommendGoods();

        // 分隔线
        if (recommendGoods == null
                || TextUtils.isEmpty(recommendGoods.getMoreText())
                || TextUtils.isEmpty(recommendGoods.getMoreUrl())) {
            moreDivider.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        } else {
            moreDivider.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            // 刷新更多信息
            moreText.setText(recommendGoods.getMoreText());
        }

        // 刷新商品列表
        if (recommendGoods == null
                || AppUtils.getCollectionUtils().isEmpty(recommendGoods.getGoodsList())) {
            goodsList.setVisibility(View.GONE);
        } else {
            goodsList.setVisibility(View.VISIBLE);
            goodsAdapter.setData(recommendGoods.getGoodsList());
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onClick(View v) {
        // The jump area opens the module's jumpUrl for logged-in users and otherwise opens the
        // login page through a jump bus; tracking happens after navigation in both cases.
        switch (v.getId()) {
            // 跳转
            case R.id.ph:
                if (rookieData == null) {
                    break;
                }

                if (LoginSession.getInstance().haveLogged()) {
                    Router.parseUrl(rookieData.getJumpUrl())
                            .navigate(getContext());
                } else {
                    // 去登录
                    Router.createJumpBus()
                            .setTradeLine("core")
                            .setPageType("login")
                            .setAction("jump")
                            .navigate(getContext());
                }

                // 点击跳转上报
                String isLogin = LoginSession.getInstance().haveLogged() ? "1" : "0";
                LegoUtil.trackWithParams("homePageV2", "rookieClick", "isLogin", isLogin, "tabId", tabId);
                break;
            // 查看全部
            case R.id.d5:
                // Only a null URL is rejected here; an empty URL cannot be reached because
                // refreshViews hides moreText when the URL is empty.
                if (rookieData == null
                        || rookieData.getRecommendGoods() == null
                        || rookieData.getRecommendGoods().getMoreUrl() == null) {
                    return;
                }

                Router.parseUrl(rookieData.getRecommendGoods().getMoreUrl())
                        .navigate(getContext());

                // 1=登录 0=未登录
                String isLogin2 = LoginSession.getInstance().haveLogged() ? "1" : "0";
                LegoUtil.trackWithParams("homePageV2", "rookieMoreClick", "isLogin", isLogin2, "tabId", tabId);
                break;
        }
    }

    @Override
    public void onItemClick(int position, HomeRookieDataVo.RookieGoods data, View view) {
        if (data == null) {
            return;
        }

        if (data.getSpuInfo() != null) {
            Router.parseUrl(data.getSpuInfo().getJumpUrl())
                    .navigate(getContext());

            // 点击上报
            // 1=登录 0=未登录
            String isLogin = LoginSession.getInstance().haveLogged() ? "1" : "0";
            LegoUtil.trackWithParams("homePageV2", "rookieGoodsClick", "isLogin", isLogin, "spuId", data.getSpuInfo().getSpuId(), "tabId", tabId);
        } else if (data.getSkuInfo() != null) {
            Router.parseUrl(data.getSkuInfo().getJumpUrl())
                    .navigate(getContext());

            // 点击上报
            // 1=登录 0=未登录
            String isLogin = LoginSession.getInstance().haveLogged() ? "1" : "0";
            LegoUtil.trackWithParams("homePageV2", "rookieGoodsClick", "isLogin", isLogin, "spuId", data.getSkuInfo().getSpuId(), "infoId", data.getSkuInfo().getInfoId(), "tabId", tabId);
        }
    }

    /**
     * Tying the animation to window attachment keeps an infinite animator from running while the
     * view is off screen or recycled.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        bounceAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        bounceAnimator.cancel();
    }

    /**
     * These module lifecycle hooks, like onVisibilityChanged, do nothing here; the countdown child
     * and the attach/detach animator handling cover this view's timed behaviour.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }
}
