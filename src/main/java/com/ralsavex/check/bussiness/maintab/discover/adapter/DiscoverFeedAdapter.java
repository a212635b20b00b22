/*
 * Drives a two-column feed list with article cards and banner cards. getItemViewType maps each
 * item's type to a view type and returns -1 for anything else. createViewHolderForType builds the
 * matching holder, and bindItem sends it to bindArticle or bindBanner. The column width is
 * computed once when the class loads and is shared by the holders for layout sizing and by the
 * binders as the requested image size. Each cover's height follows its width-to-height ratio.
 */
package com.ralsavex.check.bussiness.maintab.discover.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import com.ralsavex.check.bussiness.maintab.discover.vo.ArticleInfo;
import com.ralsavex.check.bussiness.maintab.discover.vo.BannerVo;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverFeedFlowVo;
import com.ralsavex.check.support.ui.common.ZZFrameLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class DiscoverFeedAdapter extends BaseRecyclerAdapter<DiscoverFeedFlowVo, RecyclerView.ViewHolder> {

    /**
     * Pixel sizes are computed once when the class loads, from the device's density at that
     * moment.
     */
    private static final int dp8 = AppUtils.getDimensionProvider().dp2px(8);
    private static final int dp6 = AppUtils.getDimensionProvider().dp2px(6);
    private static final int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    /**
     * Screen width minus two 16dp edges and one 8dp gap, halved. For example, a 1080px screen at
     * density 3 gives (1080 - 48 - 48 - 24) / 2 = 480px.
     */
    private static final int columnWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8) / 2;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolderForType always returns a FeedViewHolder,
        // including for unknown types.
        bindItem((FeedViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item, or a type other than article or banner, gets -1 and therefore the blank
        // fallback holder.
        DiscoverFeedFlowVo feedFlow = AppUtils.getCollectionUtils().getItem(data, position);
        if (feedFlow != null) {
            switch (feedFlow.getType()) {
                case DiscoverFeedFlowVo.TYPE_ARTICLE:
                    return DiscoverFeedFlowVo.TYPE_ARTICLE;
                case DiscoverFeedFlowVo.TYPE_BANNER:
                    return DiscoverFeedFlowVo.TYPE_BANNER;
            }
        }
        return -1;
    }

    @NonNull
    public FeedViewHolder createViewHolderForType(@NonNull ViewGroup parent, int viewType) {
        FeedViewHolder holder= null;
        switch (viewType) {
            case DiscoverFeedFlowVo.TYPE_ARTICLE: {
                // Inflated without a parent, so the root's XML layout parameters are not applied.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ae, null);
                holder = new ArticleViewHolder(this, view);
                break;
            }
            case DiscoverFeedFlowVo.TYPE_BANNER: {
                // A banner's item view is a bare frame; the holder constructor adds the image into
                // it.
                FrameLayout frameLayout = new ZZFrameLayout(parent.getContext());
                holder = new BannerViewHolder(this, frameLayout);
                break;
            }
            default: {
                // Unknown view types get an empty placeholder view, and bindItem binds nothing to
                // it.
                holder = new FeedViewHolder(this, new View(parent.getContext()));
                break;
            }
        }
        return holder;
    }

    public void bindItem(@NonNull FeedViewHolder holder, int position) {
        // The base adapter's binding runs first, and the type-specific fields are filled in
        // afterwards.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            bindArticle(articleViewHolder, position);
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bindBanner(bannerViewHolder, position);
        }
    }

    private void bindArticle(ArticleViewHolder viewHolder, int position) {
        DiscoverFeedFlowVo feedFlow = data.get(position);
        ArticleInfo article = feedFlow.getArticle();
        if (article != null) {
            // Width divided by height. For example, a 600x800 cover gives 0.75.
            float aspectRatio = article.getCoverWidth() * 1.0f / article.getCoverHeight();
            viewHolder.setCoverAspectRatio(aspectRatio);
            String cover = "";
            if (!AppUtils.getCollectionUtils().isEmpty(article.getMediaUrls()))
                cover = AppUtils.getCollectionUtils().getItem(article.getMediaUrls(), 0);
            // Uses the first media URL as the cover, or an empty string when there is none. The
            // requested size is the larger of the column width and the cover's height at that
            // width. With a 480px column and a ratio of 0.75 that is max(480, 640) = 640; with a
            // ratio of 2 it is max(480, 240) = 480.
            viewHolder.coverImage.setImageURI(ImageUrlUtils.getImageUrl(cover, (int) Math.max(columnWidth, columnWidth / aspectRatio)));

            // The label shows only when it has a non-empty picture URL. INVISIBLE keeps its space,
            // so the card layout does not shift.
            if (article.getLabel() != null && !TextUtils.isEmpty(article.getLabel().getPicUrl())) {
                viewHolder.labelImage.setVisibility(View.VISIBLE);
                viewHolder.loadLabelImage(article.getLabel().getPicUrl());
            } else {
                viewHolder.labelImage.setVisibility(View.INVISIBLE);
            }

            // A missing title collapses the title view completely with GONE.
            if (TextUtils.isEmpty(article.getTitle())) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(article.getTitle());
            }

            // Recycled holders must be reset, so a missing author clears the avatar and name
            // instead of leaving the previous card's values.
            if (article.getAuthor() != null) {
                viewHolder.authorAvatar.setImageURI(ImageUrlUtils.getImageUrl(article.getAuthor().getAvatar(), AppUtils.getDimensionProvider().dp2px(20f)));
                viewHolder.authorName.setText(article.getAuthor().getNickName());
            } else {
                viewHolder.authorAvatar.setImageURI("");
                viewHolder.authorName.setText("");
            }

            viewHolder.likeIcon.setImageResource(article.getIsLike() ? R.drawable.u0 : R.drawable.tz);
            // Shows "0" when the article has no count info.
            viewHolder.likeCount.setText(article.getCountInfo() != null ? article.getCountInfo().getLikeCount() : "0");
        }
    }

    private void bindBanner(BannerViewHolder viewHolder, int position) {
        DiscoverFeedFlowVo feedFlow = data.get(position);
        BannerVo banner = feedFlow.getBanner();
        if (banner != null) {
            float aspectRatio = banner.getCoverWidth() * 1.0f / banner.getCoverHeight();
            viewHolder.setAspectRatio(aspectRatio);
            // Uses the same request size rule as article covers: the larger of the column width
            // and the column width divided by the ratio.
            viewHolder.bannerImage.setImageURI(ImageUrlUtils.getImageUrl(banner.getMediaUrl(), (int) Math.max(columnWidth, columnWidth / aspectRatio)));
        }
    }

    /**
     * Base holder for every card. It is also used directly as the blank holder for unknown types.
     */
    public static class FeedViewHolder extends ItemClickViewHolder {

        public FeedViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
        }
    }

    public static class ArticleViewHolder extends FeedViewHolder {
        private ZZSimpleDraweeView coverImage;
        private ZZSimpleDraweeView labelImage;
        private ZZTextView titleView;
        private ZZSimpleDraweeView authorAvatar;
        private ZZTextView authorName;
        private ZZImageView likeIcon;
        private ZZTextView likeCount;

        public ArticleViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            coverImage = itemView.findViewById(R.id.bs);
            labelImage = itemView.findViewById(R.id.bt);
            titleView = itemView.findViewById(R.id.bw);
            authorAvatar = itemView.findViewById(R.id.bo);
            authorName = itemView.findViewById(R.id.bp);
            likeIcon = itemView.findViewById(R.id.bu);
            likeCount = itemView.findViewById(R.id.bv);
            // Cover images get only their top corners rounded by 6dp, are center-cropped and show
            // a placeholder drawable while loading. All of this is skipped when the view has no
            // hierarchy.
            GenericDraweeHierarchy coverHierarchy = coverImage.getHierarchy();
            if (coverHierarchy != null) {
                coverHierarchy.setRoundingParams(RoundingParams.fromCornersRadii(dp6, dp6, 0, 0));
                coverHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                coverHierarchy.setPlaceholderImage(R.drawable.ke);
            }

            // The width is fixed to the column and the height wraps, so the aspect ratio set on
            // each bind decides the cover height.
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        private void setCoverAspectRatio(float aspectRatio) {
            coverImage.setAspectRatio(aspectRatio);
        }

        /**
         * Loads the label through a Fresco controller so that its width can follow the image's
         * proportions.
         */
        private void loadLabelImage(String lablePicUrl) {
            // Sizes the label width to the image's aspect ratio once it is known
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo != null && labelImage.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = labelImage.getLayoutParams();
                        // Keeps the layout height and scales the width. For example, with a 40px
                        // height and a 120x40 image, the width becomes 120px.
                        params.width = (int) (params.height * imageInfo.getWidth() * 1.0f/ imageInfo.getHeight());
                        labelImage.setLayoutParams(params);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    // Applies the same width rule as soon as an intermediate image arrives, so the
                    // label is sized before the final image.
                    if (imageInfo != null && labelImage.getLayoutParams() != null) {
                        ViewGroup.LayoutParams params = labelImage.getLayoutParams();
                        params.width = (int) (params.height * imageInfo.getWidth() * 1.0f/ imageInfo.getHeight());
                        labelImage.setLayoutParams(params);
                    }
                }

                // On failure the label keeps its current width.
                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };
            // Passing the old controller lets Fresco reuse it when the holder is recycled.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setOldController(labelImage.getController())
                    .setUri(ImageUrlUtils.getImageUrl(lablePicUrl, 0)).build();
            labelImage.setController(controller);
        }
    }


    /**
     * Builds its own image view at column width, with all corners rounded by 6dp, and adds it to
     * the frame item view.
     */
    public static class BannerViewHolder extends FeedViewHolder {
        private ZZSimpleDraweeView bannerImage;
        public BannerViewHolder(BaseRecyclerAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            bannerImage = new ZZSimpleDraweeView(itemView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerImage.setLayoutParams(params);
            GenericDraweeHierarchy bannerHierarchy = bannerImage.getHierarchy();
            if (bannerHierarchy != null) {
                bannerHierarchy.setRoundingParams(RoundingParams.fromCornersRadius(dp6));
                bannerHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                bannerHierarchy.setPlaceholderImage(R.drawable.ke);
            }
            ((FrameLayout) itemView).addView(bannerImage);
        }

        private void setAspectRatio(float aspectRatio) {
            bannerImage.setAspectRatio(aspectRatio);
        }
    }
}
