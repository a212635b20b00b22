/*
 * Renders one entry of a sold-items list: a product image with an optional stock-type badge, a
 * title, the first text label, a formatted price, a status text with a countdown, and at most one
 * action button. The host calls setFragment and setSelledStatus, then bind with a SelledVo. bind
 * fills every view and calls refreshCountDown, which can also be called again on its own to update
 * only the status text from the current server time. A button click runs the action built by
 * OrderButtonActionFactory and then logs a tracking event.
 */
package com.ralsavex.check.bussiness.myselled.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.bussiness.myselled.model.SelledVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonAction;
import com.ralsavex.checkorder.orderdetail.action.OrderButtonActionFactory;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SelledChildItem extends ZZRelativeLayout {

    /**
     * Passed to OrderButtonActionFactory inside bind, so setFragment must be called before bind;
     * otherwise the actions are created with a null fragment.
     */
    private BaseFragment fragment;

    private SelledVo selledVo;

    /**
     * Read when the button is clicked, not when the item is bound, and sent as the tabId tracking
     * parameter.
     */
    private int selledStatus;

    private ZZSimpleDraweeView picture;
    private ZZSimpleDraweeView stockTypeImage;
    private TextView title;
    /**
     * 标签
     */
    private TextView labelText;
    /**
     * 售价文本
     */
    private TextView priceText;
    /**
     * 剩余时间描述文本
     */
    private TextView statusDescText;
    /**
     * 操作按钮
     */
    private TextView actionButton;

    public SelledChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SelledChildItem(Context context) {
        super(context);
        initView();
    }

    public SelledChildItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        // Inflates with attach set to true, so this view is the parent and the lookups below find
        // the children directly.
        LayoutInflater.from(getContext()).inflate(R.layout.mc, this, true);
        picture = findViewById(R.id.uo);
        stockTypeImage = findViewById(R.id.ut);
        title = findViewById(R.id.uu);
        labelText = findViewById(R.id.us);
        priceText = findViewById(R.id.ur);
        statusDescText = findViewById(R.id.um);
        actionButton = findViewById(R.id.un);
        TypefaceUtils.applyExtraBoldTypeface(priceText);
    }

    public void setSelledStatus(int selledStatus) {
        this.selledStatus = selledStatus;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 数据绑定
     */
    public void bind(SelledVo selledVo){
        // Stored before the null check, so a null bind leaves the old views on screen while a
        // later click sends an empty orderId.
        this.selledVo = selledVo;
        if(selledVo == null){
            return;
        }
        if(!TextUtils.isEmpty(selledVo.getInfoStockTypeUrl())){
            stockTypeImage.setVisibility(VISIBLE);
            stockTypeImage.setImageAsImageRatio(ImageUrlUtils.getImageUrl(selledVo.getInfoStockTypeUrl(),0));
        }else{
            // INVISIBLE rather than GONE keeps the badge's space, so the rest of the row does not
            // shift between items with and without a badge.
            stockTypeImage.setVisibility(INVISIBLE);
        }
        int paddingValue = AppUtils.getDimensionProvider().dp2px(6F);
        String url = ImageUrlUtils.getImageUrl(selledVo.getInfoPic(), ImageConfig.IMAGE_SIZE);
        // A URL that AppUtil reports as having no padding parameter gets no inset and 3dp rounded
        // corners; any other URL gets a 6dp inset on every side.
        if(AppUtil.hasNoPaddingParam(url)){
            picture.setPadding(0,0,0,0);
            picture.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(AppUtils.getDimensionProvider().dp2px(3F)));
        } else {
            picture.setPadding(paddingValue,paddingValue,paddingValue,paddingValue);
        }
        picture.setImageURI(url);
        title.setText(selledVo.getInfoTitle());
        // Only the first entry of textLabels is shown.
        labelText.setText(AppUtils.getCollectionUtils().getItem(selledVo.getTextLabels(), 0));
        priceText.setText(PriceFormatter.formatPriceSpan(selledVo.getInfoPrice() , 15, 20));
        refreshCountDown();
        // Actions are built for the whole button list, but only the first button and the action at
        // the same index are bound to the single actionButton.
        if(AppUtils.getCollectionUtils().isEmpty(selledVo.getButtons())){
            actionButton.setVisibility(GONE);
        }else{
            actionButton.setVisibility(VISIBLE);
            List<OrderButtonVo> buttons = selledVo.getButtons();
            List<OrderButtonAction> actions =  OrderButtonActionFactory.createActions(fragment, buttons);
            bindButton(actionButton,AppUtils.getCollectionUtils().getItem(buttons, 0),AppUtils.getCollectionUtils().getItem(actions, 0));
        }
    }

    /**
     * Returns early when the view or the button data is null, leaving the earlier text and
     * listener in place. A null action still lets the click be tracked.
     */
    private void bindButton(TextView textView, final OrderButtonVo buttonVo,final OrderButtonAction action){
        if(textView == null || buttonVo == null){
            return;
        }
        textView.setText(buttonVo.getName());
        textView.setOnClickListener(v -> {
            if(action != null){
                action.onClick(v);
            }
            // selledVo and selledStatus are read from the fields at click time, so the event
            // reflects the latest bind and status.
            LegoUtil.trackWithParams("MySellOrderPage", "OrderBtnClick",
                    "orderId",selledVo == null ? "" : selledVo.getOrderId(),
                    "tabId",String.valueOf(selledStatus),
                    "opId",buttonVo.getOpId());
        });
    }

    /**
     * 刷新倒计时
     */
    public void refreshCountDown(){
        // An endTime of 0 or less gives a remaining time of 0. Otherwise the server time is
        // subtracted, which turns negative once the end time has passed; for example, an endTime
        // of 10000 and a server time of 4000 pass 6000 to formatDuration.
        long endTime = selledVo.getEndTime();
        long remainingTime = 0;
        if(endTime > 0){
            remainingTime = selledVo.getEndTime() - TimeUtil.getCurrentServerTime();
        }
        if(!TextUtils.isEmpty(selledVo.getInfoStatusDesc())){
            // Only the ${countDownTime} placeholder is replaced, so a description without it is
            // shown unchanged. Each call recomputes the value from the current server time.
            statusDescText.setText(selledVo.getInfoStatusDesc().replace("${countDownTime}", DateFormatUtil.formatDuration(remainingTime)));
        }else{
            statusDescText.setText("");
        }
    }

}
