/*
 * Binds SimpleSku items into product cards for a two-column list. Each card shows a cover sized by
 * the item's aspect ratio, a title, a formatted price and a size, plus a description pair and a
 * label icon when present. onCreateViewHolder and onBindViewHolder delegate to the public
 * createSkuViewHolder and bindSku, so other adapters can build and fill these cards directly. The
 * label icon keeps its layout height, and its width is recomputed from the loaded image's
 * dimensions once Fresco reports them.
 */
package com.ralsavex.check.bussiness.secondhand.goods.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class SkuAdapter extends BaseRecyclerAdapter<SimpleSku, RecyclerView.ViewHolder> {
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0f);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0f);
    /**
     * Width of one grid column: screen width minus two 16dp side margins and one 8dp gap, halved.
     * At density 3 on a 1080px screen, (1080 - 96 - 24) / 2 = 480px.
     */
    private final int coverSize = (AppUtils.getDeviceInfo().getScreenWidth() - (dp16 * 2) - dp8) / 2;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder was made by createSkuViewHolder.
        bindSku((SkuViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSkuViewHolder(parent, viewType);
    }

    @NonNull
    public SkuViewHolder createSkuViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkuViewHolder(this,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.aj, parent, false));
    }

    public void bindSku(@NonNull SkuViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // When no item comes back for this position, nothing below runs and the holder keeps
        // whatever it showed before.
        SimpleSku simpleSku = AppUtils.getCollectionUtils().getItem(data, position);
        if (simpleSku != null) {
            // Width over height as a float. For a 600x800 cover this is 0.75. Float division does
            // not throw on a zero height, but the result is infinite or NaN.
            float ratio = simpleSku.getCoverWidth() * 1.0f / simpleSku.getCoverHeight();
            holder.coverImage.setAspectRatio(ratio);
            // Requests the image at the larger of the column width and the displayed height. With
            // coverSize 480 and ratio 0.75, that is max(480, 640) = 640, so tall covers are
            // fetched large enough for their height.
            holder.coverImage.setImageURI(ImageUrlUtils.getImageUrl(simpleSku.getInfoPic(), (int) Math.max(coverSize, coverSize / ratio)));
            holder.titleText.setText(simpleSku.getInfoTitle());
            holder.priceText.setText(PriceFormatter.formatPriceSpan(simpleSku.getGoodsAmount(), 15, 19));
            holder.sizeText.setText(simpleSku.getGoodsSize());

            // Descriptions appear only as a pair. If either one is empty, both are hidden with
            // GONE and take no space.
            if (TextUtils.isEmpty(simpleSku.getDesc1()) || TextUtils.isEmpty(simpleSku.getDesc2())) {
                holder.desc1Text.setVisibility(View.GONE);
                holder.desc2Text.setVisibility(View.GONE);
            } else {
                holder.desc1Text.setVisibility(View.VISIBLE);
                holder.desc2Text.setVisibility(View.VISIBLE);
                holder.desc1Text.setText(simpleSku.getDesc1());
                holder.desc2Text.setText(simpleSku.getDesc2());
            }

            if (!TextUtils.isEmpty(simpleSku.getRightLabelIcon())) {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.loadLabelIcon(simpleSku.getRightLabelIcon());
            } else {
                // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the
                // descriptions.
                holder.labelIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class SkuViewHolder extends ItemClickViewHolder {
        private ZZSimpleDraweeView coverImage;
        private ZZTextView titleText;
        private ZZTextView priceText;
        private ZZTextView sizeText;
        private ZZSimpleDraweeView labelIcon;
        private ZZTextView desc1Text;
        private ZZTextView desc2Text;

        public SkuViewHolder(SkuAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            coverImage = itemView.findViewById(R.id.a47);
            titleText = itemView.findViewById(R.id.a4_);
            priceText = itemView.findViewById(R.id.a48);
            sizeText = itemView.findViewById(R.id.a49);
            labelIcon = itemView.findViewById(R.id.a44);
            desc1Text = itemView.findViewById(R.id.a45);
            desc2Text = itemView.findViewById(R.id.a46);

            // The price is drawn in the extra-bold typeface, set once when the holder is created.
            TypefaceUtils.applyExtraBoldTypeface(priceText);
        }

        private void loadLabelIcon(String icon) {
            // Resize the label width to keep the loaded image's aspect ratio at the fixed height
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // Keeps the layout height and scales the width to the image's aspect ratio. A
                    // 36px height and a 120x40 image give a width of 108. The intermediate
                    // callback below does the same, so the width is right from the first image
                    // shown.
                    if (imageInfo != null && labelIcon.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = labelIcon.getLayoutParams();
                        params.width = (int) (params.height * 1.0f * imageInfo.getWidth() / imageInfo.getHeight());
                        labelIcon.setLayoutParams(params);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    if (imageInfo != null && labelIcon.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = labelIcon.getLayoutParams();
                        params.width = (int) (params.height * 1.0f * imageInfo.getWidth() / imageInfo.getHeight());
                        labelIcon.setLayoutParams(params);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }
            };


            // Passing the current controller as the old one lets Fresco reuse it when the holder
            // is recycled, instead of allocating a new one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setOldController(labelIcon.getController())
                    .setUri(ImageUrlUtils.getImageUrl(icon, 0))
                    .build();

            labelIcon.setController(controller);

        }

    }
}
