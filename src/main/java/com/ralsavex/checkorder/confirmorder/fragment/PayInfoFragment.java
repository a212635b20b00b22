/*
 * Renders the payment block of the order confirmation page from a ConfirmOrderVo handed in through
 * setArgs. onViewShown runs once per new data and fills three parts in turn: the fee rows, the red
 * packet discount line, and the payment method tags. The module registers with the event bus in
 * onBind and unregisters in onDestroyView, so events reach it only between those two calls. While
 * registered it passes each received red list on as a RedListUpdateEvent, and a tap on the
 * discount line posts a DefaultEvent.
 */
package com.ralsavex.checkorder.confirmorder.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.DelegateModule;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.confirmorder.event.DefaultEvent;
import com.ralsavex.checkorder.confirmorder.event.RedListEvent;
import com.ralsavex.checkorder.confirmorder.event.RedListUpdateEvent;
import com.ralsavex.checkorder.confirmorder.view.ConfirmOrderFeeViewRecycler;
import com.ralsavex.checkorder.confirmorder.vo.ConfirmOrderVo;
import com.ralsavex.checkorder.confirmorder.vo.FeeInfoVo;
import com.ralsavex.checkorder.confirmorder.vo.PayInfoItemVo;
import com.ralsavex.checkorder.confirmorder.vo.SaleInfoVo;
import com.ralsavex.checkorder.util.ConfirmOrderTrack;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付信息模块
 */
public class PayInfoFragment extends DelegateModule implements View.OnClickListener {


    /**
     * 费用详情布局
     */
    private LinearLayout feeLayout;
    /**
     * Built in initView around feeLayout and asked by renderFees to provide the rows for each fee
     * list.
     */
    private ConfirmOrderFeeViewRecycler feeViewRecycler;
    /**
     * 优惠 - 标题
     */
    private TextView offerTitleView;
    /**
     * 优惠 - 金额
     */
    private TextView offerPriceView;
    /**
     * 支付方式标签布局
     */
    private FlexboxLayout payTagList;

    private Drawable arrowDrawable;
    /**
     * These pixel sizes are computed once, when the instance is created, and reused for every
     * render.
     */
    private int dp10 = AppUtils.getDimensionProvider().dp2px(10f);
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8f);
    /**
     * Set to true once a RedListEvent has been passed on.
     */
    private boolean redListReceived = false;
    /**
     * Guards the red packet exposure event so it is tracked at most once per module instance.
     */
    private boolean redPacketShown = false;

    @Override
    public void onBind() {
        super.onBind();
        arrowDrawable = AppUtils.getAppProvider().getDrawable(R.drawable.check_order_ico_arrow_right);
        // setCompoundDrawables draws a drawable using its existing bounds, so they are fixed here
        // at 6x11 dp before the arrow is attached to the price view.
        arrowDrawable.setBounds(0, 0, AppUtils.getDimensionProvider().dp2px(6f), AppUtils.getDimensionProvider().dp2px(11f));
        // Registering here pairs with the unregister in onDestroyView.
        EventBusHelper.register(this);
        requestLoad(1);
    }

    /**
     * 初始化界面，创建具体的子布局等
     */
    @Override
    public View createView(ViewGroup container) {
        mView = LayoutInflater.from(container.getContext()).inflate(R.layout.check_order_confirm_order_child_pay, container, false);
        initView();
        return mView;
    }


    /**
     * 获取子布局
     */
    private void initView() {
        feeLayout = mView.findViewById(R.id.fee_layout);
        offerTitleView = mView.findViewById(R.id.offer_title_tv);
        offerPriceView = mView.findViewById(R.id.offer_price_tv);
        payTagList = mView.findViewById(R.id.pay_tag_list);

        offerTitleView.setOnClickListener(this);
        offerPriceView.setOnClickListener(this);

        feeViewRecycler = new ConfirmOrderFeeViewRecycler(getActivity(), feeLayout);
    }


    private ConfirmOrderVo orderVo;

    /**
     * 数据更新后展示数据
     */
    @Override
    public void onViewShown(View mView) {
        // Only setArgs raises visible, and that happens only when a ConfirmOrderVo arrives;
        // clearing it here keeps a plain re-show from rebuilding the rows and tags.
        if (visible) {
            visible = false;
            if (orderVo == null) {
                return;
            }
            renderFees(orderVo.getFeeInfos());

            boolean redPackageAvailable = false;
            SaleInfoVo saleInfo = orderVo.getSaleInfo();

            if (saleInfo != null) {
                // The discount line can only be tapped when the order has an available pack with
                // red packet info. In that case the price view gets an arrow and both views are
                // enabled; in every other case the arrow is removed and both views are disabled.
                if (saleInfo.isPackAvailable() && saleInfo.getRedPackInfo() != null) {
                    // With no red packet selected, a total discount of "-1" means no red packet
                    // can be used; any other total shows a zero discount. With one or more
                    // selected, the server's sale description is shown.
                    if (AppUtils.getCollectionUtils().isEmpty(saleInfo.getRedPackInfo().getSelectedIds())) {
                        if ("-1".equals(saleInfo.getRedPackInfo().getTotalDiscountMoneyCent())) {
                            offerPriceView.setText("无可用红包");
                        } else {
                            offerPriceView.setText("-￥0");
                        }
                    } else {
                        offerPriceView.setText(saleInfo.getSaleDescribe());
                        // Only this branch marks a red packet as usable, so the exposure event
                        // reports "1" only when the order has selected ids.
                        redPackageAvailable = true;
                    }
                    offerPriceView.setCompoundDrawables(null, null, arrowDrawable, null);
                    offerPriceView.setCompoundDrawablePadding(dp10);
                    offerPriceView.setEnabled(true);
                    offerTitleView.setEnabled(true);
                } else {
                    // Falls back to the no-red-packet text when the server sends no description.
                    offerPriceView.setText(TextUtils.isEmpty(saleInfo.getSaleDescribe()) ? "无可用红包" : saleInfo.getSaleDescribe());
                    offerPriceView.setCompoundDrawablePadding(0);
                    offerPriceView.setCompoundDrawables(null, null, null, null);
                    offerPriceView.setEnabled(false);
                    offerTitleView.setEnabled(false);
                }
            } else {
                offerPriceView.setText("无可用红包");
                offerPriceView.setCompoundDrawablePadding(0);
                offerPriceView.setCompoundDrawables(null, null, null, null);
                offerPriceView.setEnabled(false);
                offerTitleView.setEnabled(false);
            }
            // Tracking needs the host to be a ConfirmOrderParentFragment; any other host skips the
            // exposure event.
            if (fragment instanceof ConfirmOrderParentFragment) {
                // 红包曝光埋点，只上报一次
                if (!redPacketShown) {
                    redPacketShown = true;
                    ConfirmOrderTrack.sendConfirmOrderEvent(((ConfirmOrderParentFragment) fragment), "RedPacketShow", "usable", redPackageAvailable ? "1" : "0");
                }
            }
            // Stays null when there is no pay info config, and renderPayTags then just clears the
            // old tags.
            List<PayInfoItemVo> payTypeTitleList = null;
            if (orderVo.getPayInfoConfig() != null) {
                payTypeTitleList = orderVo.getPayInfoConfig().getPayTypeTitleList();
            }
            renderPayTags(payTagList, payTypeTitleList);
        }

    }

    /**
     * 渲染费用详情
     */
    private void renderFees(List<FeeInfoVo> feeInfoList) {
        // An empty or null list hides the whole fee area instead of showing empty rows.
        if (AppUtils.getCollectionUtils().isEmpty(feeInfoList)) {
            feeLayout.setVisibility(View.GONE);
        } else {
            feeLayout.setVisibility(View.VISIBLE);
            // The recycler is given the item count, e.g. 3 for three fees, and the loop then fills
            // children 0 to 2. Any index with a null item or no child view is skipped.
            feeViewRecycler.addViewToParent(feeLayout, AppUtils.getCollectionUtils().getSize(feeInfoList));
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(feeInfoList); i++) {
                FeeInfoVo feeInfo = AppUtils.getCollectionUtils().getItem(feeInfoList, i);
                if (feeInfo == null ||
                        feeLayout.getChildAt(i) == null) {
                    continue;
                }
                View child = feeLayout.getChildAt(i);
                TextView titleTv = child.findViewById(R.id.title_tv);
                TextView oldFeeTv = child.findViewById(R.id.old_fee_tv);
                TextView feeTv = child.findViewById(R.id.fee_tv);
                TextView tagText = child.findViewById(R.id.tag_tv);

                titleTv.setText(feeInfo.getTitle());
                if (TextUtils.isEmpty(feeInfo.getOldFee())) {
                    oldFeeTv.setVisibility(View.GONE);
                } else {
                    SpannableString spannableString = new SpannableString(feeInfo.getOldFee());
                    StrikethroughSpan ss = new StrikethroughSpan();
                    // The span covers the whole old fee text, so the entire former price is struck
                    // through.
                    spannableString.setSpan(ss, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    oldFeeTv.setText(spannableString);
                    oldFeeTv.setVisibility(View.VISIBLE);
                }
                feeTv.setText(feeInfo.getFee());
                tagText.setText(feeInfo.getTag());
                // An empty tag hides its label, so rows without a tag take no space for it.
                tagText.setVisibility(TextUtils.isEmpty(feeInfo.getTag()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 渲染支付方式标签
     */
    private void renderPayTags(FlexboxLayout payTagList, List<PayInfoItemVo> payTypeTitleList) {
        if (payTagList == null) {return;}
        // Old tags are removed first, so rendering again replaces the tags rather than adding to
        // them.
        payTagList.removeAllViews();
        if (payTypeTitleList != null) {
            int margin = AppUtils.getDimensionProvider().dp2px(4f);
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(payTypeTitleList); i++) {
                PayInfoItemVo payInfoItem = AppUtils.getCollectionUtils().getItem(payTypeTitleList, i);
                if (payInfoItem == null) {continue;}
                // Each non-null item becomes its own text view: 10 dip text, a bordered
                // background, centred text with horizontal padding of dp10, a fixed height of dp16
                // and a top margin of dp8.
                ZZTextView itemView = new ZZTextView(fragment.getContext());
                itemView.setText(payInfoItem.getPayTypeTitle());
                GradientDrawable drawable = (GradientDrawable) AppUtils.getAppProvider().getDrawable(R.drawable.check_order_pay_method_rectangle_border);
                int textColor = AppUtils.getAppProvider().getColor(R.color.pay_method_color);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        dp16
                );
                itemView.setTextColor(textColor);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                itemView.setBackground(drawable);
                itemView.setGravity(Gravity.CENTER);
                itemView.setPadding(dp10, 0, dp10, 0);
                lp.setMargins(
                        AppUtils.getDimensionProvider().dp2px(margin),
                        dp8,
                        0, 0
                );
                // FlexboxLayout wraps the tags onto new lines when they no longer fit across.
                payTagList.addView(itemView, lp);
            }
        }
    }

    /**
     * 设置类参数
     */
    @Override
    public void setArgs(Object... args) {
        super.setArgs(args);
        // Only a ConfirmOrderVo in the first argument replaces the data and schedules a render;
        // any other argument keeps the current data.
        if (args != null && args.length > 0 && args[0] instanceof ConfirmOrderVo) {
            this.orderVo = ((ConfirmOrderVo) args[0]);
            visible = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title and the price share one handler, so either tap posts a DefaultEvent and tracks
        // the red packet click. Taps are only delivered while the views are enabled, which happens
        // only in the pack-available branch of onViewShown.
        if (id == R.id.offer_title_tv
                || id == R.id.offer_price_tv) {
            EventBusHelper.post(new DefaultEvent());
            if (fragment instanceof ConfirmOrderParentFragment) {
                ConfirmOrderTrack.sendConfirmOrderEvent((ConfirmOrderParentFragment) fragment, "RedPacketClick");
            }
        }
    }

    /**
     * Runs on the main thread. It passes the received red list on unchanged inside a
     * RedListUpdateEvent, so this module sits between the sender and the update's subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedListEvent event) {
        DefaultRedListVo vo = event.getRedList();
        RedListUpdateEvent redListUpdateEvent = new RedListUpdateEvent();
        redListUpdateEvent.setRedList(vo);
        EventBusHelper.post(redListUpdateEvent);
        redListReceived = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering after the view is torn down stops events from reaching this module once
        // its views are gone.
        EventBusHelper.unregister(this);
    }
}
