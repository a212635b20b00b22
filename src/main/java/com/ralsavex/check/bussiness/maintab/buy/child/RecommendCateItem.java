/*
 * Lays out up to ten recommended categories as a wrapping grid of image-and-title cells, each
 * opening its jump URL when tapped. handleArgs takes the hot list from the inherited page data
 * when the reference changes. onPrepareView fixes the content width, spacing and image height.
 * onBindItemView rebuilds every cell only for a new list, choosing five columns for exactly five
 * or nine-plus items and four otherwise. Each cell's margins are set from its column and row, so
 * that a full row spans the content width.
 */
package com.ralsavex.check.bussiness.maintab.buy.child;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * Description : 多个分类推荐
 */
public class RecommendCateItem extends BuyPageEventHandler {

    private FlexboxLayout flexLayout;
    private List<Banner> hotList;

    private int contentWidth;
    private int itemSpacing;
    private int itemHeight;
    private int titleTopMargin;
    /**
     * Set in onBindItemView before any cell is built; createCategoryView's margin rules depend on
     * it.
     */
    private int columnCount;

    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.0f);
    private int dp10 = AppUtils.getDimensionProvider().dp2px(10.0f);

    @Override
    public int getItemCount() {
        return  !AppUtils.getCollectionUtils().isEmpty(hotList) ? 1 : 0;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        List<Banner> pageHotList = buyPageVo != null ? buyPageVo.getHotList() : null;
        if(hotList != pageHotList) {
            hasNewPage = true;
            hotList = pageHotList;
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();

        contentWidth = AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16;
        itemSpacing = dp10;
        titleTopMargin = AppUtils.getDimensionProvider().dp2px(2.0f);

        // Image height is always derived as for five columns, even when four are used; for
        // example, a contentWidth of 984px with 30px spacing gives (984-240)/5 = 148px.
        itemHeight = (contentWidth - itemSpacing * 8) / 5;

        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup viewGroup) {
        flexLayout = new FlexboxLayout(viewGroup.getContext());
        // Cells flow onto a new row once a row is full.
        flexLayout.setFlexWrap(FlexWrap.WRAP);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp16, 0, dp16, dp16);
        flexLayout.setLayoutParams(layoutParams);
        return flexLayout;
    }

    @Override
    public void onBindItemView(View view) {
        if(hasNewPage) {
            hasNewPage = false;
            // Old cells are removed first, so an empty list leaves the grid blank.
            flexLayout.removeAllViews();
            if(AppUtils.getCollectionUtils().isEmpty(hotList)) {
                return;
            }

            int num = hotList.size();
            // Items past the tenth are not shown.
            if(num > 10) {
                num = 10;
            }

            // For example, 7 items get 4 columns (rows of 4 and 3), and 10 items get 5 (two rows
            // of 5).
            columnCount = num == 5 || num >= 9 ? 5 : 4;

            // Inner columns carry itemSpacing on both sides, giving 2*itemSpacing between
            // neighbours, so columnCount-1 such gaps are subtracted. With 984px and 30px spacing,
            // 5 columns give (984-240)/5 = 148 and 4 columns give (984-180)/4 = 201.
            int itemWidth = (contentWidth - (columnCount - 1) * 2 * itemSpacing) / columnCount;
            for(int i = 0; i < num; i++) {
                flexLayout.addView(createCategoryView(hotList.get(i), i, num, itemWidth));
            }
        }
    }

    private View createCategoryView(final Banner banner, final int position, int num, int itemWidth) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ZZSimpleDraweeView imgView = new ZZSimpleDraweeView(linearLayout.getContext());

        GenericDraweeHierarchy hierarchy = imgView.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        imgView.setLayoutParams(layoutParams);
        ImageUrlUtils.loadImageUrlIfValid(imgView, ImageUrlUtils.getImageUrl(banner.getImage(), itemWidth));
        linearLayout.addView(imgView);

        TextView titleView = new TextView(linearLayout.getContext());
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(AppUtils.getAppProvider().getColor(R.color.l3));
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(banner.getTitle());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, titleTopMargin, 0, 0);
        TypefaceUtils.applyExtraBoldTypeface(titleView);
        linearLayout.addView(titleView, layoutParams2);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is looked up again at tap time by position, so it comes from the hot
                // list current then; routing also needs parentFragment and a non-empty jump URL.
                Banner b = AppUtils.getCollectionUtils().getItem(hotList, position);
                if (b != null && parentFragment != null && !TextUtils.isEmpty(b.getJumpUrl())) {
                    Router.parseUrl(b.getJumpUrl()).startFromFragment(parentFragment);

                    LegoUtil.trackWithParams("BuyerPage", "RecommendCateClick",
                            "pos", String.valueOf(position), "jumpUrl", b.getJumpUrl());
                }
            }
        });

        FlexboxLayout.LayoutParams flexLayoutParams = new FlexboxLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(position % columnCount != 0) { // not first column
            flexLayoutParams.leftMargin = itemSpacing;
        }
        if(position % columnCount != columnCount - 1) { // not last column
            flexLayoutParams.rightMargin = itemSpacing;
        }
        if(position != num - 1) { // all but the last item get horizontal padding
            // For example, a 148px wide cell gets 14px of padding on each side of its image.
            int padding = (int)(0.1f * itemWidth);
            imgView.setPadding(padding, 0, padding, 0);
        }
        // Cells past the first row, at index columnCount and above, get a top gap.
        if(position > columnCount - 1) {
            flexLayoutParams.topMargin = itemSpacing;
        }
        linearLayout.setLayoutParams(flexLayoutParams);

        return linearLayout;
    }

    @Override
    public boolean isNecessary() {
        return false;
    }
}
