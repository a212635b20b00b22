/*
 * Renders one page of up to three recommendation cards side by side in a horizontal LinearLayout.
 * onCreateView inflates the layout, and initView works out the card width, card height, image size
 * and image padding from the screen width before building the view recycler and calling
 * renderGoods once. setGoods and setFragment must therefore be called before the view is created,
 * because the item list and parent fragment are read only during that single render. Each card's
 * look is chosen by the item's type string "1", "2" or "3". Taps open the item's jump URL and
 * record a click event when the parent is a HomeItemFragment.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

public class HomeItemRecommendChildFragment extends BaseFragment {
    private LinearLayout container;
    /**
     * Items for this page only. They are read once by renderGoods, so the list must be set before
     * onCreateView runs.
     */
    private List<HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo> goods;
    private View mView;
    private HomeRecommendGoodsItemViewRecycler viewRecycler;
    private int itemWidth;
    private int itemHeight;
    private int imageSize;
    private int imagePadding;
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8);
    private int dp9 = AppUtils.getDimensionProvider().dp2px(9);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private int dp13 = AppUtils.getDimensionProvider().dp2px(13);
    private int dp60 = AppUtils.getDimensionProvider().dp2px(60);

    /**
     * Static, so it is resolved once at class load and shared with HomeItemRecommendView, which
     * uses it to size its pager with the same card formula.
     */
    public static int horizontalGutter = (int) AppUtils.getAppProvider().getDimension(R.dimen.hx);
    /**
     * Used only to decide whether clicks are tracked; a parent that is not a HomeItemFragment
     * turns tracking off.
     */
    private BaseFragment parentFragment;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ik, container, false);
        initView();
        return mView;
    }

    private void initView() {
        container = mView.findViewById(R.id.g9);
        // Subtracts two gutters, a 12dp margin at each outer edge and two 9dp gaps between cards,
        // then splits what is left three ways. For example, at density 3 with a 1080px screen and
        // a 48px gutter: 1080 - 96 - 72 - 54 = 858, and 858 / 3 = 286px per card, giving a height
        // of 386px.
        itemWidth = (int) ((AppUtils.getDeviceInfo().getScreenWidth() - horizontalGutter * 2 - dp12 * 2 - dp9 *2) * 1.0f/3);
        itemHeight = (int) ( itemWidth * 1.35f);

        // Reserves a fixed 74dp of the card height (15+8+21+8+12+8+2) for the text and spacing
        // around the image. At density 3 that is 222px, so a 386px card leaves a 164px square
        // image.
        imageSize = itemHeight - AppUtils.getDimensionProvider().dp2px(15) - AppUtils.getDimensionProvider().dp2px(8) - AppUtils.getDimensionProvider().dp2px(21) - AppUtils.getDimensionProvider().dp2px(8) - AppUtils.getDimensionProvider().dp2px(12) - AppUtils.getDimensionProvider().dp2px(8) - AppUtils.getDimensionProvider().dp2px(2);
        // Top padding applied only to type "2" images. For example, 164 * 0.37857142 = 62.09,
        // which truncates to 62px.
        imagePadding = (int) (imageSize *0.37857142f);

        // Fixes the row height to the card height so that each card, whose height is set to
        // MATCH_PARENT below, gets exactly that height.
        container.getLayoutParams().height = itemHeight;
        container.requestLayout();
        viewRecycler = new HomeRecommendGoodsItemViewRecycler(getContext(), container);
        renderGoods();
    }

    private void renderGoods() {
        int size = AppUtils.getCollectionUtils().getSize(goods);
        // Nothing is added when the count is zero or above three. The content fragment slices
        // pages of at most three items, so in normal use only the zero case applies.
        if (size <= 0 || size > 3) {
            return;
        }
        // The recycler is given the item count. The loop then reads the container's children by
        // index and skips any index where either the child or the item is missing.
        viewRecycler.addViewToParent(container, size);

        for (int i = 0; i < size; i++) {
            View itemView = container.getChildAt(i);
            final HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo goodsVo = AppUtils.getCollectionUtils().getItem(goods, i);
            if (itemView == null || goodsVo == null) {
                continue;
            }
            ZZSimpleDraweeView imageDraweeView = itemView.findViewById(R.id.image);
            ZZSimpleDraweeView typeDraweeView = itemView.findViewById(R.id.mx);
            TextView titleView = itemView.findViewById(R.id.title);
            TextView priceView = itemView.findViewById(R.id.a1m);
            View descContainer = itemView.findViewById(R.id.a6u);
            TextView descView1 = itemView.findViewById(R.id.t8);
            TextView descView2 = itemView.findViewById(R.id.t9);
            // Type "2" shows the padded square image with square corners, a two-line title with a
            // 12dp top margin, a 13dp price margin, and no description row.
            if ("2".equals(goodsVo.getType())) {
                typeDraweeView.setVisibility(View.GONE);
                imageDraweeView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.VISIBLE);

                imageDraweeView.setPadding(0, imagePadding, 0, 0);
                ViewGroup.LayoutParams imageParams = imageDraweeView.getLayoutParams();
                imageParams.width = imageSize;
                imageParams.height = imageSize;
                imageDraweeView.requestLayout();
                imageDraweeView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(0));
                ImageUrlUtils.loadImageUrlIfValid(imageDraweeView,
                        ImageUrlUtils.getImageUrl(goodsVo.getImageUrl(), 640));

                titleView.setText(goodsVo.getTitle());
                titleView.setLines(2);
                titleView.setMaxLines(2);

                if (priceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) priceView.getLayoutParams()).topMargin = dp13;
                    priceView.requestLayout();
                }

                if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).topMargin = dp12;
                    titleView.requestLayout();
                }

                TypefaceUtils.applyExtraBoldTypeface(priceView);
                priceView.setText(PriceFormatter.formatPrice(goodsVo.getPrice()));
                descContainer.setVisibility(View.GONE);
            } else if ("1".equals(goodsVo.getType())) {
                typeDraweeView.setVisibility(View.VISIBLE);
                imageDraweeView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
                ImageUrlUtils.loadImageUrlIfValid(typeDraweeView, ImageUrlUtils.getImageUrl(goodsVo.getImageUrl(), 640));
                descContainer.setVisibility(View.GONE);
            } else if ("3".equals(goodsVo.getType())) {
                typeDraweeView.setVisibility(View.GONE);
                imageDraweeView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.VISIBLE);

                imageDraweeView.setPadding(0, 0, 0, 0);
                ViewGroup.LayoutParams imageParams = imageDraweeView.getLayoutParams();
                imageParams.width = imageSize;
                imageParams.height = imageSize;
                imageDraweeView.requestLayout();
                imageDraweeView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3)));
                ImageUrlUtils.loadImageUrlIfValid(imageDraweeView,
                        ImageUrlUtils.getImageUrl(goodsVo.getImageUrl(), 640));
                titleView.setText(goodsVo.getTitle());
                titleView.setLines(1);
                titleView.setMaxLines(1);

                if (priceView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) priceView.getLayoutParams()).topMargin = dp8;
                    priceView.requestLayout();
                }

                if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) titleView.getLayoutParams()).topMargin = dp8;
                    titleView.requestLayout();
                }

                TypefaceUtils.applyExtraBoldTypeface(priceView);
                priceView.setText(PriceFormatter.formatPrice(goodsVo.getPrice()));
                descContainer.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(goodsVo.getDesc1()) && !TextUtils.isEmpty(goodsVo.getDesc2())) {
                    descContainer.setVisibility(View.VISIBLE);
                    descView1.setText(goodsVo.getDesc1());
                    descView2.setText(goodsVo.getDesc2());
                } else {
                    descContainer.setVisibility(View.GONE);
                }
            }

            // The cast holds because every child of a LinearLayout carries
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            itemLayoutParams.width = itemWidth;
            itemLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The first card gets a 12dp left margin. Cards 0 and 1 get a 9dp right margin and
            // card 2 gets 12dp, so a full row adds up to 12+9+9+12, the same spacing subtracted in
            // the width formula. A row with fewer than three cards ends with a 9dp right margin.
            if (i == 0) {
                itemLayoutParams.leftMargin = dp12;
            } else {
                itemLayoutParams.leftMargin = 0;
            }
            if (i < 2) {
                itemLayoutParams.rightMargin = dp9;
            } else {
                itemLayoutParams.rightMargin = dp12;
            }
            itemView.requestLayout();

            // The listener captures this card's final goodsVo. When the jump URL is empty, a tap
            // does nothing at all, including no tracking.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(goodsVo.getJumpUrl())) {
                        Router.parseUrl(goodsVo.getJumpUrl()).navigate(getContext());
                        if (parentFragment instanceof HomeItemFragment) {
                            HomeTrack.trackFragment((HomeItemFragment) parentFragment, "recommendZoneClick",
                                    "opId", goodsVo.getOpId(), "jumpUrl", goodsVo.getJumpUrl());
                        }
                    }
                }
            };

            // One shared listener is set on the image, title, price and the card itself, so a tap
            // on any of them takes the same route.
            imageDraweeView.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            priceView.setOnClickListener(clickListener);
            itemView.setOnClickListener(clickListener);
        }
    }

    public void setGoods(List<HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo> goods) {
        this.goods = goods;
    }

    public void setFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
