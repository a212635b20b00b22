/*
 * Fills the header section of the match page with the product logo, the size line and up to three
 * price entries, all taken from the shared match detail. onPrepareView fixes the logo width and
 * starts loading. createItemView inflates the layout and looks up its views. onBindItemView copies
 * data into those views once per new result, guarded by the dataReady flag. The number of price
 * entries decides how many of the three price slots are shown.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.fragment;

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
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class BegBuyMatchHeadFragment extends BegBuyMatchBaseFragment implements View.OnClickListener {
    /**
     * 图片
     */
    private CheckSimpleDraweeView goodsImage;
    /**
     * 属性描述
     */
    private TextView propertyDesc;
    /**
     * 价格布局
     */
    private TextView priceTv1;
    private TextView priceDesc1;
    private TextView priceTv2;
    private TextView priceDesc2;
    private TextView priceTv3;
    private TextView priceDesc3;
    /**
     * Containers for the three price slots. onBindItemView shows or hides them by the number of
     * price entries, and the text views above fill the visible ones.
     */
    private View priceLayout1;
    private View priceLayout2;
    private View priceLayout3;

    /**
     * 图片宽度
     */
    private int imageWidthPx;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // Converted once here and reused on each bind to ask ImageUrlUtils for a logo URL sized to
        // 130dp.
        imageWidthPx = AppUtils.getDimensionProvider().dp2px(130);
        //启动请求
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // attachToRoot is false, so the container only supplies layout params and the caller
        // attaches the returned view.
        mView = inflater.inflate(R.layout.check_publish_consign_publish_child_head, container, false);
        // Must follow the assignment to mView, because initView looks every child up through it.
        initView();
        return mView;
    }

    /**
     * init view
     */
    private void initView() {
        goodsImage = mView.findViewById(R.id.goods_sv);
        propertyDesc = mView.findViewById(R.id.property_desc);

        priceTv1 = mView.findViewById(R.id.price_tv1);
        priceDesc1 = mView.findViewById(R.id.price_desc1);
        priceTv2 = mView.findViewById(R.id.price_tv2);
        priceDesc2 = mView.findViewById(R.id.price_desc2);
        priceTv3 = mView.findViewById(R.id.price_tv3);
        priceDesc3 = mView.findViewById(R.id.price_desc3);

        priceLayout1 = mView.findViewById(R.id.price_layout1);
        priceLayout2 = mView.findViewById(R.id.price_layout2);
        priceLayout3 = mView.findViewById(R.id.price_layout3);

        TypefaceUtils.applyExtraBoldTypeface(propertyDesc);
    }

    @Override
    public void onBindItemView(View view) {
        //只在有新数据时绑定一次
        if (dataReady) {
            // The flag is cleared before the null check, so a result without detail still counts
            // as consumed. Later binds do nothing until new data marks it ready again.
            dataReady = false;
            if (matchDetailVo == null) {
                return;
            }

            goodsImage.setImageURI(ImageUrlUtils.getImageUrl(matchDetailVo.getSpuLogoUrl(), imageWidthPx));
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString property = new SpannableString(matchDetailVo.getSize());
            // Only the size text gets the 20dp absolute size, and the exclusive end keeps text
            // appended after it at the default size. For size "42.5" and suffix "码", the view
            // shows "42.5 码" with just "42.5" enlarged.
            property.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20)), 0, property.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(property);
            stringBuilder.append(" ").append(ListenerRegistry.safeString(matchDetailVo.getUnitSuffix()));

            propertyDesc.setText(stringBuilder);

            List<RelatedPriceInfoVo> priceInfos = matchDetailVo.getPriceInfos();

            // Three or more entries fill all three slots from indices 0 to 2, and any entries past
            // the third are not shown.
            if (AppUtils.getCollectionUtils().getSize(priceInfos) >= 3) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.VISIBLE);

                //第一个
                RelatedPriceInfoVo priceInfo1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceTv1.setText(priceInfo1.getPrice());
                priceDesc1.setText(priceInfo1.getPriceDesc());

                //第2个
                RelatedPriceInfoVo priceInfo2 = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                priceTv2.setText(priceInfo2.getPrice());
                priceDesc2.setText(priceInfo2.getPriceDesc());

                //第3个
                RelatedPriceInfoVo priceInfo3 = AppUtils.getCollectionUtils().getItem(priceInfos, 2);
                priceTv3.setText(priceInfo3.getPrice());
                priceDesc3.setText(priceInfo3.getPriceDesc());
            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 2) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.GONE);

                //第一个
                RelatedPriceInfoVo priceInfo1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceTv1.setText(priceInfo1.getPrice());
                priceDesc1.setText(priceInfo1.getPriceDesc());

                //第2个
                RelatedPriceInfoVo priceInfo2 = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                priceTv2.setText(priceInfo2.getPrice());
                priceDesc2.setText(priceInfo2.getPriceDesc());

                // With two entries the second slot is pushed 60dp from the first. The cast assumes
                // the slot's parent is a LinearLayout, and requestLayout makes the new margin take
                // effect.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceLayout2.getLayoutParams();
                params.leftMargin = AppUtils.getDimensionProvider().dp2px(60);
                priceLayout2.requestLayout();

            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 1) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.GONE);
                priceLayout3.setVisibility(View.GONE);

                //第一个
                RelatedPriceInfoVo priceInfo1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceTv1.setText(priceInfo1.getPrice());
                priceDesc1.setText(priceInfo1.getPriceDesc());
            } else {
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
