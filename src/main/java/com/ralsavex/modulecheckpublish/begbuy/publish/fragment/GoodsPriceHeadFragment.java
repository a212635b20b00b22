/*
 * Shows the product head: an image, the size with its unit suffix, and up to three related price
 * entries. onPrepareView works out a 130dp pixel size for image requests and calls startLoad(1).
 * createItemView inflates the layout and caches its child views through initView, so it has to run
 * before any bind. onBindItemView acts only while the inherited dataReady flag is set. It then
 * fills the views from the inherited detailVo and asks the parent fragment, through
 * BegBuyPublishCallback, which top margin to use. Price entries fill the three slots in list
 * order, and unused slots are hidden.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.fragment;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.publish.callback.BegBuyPublishCallback;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 商品头部信息-价格+尺寸
 */
public class GoodsPriceHeadFragment extends BegBuyBaseFragment implements View.OnClickListener {

    /**
     * Containers for the three price slots, shown or hidden by how many price entries the detail
     * holds.
     */
    private View priceLayout1;
    private View priceLayout2;
    private View priceLayout3;
    private CheckSimpleDraweeView goodsImage;
    private TextView priceTv3;
    private TextView priceDesc3;
    private TextView propertyDesc;
    private TextView priceTv1;
    private TextView priceDesc1;
    private TextView priceTv2;
    private TextView priceDesc2;
    /**
     * Pixel value for 130dp, set once in onPrepareView and passed with the logo URL to
     * ImageUrlUtils. It stays 0 if onPrepareView hasn't run.
     */
    private int dp130;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        dp130 = AppUtils.getDimensionProvider().dp2px(130f);
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The view is not attached to parent here. It is stored in the inherited mView, which
        // initView reads for all its lookups.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_consign_publish_child_head, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        goodsImage = (CheckSimpleDraweeView) mView.findViewById(R.id.goods_sv);
        propertyDesc = (TextView) mView.findViewById(R.id.property_desc);

        priceTv1 = (TextView) mView.findViewById(R.id.price_tv1);
        priceDesc1 = (TextView) mView.findViewById(R.id.price_desc1);
        priceTv2 = (TextView) mView.findViewById(R.id.price_tv2);
        priceDesc2 =(TextView) mView.findViewById(R.id.price_desc2);
        priceTv3 = (TextView) mView.findViewById(R.id.price_tv3);
        priceDesc3 =(TextView) mView.findViewById(R.id.price_desc3);
        priceLayout1 = mView.findViewById(R.id.price_layout1);
        priceLayout2 = mView.findViewById(R.id.price_layout2);
        priceLayout3 = mView.findViewById(R.id.price_layout3);
        TypefaceUtils.applyExtraBoldTypeface(propertyDesc);
    }

    @Override
    public void onBindItemView(View view) {
        // The flag is cleared before the null check, so a bind with no detail still consumes it.
        // Later binds change nothing until dataReady is set again.
        if (dataReady) {
            dataReady = false;
            if(detailVo == null){
                return;
            }
            goodsImage.setImageURI(ImageUrlUtils.getImageUrl(detailVo.getSpuLogoUrl(), dp130));
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Only the size text gets the 20dp span. For example, size "42.5" and suffix "EU"
            // produce "42.5 EU" with the span over indices 0 to 4 only, so the space and suffix
            // keep the default size.
            SpannableString first = new SpannableString(detailVo.getSize());
            first.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20f)), 0, first.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(first).append(" ").append(ListenerRegistry.safeString(detailVo.getUnitSuffix()));
            propertyDesc.setText(sb);
            // The cast expects the parent layout to supply MarginLayoutParams. The top margin is
            // then set to +10dp or -10dp, depending on the sell type.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) propertyDesc.getLayoutParams();
            // Because of the instanceof test, a parent that is not a BegBuyPublishCallback always
            // gets the negative margin.
            if(parentFragment instanceof BegBuyPublishCallback
                && ((BegBuyPublishCallback) parentFragment).isSpecialSellType()){
                layoutParams.topMargin = AppUtils.getDimensionProvider().dp2px(10f);
            } else {
                layoutParams.topMargin = -AppUtils.getDimensionProvider().dp2px(10f);
            }
            // Setting the params again makes the view lay out with the changed margin.
            propertyDesc.setLayoutParams(layoutParams);
            List<RelatedPriceInfoVo> priceInfoVo = detailVo.getPriceInfos();
            // A list with more than three entries shows only its first three.
            if(AppUtils.getCollectionUtils().getSize(priceInfoVo) >= 3){
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.VISIBLE);
                RelatedPriceInfoVo price = AppUtils.getCollectionUtils().getItem(priceInfoVo, 0);
                priceTv1.setText(price.getPrice());
                priceDesc1.setText(price.getPriceDesc());
                price = AppUtils.getCollectionUtils().getItem(priceInfoVo, 1);
                priceTv2.setText(price.getPrice());
                priceDesc2.setText(price.getPriceDesc());
                price = AppUtils.getCollectionUtils().getItem(priceInfoVo, 2);
                priceTv3.setText(price.getPrice());
                priceDesc3.setText(price.getPriceDesc());
            }else if(AppUtils.getCollectionUtils().getSize(priceInfoVo) == 2){
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.GONE);
                RelatedPriceInfoVo price1 = AppUtils.getCollectionUtils().getItem(priceInfoVo, 0);
                priceTv1.setText(price1.getPrice());
                priceDesc1.setText(price1.getPriceDesc());
                RelatedPriceInfoVo price2 = AppUtils.getCollectionUtils().getItem(priceInfoVo, 1);
                priceTv2.setText(price2.getPrice());
                priceDesc2.setText(price2.getPriceDesc());

                // The 60dp left margin is written into the existing params object, so it stays on
                // this view for later binds. requestLayout is needed because setLayoutParams is
                // not called here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (priceLayout2.getLayoutParams());
                params.leftMargin = AppUtils.getDimensionProvider().dp2px(60f);
                priceLayout2.requestLayout();
            }else if(AppUtils.getCollectionUtils().getSize(priceInfoVo) == 1){
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.GONE);
                priceLayout3.setVisibility(View.GONE);
                RelatedPriceInfoVo price1 = AppUtils.getCollectionUtils().getItem(priceInfoVo, 0);
                priceTv1.setText(price1.getPrice());
                priceDesc1.setText(price1.getPriceDesc());
            }else{
                priceLayout1.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                priceLayout3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

}
