/*
 * Filter picker: ten inflated items, each with a template image, a name and a selection overlay,
 * sharing a seek bar with range 0..10 for filter strength. Tapping an image selects its index.
 * That shows its overlay, restores its stored strength to the bar, and sends the decoded lookup
 * bitmap with key 5; index 0 ("none") sends a null bitmap and hides the bar. Moving the bar stores
 * the strength for the current item and sends it with key 6. seekBarVisible lets a caller stop
 * selections from showing or moving the bar.
 */
package com.ralsavex.uilib.videosettings.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZStateView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.videosettings.BeautyParams;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜面板
 */
public class FilterSettingPanel extends BaseSettingPanel {
    private String[] labels;

    /**
     * Only the name views are collected, so setItemTextUI can recolor them.
     */
    private List<TextView> itemViews;

    /**
     * One thumbnail per label, in the same order as labels and as the setFilter switch.
     */
    private int[] templateRes;

    /**
     * Per-item strength: [0, 5, 5, ..., 5] for ten items, because item 0 applies no filter.
     */
    private int[] progressValues;

    /**
     * A compile-time constant, so its value is already usable while setupConfig runs inside the
     * base constructor.
     */
    private final int defaultProgress = 5;

    /**
     * This initializer runs only after the base constructor returns. During construction the field
     * is still false, so the initial selectItem(0) skips the bar branch in setPickerEffect.
     */
    private boolean seekBarVisible = true;

    public FilterSettingPanel(@NonNull Context context) {
        this(context, null);
    }

    public FilterSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSettingPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the initial selection, so strengths range 0..10 from here on.
        seekBar.setMax(10);
    }

    @Override
    protected void setupConfig() {
        labels = new String[]{getResources().getString(AppResIds.string
                .beauty_setting_pannel_filter_none),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_white),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_romantic),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_fresh),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_beautiful),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_pink),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_reminiscence),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_blues),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_cool),
                getResources().getString(AppResIds.string.beauty_setting_pannel_filter_Japanese)};

        templateRes = new int[]{AppResIds.drawable.filter_orginal_template, AppResIds.drawable.filter_white_template, AppResIds.drawable.filter_langman_template, AppResIds.drawable.filter_qingxin_template, AppResIds.drawable.filter_weimei_template, AppResIds.drawable.filter_fennen_template, AppResIds.drawable.filter_huaijiu_template, AppResIds.drawable.filter_landiao_template, AppResIds.drawable.filter_qingliang_template, AppResIds.drawable.filter_rixi_template};

        //除第一项外，滤镜强度默认均为 5
        progressValues = new int[labels.length];
        // Starts at 1 so the "none" item keeps strength 0.
        for (int i = 1; i < progressValues.length; i++) {
            progressValues[i] = defaultProgress;
        }
    }

    @Override
    void buildItemViews() {
        pickerContent.removeAllViews();

        if (itemViews == null) {
            itemViews = new ArrayList<>();
        } else {
            itemViews.clear();
        }

        int itemWidth = AppUtils.getDimensionProvider().dp2px(49f);
        int itemMargin = AppUtils.getDimensionProvider().dp2px(16f);

        int size = labels.length;
        for (int i = 0; i < size; i++) {
            // Inflated with attachToRoot false and then added by hand; its layout params are
            // replaced just below.
            View inflate = LayoutInflater.from(getContext()).inflate(AppResIds.layout.layout_filter_item, pickerContent, false);
            pickerContent.addView(inflate);

            // Width is 49dp and height wraps. Each item has a 16dp start margin, and only the last
            // one also gets a 16dp end margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            //last marginEnd should same with marginStart
            layoutParams.setMargins(itemMargin,
                    itemMargin,
                    (i == size - 1 ? itemMargin : 0),
                    itemMargin);
            inflate.setLayoutParams(layoutParams);

            ZZStateView foreground = (ZZStateView) inflate.findViewById(AppResIds.id.foreground);
            foreground.setComplete(true);
            // The overlay starts hidden and is shown only for the selected item.
            foreground.setVisibility(View.GONE);

            ZZTextView filterName = (ZZTextView) inflate.findViewById(AppResIds.id.filter_name);
            itemViews.add(filterName);
            filterName.setText(labels[i]);

            ZZSimpleDraweeView filterTemplate = (ZZSimpleDraweeView) inflate.findViewById(AppResIds.id.filter_template);
            filterTemplate.setImageDrawableId(templateRes[i]);
            // The tag and click listener sit on the template image, so only the image is a tap
            // target, not the name.
            filterTemplate.setTag(i);
            filterTemplate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int index = (int) v.getTag();
                        selectItem(index);
                        if (paramsChangeListener != null) {
                            // Category 1 identifies the filter panel; the beauty panel reports 2.
                            paramsChangeListener.onCategorySelected(1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setItemTextUI(@ColorRes int colorRes) {
        // Recolors existing names at once with a single color rather than a state list, and does
        // not store the resource. It relies on itemViews, which buildItemViews has already filled
        // during construction.
        for (TextView each : itemViews) {
            if (null == each) {
                continue;
            }
            each.setTextColor(AppUtils.getAppProvider().getColor(colorRes));
        }
    }

    @Override
    void selectItem(int index) {
        // Set before setPickerEffect, so a bar change fired by setProgress is stored for the new
        // item.
        currentIndex = index;
        int childCount = pickerContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = pickerContent.getChildAt(i);
            if (null == child) {
                continue;
            }
            View foreground = child.findViewById(AppResIds.id.foreground);
            // A child without an overlay ends the whole loop, so later children keep their
            // previous state.
            if (null == foreground) {
                return;
            }
            if (i == index) {
                setPickerEffect(index);
                foreground.setVisibility(View.VISIBLE);
                foreground.setSelected(true);
            } else {
                foreground.setVisibility(View.GONE);
                foreground.setSelected(false);
            }
        }
    }

    private void setPickerEffect(int index) {
        // With the flag off, the bar is neither shown nor moved, but the filter is still sent.
        // When the bar does move, key 6 goes out before key 5: switching from item 0 (strength 0)
        // to item 2 (strength 5) first sends strength 5, then the bitmap.
        if (seekBarVisible) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setProgress(progressValues[index]);
        }
        setFilter(index);
    }

    /**
     * 是否需要调节进度条
     *
     * @param visibility 是否需要显示
     */
    public void setSeekBarVisibility(boolean visibility) {
        // Only stored; it affects the next selection and does not hide a bar that is already
        // showing.
        seekBarVisible = visibility;
    }

    /**
     * 设置滤镜
     *
     * @param index 滤镜的类型
     */
    private void setFilter(int index) {
        if (seekBarVisible) {
            seekBar.setVisibility(View.VISIBLE);
        }
        Bitmap bitmap;
        // Indices 1..9 map to the lookup bitmaps in label order. Index 0 or any other value gives
        // a null bitmap and hides the bar, regardless of seekBarVisible.
        switch (index) {
            case 1:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_white);
                break;
            case 2:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_langman);
                break;
            case 3:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_qingxin);
                break;
            case 4:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_weimei);
                break;
            case 5:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_fennen);
                break;
            case 6:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_huaijiu);
                break;
            case 7:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_landiao);
                break;
            case 8:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_qingliang);
                break;
            case 9:
                bitmap = decodeResource(getResources(), AppResIds.drawable.filter_rixi);
                break;
            default:
                bitmap = null;
                seekBar.setVisibility(View.GONE);
                break;
        }
        // A new bitmap is decoded on every selection and handed to the listener in filterBitmap
        // with key 5.
        if (paramsChangeListener != null) {
            BeautyParams params = new BeautyParams();
            params.filterBitmap = bitmap;
            paramsChangeListener.onParamsChanged(params, 5);
        }
    }

    /**
     * 资源文件转位图
     *
     * @param resources 资源
     * @param id        id
     * @return bitmap
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // openRawResource fills value with the density of the resource variant that was picked.
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Target density is set to the resource's own density, so for a resource with a set
        // density the decoder does not rescale it to the screen and the pixel size stays as in the
        // file.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    @Override
    void onValueChanged(int progress) {
        // 动态调节进度条及强度
        progressValues[currentIndex] = progress;
        // Only filterMixLevel is set here; filterBitmap stays null, so key 6 carries the strength
        // alone.
        if (paramsChangeListener != null) {
            BeautyParams params = new BeautyParams();
            params.filterMixLevel = progress;
            paramsChangeListener.onParamsChanged(params, 6);
        }
    }

}
