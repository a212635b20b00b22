/*
 * Has the same structure as GoodsDetailDialogBuyBtn but is built from a different layout and set
 * of ids. Construction inflates and caches the child views and bolds the title, and setBtnBg later
 * replaces the inner background.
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

public class GoodsDetailDialogBuySingleBtn extends LinearLayout {

    /**
     * Pixel value of 4 dp, computed from the dimension provider when the instance is created.
     */
    private final int dp4 = AppUtils.getDimensionProvider().dp2px(4.0F);

    private View backgroundView;
    private TextView titleView, subtitleView;
    private ZZSimpleDraweeView leftImage, rightImage;
    private ZZLinearLayout container;

    public GoodsDetailDialogBuySingleBtn(Context context) {
        super(context);
        init();
    }

    public GoodsDetailDialogBuySingleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsDetailDialogBuySingleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor before any caller can reach setBtnBg, so backgroundView is
     * already assigned when setBtnBg uses it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.rl, this, true);

        leftImage = (ZZSimpleDraweeView) findViewById(R.id.o1);
        rightImage = (ZZSimpleDraweeView) findViewById(R.id.o0);
        container = (ZZLinearLayout) findViewById(R.id.o4);
        titleView = (TextView) findViewById(R.id.o2);
        subtitleView = (TextView) findViewById(R.id.o3);
        backgroundView = findViewById(R.id.nz);

        TypefaceUtils.applyExtraBoldTypeface(titleView);
    }

    public void setBtnBg(int resId) {
        // resId is a drawable or color resource id. Passing 0 to setBackgroundResource removes the
        // inner background.
        backgroundView.setBackgroundResource(resId);
    }

}
