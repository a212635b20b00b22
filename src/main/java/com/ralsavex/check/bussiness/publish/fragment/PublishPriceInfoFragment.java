/*
 * Shows the product image, the size with its unit suffix and up to three related prices from the
 * publish data. Data comes in through handleArgs, and onBindItemView fills the views once per
 * delivery, clearing dataReady. The number of entries in getPriceInfos decides how many of the
 * three rows are visible, and entries past the third are not shown. The section edits nothing and
 * sends no modify events; its click handler is empty.
 */
package com.ralsavex.check.bussiness.publish.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.publish.vo.RelatedPriceInfoVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 展示三个价格信息
 */
public class PublishPriceInfoFragment extends PublishBaseFragment implements View.OnClickListener {

    private ZZSimpleDraweeView productImage;
    private ZZTextView sizeText, price1Text, priceDesc1Text, price2Text, priceDesc2Text, price3Text, priceDesc3Text;
    private View row1, row2, row3;

    /**
     * Pixel size passed with the logo URL to ImageUrlUtils, computed from 130dp in onPrepareView.
     */
    private int imageSize;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        imageSize = AppUtils.getDimensionProvider().dp2px(130F);
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ot, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        productImage = mView.findViewById(R.id.p5);
        sizeText = mView.findViewById(R.id.a2d);
        price1Text = mView.findViewById(R.id.a21);
        priceDesc1Text = mView.findViewById(R.id.a1n);
        price2Text = mView.findViewById(R.id.a22);
        priceDesc2Text = mView.findViewById(R.id.a1o);
        price3Text = mView.findViewById(R.id.a23);
        priceDesc3Text = mView.findViewById(R.id.a1p);
        row1 = mView.findViewById(R.id.a1s);
        row2 = mView.findViewById(R.id.a1t);
        row3 = mView.findViewById(R.id.a1u);
        TypefaceUtils.applyExtraBoldTypeface(sizeText);
    }

    @Override
    public void onBindItemView(View itemView) {
        // Views are filled once per handleArgs delivery; a rebind without new data leaves them as
        // they are.
        if (dataReady) {
            dataReady = false;
            if (publishDetail == null) {
                return;
            }
            productImage.setImageURI(ImageUrlUtils.getImageUrl(publishDetail.getSpuLogoUrl(), imageSize));
            // 尺码动态追加后缀
            SpannableStringBuilder
                    sb = new SpannableStringBuilder();
            // The size gets a 20dp absolute text size over its whole length, then a space and the
            // unit suffix, which nullToEmpty turns into nothing when absent. For size "42" and
            // suffix "EU" the text reads "42 EU" with only "42" enlarged.
            SpannableString sizeString = new SpannableString(publishDetail.getSize());
            sizeString.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20F)), 0, sizeString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(sizeString);
            sb.append(" ");
            String sizeUnitStr = AppUtil.nullToEmpty(publishDetail.getUnitSuffix());
            sb.append(sizeUnitStr);
            sizeText.setText(sb);
            List<RelatedPriceInfoVo> list = publishDetail.getPriceInfos();
            // The list size picks the layout. Three or more shows all rows from the first three
            // entries, two shows rows 1 and 2, one shows row 1, and any other size hides all
            // three.
            if (AppUtils.getCollectionUtils().getSize(list) >= 3) {
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                RelatedPriceInfoVo vo1 = AppUtils.getCollectionUtils().getItem(list, 0);
                price1Text.setText(vo1.getPrice());
                priceDesc1Text.setText(vo1.getPriceDesc());
                RelatedPriceInfoVo vo2 = AppUtils.getCollectionUtils().getItem(list, 1);
                price2Text.setText(vo2.getPrice());
                priceDesc2Text.setText(vo2.getPriceDesc());
                RelatedPriceInfoVo vo3 = AppUtils.getCollectionUtils().getItem(list, 2);
                price3Text.setText(vo3.getPrice());
                priceDesc3Text.setText(vo3.getPriceDesc());
            } else if (AppUtils.getCollectionUtils().getSize(list) == 2) {
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);
                RelatedPriceInfoVo vo1 = AppUtils.getCollectionUtils().getItem(list, 0);
                price1Text.setText(vo1.getPrice());
                priceDesc1Text.setText(vo1.getPriceDesc());
                RelatedPriceInfoVo vo2 = AppUtils.getCollectionUtils().getItem(list, 1);
                price2Text.setText(vo2.getPrice());
                priceDesc2Text.setText(vo2.getPriceDesc());
                // Only the two-row case sets the second row's left margin, to 60dp, and
                // requestLayout applies it.
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) row2.getLayoutParams());
                layoutParams.leftMargin = AppUtils.getDimensionProvider().dp2px(60F);
                row2.requestLayout();
            } else if (AppUtils.getCollectionUtils().getSize(list) == 1) {
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                RelatedPriceInfoVo vo1 = AppUtils.getCollectionUtils().getItem(list, 0);
                price1Text.setText(vo1.getPrice());
                priceDesc1Text.setText(vo1.getPriceDesc());
            } else {
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
