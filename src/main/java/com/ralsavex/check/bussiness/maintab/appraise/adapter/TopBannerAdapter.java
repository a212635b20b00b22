/*
 * RecyclerView adapter that shows each Banner as a fixed-size image with rounded corners. The size
 * is scaled from the screen width, and each image is requested at that width through
 * ImageUrlUtils. Holders extend ItemClickViewHolder and are built around this adapter.
 */
package com.ralsavex.check.bussiness.maintab.appraise.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class TopBannerAdapter extends BaseRecyclerAdapter<Banner, RecyclerView.ViewHolder> {

    /**
     * Width is 190/375 of the screen width, and height keeps a 190:90 ratio. For example, a 1080px
     * screen gives 547 wide (1080 × 190 / 375 = 547.2) and 259 high (547 × 90 / 190 = 259.1). Both
     * values are fixed when the adapter is created.
     */
    private int imageWidth = (int) ((AppUtils.getDeviceInfo().getScreenWidth() * 190) / 375f);
    private int imageHeight = (int) (imageWidth * 90f / 190);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemView((ImageViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItemView(@NonNull ImageViewHolder viewHolder, int position) {
        // The base adapter's binding runs first, before the image is set.
        super.onBindViewHolder(viewHolder, position);
        Banner banner = AppUtils.getCollectionUtils().getItem(data, position);
        if (banner != null) {
            // The image URL is built for the precomputed width; a missing Banner leaves the view
            // as it was.
            viewHolder.imageView.setImageURI(ImageUrlUtils.getImageUrl(banner.getImage(), imageWidth));

        }
    }

    @NonNull
    public ImageViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(this, new ZZSimpleDraweeView(parent.getContext()));
    }

    class ImageViewHolder extends ItemClickViewHolder {

        ZZSimpleDraweeView imageView;

        public ImageViewHolder(TopBannerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            imageView = (ZZSimpleDraweeView) itemView;
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (hierarchy != null) {
                // Corners are rounded by 9dp, and the image is center-cropped to fill the fixed
                // size.
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(9)));
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }

            // LinearLayout params with the precomputed size, so every item has the same
            // dimensions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            imageView.setLayoutParams(params);
        }

    }
}
