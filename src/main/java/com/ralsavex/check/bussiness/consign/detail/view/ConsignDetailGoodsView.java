/*
 * Renders one goods entry of a consign detail screen: picture, title, size, price lines, a
 * stock-type badge, fee rows with an optional total, one action button and a divider. Construction
 * inflates the layout and caches the child views once. bindData then uses the view's Integer tag
 * as an index into the detail's module list, stores that module and the host fragment, and fills
 * every section from it. onClick reads the same stored fragment and module to open the goods info
 * page, so a click before any bind sends empty ids. getModuleId reports the goods module key.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.consign.detail.fragment.ConsignDetailFragment;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignButtonFactory;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * The view is its own click listener, but init registers it only on jumpView, so onClick checks
 * just that id.
 */
public class ConsignDetailGoodsView extends ConstraintLayout implements View.OnClickListener, ConsignDetailItemView {

    private ZZSimpleDraweeView goodsImage;
    private TextView mTitleTv;
    private TextView sizeTv;
    private TextView priceTitleTv;
    private TextView priceTv;
    private TextView priceDetailTv;
    private TextView extraTv;
    private ZZSimpleDraweeView stockImage;
    private LinearLayout feeLayout;
    private View dividerView;
    private TextView feeNameTv;
    private TextView feeValueTv;
    private View actionContainer;
    private TextView actionBtn;
    private TextView tagTv;
    private View jumpView;

    /**
     * Set on every bind; it serves as the navigation host for the jump and as the source of the
     * metric value.
     */
    private BaseFragment fragment;
    /**
     * Kept between binds: if a later bind finds a tag that is not an Integer, the previously
     * chosen module stays and is drawn again.
     */
    private NoOrderConsignDetailModuleVo moduleVo;

    public ConsignDetailGoodsView(Context context) {
        this(context, null);
    }

    public ConsignDetailGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so init runs once whichever constructor the
     * inflater picks.
     */
    public ConsignDetailGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout as its children, which is why the
        // findViewById calls below can find them.
        inflate(context, R.layout.g_, this);

        goodsImage = (ZZSimpleDraweeView) findViewById(R.id.p5);
        mTitleTv = (TextView) findViewById(R.id.aav);
        sizeTv = (TextView) findViewById(R.id.a2e);
        tagTv = (TextView) findViewById(R.id.gi);
        priceTitleTv = (TextView) findViewById(R.id.a75);
        priceTv = (TextView) findViewById(R.id.a76);
        priceDetailTv = (TextView) findViewById(R.id.a0b);
        extraTv = (TextView) findViewById(R.id.ky);
        stockImage = (ZZSimpleDraweeView) findViewById(R.id.a8t);
        feeLayout = (LinearLayout) findViewById(R.id.p0);
        dividerView = findViewById(R.id.wk);
        feeNameTv = (TextView) findViewById(R.id.kz);
        feeValueTv = (TextView) findViewById(R.id.ky);
        actionContainer = findViewById(R.id.d0);
        actionBtn = (TextView) findViewById(R.id.y1);
        jumpView = findViewById(R.id.p2);

        // The price and the fee total use the extra-bold typeface; it is set once because the same
        // views are reused on every bind.
        TypefaceUtils.applyExtraBoldTypeface(priceTv);
        TypefaceUtils.applyExtraBoldTypeface(feeValueTv);

        jumpView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.p2) {
            // A metric is sent only when the host is a ConsignDetailFragment; any other host sends
            // null.
            String metric = fragment instanceof ConsignDetailFragment ? ((ConsignDetailFragment) fragment).getMetric() : null;
            // Without a bound module, spuId and size go out as empty strings rather than null.
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("infodetail")
                    .setAction("jump")
                    .putString("spuId", moduleVo == null ? "" : moduleVo.getSpuId())
                    .putString("metric", metric)
                    .putString("from", "orderDetailGoods")
                    .putString("size", moduleVo == null ? "" : moduleVo.getInfoSize())
                    .navigate(fragment);
        }
    }

    @Override
    public void bindData(BaseFragment baseFragment, NoOrderConsignDetailListVo detailVo, String detailId) {
        this.fragment = baseFragment;

        if (getTag() instanceof Integer) {
            // The tag is the module's index in the detail list, and the module is looked up by
            // that index.
            moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }

        if (moduleVo != null) {
            goodsImage.setImageURI(ImageUrlUtils.getMediumImageUrl(moduleVo.getPicUrl()));
            mTitleTv.setText(moduleVo.getTitle());
            // nullToEmpty keeps missing parts from printing as text; a label of "Size" and a size
            // of "42" give "Size 42", and both missing give a single space.
            sizeTv.setText(String.format("%s %s",
                    AppUtil.nullToEmpty(moduleVo.getInfoSizeTxt()),
                    AppUtil.nullToEmpty(moduleVo.getInfoSize())));
            // The info price takes precedence; only when it is empty does the main price fall back
            // to the purchase price and its label.
            if (!TextUtils.isEmpty(moduleVo.getInfoPrice())) {
                priceTitleTv.setText(moduleVo.getInfoPriceTxt());
                priceTv.setText(PriceFormatter.formatPriceSpan(moduleVo.getInfoPrice(), 15, 19));
            } else {
                priceTitleTv.setText(moduleVo.getPurchasePriceTxt());
                priceTv.setText(PriceFormatter.formatPriceSpan(moduleVo.getPurchasePrice(), 15, 19));
            }

            StringBuilder priceBuilder = new StringBuilder();
            // This part appears only when both labels are present, which is keyed on the info
            // price label, not on the info price value. For example, with purchase label "Paid"
            // and lowest label "Lowest", the line reads "Paid <price>    Lowest <price>".
            if (!TextUtils.isEmpty(moduleVo.getInfoPriceTxt()) && !TextUtils.isEmpty(moduleVo.getPurchasePriceTxt())) {
                priceBuilder.append(moduleVo.getPurchasePriceTxt()).append(" ")
                        .append(PriceFormatter.formatPrice(moduleVo.getPurchasePrice()));
            }
            // The four-space gap is added only after a purchase part, so a line holding only the
            // lowest price has no leading gap.
            if (!TextUtils.isEmpty(priceBuilder)) {
                priceBuilder.append("    ");
            }
            if (!TextUtils.isEmpty(moduleVo.getLowestPriceTxt())) {
                priceBuilder.append(moduleVo.getLowestPriceTxt()).append(" ")
                        .append(PriceFormatter.formatPrice(moduleVo.getLowestPrice()));
            }
            // priceBuilder is read again at the end to decide whether the divider is shown.
            priceDetailTv.setText(priceBuilder);

            BaseControllerListener multipleControllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // The width and height check keeps the ratio below from dividing by zero when
                    // the pipeline reports no size.
                    if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                        // keep the image's aspect ratio at a fixed height
                        int result = (int) (imageInfo.getWidth() * 1.0f / imageInfo.getHeight() * AppUtils.getDimensionProvider().dp2px(12f));
                        ViewGroup.LayoutParams params = stockImage.getLayoutParams();
                        // A 200×50 badge gives a ratio of 4, so its width becomes 4 times the
                        // pixel value of dp2px(12f), while its height stays as laid out.
                        params.width = result;
                        stockImage.setLayoutParams(params);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }
            };
            // Passing the current controller as the old one lets Fresco reuse it when the view is
            // bound again; the listener above resizes the badge once its final image arrives.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(multipleControllerListener).setOldController(stockImage.getController()).setUri(ImageUrlUtils.getImageUrl(moduleVo.getInfoStockTypeUrl(), 0)).build();
            stockImage.setController(controller);

            // A missing fee module is passed on as a null list, which fillFeeItems treats as empty
            // and hides.
            fillFeeItems(feeLayout, moduleVo.getFeeModuleVO() == null ? null : moduleVo.getFeeModuleVO().getItems());

            // The total row is shown only when the total exists and has a non-empty name; its
            // value uses the same 15/19 price spans as the main price.
            if (moduleVo.getFeeModuleVO() != null && moduleVo.getFeeModuleVO().getTotal() != null && !TextUtils.isEmpty(moduleVo.getFeeModuleVO().getTotal().getName())) {
                feeNameTv.setText(moduleVo.getFeeModuleVO().getTotal().getName());
                feeValueTv.setText(PriceFormatter.formatPriceSpan(moduleVo.getFeeModuleVO().getTotal().getContent(), 15, 19));
                feeNameTv.setVisibility(VISIBLE);
                feeValueTv.setVisibility(VISIBLE);
            } else {
                feeNameTv.setVisibility(GONE);
                feeValueTv.setVisibility(GONE);
            }

            // Only the first button is ever shown; an empty or absent list hides both the
            // container and the button.
            if (AppUtils.getCollectionUtils().isEmpty(moduleVo.getButtons())) {
                actionContainer.setVisibility(GONE);
                actionBtn.setVisibility(GONE);
            } else {
                actionContainer.setVisibility(VISIBLE);

                ConsignButtonVo buttonVo = AppUtils.getCollectionUtils().getItem(moduleVo.getButtons(), 0);
                if (buttonVo != null) {
                    actionBtn.setText(buttonVo.getName());
                }
                // Handlers are created for the whole button list, but only the one at index 0 is
                // attached to the visible button.
                List<ConsignButtonHandler> handlers = ConsignButtonFactory.createActions(baseFragment, moduleVo.getButtons());
                actionBtn.setOnClickListener(AppUtils.getCollectionUtils().getItem(handlers, 0));
                actionBtn.setVisibility(VISIBLE);
            }

            // The divider is hidden only when all three are empty: the price detail line, the
            // other-info list and the total amount.
            if (TextUtils.isEmpty(priceBuilder)
                    && AppUtils.getCollectionUtils().isEmpty(moduleVo.getOtherInfos())
                    && TextUtils.isEmpty(moduleVo.getTotalAmount())) {
                dividerView.setVisibility(GONE);
            } else {
                dividerView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the fee rows from scratch on each call and hides the layout when there is nothing
     * to show.
     */
    private void fillFeeItems(LinearLayout feeLayout, List<ConsignInfoItemVo> feeItems) {
        // Old rows are cleared first so a second bind does not stack new rows under the old ones.
        feeLayout.removeAllViews();
        if (AppUtils.getCollectionUtils().isEmpty(feeItems)) {
            feeLayout.setVisibility(GONE);
            return;
        }

        feeLayout.setVisibility(VISIBLE);
        // Null entries are skipped, so the number of rows can be smaller than the list size.
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(feeItems); index++) {
            ConsignInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(feeItems, index);
            if (itemVo == null) {
                continue;
            }

            // Inflating with attachToRoot false applies the parent's layout params without adding
            // the row; it is added at the end, after being filled.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.lc, feeLayout, false);

            TextView titleTv = (TextView) itemView.findViewById(R.id.aav);
            TextView tipTv = (TextView) itemView.findViewById(R.id.a1z);
            TextView contentTv = (TextView) itemView.findViewById(R.id.a20);

            titleTv.setText(itemVo.getName());
            // The tip line is shown only when the item has a non-empty tip.
            if (TextUtils.isEmpty(itemVo.getTip())) {
                tipTv.setVisibility(GONE);
            } else {
                tipTv.setVisibility(VISIBLE);
                tipTv.setText(itemVo.getTip());
            }
            contentTv.setText(itemVo.getContent());

            feeLayout.addView(itemView);
        }
    }

    /**
     * Returns the goods module key, whatever module was bound.
     */
    public String getModuleId() {
        return NoOrderConsignDetailModuleVo.MODULE_GOODS;
    }
}
