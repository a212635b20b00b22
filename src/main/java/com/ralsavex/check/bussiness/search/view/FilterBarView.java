/*
 * Renders a search filter bar with three filter slots and a drawer button, all inflated from one
 * layout and wired up in initView. Each slot's container sends its click to onClick, which matches
 * the clicked view's id to one FilterBarListener method. Callers register that listener with
 * setOnClickCallback and react to each slot themselves. They then push display state back through
 * the setter methods, which set selected flags, bold text and icons; the view itself keeps no
 * filter state.
 */
package com.ralsavex.check.bussiness.search.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ZZImageView;

/**
 * 搜索页面筛选条件控件.
 *
 */
public class FilterBarView extends ZZRelativeLayout implements View.OnClickListener {

    /**
     * onClick matches against the same ids used to find these containers, so a layout id change
     * must be made in both places.
     */
    private View firstFilterView;
    private View secondFilterView;
    private View thirdFilterView;
    private View drawerButtonView;
    private View drawerButtonIndicator;
    private TextView firstFilterText;
    private TextView secondFilterText;
    private TextView thirdFilterText;
    private TextView drawerButtonText;
    private ZZImageView firstFilterIcon;
    private ZZImageView secondFilterIcon;
    private ZZImageView thirdFilterIcon;
    /**
     * Null until setOnClickCallback runs; while null, onClick drops every click.
     */
    private FilterBarListener onClickCallback;

    public FilterBarView(Context context) {
        this(context, null);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them at once.
        LayoutInflater.from(getContext()).inflate(R.layout.rg, this, true);
        firstFilterView = findViewById(R.id.a69);
        firstFilterText = (TextView) findViewById(R.id.a6a);
        firstFilterIcon = (ZZImageView) findViewById(R.id.a6_);
        secondFilterView = findViewById(R.id.a63);
        secondFilterText = (TextView) findViewById(R.id.a65);
        secondFilterIcon = (ZZImageView) findViewById(R.id.a64);
        thirdFilterView = findViewById(R.id.a66);
        thirdFilterText = (TextView) findViewById(R.id.a68);
        thirdFilterIcon = (ZZImageView) findViewById(R.id.a67);
        drawerButtonView = findViewById(R.id.a60);
        drawerButtonText = (TextView) findViewById(R.id.a62);
        drawerButtonIndicator = findViewById(R.id.a61);

        // Listeners sit on the containers, not on the text or icon views, so onClick only ever
        // receives the four container ids.
        firstFilterView.setOnClickListener(this);
        secondFilterView.setOnClickListener(this);
        thirdFilterView.setOnClickListener(this);
        drawerButtonView.setOnClickListener(this);
    }

    /**
     * 设置外部回调.
     *
     * @param onClickCallback 回调
     */
    public void setOnClickCallback(FilterBarListener onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    /**
     * 设置二级文字的选中状态，同时会切换粗体和图标样式.
     *
     * @param isSelected      是否选中
     * @param iconDrawableRes 图标
     */
    public void setSecondFilterState(boolean isSelected, int iconDrawableRes) {
        // The selected flag lets state-dependent colors or drawables on the text react, while the
        // icon is replaced outright by the given resource rather than derived from the flag.
        secondFilterText.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        secondFilterText.setSelected(isSelected);
        secondFilterIcon.setImageResource(iconDrawableRes);
    }

    /**
     * 设置一级筛选按钮状态.
     *
     * @param isSelected      选中状态
     * @param isTextSelected  文字选中状态
     * @param iconDrawableRes 图标
     * @param text            按钮文案
     */
    public void setFirstFilterState(boolean isSelected, boolean isTextSelected, int iconDrawableRes, String text) {
        // Container and text selection are set separately, so a slot can be highlighted while its
        // text stays regular, or the reverse; only the text flag decides the bold weight.
        firstFilterView.setSelected(isSelected);
        firstFilterIcon.setImageResource(iconDrawableRes);
        firstFilterText.setSelected(isTextSelected);
        firstFilterText.setText(text);
        firstFilterText.setTypeface(isTextSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * 设置三级筛选按钮状态.
     *
     * @param isSelected      选中状态
     * @param isTextSelected  文字选中状态
     * @param iconDrawableRes 图标
     * @param text            按钮文案
     */
    public void setThirdFilterState(boolean isSelected, boolean isTextSelected, int iconDrawableRes, String text) {
        // Works like setFirstFilterState for the third slot, with the same split between container
        // and text selection.
        thirdFilterView.setSelected(isSelected);
        thirdFilterIcon.setImageResource(iconDrawableRes);
        thirdFilterText.setSelected(isTextSelected);
        thirdFilterText.setText(text);
        thirdFilterText.setTypeface(isTextSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * 设置筛选抽屉按钮选中状态.
     *
     * @param isSelected 是否选中
     */
    public void setDrawerBtnSelected(boolean isSelected) {
        // Takes no icon argument; the indicator view changes only through its selected state.
        drawerButtonText.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        drawerButtonText.setSelected(isSelected);
        drawerButtonIndicator.setSelected(isSelected);
    }

    @Override
    public void onClick(View view) {
        // Returning early means clicks that arrive before setOnClickCallback has no effect.
        if (onClickCallback == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.a69:
                onClickCallback.onFirstFilterClick();
                break;

            case R.id.a63:
                onClickCallback.onSecondFilterClick();
                break;

            case R.id.a66:
                onClickCallback.onThirdFilterClick();
                break;

            case R.id.a60:
                onClickCallback.onDrawerButtonClick();
                break;

            // Other ids are ignored; only the four containers register this listener.
            default:
                break;
        }
    }


    /**
     * 筛选栏按钮点击回调.
     */
    public interface FilterBarListener {
        /**
         * 一级筛选条件点击.
         */
        void onFirstFilterClick();

        /**
         * 二级筛选条件点击.
         */
        void onSecondFilterClick();

        /**
         * 三级筛选条件点击.
         */
        void onThirdFilterClick();

        /**
         * 筛选抽屉点击.
         */
        void onDrawerButtonClick();
    }
}
