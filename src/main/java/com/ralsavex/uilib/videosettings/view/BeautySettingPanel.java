/*
 * Beauty picker: a row of eleven square text items, three smoothing styles followed by eight
 * adjustments, sharing one seek bar with range 0..9. Each item keeps its own level in
 * progressValues. Selecting an item restores that level to the bar, and for the three styles it
 * also reports the style right away. Moving the bar stores the value for the selected item, then
 * finds the item by comparing its label text with the resource strings. It sends a new
 * BeautyParams with only that item's field set, plus a key: 1 for styles, 2 whitening, 10 ruddy, 4
 * big eye, 3 thin face, 13 V face, 12 chin, 14 short face, 11 nose.
 */
package com.ralsavex.uilib.videosettings.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.videosettings.BeautyParams;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜面板
 */
public class BeautySettingPanel extends BaseSettingPanel {
    // 本面板自己记录的选中项，与基类的 currentIndex 分开
    private int selectedIndex;

    /**
     * One level per label, in the same order as labels. Every entry starts at 0.
     */
    private int[] progressValues;

    /**
     * Order matters: indices 0..2 are the smoothing styles and map directly to beautyStyle 0..2,
     * which notifyBeautyChange relies on through its index < 3 test.
     */
    private String[] labels;

    /**
     * Holds the created item views in label order and is cleared on every rebuild.
     */
    private List<ZZTextView> itemViews;

    public BeautySettingPanel(@NonNull Context context) {
        this(context, null);
    }

    public BeautySettingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySettingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base constructor has already built the items and selected item 0, so
        // levels from here on range 0..9.
        seekBar.setMax(9);
    }

    @Override
    public void setupConfig() {
        // Called from the base constructor; these assignments survive because the fields involved
        // have no initializers.
        itemTextColorRes = AppResIds.color.bg_sv_white_text_color;
        itemBackgroundRes = AppResIds.drawable.bg_beauty_item;

        labels = new String[]{AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_style_smooth),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_style_natural),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_style_hazy),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_whitening),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_ruddy),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_big_eye),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_thin_face),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_v_face),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_chin),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_short_face),
                AppUtils.getAppProvider().getString(AppResIds.string.beauty_setting_pannel_beauty_small_nose)};
        // Sized from labels so that every label, and so every item tag, has a level slot.
        progressValues = new int[labels.length];

        //初始化美颜调节条均为 0
        for (int i = 0; i < progressValues.length; i++) {
            progressValues[i] = 0;
        }
    }

    @Override
    public void buildItemViews() {
        // Clearing first lets buildItemViews run again without duplicating items.
        pickerContent.removeAllViews();

        if (itemViews == null) {
            itemViews = new ArrayList<>();
        } else {
            itemViews.clear();
        }

        // Items are 49dp squares with 16dp side gaps and 26dp above and below.
        int itemWidth = AppUtils.getDimensionProvider().dp2px(49f);
        int itemMargin = AppUtils.getDimensionProvider().dp2px(16f);
        int itemMarginVertical = AppUtils.getDimensionProvider().dp2px(26f);

        int size = AppUtils.getCollectionUtils().getLength(labels);
        for (int i = 0; i < size; i++) {
            ZZTextView item = new ZZTextView(getContext());
            itemViews.add(item);
            pickerContent.addView(item);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
                    itemWidth);
            //last marginEnd should same with marginStart
            layoutParams.setMargins(itemMargin,
                    itemMarginVertical,
                    (i == size - 1 ? itemMargin : 0),
                    itemMarginVertical);
            item.setLayoutParams(layoutParams);

            // The tag holds the label index, which the click listener reads back; the instanceof
            // check skips views without an Integer tag.
            item.setTag(i);
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER);
            // A color state list is used so the text color follows the selected state that
            // selectItem toggles.
            item.setTextColor(getResources().getColorStateList(itemTextColorRes));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            item.setBackground(AppUtils.getAppProvider().getDrawable(itemBackgroundRes));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int index = (int) v.getTag();
                        selectItem(index);
                        if (paramsChangeListener != null) {
                            // Category 2 identifies the beauty panel; the filter panel reports 1.
                            paramsChangeListener.onCategorySelected(2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void selectItem(int index) {
        // Stored before setPickerEffect, so if setProgress fires onValueChanged the value lands on
        // the newly selected item.
        selectedIndex = index;
        int childCount = pickerContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = pickerContent.getChildAt(i);
            // Child positions match label indices because buildItemViews adds exactly one child
            // per label, in order.
            if (child instanceof ZZTextView) {
                if (i == index) {
                    setPickerEffect(index);
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }
    }

    private void setPickerEffect(int index) {
        seekBar.setVisibility(View.VISIBLE);
        // If this changes the bar value, onValueChanged runs at once; it writes the same level
        // back and sends that item's change.
        seekBar.setProgress(progressValues[index]);

        notifyBeautyChange(index, progressValues[index]);
    }

    /**
     * 美颜风格（光滑、自然、朦胧）的回调
     *
     * @param index    美颜项的位置
     * @param progress 进度
     */
    private void notifyBeautyChange(int index, int progress) {
        // Only the style items 0..2 report on selection. For example, picking "natural" (1) with a
        // stored level of 4 sends beautyStyle 1, beautyLevel 4 with key 1, while picking whitening
        // (3) sends nothing here.
        if (index >= 3) {
            return;
        }
        if (paramsChangeListener != null) {
            BeautyParams params = new BeautyParams();
            params.beautyStyle = index;
            params.beautyLevel = progress;
            paramsChangeListener.onParamsChanged(params, 1);
        }
    }

    @Override
    public void onValueChanged(int progress) {
        // The level is stored before dispatch, so reselecting the item later restores it.
        progressValues[selectedIndex] = progress;

        // Dispatch goes by label text, not by index, so the chain below follows the order of the
        // label comparisons. The first label that matches wins.
        String current = labels[selectedIndex];
        if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_style_smooth))) {
            // 磨皮
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.beautyLevel = progress;
                params.beautyStyle = 0;
                // Key 1 carries both the style and its level; the three style branches differ only
                // in beautyStyle.
                paramsChangeListener.onParamsChanged(params, 1);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_style_natural))) {
            // 自然
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                // 设置效果级别
                params.beautyLevel = progress;
                // 设置风格 0 光滑，1 自然，2 朦胧
                params.beautyStyle = 1;
                paramsChangeListener.onParamsChanged(params, 1); // 修改美颜参数
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_style_hazy))) {
            // 朦胧
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.beautyLevel = progress;
                params.beautyStyle = 2;
                paramsChangeListener.onParamsChanged(params, 1);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_whitening))) {
            // 美白
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.whiteLevel = progress;
                // Each branch below sets a single field. The other levels in this BeautyParams
                // stay at their default of 3, so the key is what tells the listener which field to
                // read.
                paramsChangeListener.onParamsChanged(params, 2);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_ruddy))) {
            // 红润
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.ruddyLevel = progress;
                paramsChangeListener.onParamsChanged(params, 10);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_big_eye))) {
            // 大眼
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.bigEyeLevel = progress;
                paramsChangeListener.onParamsChanged(params, 4);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_thin_face))) {
            // 瘦脸
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.faceSlimLevel = progress;
                paramsChangeListener.onParamsChanged(params, 3);
            }
        } else if (current.equals(getResources().getString(AppResIds.string
                .beauty_setting_pannel_beauty_v_face))) {
            // V脸
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.faceVLevel = progress;
                paramsChangeListener.onParamsChanged(params, 13);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_chin))) {
            // 下巴
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.chinSlimLevel = progress;
                paramsChangeListener.onParamsChanged(params, 12);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_short_face))) {
            // 短脸
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.faceShortLevel = progress;
                paramsChangeListener.onParamsChanged(params, 14);
            }
        } else if (current.equals(AppUtils.getAppProvider().getString(AppResIds.string
                .beauty_setting_pannel_beauty_small_nose))) {
            // 小鼻
            if (paramsChangeListener != null) {
                BeautyParams params = new BeautyParams();
                params.noseScaleLevel = progress;
                paramsChangeListener.onParamsChanged(params, 11);
            }
        }

    }

    /**
     * Touch start and stop are ignored; every change is handled through onValueChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
