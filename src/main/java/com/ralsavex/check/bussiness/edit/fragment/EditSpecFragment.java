/*
 * Shows the product's image, its size with unit, and up to three price rows from the edit detail.
 * Bind does its work only when handleArgs has marked a new detail pending. It clears the flag
 * first, so repeated binds leave the views alone. onPrepareView computes the pixel width for 130dp
 * once, and bind passes it along when building the image URL.
 */
package com.ralsavex.check.bussiness.edit.fragment;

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

public class EditSpecFragment extends EditBaseFragment implements View.OnClickListener {
    private ZZSimpleDraweeView imageView;
    private ZZTextView sizeView;
    private ZZTextView price1View;
    private ZZTextView priceDesc1View;
    private ZZTextView price2View;
    private ZZTextView priceDesc2View;
    private ZZTextView price3View;
    private ZZTextView priceDesc3View;
    private View row1;
    private View row2;
    private View row3;
    /**
     * Pixel value of 130dp, passed with the logo URL to ImageUrlUtils.getImageUrl.
     */
    private int dp130;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        dp130 = AppUtils.getDimensionProvider().dp2px(130);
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
        imageView = (ZZSimpleDraweeView) mView.findViewById(R.id.p5);
        sizeView = (ZZTextView) mView.findViewById(R.id.a2d);
        price1View = (ZZTextView) mView.findViewById(R.id.a21);
        priceDesc1View = (ZZTextView) mView.findViewById(R.id.a1n);
        price2View = (ZZTextView) mView.findViewById(R.id.a22);
        priceDesc2View = (ZZTextView) mView.findViewById(R.id.a1o);
        price3View = (ZZTextView) mView.findViewById(R.id.a23);
        priceDesc3View = (ZZTextView) mView.findViewById(R.id.a1p);
        row1 = mView.findViewById(R.id.a1s);
        row2 = mView.findViewById(R.id.a1t);
        row3 = mView.findViewById(R.id.a1u);

        TypefaceUtils.applyExtraBoldTypeface(sizeView);
    }

    @Override
    public void onBindItemView(View view) {
        // dataPending is set only by handleArgs, so a detail that arrives after the views exist
        // appears on the following bind.
        if (!dataPending) {
            return;
        }
        dataPending = false;

        if (detailVo == null) {
            return;
        }

        imageView.setImageURI(ImageUrlUtils.getImageUrl(detailVo.getSpuLogoUrl(), dp130));

        // The size is drawn at an absolute 20dp and followed by a space and the unit suffix. Size
        // "42" with suffix "cm" gives "42 cm", with only "42" enlarged.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString str = new SpannableString(detailVo.getSize());
        str.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(20f)),
                0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(str);
        sb.append(" ").append(AppUtil.nullToEmpty(detailVo.getUnitSuffix()));

        sizeView.setText(sb);

        List<RelatedPriceInfoVo> list = detailVo.getPriceInfos();
        // The rows follow the list size. Three or more prices fill all three rows and ignore any
        // extra items; two fill rows one and two; one fills row one; and an empty list hides every
        // row.
        if (AppUtils.getCollectionUtils().getSize(list) >= 3) {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.VISIBLE);

            // Items are used without null checks, so each entry read in these branches must be
            // non-null.
            RelatedPriceInfoVo item = AppUtils.getCollectionUtils().getItem(list, 0);
            price1View.setText(item.getPrice());
            priceDesc1View.setText(item.getPriceDesc());

            item = AppUtils.getCollectionUtils().getItem(list, 1);
            price2View.setText(item.getPrice());
            priceDesc2View.setText(item.getPriceDesc());

            item = AppUtils.getCollectionUtils().getItem(list, 2);
            price3View.setText(item.getPrice());
            priceDesc3View.setText(item.getPriceDesc());
        } else if (AppUtils.getCollectionUtils().getSize(list) == 2) {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.GONE);

            RelatedPriceInfoVo item = AppUtils.getCollectionUtils().getItem(list, 0);
            price1View.setText(item.getPrice());
            priceDesc1View.setText(item.getPriceDesc());

            item = AppUtils.getCollectionUtils().getItem(list, 1);
            price2View.setText(item.getPrice());
            priceDesc2View.setText(item.getPriceDesc());

            // With exactly two prices, the second row gets a 60dp left margin; requestLayout makes
            // the changed params take effect.
            LinearLayout.LayoutParams row2Params = (LinearLayout.LayoutParams) row2.getLayoutParams();
            row2Params.leftMargin = AppUtils.getDimensionProvider().dp2px(60f);
            row2.requestLayout();
        } else if (AppUtils.getCollectionUtils().getSize(list) == 1) {
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);

            RelatedPriceInfoVo item = AppUtils.getCollectionUtils().getItem(list, 0);
            price1View.setText(item.getPrice());
            priceDesc1View.setText(item.getPriceDesc());
        } else {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
