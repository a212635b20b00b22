/*
 * Shows a single full-width block of outfit images on a second-hand goods detail page. handleArgs
 * receives an SHGoodsDetailVo, takes its spu id and requests a WearInfoResp. Every request outcome
 * goes through showWearInfo, which stores the response, raises the inherited visible flag and
 * notifies the adapter. getItemCount exposes one item only while a response is held, and
 * onBindItemView rebuilds the title, link text and up to six image tiles only while visible is
 * raised, clearing it afterwards. Tiles carry their list index as a tag so onClick can find the
 * entry's jump URL, and drawDecoration paints an 8dp strip into the bottom offset reserved by
 * getItemOffsets.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.goods.model.ImageBtnVo;
import com.ralsavex.check.bussiness.goods.model.WearInfoResp;
import com.ralsavex.check.bussiness.goods.model.WearShowVo;
import com.ralsavex.check.bussiness.goods.request.ChoiceThemeRequest;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.detail.GoodsDetailDelegate;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class GoodsWearRecommendAdapter extends GoodsDetailDelegate implements View.OnClickListener {

    /**
     * Upper bound on image tiles, two rows of three; when more items exist, jumpView is shown
     * instead of extra tiles.
     */
    private final int maxImageCount = 6;
    /**
     * Pixel values computed once per instance; dp16 is used only in the tile width, dp8 for tile
     * margins, the bottom offset and the divider height.
     */
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);
    private View mView;
    private ZZTextView titleView;
    private ZZTextView jumpView;
    private FlexboxLayout imagesLayout;
    private View emptyView;

    /**
     * Spu id sent with the request and with the publish jump; it stays null until handleArgs sees
     * spu info.
     */
    protected String spuId;
    /**
     * Last response; it is null before the first result and after a failed request, and null hides
     * the block through getItemCount.
     */
    private WearInfoResp wearInfo;
    /**
     * Tiles are square; both sizes are set in onPrepareView before any bind.
     */
    private int imageWidth;
    private int imageHeight;
    private Paint dividerPaint;

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public int getItemCount() {
        // One item only while a response is held, so a pending or failed request removes the block
        // from the list.
        return wearInfo == null ? 0 : 1;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Cleared so binds that happen before the new response arrives leave the existing views
        // untouched.
        visible = false;
        // Loads only when the first argument is a detail vo with spu info; otherwise nothing is
        // requested and the previous wearInfo is kept.
        if (args != null && args.length >= 1 && args[0] instanceof SHGoodsDetailVo) {
            SHGoodsDetailVo vo = (SHGoodsDetailVo) args[0];
            if (vo.getSpuInfo() != null) {
                this.spuId = vo.getSpuInfo().getSpuId();
                loadWearInfo();
            }
        }
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Example: a 1080px screen at density 3 gives dp16=48 and dp8=24, so (1080-48-48-24-24)/3
        // = 312px; three tiles plus two 24px gaps fill 984px.
        imageHeight = imageWidth = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8 - dp8) / 3;
        // The paint must exist before drawDecoration runs, so drawing relies on this method having
        // been called first.
        dividerPaint = new Paint();
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Views are cached in fields that onBindItemView uses, so binding depends on this method
        // having run.
        mView = inflater.inflate(R.layout.gx, parent, false);
        titleView = mView.findViewById(R.id.ef);
        jumpView = mView.findViewById(R.id.ec);
        imagesLayout = mView.findViewById(R.id.ed);
        emptyView = mView.findViewById(R.id.eb);
        mView.findViewById(R.id.eg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish page with the current spuId and from=1, then reports the
                // click.
                Router.createJumpBus().setTradeLine("ugc").setPageType("publish").setAction("jump")
                        .putString("spuId", spuId)
                        .putString("from", "1")
                        .navigate(getActivity());
                reportEvent("GoodsDetailPage", "ugcPublishClick", "goods", "secondHand");
            }
        });
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a response or choice text the click only reports the event and does not
                // navigate.
                if (wearInfo != null && wearInfo.getChoiceText() != null) {
                    String jumpUrl = wearInfo.getChoiceText().getJumpUrl();
                    Router.parseUrl(jumpUrl).navigate(getParentFragment());
                }
                reportEvent("GoodsDetailPage", "RecommendDressClick", "goods", "secondHand");
            }
        });
        // Full-span params make the block cover every column instead of one.
        mView.setLayoutParams(createFullSpanLayoutParams());
        // The show event is reported each time the item view is created, not on each bind.
        reportEvent("GoodsDetailPage", "RecommendDressShow", "goods", "secondHand");
        return mView;
    }

    private void loadWearInfo() {
        // The request is tied to getCancellable(). Success, business failure and network error all
        // end in showWearInfo, the last two with null.
        FormRequestEntity.get().addReqParamInfoWithType(ChoiceThemeRequest.class)
                .withSpuId(spuId)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<WearInfoResp>() {
                    @Override
                    public void onSuccess(@Nullable WearInfoResp resp, IRequestEntity entity) {
                        // A null response on success is passed through and hides the block just
                        // like a failure.
                        onResult(resp, entity);
                    }

                    public void onResult(@Nullable WearInfoResp resp, IRequestEntity entity) {
                        showWearInfo(resp);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity data, IRequestEntity entity) {
                        showWearInfo(null);
                    }

                    @Override
                    public void onError(ReqError e, IRequestEntity entity) {
                        showWearInfo(null);
                    }
                });
    }

    private void showWearInfo(WearInfoResp wearInfo) {
        this.wearInfo = wearInfo;
        // Raising visible lets the next bind rebuild once; notifyDataSetChanged triggers that bind
        // and makes getItemCount be read again.
        this.visible = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemView(View v) {
        // The rebuild runs once per showWearInfo call. The flag is cleared at once, so later
        // rebinds while scrolling keep the existing tiles.
        if (visible) {
            visible = false;
            // Old tiles are removed before the null check so no stale images remain.
            imagesLayout.removeAllViews();
            if (wearInfo == null) {
                return;
            }
            WearShowVo choiceText = wearInfo.getChoiceText();
            if (choiceText != null) {
                titleView.setText(choiceText.getTitle());
                jumpView.setText(choiceText.getJumpIconText());
            }
            int count = AppUtils.getCollectionUtils().getSize(wearInfo.getShowList());
            // An empty or missing list shows emptyView and hides both the tiles and the link.
            if (count <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                imagesLayout.setVisibility(View.GONE);
                jumpView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                imagesLayout.setVisibility(View.VISIBLE);
                jumpView.setVisibility(View.VISIBLE);
                // Example: 8 items give tiles 0..5 and show jumpView; 4 items give tiles 0..3 and
                // hide it.
                for (int i = 0; i < count && i < maxImageCount; i++) {
                    ImageBtnVo vo = wearInfo.getShowList().get(i);
                    ZZSimpleDraweeView imageView = new ZZSimpleDraweeView(imagesLayout.getContext());
                    // The index tag is how onClick maps a tap back to its list entry.
                    imageView.setTag(i);
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    if (hierarchy != null) {
                        hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3f)));
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    }
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(imageWidth, imageHeight);
                    // Columns 1 and 2 of each row get an 8dp left gap, matching the two dp8
                    // subtracted in onPrepareView. Only the first row gets a top margin, while
                    // every tile gets a bottom margin, so rows end up 8dp apart.
                    if (i % 3 != 0) {
                        params.leftMargin = dp8;
                    }
                    if (i < 3) {
                        params.topMargin = dp8;
                    }
                    params.bottomMargin = dp8;
                    imageView.setLayoutParams(params);
                    // The image URL is requested at the tile width.
                    imageView.setImageURI(ImageUrlUtils.getImageUrl(vo.getImage(), imageWidth));
                    imageView.setOnClickListener(this);
                    imagesLayout.addView(imageView);
                    // Positions are reported one-based.
                    reportEventWithExtras("GoodsDetailPage", "ugcImgItemShow", "pos", String.valueOf(i + 1), "goods", "secondHand");
                }
                // Overrides the VISIBLE set above, so the link appears only when there are more
                // items than tiles shown.
                jumpView.setVisibility(count <= maxImageCount ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void drawDecoration(Canvas c, int position, View v) {
        // The strip spans the parent's full width directly below the item and fills the dp8 bottom
        // offset from getItemOffsets.
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.right = ((ViewGroup) v.getParent()).getMeasuredWidth();
        bounds.top = v.getBottom();
        bounds.bottom = bounds.top + dp8;
        c.drawRect(bounds, dividerPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        outRect.bottom = dp8;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only tagged tiles pass. The index is looked up again in the current show list, and
        // navigation happens only when an item is returned.
        if (tag instanceof Integer) {
            int index = (int) tag;
            ImageBtnVo vo = AppUtils.getCollectionUtils().getItem(wearInfo.getShowList(), index);
            if (vo != null) {
                String jumpUrl = vo.getJumpUrl();
                Router.parseUrl(jumpUrl).navigate(getParentFragment());
            }
            reportEventWithExtras("GoodsDetailPage", "ugcImgItemClick", "pos", String.valueOf(index + 1), "goods", "secondHand");
        }
    }
}
