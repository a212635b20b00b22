/*
 * Holds a SearchFilterBar and a separate all-filters button in one frame, both inflated in init.
 * Most public methods pass straight through to the inner bar, while the button's click is handled
 * here and sent to the ButtonClickCallback. setCallbacks hands the same callback object to the bar
 * and also keeps it for the button. Neither part reports clicks until it has been called.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;

import java.util.List;

/**
 * 放一个筛选栏和一个独立的全部筛选按钮.
 */
public class FilterBarWithButtonContainer extends FrameLayout implements View.OnClickListener {

    private SearchFilterBar searchFilterBar;
    private View filterButtonContainer;
    private TextView filterButton;
    /**
     * Set only by setCallbacks; the button's clicks are ignored while this is null.
     */
    private ButtonClickCallback callback;

    public FilterBarWithButtonContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public FilterBarWithButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FilterBarWithButtonContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated children belong to this frame and can be looked up
        // right away.
        LayoutInflater.from(getContext()).inflate(R.layout.rq, this, true);
        searchFilterBar = (SearchFilterBar) findViewById(R.id.a6d);
        filterButtonContainer = findViewById(R.id.a6c);
        filterButton = (TextView) findViewById(R.id.a6b);
        filterButton.setOnClickListener(this);
    }

    /**
     * 设置筛选按钮的容器高度.
     */
    public void setFilterButtonContainerHeight(int height) {
        // The container's existing params are edited in place and assigned again, so the new
        // height applies on the next layout pass.
        ViewGroup.LayoutParams lp = filterButtonContainer.getLayoutParams();
        if (lp != null) {
            lp.height = height;
        }
        filterButtonContainer.setLayoutParams(lp);
    }

    /**
     * 设置筛选容器的背景.
     */
    public void setFilterContainerBg(int bgRes) {
        // The same background resource goes to the bar and to the button container, so the two
        // halves look like one strip.
        searchFilterBar.setFilterViewBackground(bgRes);
        filterButtonContainer.setBackgroundResource(bgRes);
    }

    /**
     * 设置筛选按钮是否可见.
     *
     * @param visible true筛选按钮可见
     */
    public void setFilterButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden container takes no space.
        filterButtonContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 返回当前选中的规格列表.
     *
     * @return 当前选中的规格列表
     */
    public List<String> getSelectedSize() {
        return searchFilterBar.getSelectedSize();
    }

    /**
     * backkey传递.
     *
     * @return true处理了back事件
     */
    public boolean onBackPressed() {
        // Whatever dismissPopupIfShowing returns goes unchanged to the caller's back handling.
        return searchFilterBar.dismissPopupIfShowing();
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     * @param listener 回调
     */
    public void setCallbacks(ButtonClickCallback callback, FilterBarView.FilterBarListener listener) {
        // One callback object serves both the bar's filter events and this class's button, which
        // is why ButtonClickCallback extends SearchFilterBar.FilterCallback.
        searchFilterBar.setCallback(callback);
        searchFilterBar.setOnClickCallback(listener);
        this.callback = callback;
    }

    /**
     * 设置筛选按钮的选中状态.
     *
     * @param selected true选中
     */
    public void setFilterBtnSelected(boolean selected) {
        filterButton.setSelected(selected);
    }

    /**
     * 设置筛选按钮文案.
     *
     * @param text 文案
     */
    public void setFilterBtnText(String text) {
        filterButton.setText(text);
    }

    public void setSortModelList(List<SearchSortModel> modelList) {
        searchFilterBar.setSortModelList(modelList);
    }

    /**
     * Passes the model, sortType and showChange unchanged to the bar's setSort.
     */
    public void setSortModel(SearchSortModel model, int sortType, boolean showChange) {
        searchFilterBar.setSort(model, sortType, showChange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a6b:
                if (callback != null) {
                    callback.onFilterButtonClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * These trigger methods let a caller fire a slot's action in code as if it were tapped; the
     * handling itself lives in the bar.
     */
    public void triggerFirstFilterClick() {
        searchFilterBar.onFirstFilterClick();
    }

    public void triggerSecondFilterClick() {
        searchFilterBar.onSecondFilterClick();
    }

    public void triggerThirdFilterClick() {
        searchFilterBar.onThirdFilterClick();
    }

    public void triggerDrawerButtonClick() {
        searchFilterBar.onDrawerButtonClick();
    }


    /**
     * 设置筛选抽屉按钮选中状态.
     *
     * @param isSelected 是否选中
     */
    public void setDrawerBtnSelected(boolean isSelected) {
        searchFilterBar.setDrawerBtnSelected(isSelected);
    }

    /**
     * Implementations must handle the bar's filter events as well as onFilterButtonClick for the
     * standalone button.
     */
    public interface ButtonClickCallback extends SearchFilterBar.FilterCallback {
        void onFilterButtonClick();
    }
}
