/*
 * Shows each URL string in the data list as a full-width Fresco image whose height follows the
 * loaded picture's width-to-height ratio. onCreateViewHolder wraps a new ZZSimpleDraweeView in an
 * ImageViewHolder that sets its margins, a FIT_CENTER scale type and a square starting ratio.
 * bindViewHolder stores the position in the view's tag and gives the view a controller whose
 * listener resets the ratio as each intermediate or final image arrives. A click reads that tag
 * back to pick the item for the registered OnItemClickListener. Only the last item gets an 8dp
 * bottom offset, which drawDecoration fills with the divider colour.
 */
package com.ralsavex.check.bussiness.goods.adapter;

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
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class ImageAdapter extends DataListAdapter<String, RecyclerView.ViewHolder> {

    private static final String TAG = "b";
    /**
     * Pixel sizes are converted from dp once, when the class loads, and shared by every instance
     * and holder.
     */
    private static final int dp8 = AppUtils.getDimensionProvider().dp2px(8);
    private static final int dp10 = AppUtils.getDimensionProvider().dp2px(10);
    private static final int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    /**
     * Only its colour is set, in the constructor; drawDecoration uses it to fill the strip under
     * the last item.
     */
    private Paint dividerPaint = new Paint();
    /**
     * While this is null, taps on items do nothing, because the holder's click handler checks it
     * first.
     */
    protected OnItemClickListener<String> itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder instances.
        bindViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener<String> getItemClickListener() {
        return itemClickListener;
    }

    public ImageAdapter() {
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
    }

    @Override
    public void drawDecoration(Canvas c, int position, View view) {
        // With 5 items only position 4 passes this check, so the strip appears once, below the
        // whole list.
        if(position == getItemCount() - 1) {
            // The rectangle spans the parent's full measured width and exactly the dp8 height that
            // getItemOffsets reserves below the last item.
            c.drawRect(new Rect(0, view.getBottom(), ((ViewGroup) view.getParent()).getMeasuredWidth(), view.getBottom() + dp8), dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        if(position == getItemCount() - 1){
            outRect.bottom = dp8;
        }
    }

    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(this, new ZZSimpleDraweeView(parent.getContext()));
    }

    public void bindViewHolder(@NonNull final ImageViewHolder viewHolder, int position) {
        // The tag has to be reset on every bind because holders are recycled; the click handler
        // reads it to find the item.
        viewHolder.itemView.setTag(position);
        String image = AppUtils.getCollectionUtils().getItem(data, position);
        // For a null or empty URL no controller is set, so a recycled view keeps whatever
        // controller and image it already had.
        if (!TextUtils.isEmpty(image)) {
            // 监控图片加载完毕 计算图片宽高比
            final BaseControllerListener<ImageInfo> imageControllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    ImageAdapter.this.setImageAspectRatio(viewHolder.image, imageInfo);
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    // Updating on intermediate images too lets a progressively loaded picture take
                    // its proper height before it finishes.
                    ImageAdapter.this.setImageAspectRatio(viewHolder.image, imageInfo);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A failed load is only logged, so the view keeps its previous aspect ratio.
                    Logger.d("%s -> onFailure %s", TAG, throwable.getMessage());
                }
            };

            // Passing the old controller lets Fresco reuse it for a recycled view instead of
            // always building a new one.
            final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(imageControllerListener)
                    .setOldController(viewHolder.image.getController())
                    .setUri(image)
                    .build();

            // 替换为新的控制器
            viewHolder.image.setController(controller);
        }
    }

    private void setImageAspectRatio(SimpleDraweeView imageView, ImageInfo imageInfo) {
        if (null == imageView || null == imageInfo) {
            return;
        }
        // The float multiplier avoids integer division: an 800x600 image gives 1.333, so a view
        // 1000px wide becomes about 750px tall.
        final float ratio = 1.0f * imageInfo.getWidth() / imageInfo.getHeight();
        imageView.setAspectRatio(ratio);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder reads the listener and the data from the adapter at click time, so a later
         * setItemClickListener call also reaches holders that already exist.
         */
        private ImageAdapter parentAdapter;
        private ZZSimpleDraweeView image;

        public ImageViewHolder(ImageAdapter parentAdapter, @NonNull View itemView) {
            super(itemView);
            this.parentAdapter = parentAdapter;
            // The item view passed in must be a ZZSimpleDraweeView, as createImageViewHolder
            // supplies.
            image = (ZZSimpleDraweeView) itemView;
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            if(hierarchy != null) {
                // FIT_CENTER scales the whole picture inside the view without cropping it.
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp10;
            lp.leftMargin = dp16;
            lp.rightMargin = dp16;
            image.setLayoutParams(lp);
            // The view stays square until a loaded image supplies its real ratio.
            image.setAspectRatio(1.0f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped when there is no listener or the data list is empty.
                    if (null == ImageViewHolder.this.parentAdapter.getItemClickListener() || AppUtils.getCollectionUtils().isEmpty(ImageViewHolder.this.parentAdapter.getData())) {
                        return;
                    }
                    Object tag = v.getTag();
                    // The position comes from the tag set by the last bind, not from the holder,
                    // so it matches the item currently shown.
                    if(tag instanceof Integer) {
                        int position = (int) tag;
                        ImageViewHolder.this.parentAdapter.getItemClickListener().onItemClick(position, ImageViewHolder.this.parentAdapter.getData().get(position), v);
                    }
                }
            });
        }
    }
}
