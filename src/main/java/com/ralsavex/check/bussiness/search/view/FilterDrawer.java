/*
 * Implements a slide-in filter drawer. show takes a SearchFilterResp and builds a
 * FilterPriceLayout when price filters exist, plus one FilterCommonLayout per common filter. It
 * then fades in a mask and slides the content panel in from the right. Reset rebuilds the same
 * views with no prices and no preselection. Confirm reads the price inputs and the selected flags
 * stored on the common filter items, reports them through FilterDrawerController.FilterCallback
 * and hides the drawer. While an animation runs, the shared animating flag makes show and hide do
 * nothing and makes back presses be consumed.
 */
package com.ralsavex.check.bussiness.search.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.search.filter.FilterDrawerController;
import com.ralsavex.check.bussiness.search.vo.FilterCommonVo;
import com.ralsavex.check.bussiness.search.vo.FilterPriceVo;
import com.ralsavex.check.bussiness.search.vo.SearchFilterResp;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterDrawer extends ConstraintLayout implements View.OnClickListener {

    private View maskView;
    private ViewGroup contentView;
    private LinearLayout filterContainer;
    private View resetButton;
    private View confirmButton;

    /**
     * Null unless the current response had price filters; confirmFilters checks this to decide
     * whether to read prices.
     */
    private FilterPriceLayout priceLayout;

    /**
     * Kept from the last show call; confirmFilters walks commonFilters again to collect the
     * selection that the tag views wrote into each item.
     */
    private List<FilterPriceVo> priceFilters;
    private List<FilterCommonVo> commonFilters;

    private FilterDrawerController.FilterCallback callback;
    /**
     * True between an animation's start and end callbacks; show, hide and onBackPressed all check
     * it.
     */
    private boolean animating = false;

    public FilterDrawer(Context context) {
        super(context);
        init();
    }

    public FilterDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.n_, this);
        contentView = (ViewGroup) findViewById(R.id.lm);
        maskView = findViewById(R.id.li);
        filterContainer = (LinearLayout) findViewById(R.id.ln);
        resetButton = findViewById(R.id.ll);
        confirmButton = findViewById(R.id.lk);

        // Registering a listener makes the content panel clickable, so taps inside it are consumed
        // and hit onClick's default branch instead of reaching views behind it.
        contentView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 设置回调.
     *
     * @param callback callback
     */
    public void setCallback(FilterDrawerController.FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * 展示.
     *
     * @param resp 筛选项
     */
    public void show(SearchFilterResp resp, int minPrice, int maxPrice, Map<String,List<String>> defaultFilterMap) {
        // Calls made during an animation are dropped, not queued, together with their response,
        // prices and map.
        if (animating) {
            return;
        }
        if (resp == null) {
            return;
        }

        this.priceFilters = resp.getPriceFilters();
        this.commonFilters = resp.getCommonFilters();

        // 筛选项绑定
        bindFilters(minPrice, maxPrice,defaultFilterMap);

        // The views are bound before the drawer becomes visible, so the slide-in starts with the
        // new content already in place.
        setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();
        // Both animators run for 360 ms: the mask fades from 0 to 1 while the panel moves from 0.8
        // of the screen width to its resting position, for example from 864 px on a 1080 px wide
        // screen.
        set.playTogether(
                ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f).setDuration(360),
                ObjectAnimator.ofFloat(contentView, "translationX", AppUtils.getDeviceInfo().getScreenWidth() * 0.8f, 0.0f).setDuration(360));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // show, hide and back presses act again only after this end callback.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * 隐藏.
     */
    public void hide() {
        if (animating) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // The panel slides out by its own measured width rather than by the screen fraction used
        // in show, which moves it fully past its right edge.
        set.playTogether(
                ObjectAnimator.ofFloat(maskView, "alpha", 1.0f, 0.0f).setDuration(360),
                ObjectAnimator.ofFloat(contentView, "translationX", 0.0f, contentView.getWidth()).setDuration(360));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is set only when the slide-out ends, so the panel stays visible for the
                // whole animation; onBackPressed uses this visibility to tell whether the drawer
                // is open.
                setVisibility(GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
        // The keyboard is hidden at once rather than at the end of the animation, in case a price
        // field had focus.
        AppUtils.getKeyboardUtil().hideKeyboard(filterContainer);
    }

    /**
     * 绑定筛选项内容.
     *
     * @param minPrice 最小价格
     * @param maxPrice 最大价格
     */
    private void bindFilters(int minPrice, int maxPrice, Map<String,List<String>> defaultFilterMap) {
        // Each call discards the old child views and the price layout reference, so anything held
        // only in those views, such as typed prices, is lost.
        filterContainer.removeAllViews();
        priceLayout = null;

        // 创建价格筛选
        if (!AppUtils.getCollectionUtils().isEmpty(priceFilters)) {
            priceLayout = new FilterPriceLayout(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayout.setLayoutParams(lp);
            priceLayout.bindPriceFilters(priceFilters, minPrice, maxPrice);
            filterContainer.addView(priceLayout);
        }

        int len = AppUtils.getCollectionUtils().getSize(commonFilters);
        for (int i = 0; i < len; i++) {
            FilterCommonVo filter = AppUtils.getCollectionUtils().getItem(commonFilters, i);
            FilterCommonLayout filterLayout = new FilterCommonLayout(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            filterLayout.setLayoutParams(lp);
            filterLayout.bindFilter(filter,defaultFilterMap);
            // The separator is hidden only on the last group: with three groups, indices 0 and 1
            // show it and index 2 does not.
            filterLayout.setBottomLineVisible(i != len - 1);
            filterContainer.addView(filterLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li:
                hide();
                break;

            case R.id.lk:
                confirmFilters();
                break;

            case R.id.ll:
                resetFilters();
                break;

            default:
                break;
        }
    }

    /**
     * 重置筛选条件.
     */
    private void resetFilters() {
        // -1 means no price and a null map means no preselected ids, so this clears the price
        // fields and every item's selected flag; the drawer stays open and nothing is reported.
        bindFilters(-1, -1,null);
    }

    /**
     * 确认筛选.
     */
    private void confirmFilters() {
        int minPrice = -1;
        int maxPrice = -1;
        if (priceLayout != null) {
            minPrice = priceLayout.getMinPrice();
            maxPrice = priceLayout.getMaxPrice();
        }
        // Stays null when no item in any group is selected, so the callback then gets null rather
        // than an empty map.
        Map<String, List<String>> commonFilterVos = null;
        if (commonFilters != null) {
            for (FilterCommonVo filterVo : commonFilters) {
                if (filterVo == null) {
                    continue;
                }
                List<FilterCommonVo.Item> items = filterVo.getFilterItems();
                if (items == null) {
                    continue;
                }

                List<String> selectItemString = null;
                for (FilterCommonVo.Item item : items) {
                    if (item != null && item.isSelected()) {
                        if (selectItemString == null){
                            selectItemString = new ArrayList<>();
                        }
                        selectItemString.add(item.getId());
                    }
                }
                if(selectItemString!=null){
                    if (commonFilterVos == null){
                        commonFilterVos = new HashMap<>();
                    }
                    // Keyed by filter id, with the selected item ids in display order, which is
                    // the same shape bindFilter accepts as defaultFilterMap.
                    commonFilterVos.put(filterVo.getFilterId(), selectItemString);
                }
            }
        }
        if (callback != null) {
            // Negative prices become empty strings: min 100 and max -1 are reported as "100" and
            // "".
            callback.onFilterSelected(
                    minPrice >= 0 ? String.valueOf(minPrice) : "",
                    maxPrice >= 0 ? String.valueOf(maxPrice) : "",
                    commonFilterVos);
        }
        // The hide runs whether or not a callback is set; if an animation is still running, hide
        // returns without changing the drawer.
        hide();
    }

    /**
     * 物理back键被点击.
     *
     * @return true抽屉被隐藏
     */
    public boolean onBackPressed() {
        // Back presses during an animation are consumed, so they neither reach the host nor start
        // another animation.
        if (animating) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            hide();
            return true;
        }
        return false;
    }
}
