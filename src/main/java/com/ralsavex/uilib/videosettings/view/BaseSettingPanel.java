/*
 * Base for the setting picker panels: it inflates a shared layout holding a seek bar and a row
 * container, then lets a subclass fill the row and select the first item. The constructor calls
 * setupConfig and then initView, which calls buildItemViews and selectItem(currentIndex). All of
 * this runs before any subclass field initializer or constructor body. Data a subclass sets in
 * setupConfig therefore has to live in fields without initializers, or it is overwritten. Each
 * seek bar change goes to onValueChanged, and subclasses report results through the shared
 * OnParamsChangeListener.
 */
package com.ralsavex.uilib.videosettings.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.videosettings.BeautyParams;

/**
 * 设置（滤镜、美颜）面板的基类。
 */
public abstract class BaseSettingPanel extends FrameLayout implements
        SeekBar.OnSeekBarChangeListener {
    private View scrollView;
    /**
     * Protected so subclasses can set its maximum after construction and restore a stored level
     * when an item is selected.
     */
    protected SeekBar seekBar;
    protected ZZLinearLayout pickerContent;
    public OnParamsChangeListener paramsChangeListener;
    @ColorRes protected int itemTextColorRes;
    @DrawableRes protected int itemBackgroundRes;
    /**
     * Starts at 0, so construction selects the first item. FilterSettingPanel updates it on
     * selection; BeautySettingPanel keeps its own index instead.
     */
    protected int currentIndex;

    public BaseSettingPanel(@NonNull Context context) {
        this(context, null);
    }

    public BaseSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        // setupConfig must come before initView, because buildItemViews reads the labels and
        // resources that setupConfig fills.
        super(context, attrs, defStyleAttr);

        //setup config that must be setting.
        setupConfig();

        initView();
    }

    protected abstract void setupConfig();

    private void initView() {
        inflate(getContext(), AppResIds.layout.layout_base_setting_panel, this);

        seekBar = (SeekBar) findViewById(AppResIds.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);

        scrollView = findViewById(AppResIds.id.scroll_view);
        pickerContent = (ZZLinearLayout) findViewById(AppResIds.id.picker_content);

        buildItemViews();
        // currentIndex is still 0 here, so the first item is selected and its effect is reported
        // before the subclass constructor body runs.
        selectItem(currentIndex);
    }

    abstract void buildItemViews();

    abstract void selectItem(int index);

    /**
     * fromUser is ignored, so a programmatic setProgress also reaches onValueChanged whenever it
     * changes the value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onValueChanged(progress);
    }

    abstract void onValueChanged(int progress);

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setOnParamsChangeListener(OnParamsChangeListener l) {
        paramsChangeListener = l;
    }

    /**
     * Only stores the resource; items that are already built keep their old color unless a
     * subclass overrides this.
     */
    public void setItemTextUI(@ColorRes int colorRes) {
        itemTextColorRes = colorRes;
    }

    /**
     * In onParamsChanged, the key identifies which field of the passed params carries the change.
     * The remaining fields hold BeautyParams defaults.
     */
    public interface OnParamsChangeListener {
        /**
         * 美颜参数变动回调
         * @param beautyParams  美颜参数
         * @param key  具体参数的类型
         */
        void onParamsChanged(BeautyParams beautyParams, int key);

        /**
         * 选中大分类的回调
         * @param categoryIndex 选择的分类
         */
        void onCategorySelected(int categoryIndex);
    }
}
