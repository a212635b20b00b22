/*
 * Shows the product header of the consign page: the item logo, its size with a unit suffix, and up
 * to three price rows. onPrepareView converts 130dp to pixels and calls startLoad, createItemView
 * inflates the layout and caches the child views, and onBindItemView later fills them from
 * detailVo. Binding does work only while hasPendingData is set, so createItemView must have cached
 * the views before the first bind that carries data.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class ConsignPriceFragment extends ConsignPublishBaseCell implements View.OnClickListener {

    private ZZSimpleDraweeView goodsImage;
    private ZZTextView sizeText;

    private ZZTextView price1Text;
    private ZZTextView price1DescText;
    private ZZTextView price2Text;
    private ZZTextView price2DescText;
    private ZZTextView price3Text;
    private ZZTextView price3DescText;

    private View priceRow1;
    private View priceRow2;
    private View priceRow3;

    /**
     * Pixel value of 130dp, computed once in onPrepareView; onBindItemView passes it with the logo
     * URL to ImageUrlUtils.getImageUrl.
     */
    private int dp130;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        dp130 = AppUtils.getDimensionProvider().dp2px(130.0F);
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gf, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        goodsImage = (ZZSimpleDraweeView) mView.findViewById(R.id.p5);

        sizeText = (ZZTextView) mView.findViewById(R.id.a2d);

        price1Text = (ZZTextView) mView.findViewById(R.id.a21);
        price1DescText = (ZZTextView) mView.findViewById(R.id.a1n);
        price2Text = (ZZTextView) mView.findViewById(R.id.a22);
        price2DescText = (ZZTextView) mView.findViewById(R.id.a1o);
        price3Text = (ZZTextView) mView.findViewById(R.id.a23);
        price3DescText = (ZZTextView) mView.findViewById(R.id.a1p);

        priceRow1 = mView.findViewById(R.id.a1s);
        priceRow2 = mView.findViewById(R.id.a1t);
        priceRow3 = mView.findViewById(R.id.a1u);

        // Only the size line gets the extra-bold typeface; the price texts keep whatever typeface
        // the layout gives them.
        TypefaceUtils.applyExtraBoldTypeface(sizeText);
    }

    @Override
    public void onBindItemView(View view) {
        // The flag is cleared before the null check, so a bind with no detailVo uses up the
        // pending data without touching the views, and later binds do nothing until the flag is
        // set again.
        if (hasPendingData) {
            hasPendingData = false;
            if (detailVo == null) {
                return;
            }

            goodsImage.setImageURI(ImageUrlUtils.getImageUrl(detailVo.getSpuLogoUrl(), dp130));

            // The size text has two parts: the size string at 20dp, then a space and the unit
            // suffix at the view's own text size. For example, size "42" and suffix "cm" read as
            // "42 cm" with only "42" enlarged.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString string = new SpannableString(detailVo.getSize());
            // The exclusive end keeps the space and suffix appended afterwards outside the 20dp
            // span.
            string.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20.0F)), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(string);
            builder.append(" ").append(AppUtil.nullToEmpty(detailVo.getUnitSuffix()));
            sizeText.setText(builder);

            // Show one row per price entry, at most three
            List<RelatedPriceInfoVo> priceInfos = detailVo.getPriceInfos();
            // Each branch sets the visibility of all three rows, so no row keeps a visibility from
            // an earlier bind. A list of five entries shows rows 1 to 3 with entries 0 to 2 and
            // ignores the rest.
            if (AppUtils.getCollectionUtils().getSize(priceInfos) >= 3) {
                priceRow1.setVisibility(View.VISIBLE);
                priceRow2.setVisibility(View.VISIBLE);
                priceRow3.setVisibility(View.VISIBLE);

                RelatedPriceInfoVo vo = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                price1Text.setText(vo.getPrice());
                price1DescText.setText(vo.getPriceDesc());

                vo = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                price2Text.setText(vo.getPrice());
                price2DescText.setText(vo.getPriceDesc());

                vo = AppUtils.getCollectionUtils().getItem(priceInfos, 2);
                price3Text.setText(vo.getPrice());
                price3DescText.setText(vo.getPriceDesc());
            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 2) {
                priceRow1.setVisibility(View.VISIBLE);
                priceRow2.setVisibility(View.VISIBLE);
                priceRow3.setVisibility(View.GONE);

                RelatedPriceInfoVo vo = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                price1Text.setText(vo.getPrice());
                price1DescText.setText(vo.getPriceDesc());

                vo = AppUtils.getCollectionUtils().getItem(priceInfos, 1);
                price2Text.setText(vo.getPrice());
                price2DescText.setText(vo.getPriceDesc());

                ((LinearLayout.LayoutParams) priceRow2.getLayoutParams()).leftMargin = AppUtils.getDimensionProvider().dp2px(60.0F);
                priceRow2.requestLayout();
            } else if (AppUtils.getCollectionUtils().getSize(priceInfos) == 1) {
                priceRow1.setVisibility(View.VISIBLE);
                priceRow2.setVisibility(View.GONE);
                priceRow3.setVisibility(View.GONE);

                RelatedPriceInfoVo vo = AppUtils.getCollectionUtils().getItem(priceInfos, 0);
                price1Text.setText(vo.getPrice());
                price1DescText.setText(vo.getPriceDesc());
            } else {
                priceRow1.setVisibility(View.GONE);
                priceRow2.setVisibility(View.GONE);
                priceRow3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
