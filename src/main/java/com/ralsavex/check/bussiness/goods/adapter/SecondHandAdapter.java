/*
 * Shows a list of SimpleSku items as fixed-size cards. The card picture size comes from the screen
 * width, and each card shows that picture, a formatted price and a size text. The base adapter's
 * onBindViewHolder runs first, then the item's fields are bound into an SkuViewHolder. When an
 * item has a right label icon, loadRightLabelIcon loads it through a Fresco controller. The icon's
 * height stays fixed and its width is stretched to the loaded image's shape.
 */
package com.ralsavex.check.bussiness.goods.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class SecondHandAdapter extends BaseRecyclerAdapter<SimpleSku, SecondHandAdapter.SkuViewHolder> {

    /**
     * On a 1080px-wide screen the width is 1080 * 140 / 376 = 402px and the height is 402 * 144.8
     * / 140 = 415px after truncation.
     */
    private final int itemWidth = (int) (AppUtils.getDeviceInfo().getScreenWidth() * 140f / 376f);
    private final int itemHeight = (int) (itemWidth * 144.8f / 140f);

    @NonNull
    @Override
    public SkuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkuViewHolder(SecondHandAdapter.this, LayoutInflater.from(parent.getContext()).inflate(R.layout.lb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkuViewHolder holder, int position) {
        // The base class binding runs before this item's fields are filled in.
        super.onBindViewHolder(holder, position);

        SimpleSku model = data.get(position);
        // A null entry skips all binding, so a recycled holder keeps showing the previous item's
        // content.
        if (model != null) {
            // itemHeight is passed along with the picture to ImageUrlUtils.getImageUrl.
            holder.image.setImageURI(ImageUrlUtils.getImageUrl(model.getInfoPic(), itemHeight));
            holder.amountText.setText(PriceFormatter.formatPriceSpan(model.getGoodsAmount(), 15, 19));
            holder.sizeText.setText(model.getGoodsSize());

            if (!TextUtils.isEmpty(model.getRightLabelIcon())) {
                holder.rightLabelImage.setVisibility(View.VISIBLE);
                holder.loadRightLabelIcon(model.getRightLabelIcon());
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout, so the other
                // views do not move when the label is missing.
                holder.rightLabelImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * It is an inner class, so it reads the adapter's itemWidth and itemHeight.
     */
    public class SkuViewHolder extends ItemClickViewHolder {
        private SimpleDraweeView image;
        private TextView amountText, sizeText;
        private ZZSimpleDraweeView rightLabelImage;

        public SkuViewHolder(SecondHandAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);

            image = itemView.findViewById(R.id.uj);
            amountText = itemView.findViewById(R.id.uk);
            sizeText = itemView.findViewById(R.id.ul);
            rightLabelImage = itemView.findViewById(R.id.ui);//右侧图标

            TypefaceUtils.applyExtraBoldTypeface(amountText);

            // The XML sizes are replaced before the first layout, so every card picture has the
            // computed size.
            image.getLayoutParams().width = itemWidth;
            image.getLayoutParams().height = itemHeight;
        }

        private void loadRightLabelIcon(String url) {
            BaseControllerListener<ImageInfo> imageControllerListener = new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable anim) {

                    if (imageInfo != null && rightLabelImage.getLayoutParams() != null) {
                        ViewGroup.LayoutParams lp = rightLabelImage.getLayoutParams();
                        // The height stays as set and the width follows the image's shape: a 60x20
                        // icon in a 30px-high view gets 60 * 30 / 20 = 90px of width.
                        lp.width = (int) (imageInfo.getWidth() * lp.height * 1.0f / imageInfo.getHeight());
                        rightLabelImage.setLayoutParams(lp);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    if (imageInfo != null && rightLabelImage.getLayoutParams() != null) {
                        ViewGroup.LayoutParams lp = rightLabelImage.getLayoutParams();
                        // The same resizing runs for intermediate images, so progressive loads are
                        // sized before they finish.
                        lp.width = (int) (imageInfo.getWidth() * lp.height * 1.0f / imageInfo.getHeight());
                        rightLabelImage.setLayoutParams(lp);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };

            // The old controller is passed so Fresco can reuse it when the holder is recycled; the
            // URL goes through ImageUrlUtils.getImageUrl with 0.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(imageControllerListener)
                    .setOldController(rightLabelImage.getController())
                    .setUri(ImageUrlUtils.getImageUrl(url, 0))
                    .build();
            rightLabelImage.setController(controller);
        }
    }
}
