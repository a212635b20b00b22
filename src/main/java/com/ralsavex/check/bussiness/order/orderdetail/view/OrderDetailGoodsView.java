/*
 * Shows the goods module of an order detail: picture, title, labels joined by spaces, count,
 * formatted price, stock-type image, extra info rows, the total amount and at most one action
 * button. bindData stores the page and module, fills every field and rebuilds the info rows from
 * scratch. onClick on the detail area later uses both stored values to open the goods detail page
 * with the spu id, size and the page's metric. The button's listener comes from
 * OrderButtonActions, built over the module's whole button list.
 */
package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.util.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.orderdetail.action.OrderButtonActions;
import com.ralsavex.check.bussiness.order.orderdetail.action.OrderButtonListener;
import com.ralsavex.check.bussiness.order.orderdetail.fragment.OrderDetailFragment;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderButtonVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderInfoItemVo;
import com.ralsavex.check.common.util.PriceUtils;
import com.ralsavex.check.common.util.ViewUtils;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.util.ImageUrlUtils;
import com.ralsavex.util.api.AppResources;
import com.ralsavex.zzrouter.api.Router;

import java.util.List;

/**
 * Module:   OrderDetailGoodsView
 * <p>
 * 订单详情商品模块View
 */

public class OrderDetailGoodsView extends ConstraintLayout implements View.OnClickListener, OrderDetailStateBinder {

    /**
     * 点击区域
     */
    private View detailArea;

    /**
     * 商品图片
     */
    private ZZSimpleDraweeView imageView;
    /**
     * 商品标题
     */
    private TextView titleText;
    /**
     * 商品标签
     */
    private TextView labelsText;

    /**
     * 商品数量
     */
    private TextView countText;
    /**
     * 商品价格
     */
    private TextView priceText;
    /**
     * 商品库存类型标签
     */
    private ZZSimpleDraweeView stockImageView;
    /**
     * 其他信息
     */
    private LinearLayout otherInfoLayout;
    /**
     * 专门用于显示空信息的View
     */
    private View emptyInfoView;

    /**
     * 总金额
     */
    private TextView totalAmountText;
    /**
     * 总金额标题
     */
    private TextView totalTitleText;

    /**
     * 操作按钮
     */
    private TextView buttonText;
    /**
     * 操作按钮所在的容器
     */
    private View buttonContainer;

    /**
     * 此模块对应的页面
     */
    private PageHost page;

    /**
     * 此模块的数据
     */
    private OrderDetailModuleVo moduleVo;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public OrderDetailGoodsView(Context context) {
        this(context, null);
    }


    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   attrs
     */
    public OrderDetailGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 构造
     *
     * @param context  上下文
     * @param attrs    attrs
     * @param defStyle def
     */
    public OrderDetailGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        inflate(context, R.layout.hc, this);
        imageView = findViewById(R.id.lg);
        titleText = findViewById(R.id.a2p);
        labelsText = findViewById(R.id.v0);
        countText = findViewById(R.id.gc);
        priceText = findViewById(R.id.ul);
        stockImageView = findViewById(R.id.a05);
        otherInfoLayout = findViewById(R.id.lc);
        emptyInfoView = findViewById(R.id.qi);
        totalTitleText = findViewById(R.id.a2y);
        totalAmountText = findViewById(R.id.a2z);
        buttonContainer = findViewById(R.id.cb);
        buttonText = findViewById(R.id.rp);
        detailArea = findViewById(R.id.ld);

        // Price and total amount share the number font, and bindData formats both with PriceUtils
        // using the same arguments.
        ViewUtils.applyNumberFont(priceText);
        ViewUtils.applyNumberFont(totalAmountText);

        // Only the detail area leads to the goods detail page; the action button gets its own
        // listener in bindData.
        detailArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ld) {
            // 点击详情
            String metric = null;
            if (page instanceof OrderDetailFragment) {
                metric = ((OrderDetailFragment) page).getMetric();
            }
            // With no module the navigation still happens, with empty strings for spuId and size.
            Router.build().setTradeLine("goods").setPageType("infodetail").setAction("jump").setParam(
                    "spuId",moduleVo == null ? "" : moduleVo.getSpuId())
                    .setParam("metric", metric).setParam("from", "orderDetailGoods")
                    .setParam("size",moduleVo == null ? "" : moduleVo.getSize())
                    .navigate(page);
        }
    }

    @Override
    public void bindData(PageHost page, OrderDetailVo orderDetailVo, String sourceFrom) {
        // page is kept for onClick navigation and is stored even when no module is found.
        this.page = page;
        this.moduleVo = OrderDetailHelper.getModule(orderDetailVo, getModuleId());

        // Without a matching module, the content from an earlier bind stays.
        if (moduleVo != null) {
            imageView.setImageURI(ImageUrlUtils.convertUrl(moduleVo.getPicUrl()));
            titleText.setText(moduleVo.getTitle());

            labelsText.setText(AppResources.list().join(moduleVo.getTextLabels(), " "));
            // For example, a count of 2 is shown as "x 2".
            countText.setText(String.format("x %s", moduleVo.getCount()));
            priceText.setText(PriceUtils.formatPrice(moduleVo.getPrice(), 15, 19));

            stockImageView.setImageAsImageRatio(ImageUrlUtils.convertUrl(moduleVo.getInfoStockTypeUrl(), 0));

            // Info rows are rebuilt on every bind, so repeated binds do not add duplicate rows.
            setOtherInfos(otherInfoLayout, moduleVo.getOtherInfos());

            totalTitleText.setText(moduleVo.getTotalAmountTitle());
            totalAmountText.setText(PriceUtils.formatPrice(moduleVo.getTotalAmount(), 15, 19));

            // Only the first button is shown, but listeners are created for the whole list; the
            // first listener is the one attached to the button text.
            if (!AppResources.list().isEmpty(moduleVo.getButtons())) {
                buttonContainer.setVisibility(VISIBLE);
                OrderButtonVo buttonVo = AppResources.list().getItem(moduleVo.getButtons(), 0);
                if (buttonVo != null) {
                    buttonText.setText(buttonVo.getName());
                }

                List<OrderButtonListener> listeners = OrderButtonActions.createListeners(page, moduleVo.getButtons());
                buttonText.setOnClickListener(AppResources.list().getItem(listeners, 0));
                buttonText.setVisibility(VISIBLE);
            } else {
                // With no buttons, both the container and the text are hidden.
                buttonContainer.setVisibility(GONE);
                buttonText.setVisibility(GONE);
            }
        }
    }

    /**
     * 给商品更多信息赋值
     *
     * @param container 填充的容器
     * @param infoItems 其他信息数据
     */
    private void setOtherInfos(LinearLayout container, List<OrderInfoItemVo> infoItems) {
        // Clearing first keeps a rebind from appending to the old rows.
        container.removeAllViews();
        // An empty or missing list shows the placeholder view in place of the container.
        if (AppResources.list().isEmpty(infoItems)) {
            container.setVisibility(GONE);
            emptyInfoView.setVisibility(VISIBLE);
            return;
        }

        container.setVisibility(VISIBLE);
        emptyInfoView.setVisibility(GONE);

        for (int i = 0; i < AppResources.list().getSize(infoItems); i++) {
            OrderInfoItemVo itemVo = AppResources.list().getItem(infoItems, i);
            // Null entries are skipped, so there can be fewer rows than list items.
            if (itemVo == null) {
                continue;
            }

            // Inflated against the container without attaching, so LinearLayout params apply;
            // addView below attaches it.
            View child = LayoutInflater.from(getContext()).inflate(R.layout.fb, container, false);

            TextView name = child.findViewById(R.id.a2p);
            TextView tip = child.findViewById(R.id.uk);
            TextView content = child.findViewById(R.id.ul);

            name.setText(itemVo.getName());

            // The tip is shown only when it is non-empty; each row is freshly inflated, so nothing
            // carries over from earlier rows.
            if (TextUtils.isEmpty(itemVo.getTip())) {
                tip.setVisibility(GONE);
            } else {
                tip.setVisibility(VISIBLE);
                tip.setText(itemVo.getTip());
            }

            content.setText(itemVo.getContent());

            container.addView(child);
        }
    }

    public String getModuleId() {
        // Key passed to OrderDetailHelper.getModule to select this view's module.
        return "7";
    }
}
