/*
 * Shows a wear-showcase section on the goods detail page. handleArgs starts a request keyed by
 * spuId. The response, or null on failure or error, goes through updateWearInfo, which sets dirty
 * and notifies the adapter. onBindItemView then rebuilds a grid of up to six square thumbnails,
 * three per row. Each thumbnail carries its index as a tag, so onClick can find its entry and
 * route to it. drawDecoration paints a divider in the 8dp gap that getItemOffsets reserves below
 * the item.
 */
package com.ralsavex.check.bussiness.goods.fragment;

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
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class ServiceInfoFragment extends DetailBaseFragment implements View.OnClickListener {
    private ZZTextView titleView;
    private ZZTextView jumpTextView;
    private FlexboxLayout imageContainer;
    private View emptyView;

    private Paint dividerPaint;
    private int imageWidth;

    private int imageHeight;
    private WearInfoResp wearInfo;
    /**
     * The grid shows at most this many thumbnails, which is two rows of three. Any extra entries
     * are reached through the jump text.
     */
    private final int maxImageCount = 6;

    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8);
    private View mView;

    @Override
    public int getItemCount() {
        // The section has no row until a response arrives. A failed request sets wearInfo to null,
        // which hides it again.
        return wearInfo == null ? 0 : 1;
    }

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        // A request is sent on every handleArgs call, even when the same GoodsDetailVo comes back.
        // It relies on spuId, which init set earlier.
        requestWearInfo();
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // The thumbnail side is the screen width minus two 16dp outer margins and two 8dp gaps,
        // divided by three. For example, at 3x density on a 1080px screen: (1080 − 48 − 48 − 24 −
        // 24) / 3 = 312px.
        imageWidth = imageHeight = (AppUtils.getDeviceInfo().getScreenWidth() - dp16 - dp16 - dp8 - dp8) / 3;
        dividerPaint = new Paint();
        dividerPaint.setColor(AppUtils.getAppProvider().getColor(R.color.la));
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup viewGroup) {
        mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gx, viewGroup, false);
        titleView = mView.findViewById(R.id.ef);
        jumpTextView = mView.findViewById(R.id.ec);
        imageContainer = mView.findViewById(R.id.ed);
        emptyView = mView.findViewById(R.id.eb);
        mView.findViewById(R.id.eg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.createJumpBus().setTradeLine("ugc").setPageType("publish").setAction("jump")
                        .putString("spuId", spuId)
                        .putString("from", "1")
                        .navigate(getActivity());
                trackEvent("ugcPublishClick");
            }
        });
        jumpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wearInfo != null && wearInfo.getChoiceText() != null) {
                    Router.parseUrl(wearInfo.getChoiceText().getJumpUrl()).navigate(getParentFragment());
                }
                trackEvent("RecommendDressClick");
            }
        });
        // This show event fires each time an item view is created, not on each bind.
        trackEvent("RecommendDressShow");
        return mView;
    }

    private void requestWearInfo() {
        FormRequestEntity.get().addReqParamInfoWithType(ChoiceThemeRequest.class)
                .withSpuId(spuId)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<WearInfoResp>() {
                    @Override
                    public void onSuccess(@Nullable WearInfoResp wearInfoResp, IRequestEntity iRequestEntity) {
                        // A null success body takes the same path as a failure and hides the
                        // section.
                        updateWearInfo(wearInfoResp);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
                        updateWearInfo(null);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
                        updateWearInfo(null);
                    }
                });
    }

    private void updateWearInfo(WearInfoResp resp) {
        this.wearInfo = resp;
        // Setting dirty makes the next onBindItemView rebuild the grid and not keep the old
        // thumbnails.
        this.dirty = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemView(View view) {
        // A bind with no new data leaves the existing thumbnails and text as they are.
        if (!dirty) {
            return;
        }
        dirty = false;
        // Old thumbnails are removed before the null check, so a null response also clears them.
        imageContainer.removeAllViews();
        if (wearInfo == null) {
            return;
        }
        WearShowVo wearShowVo = wearInfo.getChoiceText();
        if (wearShowVo != null) {
            titleView.setText(wearShowVo.getTitle());
            jumpTextView.setText(wearShowVo.getJumpIconText());
        }

        int size = AppUtils.getCollectionUtils().getSize(wearInfo.getShowList());
        // An empty or missing list shows the empty view and hides both the grid and the jump text.
        if (size <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            jumpTextView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);
        jumpTextView.setVisibility(View.VISIBLE);
        // The loop stops at whichever is smaller, the list size or maxImageCount.
        for (int i = 0; i < size && i < maxImageCount; i++) {
            ImageBtnVo vo = wearInfo.getShowList().get(i);
            ZZSimpleDraweeView draweeView = new ZZSimpleDraweeView(imageContainer.getContext());
            // The index is stored as the tag, and onClick uses it to find the matching list entry.
            draweeView.setTag(i);
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3)));
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(imageWidth, imageHeight);
            // Only the second and third columns get a left gap. For example, indexes 1, 2, 4 and 5
            // get 8dp, while 0 and 3 start flush.
            if (i % 3 != 0) {
                params.leftMargin = dp8;
            }
            // Only the first row gets a top margin. Every thumbnail gets a bottom margin, so the
            // rows stay 8dp apart.
            if (i < 3) {
                params.topMargin = dp8;
            }
            params.bottomMargin = dp8;
            draweeView.setLayoutParams(params);
            draweeView.setImageURI(ImageUrlUtils.getImageUrl(vo.getImage(), imageWidth));
            draweeView.setOnClickListener(this);
            imageContainer.addView(draweeView);
            // The position is reported starting from 1, so index 0 is sent as "1".
            trackItemEvent("GoodsDetailPage", "ugcImgItemShow", "pos", String.valueOf(i + 1));
        }

        // This replaces the visibility set above. The jump text shows only when some entries are
        // left out: 8 entries show 6 thumbnails with the jump text, while exactly 6 hide it.
        jumpTextView.setVisibility(size > maxImageCount ? View.VISIBLE : View.GONE);
    }

    @Override
    public void drawDecoration(Canvas c, int position, View itemView) {
        ViewGroup parent = (ViewGroup) itemView.getParent();
        // The strip spans the parent's full width from the item's bottom edge down 8dp. This fills
        // the offset that getItemOffsets reserves.
        Rect r = new Rect(0, itemView.getBottom(), parent.getMeasuredWidth(), itemView.getBottom() + dp8);
        c.drawRect(r, dividerPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        outRect.bottom = dp8;
    }

    @Override
    public void onClick(View view) {
        Object tag;
        // Only the thumbnails built in onBindItemView have an Integer tag and this listener.
        if ((tag = view.getTag()) instanceof Integer) {
            int index = (int) tag;
            // The looked-up entry is null-checked before routing, but the click is tracked either
            // way.
            ImageBtnVo btnVo = AppUtils.getCollectionUtils().getItem(wearInfo.getShowList(), index);
            if (btnVo != null) {
                Router.parseUrl(btnVo.getJumpUrl()).navigate(getParentFragment());
            }
            trackItemEvent("GoodsDetailPage", "ugcImgItemClick", "pos", String.valueOf(index + 1));
        }
    }
}
