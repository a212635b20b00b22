/*
 * Supplies a ViewPager with one square, center-cropped image page per URL and reports taps with
 * the tapped page's index. setData replaces the list and calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt on each change rather than kept.
 * instantiateItem stores the page index as the view's tag, and onClick reads it back for the
 * registered listener.
 */
package com.ralsavex.check.bussiness.secondhand.goods.adapter;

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

public class GoodsImgAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Screen width is read once, when the class loads. Height is set equal to it, so every page is
     * a square as wide as the screen.
     */
    private static int imageWidth = AppUtils.getDeviceInfo().getScreenWidth();
    private static int imageHeight = imageWidth;
    private OnImageClickListener listener;
    private List<String> imageUrls;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView image = new ZZSimpleDraweeView(container.getContext());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        image.setLayoutParams(params);
        GenericDraweeHierarchy hierarchy;
        // Reuses the view's existing hierarchy when there is one, and otherwise builds and
        // attaches one, so the crop scale type below always has a hierarchy to apply to.
        if (image.getHierarchy() != null) {
            hierarchy = image.getHierarchy();
        } else {
            hierarchy = new GenericDraweeHierarchyBuilder(container.getResources()).build();
            image.setHierarchy(hierarchy);
        }
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.setImageURI(imageUrls.get(position));
        container.addView(image);
        // The tag holds the page index as an Integer, and onClick casts it back to int, so nothing
        // else may overwrite this tag.
        image.setTag(position);
        image.setOnClickListener(this);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the adapter can be attached to a pager before
        // setData is called.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        listener.onImageClick((int) view.getTag());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so new URLs appear even when the page count stays the same.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
