/*
 * Fills a two-column staggered list with goods, banner and SKU cards, each read from a FlowItemVo
 * in the inherited data list. getItemViewType turns each item's type into a view type,
 * createHolder inflates the matching holder, and onBindViewHolder routes through bindHolder to a
 * bind method for that type, which fills the views and shows or hides optional parts. Column width
 * and banner height are computed once from the screen width and used to size image requests. The
 * first holder created sends a one-time feed-show event tagged with the current tabId.
 */
package com.ralsavex.check.bussiness.maintab.buy.adapter;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowBannerVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowGoodsVo;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class FlowAdapter extends BaseRecyclerAdapter<FlowItemVo, RecyclerView.ViewHolder> {
    /*默认的间距*/
    private static final int dp8 = AppUtils.getDimensionProvider().dp2px(8f);
    private static final int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private static final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);

    /**
     * Width of one column: screen width minus two 16dp outer margins and one 8dp gap, halved; for
     * example 1080px with dp16=48 and dp8=24 gives (1080-48-48-24)/2 = 480. Being static, it keeps
     * the value computed when the class first loads.
     */
    private static final int columnWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8) / 2;
    /**
     * Banner height for the 0.7431818 width-to-height ratio that BannerViewHolder sets: a 480px
     * column gives 480/0.7431818 ≈ 645.8, cast down to 645.
     */
    private static final int bannerHeight = (int) ((float) columnWidth / 0.7431818f);
    /**
     * Read only when the feed-show event fires, so it must be set before the first holder is
     * created to reach that event.
     */
    private String tabId;
    /**
     * Set on the first createHolder call and never reset, so the event fires at most once per
     * adapter instance.
     */
    private boolean feedShown = false;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder that createHolder returns extends EmptyViewHolder, so this cast holds for
        // every view type.
        bindHolder((EmptyViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        FlowItemVo vo = AppUtils.getCollectionUtils().getItem(data, position);
        if (vo != null) {
            switch (vo.getType()) {
                case FlowItemVo.TYPE_SPU:
                    return FlowItemVo.TYPE_SPU;
                case FlowItemVo.TYPE_BANNER:
                    return FlowItemVo.TYPE_BANNER;
                case FlowItemVo.TYPE_SKU:
                    return FlowItemVo.TYPE_SKU;
            }
        }
        // A null item or an unrecognised type both give -1, which createHolder turns into a blank
        // row.
        return -1;
    }

    @NonNull
    public EmptyViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // The tracking runs before the switch, so even a blank holder for an unknown type counts
        // as the feed being shown.
        if (!feedShown) {
            feedShown = true;
            LegoUtil.trackWithParams("homePageV2", "feedShow", "tabId", tabId);
        }
        switch (viewType) {
            case FlowItemVo.TYPE_SPU:
                return new GoodsViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.l4, null));
            case FlowItemVo.TYPE_BANNER:
                return new BannerViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.l3, parent, false));
            case FlowItemVo.TYPE_SKU:
                return new SkuViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.aj, null));
        }
        // Any other view type, including -1, gets an empty plain View, so the item still takes a
        // row but shows nothing.
        return new EmptyViewHolder(this, new View(parent.getContext()));
    }

    public void bindHolder(@NonNull EmptyViewHolder holder, int position) {
        // The base binding runs for every holder, including the blank one, before any fill for a
        // specific type.
        super.onBindViewHolder(holder, position);
        if (holder instanceof GoodsViewHolder) {
            bindGoodsHolder((GoodsViewHolder) holder, position);
        } else if (holder instanceof BannerViewHolder) {
            bindBannerHolder((BannerViewHolder) holder, position);
        } else if (holder instanceof SkuViewHolder) {
            bindSkuHolder((SkuViewHolder) holder, position);
        }
    }

    private void bindGoodsHolder(GoodsViewHolder viewHolder, int position) {
        // A null goods object leaves the holder's views untouched.
        FlowGoodsVo goodsVo = data.get(position).getGoods();
        if (goodsVo != null) {
            // Requests the main image at column width and the portrait below at 20dp, the sizes
            // computed at class load.
            viewHolder.image.setImageURI(ImageUrlUtils.getImageUrl(goodsVo.getImage(), columnWidth));
            viewHolder.title.setText(goodsVo.getSpuName());
            viewHolder.price.setText(PriceFormatter.formatPriceSpan(goodsVo.getPrice(), 15, 19));
            viewHolder.payNum.setText(goodsVo.getPayNum());
            viewHolder.portrait.setImageURI(ImageUrlUtils.getImageUrl(goodsVo.getPortrait(), dp20));

            // Extras are removed with GONE when empty, while the installment row below uses
            // INVISIBLE, so that row still takes up space when there is no installment.
            if (!TextUtils.isEmpty(goodsVo.getExtras())) {
                viewHolder.extras.setVisibility(View.VISIBLE);
                viewHolder.extras.setText(goodsVo.getExtras());
            } else {
                viewHolder.extras.setVisibility(View.GONE);
            }

            FlowGoodsVo.Installment installment = goodsVo.getInstallment();
            if (installment == null) {
                viewHolder.installmentLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.installmentLayout.setVisibility(View.VISIBLE);
                viewHolder.installmentDesc.setText(installment.getDesc());
                // White is the fallback: if parseColor fails on a null, empty or malformed string,
                // the catch keeps this value.
                int color = 0xFFFFFFFF;
                try {
                    color = Color.parseColor(installment.getDescColor());
                } catch (Throwable e) {
                }
                viewHolder.installmentDesc.setTextColor(color);
                viewHolder.installmentImage.setImageURI(ImageUrlUtils.getImageUrl(installment.getImage(), columnWidth));
            }
        }
    }

    private void bindBannerHolder(BannerViewHolder holder, int position) {
        FlowBannerVo flowBannerVo = data.get(position).getBanner();
        if (flowBannerVo != null) {
            // Requested at bannerHeight, the longer side because the ratio is below 1; a null
            // banner leaves the view untouched.
            holder.banner.setImageURI(ImageUrlUtils.getImageUrl(flowBannerVo.getImageUrl(), bannerHeight));
        }
    }

    private void bindSkuHolder(SkuViewHolder holder, int position) {
        // The item is looked up with a null check here, unlike the goods and banner binds, which
        // read data directly.
        FlowItemVo flowItemVo = AppUtils.getCollectionUtils().getItem(data, position);
        if (flowItemVo == null) {
            return;
        }
        SimpleSku flowSkuVo = flowItemVo.getSku();
        if (flowSkuVo != null) {
            // Cover width over height, applied to the image view so each SKU card takes the
            // cover's own shape in the grid.
            float aspectRatio = 1.0f * flowSkuVo.getCoverWidth() / flowSkuVo.getCoverHeight();
            holder.image.setAspectRatio(aspectRatio);
            // Requests the longer side of the displayed image: at a 480px column, a 600x900 cover
            // (ratio 0.667) asks for 720px, while a 900x600 cover (ratio 1.5) gives 320, so max
            // keeps 480.
            holder.image.setImageURI(ImageUrlUtils.getImageUrl(flowSkuVo.getInfoPic(), (int)Math.max(columnWidth, columnWidth / aspectRatio)));
            holder.title.setText(flowSkuVo.getInfoTitle());
            holder.price.setText(PriceFormatter.formatPriceSpan(flowSkuVo.getGoodsAmount(), 17, 21));
            holder.size.setText(flowSkuVo.getGoodsSize());

            // The two description lines show only as a pair; if either text is empty, both are
            // hidden.
            if (!TextUtils.isEmpty(flowSkuVo.getDesc1()) && !TextUtils.isEmpty(flowSkuVo.getDesc2())) {
                holder.descView1.setVisibility(View.VISIBLE);
                holder.descView2.setVisibility(View.VISIBLE);
                holder.descView1.setText(flowSkuVo.getDesc1());
                holder.descView2.setText(flowSkuVo.getDesc2());
            } else {
                holder.descView1.setVisibility(View.GONE);
                holder.descView2.setVisibility(View.GONE);
            }

            // 右侧标签 如果没有保留占位
            if (!TextUtils.isEmpty(flowSkuVo.getRightLabelIcon())) {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.loadLabelIcon(flowSkuVo.getRightLabelIcon());
            } else {
                holder.labelIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rounds the banner corners to 9dp, crops the image to fill, and fixes width over height at
     * 0.7431818, so the view height follows the column width as in getBannerHeight.
     */
    public static class BannerViewHolder extends EmptyViewHolder {
        private ZZSimpleDraweeView banner;

        public BannerViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            banner = (ZZSimpleDraweeView) itemView.findViewById(R.id.si);
            int radis = AppUtils.getDimensionProvider().dp2px(9f);
            GenericDraweeHierarchy hierarchy = banner.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radis));
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            banner.setAspectRatio(0.7431818f);
        }
    }

    /**
     * Caches the SKU card views once per holder; the price gets the extra-bold typeface here
     * rather than on each bind.
     */
    public static class SkuViewHolder extends EmptyViewHolder {

        private ZZSimpleDraweeView image;
        private ZZSimpleDraweeView labelIcon;
        private ZZTextView title;
        private ZZTextView price;
        private ZZTextView size;
        private ZZTextView descView1;
        private ZZTextView descView2;

        public SkuViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            image = itemView.findViewById(R.id.a47);
            title = itemView.findViewById(R.id.a4_);
            price = itemView.findViewById(R.id.a48);
            size = itemView.findViewById(R.id.a49);
            labelIcon = itemView.findViewById(R.id.a44);
            descView1 = itemView.findViewById(R.id.a45);
            descView2 = itemView.findViewById(R.id.a46);

            TypefaceUtils.applyExtraBoldTypeface(price);
        }

        /**
         * Loads the icon through a controller of its own so the listener can resize the view once
         * the image size is known; passing the old controller lets Fresco reuse it when a row is
         * rebound.
         */
        private void loadLabelIcon(String url) {
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null && labelIcon.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = labelIcon.getLayoutParams();
                        // Keeps the layout height and sets width from the image's aspect: a 40px
                        // height with a 120x60 image gives 40*120/60 = 80px.
                        params.width = (int) (params.height * 1.0f * imageInfo.getWidth() / imageInfo.getHeight());
                        labelIcon.setLayoutParams(params);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    // The same resize on the intermediate image, so the width is already right
                    // before the final image arrives.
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

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setOldController(labelIcon.getController())
                    .setUri(ImageUrlUtils.getImageUrl(url, 0))
                    .build();
            labelIcon.setController(controller);
        }
    }

    /**
     * Caches the goods card views once; the main image is fixed at a 1.19 width-to-height ratio,
     * and the price gets the extra-bold typeface.
     */
    public static class GoodsViewHolder extends EmptyViewHolder {

        private ZZSimpleDraweeView image;

        private ZZTextView title;

        private ZZTextView price;

        private TextView extras;

        private ZZTextView payNum;

        private ZZSimpleDraweeView portrait;

        private View installmentLayout;

        private ZZSimpleDraweeView installmentImage;

        private ZZTextView installmentDesc;


        public GoodsViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            image = itemView.findViewById(R.id.sp);
            title = itemView.findViewById(R.id.sr);
            price = itemView.findViewById(R.id.sq);
            extras = itemView.findViewById(R.id.sk);
            payNum = itemView.findViewById(R.id.so);
            portrait = itemView.findViewById(R.id.sj);

            installmentLayout = itemView.findViewById(R.id.sl);
            installmentImage = itemView.findViewById(R.id.sm);
            installmentDesc = itemView.findViewById(R.id.sn);

            image.setAspectRatio(1.19f);

            TypefaceUtils.applyExtraBoldTypeface(price);
        }
    }

    /**
     * Base type for every holder in this adapter, and used directly as the blank holder for
     * unknown view types.
     */
    public static class EmptyViewHolder extends ItemClickViewHolder {

        public EmptyViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
        }
    }
}
