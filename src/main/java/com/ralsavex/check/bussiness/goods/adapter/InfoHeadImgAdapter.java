/*
 * A ViewPager adapter that shows one padded, centred Fresco image per URL. setData replaces the
 * list and notifies the pager. Because getItemPosition always returns POSITION_NONE, every page is
 * rebuilt after that notification. instantiateItem creates a fresh view for each page and tags it
 * with its position. The adapter is also the click listener for every page, so onClick turns that
 * tag into an OnImageClickListener callback.
 */
package com.ralsavex.check.bussiness.goods.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class InfoHeadImgAdapter extends PagerAdapter implements View.OnClickListener {
    private static int screenWidth  = AppUtils.getDeviceInfo().getScreenWidth();
    /**
     * Height keeps a 375.5:250 shape against the screen width: a 1080px-wide screen gives 1080 *
     * 250 / 375.5 = 719px.
     */
    private static int imageHeight  = (int) (AppUtils.getDeviceInfo().getScreenWidth() * 250 / 375.5f);
    private static int dp50         = AppUtils.getDimensionProvider().dp2px(50.5f);
    private static int dp69         = AppUtils.getDimensionProvider().dp2px(69.5f);

    /**
     * These paddings are taken out of the screenWidth by imageHeight box, so the picture is drawn
     * in the smaller area inside it.
     */
    private static int horizontalPadding = AppUtils.getDimensionProvider().dp2px(60);
    private static int topPadding = AppUtils.getDimensionProvider().dp2px(2);
    private static int bottomPadding = AppUtils.getDimensionProvider().dp2px(19);
    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public interface OnImageClickListener {
        /**
         * 点击图片时触发的方法
         * @param position 点击图片的位置
         */
        void onImageClick(int position);
    }

    private List<String> imageUrls;

    /**
     * The list is stored as given, not copied; getCount and instantiateItem read it directly.
     */
    public void setData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView simpleDraweeView = new ZZSimpleDraweeView(container.getContext());
        simpleDraweeView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        simpleDraweeView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, imageHeight));
        final GenericDraweeHierarchy hierarchy;
        // When the view has no hierarchy, a new one is built and attached, so the scale type can
        // always be set.
        if (simpleDraweeView.getHierarchy() != null) {
            hierarchy = simpleDraweeView.getHierarchy();
        } else {
            hierarchy = new GenericDraweeHierarchyBuilder(container.getResources()).build();
            simpleDraweeView.setHierarchy(hierarchy);
        }
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        simpleDraweeView.setImageURI(imageUrls.get(position));
        container.addView(simpleDraweeView);
        // onClick reads this tag to report which page was tapped.
        simpleDraweeView.setTag(position);
        simpleDraweeView.setOnClickListener(this);
        return simpleDraweeView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With no data set yet, the pager shows zero pages.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the two compare by identity.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The tag is always the Integer set in instantiateItem.
        listener.onImageClick((Integer) v.getTag());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marking every page as gone makes the pager destroy and recreate all of them on
        // notifyDataSetChanged, so new URLs show up at once.
        return POSITION_NONE;
    }
}
