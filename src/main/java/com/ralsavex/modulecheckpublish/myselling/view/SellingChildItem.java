/*
 * Renders one selling goods item as a row: each constructor inflates the layout and caches the
 * child views, then bind fills the image, labels, price, bottom text and up to two action buttons
 * from a SellingGoodsVo. setFragment must be called before bind, because bind passes the stored
 * fragment to ButtonActionFactory when it builds the click actions. updateBottomDesc shares the
 * stored item and the right button with bind, and can be called again on its own to recompute the
 * deposit countdown from the current server time without rebinding.
 */
package com.ralsavex.modulecheckpublish.myselling.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.PriceFormatter;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonAction;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.myselling.adapter.PolymericGoodsAdapter;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingStatus;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SellingChildItem extends ZZRelativeLayout {

    private CheckSimpleDraweeView goodsImg;
    private CheckSimpleDraweeView spotsLabel;
    private TextView title;
    private TextView stockLabel;
    private TextView sizeLabel;
    private TextView priceLabel;
    private TextView bottomDesc;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Last item passed to bind, null included; updateBottomDesc reads it without a null check, so
     * a non-null item must have been bound first.
     */
    private SellingGoodsVo goodsVo;

    private PolymericGoodsAdapter.ItemCallback callback;
    /**
     * Only read inside bind when actions are created; changing it later does not affect listeners
     * already attached.
     */
    private BaseFragment fragment;

    public SellingChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SellingChildItem(Context context) {
        super(context);
        initView();
    }

    public SellingChildItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so all child view fields are set once construction returns;
     * attachToRoot is true, so the inflated views become children of this layout itself.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.check_publish_item_selling_child_content
                , this, true);
        goodsImg = (CheckSimpleDraweeView) findViewById(R.id.item_goods_img);
        spotsLabel = (CheckSimpleDraweeView) findViewById(R.id.item_goods_spots_goods_label);
        title = (TextView) findViewById(R.id.item_goods_title);
        stockLabel = (TextView) findViewById(R.id.item_goods_stock_label);
        sizeLabel = (TextView) findViewById(R.id.item_goods_size_label);
        priceLabel = (TextView) findViewById(R.id.item_goods_price);
        bottomDesc = (TextView) findViewById(R.id.item_goods_bottom_desc);
        leftButton = (TextView) findViewById(R.id.item_goods_bottom_btn_operate_left);
        rightButton = (TextView) findViewById(R.id.item_goods_bottom_btn_operate_right);
        TypefaceUtils.applyExtraBoldTypeface(priceLabel);
    }

    public void setCallback(PolymericGoodsAdapter.ItemCallback callback) {
        this.callback = callback;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null item is stored and bind returns at once, so the views keep whatever an earlier bind
     * set.
     */
    public void bind(SellingGoodsVo goodsVo) {
        this.goodsVo = goodsVo;
        if (goodsVo == null) {
            return;
        }
        // bind img
        if (!TextUtils.isEmpty(goodsVo.getInfoStockTypeUrl())) {
            spotsLabel.setVisibility(VISIBLE);
            spotsLabel.setImageAsImageRatio(ImageUrlUtils.getImageUrl(goodsVo.getInfoStockTypeUrl(), 0));
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the rest of the row does not
            // shift when there is no stock type URL.
            spotsLabel.setVisibility(INVISIBLE);
        }
        int dp6 = AppUtils.getDimensionProvider().dp2px(6.0F);
        String imgUrl = ImageUrlUtils.getImageUrl(goodsVo.getImage(), ImageConfig.GOODS_IMAGE_SIZE);
        // URLs accepted by isNoPaddingUrl are drawn edge to edge with 3dp rounded corners; any
        // other URL gets 6dp padding on every side.
        if (TimeFormatUtil.isNoPaddingUrl(imgUrl)) {
            goodsImg.setPadding(0, 0, 0, 0);
            goodsImg.getHierarchy()
                    .setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3.0F)));
        } else {
            goodsImg.setPadding(dp6, dp6, dp6, dp6);
        }
        goodsImg.setImageURI(imgUrl);
        // bind text
        title.setText(goodsVo.getTitle());
        // GONE removes the stock label from the layout entirely when there is no stock text, so it
        // takes no space.
        if (TextUtils.isEmpty(goodsVo.getStockText())) {
            stockLabel.setVisibility(GONE);
        } else {
            stockLabel.setVisibility(VISIBLE);
            stockLabel.setText(goodsVo.getStockText());
        }
        sizeLabel.setText(goodsVo.getSizeText());
        priceLabel.setText(PriceFormatter.formatPrice(goodsVo.getSellPrice(), 15, 20));
        // The enabled state this sets on the right button survives the button binding below, which
        // only changes visibility, text and listener.
        updateBottomDesc();
        // bind button
        List<OrderButtonVo> buttons = goodsVo.getButtons();
        // Button count decides the layout: none hides both, one shows only the right button with
        // entry 0, two or more put entry 0 on the left and entry 1 on the right; entries after
        // index 1 are never shown.
        if (AppUtils.getCollectionUtils().getSize(buttons) == 0) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
        } else if (AppUtils.getCollectionUtils().getSize(buttons) == 1) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(VISIBLE);
            // Actions are built for the whole button list and matched by index, so action 0
            // belongs to button 0 and action 1 to button 1.
            List<ButtonAction> buttonActions = ButtonActionFactory.createActions(fragment, buttons);
            ButtonAction action = AppUtils.getCollectionUtils().getItem(buttonActions, 0);
            OrderButtonVo buttonVo0 = AppUtils.getCollectionUtils().getItem(buttons, 0);
            rightButton.setText(buttonVo0 == null ? "" : buttonVo0.getName());
            if (action != null) {
                rightButton.setOnClickListener(action);
            } else {
                // Setting null removes a click action left by an earlier bind, so the button does
                // nothing instead of running the previous item's action.
                rightButton.setOnClickListener(null);
            }
        } else {
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
            OrderButtonVo buttonVo0 = AppUtils.getCollectionUtils().getItem(buttons, 0);
            leftButton.setText(buttonVo0 == null ? "" : buttonVo0.getName());
            OrderButtonVo buttonVo1 = AppUtils.getCollectionUtils().getItem(buttons, 1);
            rightButton.setText(buttonVo1 == null ? "" : buttonVo1.getName());
            List<ButtonAction> buttonActions = ButtonActionFactory.createActions(fragment, buttons);
            ButtonAction action0 = AppUtils.getCollectionUtils().getItem(buttonActions, 0);
            if (action0 != null) {
                leftButton.setOnClickListener(action0);
            } else {
                leftButton.setOnClickListener(null);
            }
            ButtonAction action1 = AppUtils.getCollectionUtils().getItem(buttonActions, 1);
            if (action1 != null) {
                rightButton.setOnClickListener(action1);
            } else {
                rightButton.setOnClickListener(null);
            }
        }
    }

    /**
     * For an on-shelf item without a paid deposit, remaining time is the deposit end time minus
     * the current server time: end 1,000,000 and now 940,000 gives 60,000, which enables the right
     * button, while 0 or less disables it. Every other case re-enables the button and shows the
     * item description in its own color, falling back to gray when that color cannot be parsed.
     */
    public void updateBottomDesc() {
        if ((goodsVo.getStatus() == SellingStatus.ON_SHELVES && !goodsVo.paidDeposit())) {
            long countDownTime = goodsVo.getDepositPayEndTime() - TimeUtil.getCurrentServerTime();
            if (countDownTime <= 0) {
                rightButton.setEnabled(false);
            } else {
                rightButton.setEnabled(true);
            }
            if (!TextUtils.isEmpty(goodsVo.getDepositCountDownDesc())) {
                bottomDesc.setTextColor(AppUtils.getAppProvider().getColor(R.color.text_gray_color));
                // Only the ${countDownTime} placeholder is replaced, and a zero or negative
                // remaining time is still formatted; an empty template clears the text instead.
                bottomDesc.setText(goodsVo.getDepositCountDownDesc().replace("${countDownTime}",
                        TimeFormatUtil.formatDuration(countDownTime)));
            } else {
                bottomDesc.setText("");
            }
        } else {
            rightButton.setEnabled(true);
            bottomDesc.setTextColor(TimeFormatUtil.parseColorOrDefault(goodsVo.getItemDescColor(),
                    AppUtils.getAppProvider().getColor(R.color.text_gray_color)));
            bottomDesc.setText(goodsVo.getItemDesc());
        }
    }
}
