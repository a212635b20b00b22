/*
 * Shows the product summary on the confirm-order page: image, title, SKU description and price. It
 * uses the same handshake as the address module: setArgs stores the ConfirmOrderVo and raises the
 * inherited visible flag, and onViewShown binds the goods data once per new order and clears the
 * flag. Tapping it has no effect.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.DelegateModule;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderGoodsVo;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderVo;
import com.ralsavex.checkorder.util.FontUtil;
import com.ralsavex.checkorder.util.ImageUrlUtil;
import com.ralsavex.checkorder.util.PriceFormatUtil;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

public class ConfirmOrderGoodsFragment extends DelegateModule implements View.OnClickListener {
    private ZZSimpleDraweeView goodsImage;
    private ZZTextView titleView;
    private ZZTextView propertyView;
    private ZZTextView priceView;
    private ConfirmOrderVo orderVo;

    @Override
    public void onBind() {
        super.onBind();
        requestLoad(1);
    }

    @Override
    public View createView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_order_confirm_order_child_goods, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        goodsImage = mView.findViewById(R.id.goods_sv);
        titleView = mView.findViewById(R.id.title_tv);
        propertyView = mView.findViewById(R.id.property_tv);
        priceView = mView.findViewById(R.id.price_tv);

        // The price text is set to the extra-bold font once, when the view is created.
        FontUtil.applyExtraBoldFont(priceView);
    }

    @Override
    public void onViewShown(View view) {
        // Binds once per accepted setArgs. A null orderVo or null goods data leaves the views as
        // they were.
        if (visible) {
            visible = false;
            if(orderVo == null) return;
            ConfirmOrderGoodsVo goodsVo = orderVo.getInfoData();
            if (goodsVo != null) {
                String infoPic = goodsVo.getInfoPic();
                // A null infoPic skips only the image; title, SKU and price are still bound.
                if(infoPic != null) {
                    int padding = AppUtils.getDimensionProvider().dp2px(6f);
                    String uri = ImageUrlUtil.getAvatarUrl(infoPic);
                    // URLs that hasNoPaddingParam accepts are drawn edge to edge with 3 dp rounded
                    // corners, while the rest get 6 dp padding on every side. Both dp values are
                    // converted to pixels by the dimension provider.
                    if(StatusBarUtil.hasNoPaddingParam(uri)) {
                        goodsImage.setPadding(0,0,0,0);
                        goodsImage.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3f)));
                    } else {
                        goodsImage.setPadding(padding, padding, padding, padding);
                    }
                    goodsImage.setImageURI(uri);
                }
                titleView.setText(goodsVo.getInfoTitle());
                propertyView.setText(goodsVo.getSkuDescription());
                // PriceFormatUtil formats the raw price, then the shared price formatter turns the
                // string into styled text with 15 and 20 as its arguments.
                String price = PriceFormatUtil.formatPrice(goodsVo.getPrice());
                priceView.setText(AppUtils.getPriceFormatter().toSpanned(price, 15, 20));
            }
        }

    }

    @Override
    public void setArgs(Object... objects) {
        super.setArgs(objects);
        if (objects != null && objects.length > 0 && objects[0] instanceof ConfirmOrderVo) {
            orderVo = (ConfirmOrderVo) objects[0];
            visible = true;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
