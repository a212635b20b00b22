/*
 * Shows a basic goods card with a picture, title, first text label, price and stock-type badge,
 * and opens a goods detail page on click. bindData resolves the module from the list by the view's
 * Integer tag. It also stores the fragment, which the click handler later uses both to read a
 * metric and to navigate from. The badge image loads through its own Fresco controller, whose
 * listener resizes the badge once the final image arrives.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.noorderconsign.detail.fragment.NoOrderConsignDetailFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class NoOrderConsignDetailBasicGoodsView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {

    private NoOrderConsignDetailModuleVo moduleVo;

    private ZZSimpleDraweeView picView;
    private TextView mTitleTv;
    private TextView textLabelTv;
    private TextView priceTv;
    private ZZSimpleDraweeView stockTypeView;

    private BaseFragment fragment;

    public NoOrderConsignDetailBasicGoodsView(Context context) {
        this(context, null);
    }

    public NoOrderConsignDetailBasicGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoOrderConsignDetailBasicGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.g6, this);
        picView = findViewById(R.id.p5);
        mTitleTv = findViewById(R.id.aav);
        textLabelTv = findViewById(R.id.a2e);
        priceTv = findViewById(R.id.p1);
        stockTypeView = findViewById(R.id.a8t);

        // The listener sits on the whole view, so onClick receives this view itself.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The jump runs only when the clicked view's id is R.id.p2. Without a bound module,
            // the spu id and size fall back to empty strings.
            case R.id.p2:

                String metric = null;
                // The metric is read only from a NoOrderConsignDetailFragment host, and any other
                // fragment sends a null metric.
                if (fragment instanceof NoOrderConsignDetailFragment) {
                    metric = ((NoOrderConsignDetailFragment) fragment).getMetric();
                }
                Router.createJumpBus()
                        .setTradeLine("goods")
                        .setPageType("infodetail")
                        .setAction("jump")
                        .putString("spuId", moduleVo == null ? "" : moduleVo.getSpuId())
                        .putString("metric", metric)
                        .putString("from", "orderDetailGoods")
                        .putString("size", moduleVo == null ? "" : moduleVo.getInfoSize())
                        .navigate(fragment);
                break;
        }
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo listVo, String detailId) {
        this.fragment = fragment;
        // An untagged view keeps whatever module it had before.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(listVo.getConsignDetailModuleVoList(), (int) getTag());
        }

        if (moduleVo != null) {
            picView.setImageURI(ImageUrlUtils.getMediumImageUrl(moduleVo.getProductPic()));
            mTitleTv.setText(moduleVo.getProductTitle());
            // Only the first text label of the module is shown.
            textLabelTv.setText(AppUtils.getCollectionUtils().getItem(moduleVo.getTextLabels(), 0));
            priceTv.setText(moduleVo.getPriceText());
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // keep the stock-type badge at 12dp high with its aspect ratio
                    if(imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0){
                        // The width is the image's aspect ratio times 12dp in pixels, computed as
                        // a float before the cast. For example, a 60 by 20 px badge with 12dp at
                        // 36 px gives 60 / 20 * 36 = 108 px. The size checks keep a zero height
                        // out of the divisor.
                        int width = (int) (imageInfo.getWidth() * 1.f / imageInfo.getHeight() * AppUtils.getDimensionProvider().dp2px(12f));
                        ViewGroup.LayoutParams params = stockTypeView.getLayoutParams();
                        params.width = width;
                        stockTypeView.setLayoutParams(params);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }
            };

            // Passing the current controller as the old one lets Fresco reuse it when the view is
            // bound again.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setOldController(stockTypeView.getController())
                    .setUri(ImageUrlUtils.getImageUrl(moduleVo.getInfoStockTypeUrl(), 0))
                    .build();

            stockTypeView.setController(controller);

        }
    }

    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_BASIC_GOODS;
    }
}
