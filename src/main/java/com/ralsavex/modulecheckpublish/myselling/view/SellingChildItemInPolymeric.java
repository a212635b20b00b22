/*
 * Renders one selling goods entry inside a grouped list: each constructor inflates the layout and
 * caches the child views, and bind fills the property and size labels, stock type image, price,
 * reminder, bottom text and up to two action buttons from a SellingGoodsVo. The size label's
 * weight and top margin depend on whether a property text exists, so that label is restyled and
 * relaid out on every bind. setFragment must be called before bind, since bind hands the stored
 * fragment to ButtonActionFactory to build the click actions. updateBottomDesc reads the stored
 * item and toggles the right button, and can be rerun alone to refresh the deposit countdown
 * against the current server time.
 */
package com.ralsavex.modulecheckpublish.myselling.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.DraweeImageUtil;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonAction;
import com.ralsavex.modulecheckpublish.myselling.action.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.myselling.adapter.SellingGoodsAdapter;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingStatus;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SellingChildItemInPolymeric extends ZZRelativeLayout {

    private ZZSimpleDraweeView spotsLabel;
    private TextView sizeLabel;
    private TextView priceLabel;
    private TextView tipLabel;
    private TextView propertyLabel;
    private TextView bottomDesc;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Last item given to bind, possibly null; updateBottomDesc dereferences it directly, so it may
     * only run after a non-null bind.
     */
    private SellingGoodsVo goodsVo;

    private SellingGoodsAdapter.ItemClickCallback callback;
    /**
     * Read only when bind creates button actions; a later change does not reach listeners already
     * attached.
     */
    private BaseFragment fragment;

    public SellingChildItemInPolymeric(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SellingChildItemInPolymeric(Context context) {
        super(context);
        initView();
    }

    public SellingChildItemInPolymeric(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All constructors end here, so every view field is assigned once construction returns; the
     * inflated layout is attached to this view because attachToRoot is true.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.check_publish_item_selling_child_content_in_polymeric
                , this, true);
        propertyLabel = (TextView) findViewById(R.id.item_goods_property_label);
        spotsLabel = (ZZSimpleDraweeView) findViewById(R.id.item_goods_spots_goods_label);
        sizeLabel = (TextView) findViewById(R.id.item_goods_size_label);
        priceLabel = (TextView) findViewById(R.id.item_goods_price);
        tipLabel = (TextView) findViewById(R.id.item_goods_tip);
        bottomDesc = (TextView) findViewById(R.id.item_goods_bottom_desc);
        leftButton = (TextView) findViewById(R.id.item_goods_bottom_btn_operate_left);
        rightButton = (TextView) findViewById(R.id.item_goods_bottom_btn_operate_right);
        TypefaceUtils.applyExtraBoldTypeface(priceLabel);
    }

    public void setCallback(SellingGoodsAdapter.ItemClickCallback callback) {
        this.callback = callback;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null item is stored and returns early, leaving the views with the previous bind's content.
     */
    public void bind(SellingGoodsVo goodsVo) {
        this.goodsVo = goodsVo;
        if (goodsVo == null) {
            return;
        }

        // The cast is guarded because only RelativeLayout parameters are adjusted; with any other
        // parameter type the margin step is skipped and only the typeface changes.
        RelativeLayout.LayoutParams sizeLlyLp = null;
        if (sizeLabel.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            sizeLlyLp = (RelativeLayout.LayoutParams) sizeLabel.getLayoutParams();
        }
        // Without a property the size text becomes the lead line: bold, with an 18dp top margin;
        // with a property it is normal weight with a 15dp margin below the shown property label.
        if (TextUtils.isEmpty(goodsVo.getProperty())) {
            propertyLabel.setVisibility(GONE);
            sizeLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (sizeLlyLp != null) {
                sizeLlyLp.topMargin = AppUtils.getDimensionProvider().dp2px(18.0F);
            }
        } else {
            propertyLabel.setVisibility(VISIBLE);
            propertyLabel.setText(goodsVo.getProperty());
            sizeLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            if (sizeLlyLp != null) {
                sizeLlyLp.topMargin = AppUtils.getDimensionProvider().dp2px(15.0F);
            }
        }
        // The top margin was changed on the existing parameter object, which does not trigger a
        // new layout by itself.
        sizeLabel.requestLayout();
        // bind img
        if (!TextUtils.isEmpty(goodsVo.getInfoStockTypeUrl())) {
            spotsLabel.setVisibility(VISIBLE);
            DraweeImageUtil.setImageWithAspectRatio(spotsLabel,
                    ImageUrlUtils.getImageUrl(goodsVo.getInfoStockTypeUrl(), 0));
        } else {
            // INVISIBLE keeps the label's space so neighbouring views stay in place when there is
            // no stock type URL.
            spotsLabel.setVisibility(INVISIBLE);
        }
        // bind text
        sizeLabel.setText(goodsVo.getSizeStockText());
        // The price line is a fixed label and a space followed by the formatted price span,
        // combined so the span styling survives in one TextView.
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
        priceBuilder.append("出售价").append(" ");
        priceBuilder.append(PriceFormatUtil.formatPriceSpan(goodsVo.getSellPrice(), 15, 20));
        priceLabel.setText(priceBuilder);
        // The reminder line is removed from the layout when empty and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(goodsVo.getRemindDesc())) {
            tipLabel.setVisibility(GONE);
        } else {
            tipLabel.setVisibility(VISIBLE);
            tipLabel.setText(goodsVo.getRemindDesc());
        }
        // Runs before the button binding, which changes only visibility, text and listeners, so
        // the enabled state set here on the right button is kept.
        updateBottomDesc();
        // bind button
        List<OrderButtonVo> buttons = goodsVo.getButtons();
        // Zero buttons hide both views; one uses only the right view with entry 0; two or more
        // place entry 0 left and entry 1 right, and later entries are not shown.
        if (AppUtils.getCollectionUtils().getSize(buttons) == 0) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
        } else if (AppUtils.getCollectionUtils().getSize(buttons) == 1) {
            leftButton.setVisibility(GONE);
            rightButton.setVisibility(VISIBLE);
            OrderButtonVo buttonVo0 = AppUtils.getCollectionUtils().getItem(buttons, 0);
            rightButton.setText(buttonVo0 == null ? "" : buttonVo0.getName());
            // The actions match the buttons by index. If an action is null, any previous listener
            // is cleared here.
            List<ButtonAction> buttonActions = ButtonActionFactory.createActions(fragment, buttons);
            ButtonAction action = AppUtils.getCollectionUtils().getItem(buttonActions, 0);
            if (action != null) {
                rightButton.setOnClickListener(action);
            } else {
                rightButton.setOnClickListener(null);
            }
        } else {
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
            OrderButtonVo buttonVo0 = AppUtils.getCollectionUtils().getItem(buttons, 0);
            leftButton.setText(buttonVo0 == null ? "" : buttonVo0.getName());
            OrderButtonVo buttonVo1 = AppUtils.getCollectionUtils().getItem(buttons, 1);
            rightButton.setText(buttonVo1 == null ? "" : buttonVo1.getName());
            // Actions come back in button order, so index 0 drives the left view and index 1 the
            // right view.
            List<ButtonAction> buttonActions = ButtonActionFactory.createActions(fragment, buttons);
            ButtonAction action0 = AppUtils.getCollectionUtils().getItem(buttonActions, 0);
            if (action0 != null) {
                leftButton.setOnClickListener(action0);
            } else {
                // Clearing the listener stops a click from running an action bound for an earlier
                // item.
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
     * For an on-shelf item whose deposit is unpaid, remaining time = deposit end time minus
     * current server time; for example end 500,000 and now 520,000 gives -20,000, which disables
     * the right button. Any other status enables the button and shows the item description in its
     * own color, gray if that color cannot be parsed.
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
                // Only the ${countDownTime} placeholder is replaced, and the remaining time is
                // formatted even when it is zero or negative; with no template the text is
                // cleared.
                bottomDesc.setText(
                        goodsVo.getDepositCountDownDesc()
                                .replace("${countDownTime}", TimeFormatUtil.formatDuration(countDownTime)));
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
