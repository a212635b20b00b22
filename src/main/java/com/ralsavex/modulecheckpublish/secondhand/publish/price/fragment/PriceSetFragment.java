/*
 * Fills the header block of the publish page: a product image, a size line and up to three related
 * price cells. In edit mode the image URL comes from the SPU logo. Otherwise it comes from the
 * cover image in the shared PublishManager publish info, sized by imageSizePx. onBindItemView runs
 * once per data set delivered through handleArgs and uses the price list size to decide how many
 * of the three fixed price layouts to show.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Description: 展示头部板块
 */
public class PriceSetFragment extends PublishChildFragment implements View.OnClickListener {
    private View priceLayout1;
    private View priceLayout2;
    private View priceLayout3;

    private CheckSimpleDraweeView goodsImage;
    private TextView propertyDescText;
    private TextView priceText1;
    private TextView priceDescText1;
    private TextView priceText2;
    private TextView priceDescText2;
    private TextView priceText3;
    private TextView priceDescText3;

    /**
     * Target image size in pixels for a 130dp image.
     */
    private int imageSizePx;

    @Override
    public void onPrepareView() {
        super.onPrepareView();

        // Computed before loading, so onBindItemView can pass it to ImageUrlUtils.
        imageSizePx = AppUtils.getDimensionProvider().dp2px(130);

        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_second_hand_publish_child_head, parent, false);
        initView();
        return mView;
    }

    /**
     * 初始化view
     */
    private void initView() {
        goodsImage = (CheckSimpleDraweeView) mView.findViewById(R.id.goods_sv);
        propertyDescText = (TextView) mView.findViewById(R.id.property_desc);

        priceText1 = (TextView) mView.findViewById(R.id.price_tv1);
        priceDescText1 = (TextView) mView.findViewById(R.id.price_desc1);
        priceText2 = (TextView) mView.findViewById(R.id.price_tv2);
        priceDescText2 = (TextView) mView.findViewById(R.id.price_desc2);
        priceText3 = (TextView) mView.findViewById(R.id.price_tv3);
        priceDescText3 = (TextView) mView.findViewById(R.id.price_desc3);

        priceLayout1 = mView.findViewById(R.id.price_layout1);
        priceLayout2 = mView.findViewById(R.id.price_layout2);
        priceLayout3 = mView.findViewById(R.id.price_layout3);

        TypefaceUtils.applyExtraBoldTypeface(propertyDescText);
    }

    @Override
    public void onBindItemView(View view) {
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }

            boolean isNewPublish = true;
            if (parentFragment instanceof SHPublishFragment) {
                isNewPublish = ((SHPublishFragment) parentFragment).isNewPublish();
            }

            String headImageUrl = null;
            // The SPU logo is used only when it is non-empty and the page is in edit mode.
            // Otherwise the cover image is used, and headImageUrl stays null when the publish info
            // or its page info is missing.
            if (!TextUtils.isEmpty(publishDetail.getSpuLogoUrl()) && !isNewPublish) {
                headImageUrl = ImageUrlUtils.getImageUrl(publishDetail.getSpuLogoUrl(), imageSizePx);
            } else {
                if (PublishManager.getInstance().getPublishVo() != null && PublishManager.getInstance().getPublishVo().getShInfoPageVo() != null) {
                    headImageUrl = ImageUrlUtils.getImageUrl(PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage(), imageSizePx);
                }
            }
            goodsImage.setImageURI(headImageUrl);

            SpannableStringBuilder propertyBuilder = new SpannableStringBuilder();
            SpannableString propertySS = new SpannableString(publishDetail.getSize());
            propertySS.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20)), 0, propertySS.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The size text is drawn at 20dp and followed by a space and the unit suffix; size
            // "42" with suffix "码" gives "42 码".
            propertyBuilder.append(propertySS).append(" ").append(ListenerRegistry.safeString(publishDetail.getUnitSuffix()));
            propertyDescText.setText(propertyBuilder);

            List<RelatedPriceInfoVo> priceInfos = publishDetail.getPriceInfos();

            // Three or more entries show all three cells filled from the first three items; any
            // further entries are not shown.
            if (AppUtils.getCollectionUtils().getSize(priceInfos) >= 3) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.VISIBLE);

                RelatedPriceInfoVo relatedPrice1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceText1.setText(relatedPrice1.getPrice());
                priceDescText1.setText(relatedPrice1.getPriceDesc());

                RelatedPriceInfoVo relatedPrice2 = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                priceText2.setText(relatedPrice2.getPrice());
                priceDescText2.setText(relatedPrice2.getPriceDesc());

                RelatedPriceInfoVo relatedPrice3 = AppUtils.getCollectionUtils().getItem(priceInfos, 2);
                priceText3.setText(relatedPrice3.getPrice());
                priceDescText3.setText(relatedPrice3.getPriceDesc());
            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 2) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.VISIBLE);
                priceLayout3.setVisibility(View.GONE);

                RelatedPriceInfoVo relatedPrice1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceText1.setText(relatedPrice1.getPrice());
                priceDescText1.setText(relatedPrice1.getPriceDesc());

                RelatedPriceInfoVo relatedPrice2 = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                priceText2.setText(relatedPrice2.getPrice());
                priceDescText2.setText(relatedPrice2.getPriceDesc());

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceLayout2.getLayoutParams();
                layoutParams.leftMargin = AppUtils.getDimensionProvider().dp2px(60);
                priceLayout2.requestLayout();
            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 1) {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.GONE);
                priceLayout3.setVisibility(View.GONE);

                RelatedPriceInfoVo relatedPrice1 = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                priceText1.setText(relatedPrice1.getPrice());
                priceDescText1.setText(relatedPrice1.getPriceDesc());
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
