/*
 * Renders a grouped goods entry whose single right button opens a detail page for the entry's SPU:
 * the constructors inflate the layout, cache the views and make this view the button's click
 * listener. bind fills image, title, subtitle and button text and always hides the bottom
 * description. A click reads the row position from this view's tag, so the tag must hold an
 * Integer before the button is pressed.
 */
package com.ralsavex.modulecheckpublish.myselling.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.model.PolymericSimpleGoods;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class SellingPolymericChildItem extends ZZRelativeLayout implements View.OnClickListener {

    private CheckSimpleDraweeView goodsImg;
    private TextView title;
    private TextView subTitle;
    private TextView bottomDesc;
    private TextView rightButton;

    /**
     * Last item passed to bind, possibly null; jumpToDetail reads it at click time.
     */
    private PolymericSimpleGoods goodsVo;

    public SellingPolymericChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SellingPolymericChildItem(Context context) {
        super(context);
        initView();
    }

    public SellingPolymericChildItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout
                        .check_publish_item_selling_polymeric_child_content
                , this, true);
        goodsImg = (CheckSimpleDraweeView) findViewById(R.id.item_goods_img);
        title = (TextView) findViewById(R.id.item_goods_title);
        subTitle = (TextView) findViewById(R.id.item_goods_sub_title);
        bottomDesc = (TextView) findViewById(R.id.item_goods_bottom_desc);
        rightButton = (TextView) findViewById(R.id.item_goods_bottom_btn_operate_right);

        // Registered once here, so rebinding never needs to touch the listener.
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unboxing the tag throws if it is missing or not an Integer, even before the button id is
        // checked.
        int position = (Integer) getTag();
        if (v.getId() == R.id.item_goods_bottom_btn_operate_right) {
            jumpToDetail(position);
        }
    }

    /**
     * Does nothing when no item is bound or its SPU id is empty; otherwise routes to the fixed
     * detail page with the SPU id as the only parameter.
     */
    private void jumpToDetail(int position) {
        if (goodsVo == null || TextUtils.isEmpty(goodsVo.getSpuId())) {
            return;
        }

        Router.createJumpBus()
                .setTradeLine("core")
                .setPageType("mysellingPolymericDetail")
                .setAction("jump")
                .putString("spuId", goodsVo.getSpuId())
                .navigate(this.getContext());

    }

    /**
     * A null item is stored and returns early, so the views keep the previous content.
     */
    public void bind(PolymericSimpleGoods goodsVo) {
        this.goodsVo = goodsVo;
        if (this.goodsVo == null) {
            return;
        }
        // bind img
        int dp6 = AppUtils.getDimensionProvider().dp2px(6.0F);
        String imgUrl = ImageUrlUtils.getImageUrl(this.goodsVo.getImage(), ImageConfig.GOODS_IMAGE_SIZE);
        // Accepted URLs get no padding and 3dp rounded corners; others get 6dp padding on every
        // side.
        if (TimeFormatUtil.isNoPaddingUrl(imgUrl)) {
            goodsImg.setPadding(0, 0, 0, 0);
            goodsImg.getHierarchy()
                    .setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F)));
        } else {
            goodsImg.setPadding(dp6, dp6, dp6, dp6);
        }
        goodsImg.setImageURI(imgUrl);
        // bind text
        title.setText(this.goodsVo.getTitle());
        subTitle.setText(this.goodsVo.getSubTitle());
        // The bottom description is hidden on every bind, so this row type never shows it.
        hideBottomDesc();
        rightButton.setText(this.goodsVo.getButtonDesc());
    }

    public void hideBottomDesc() {
        bottomDesc.setVisibility(GONE);
    }

}
