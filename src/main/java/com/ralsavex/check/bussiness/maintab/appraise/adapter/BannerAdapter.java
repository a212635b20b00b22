/*
 * RecyclerView adapter that shows each Banner as a full-width image with 20dp side margins. Each
 * image is loaded through Fresco, and the view's aspect ratio is reset to the loaded image's size.
 * The list position is stored as the item view's tag at bind time, and the holder's click listener
 * reads it back to pass the matching Banner to the adapter's OnItemClickListener. Only the last
 * item gets an 8dp bottom offset, filled with a divider-colored strip by drawDecoration.
 */
package com.ralsavex.check.bussiness.maintab.appraise.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.DataListAdapter;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class BannerAdapter extends DataListAdapter<Banner, RecyclerView.ViewHolder> {
    /**
     * Used only as a prefix in the failure log message.
     */
    private static final String TAG = "b";

    // 分隔线存在的下边距
    private static final int dp8 = AppUtils.getDimensionProvider().dp2px(8);
    private static final int dp10 = AppUtils.getDimensionProvider().dp2px(10);
    private static final int dp20 = AppUtils.getDimensionProvider().dp2px(20);

    /**
     * Colour for the strip drawn under the last item.
     */
    private Paint dividerPaint = new Paint();

    protected OnItemClickListener<Banner> itemClickListener;

    public BannerAdapter() {
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
    }

    public void setItemClickListener(OnItemClickListener<Banner> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener<Banner> getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createBannerViewHolder.
        bindBannerView((BannerViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }



    @NonNull
    public BannerViewHolder createBannerViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(this, new ZZSimpleDraweeView(parent.getContext()));
    }

    public void bindBannerView(@NonNull final BannerViewHolder holder, int position) {
        // The click listener in BannerViewHolder reads this tag to find the clicked Banner.
        holder.itemView.setTag(position);
        Banner banner = AppUtils.getCollectionUtils().getItem(data, position);
        // Banners that are missing or have an empty image get no new controller.
        if (banner != null && !TextUtils.isEmpty(banner.getImage())) {
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // Both the final and intermediate images resize the view, so the height
                    // follows whichever image arrives.
                    applyAspectRatio(holder.imageView, imageInfo);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    applyAspectRatio(holder.imageView, imageInfo);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    Logger.d("%s -> onFailure %s", TAG, throwable.getMessage());
                }
            };
            final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setOldController(holder.imageView.getController())
                    .setUri(banner.getImage())
                    .build();
            holder.imageView.setController(controller);
        }
    }

    private void applyAspectRatio(SimpleDraweeView simpleDraweeView, ImageInfo imageInfo) {
        if (simpleDraweeView != null && imageInfo != null) {
            // Width over height as a float. For example, a 750×300 image gives 2.5, so the view's
            // height becomes its width divided by 2.5.
            simpleDraweeView.setAspectRatio(1f * imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    @Override
    public void drawDecoration(Canvas c, int position, View child) {
        // Only the last position, size − 1, gets the strip; an empty list matches no position.
        if (position == AppUtils.getCollectionUtils().getSize(data) - 1) {
            // Fills the band from the child's bottom edge down 8dp, across the parent's full
            // measured width. This is the same space reserved by getItemOffsets.
            c.drawRect(new Rect(0, child.getBottom(), ((ViewGroup) child.getParent()).getMeasuredWidth(), child.getBottom() + dp8), dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        if (position == AppUtils.getCollectionUtils().getSize(data) - 1) {
            // Reserves the 8dp below the last item that drawDecoration paints into.
            outRect.bottom = dp8;
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item view itself, cast, so callers must pass a ZZSimpleDraweeView.
         */
        private ZZSimpleDraweeView imageView;
        private BannerAdapter adapter;

        public BannerViewHolder(final BannerAdapter adapter, @NonNull View itemView) {
            super(itemView);
            this.adapter = adapter;
            imageView = (ZZSimpleDraweeView) itemView;
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.leftMargin = dp20;
            params.rightMargin = dp20;
            imageView.setLayoutParams(params);
            // The view starts square until an image's real size arrives through applyAspectRatio.
            imageView.setAspectRatio(1f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when no listener is set or the data is empty.
                    if (adapter.getItemClickListener() == null || AppUtils.getCollectionUtils().isEmpty(adapter.getData())) {
                        return;
                    }

                    Object holderTag = v.getTag();
                    // The tag is the position set in bindBannerView; views not yet bound have no
                    // Integer tag and are ignored.
                    if (holderTag instanceof Integer) {
                        int position = (int) holderTag;
                        adapter.getItemClickListener().onItemClick(position, adapter.getData().get(position), v);
                    }
                }
            });
        }
    }

}
