/*
 * Builds a compound buy button. Every constructor inflates a layout into this LinearLayout, caches
 * its child views and gives the title an extra-bold typeface. Callers change the look afterwards
 * through setBtnBg, which sets the background of an inner view instead of this layout.
 */
package com.ralsavex.check.bussiness.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

/**
 * Description : 购买按钮
 */
public class GoodsDetailDialogBuyBtn extends LinearLayout {

    /**
     * Four dp converted to pixels once per instance through the app's dimension provider.
     */
    private final int dp4 = AppUtils.getDimensionProvider().dp2px(4.0F);

    private View backgroundView;
    private TextView titleView, subtitleView;
    private ZZSimpleDraweeView leftImage, rightImage;
    private ZZLinearLayout container;

    public GoodsDetailDialogBuyBtn(Context context) {
        super(context);
        init();
    }

    public GoodsDetailDialogBuyBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsDetailDialogBuyBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // lookups below search them. A view of another type would make its cast throw.
        LayoutInflater.from(getContext()).inflate(R.layout.rk, this, true);

        leftImage = (ZZSimpleDraweeView) findViewById(R.id.nn);
        rightImage = (ZZSimpleDraweeView) findViewById(R.id.nm);
        container = (ZZLinearLayout) findViewById(R.id.np);
        titleView = (TextView) findViewById(R.id.no);
        subtitleView = (TextView) findViewById(R.id.nl);
        backgroundView = findViewById(R.id.nk);

        TypefaceUtils.applyExtraBoldTypeface(titleView);
    }

    public void setBtnBg(int resId) {
        // Targets the inner background view, so this layout's own background stays as it was.
        backgroundView.setBackgroundResource(resId);
    }

}
