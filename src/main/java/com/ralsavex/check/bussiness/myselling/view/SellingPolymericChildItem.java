/*
 * Shows one grouped selling item as a row with an image, title, subtitle, a hidden extra text and
 * an action button. Each constructor inflates the layout and looks up the child views, bindData
 * fills them from a PolymericSimpleGoods and keeps that object, and a tap on the action button
 * opens a detail page for the kept item's spuId. The view's tag must hold an Integer position
 * before the button is tapped.
 */
package com.ralsavex.check.bussiness.myselling.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.myselling.model.PolymericSimpleGoods;
import com.ralsavex.check.common.util.ErrorHandler;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ImageSizeConfig;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.util.ImageUrlUtil;
import com.ralsavex.util.api.UtilProvider;
import com.ralsavex.zzrouter.api.Router;

public class SellingPolymericChildItem extends ZZRelativeLayout implements View.OnClickListener {

    private ZZSimpleDraweeView imageView;
    private TextView title;
    private TextView subTitleView;
    private TextView extraTextView;
    private TextView actionButton;
    /**
     * Item from the last bindData call, possibly null, read later by jumpToDetail when the button
     * is tapped.
     */
    private PolymericSimpleGoods polymericGoods;

    public SellingPolymericChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SellingPolymericChildItem(Context context) {
        super(context);
        initView();
    }

    public SellingPolymericChildItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Attaches the layout directly to this view and caches the child views, so every constructor
     * must call this before bindData touches any view field.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.j3, this, true);
        imageView = (ZZSimpleDraweeView) findViewById(R.id.s1);
        title = (TextView) findViewById(R.id.sf);
        subTitleView= (TextView) findViewById(R.id.sd);
        extraTextView = (TextView) findViewById(R.id.s0);
        actionButton = (TextView) findViewById(R.id.rz);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the tag, so whoever places this view must set an Integer tag first.
        int position = (Integer) this.getTag();
        switch (v.getId()) {
            case R.id.rz:
                jumpToDetail(position);
                break;
        }
    }

    private void jumpToDetail(int position) {
        // Without a bound item or with an empty spuId there is nothing to open, so the tap does
        // nothing.
        if (polymericGoods == null || TextUtils.isEmpty(polymericGoods.getSpuId())) {
            return;
        }

        Router.create().setTradeLine("core").setPageType("mysellingPolymericDetail").setAction("jump")
                .putString("spuId", polymericGoods.getSpuId())
                .navigate(getContext());
    }

    /**
     * Stores the item before the null check, so binding null also stops later taps from
     * navigating; the views then keep their previous content.
     */
    public void bindData(final PolymericSimpleGoods polymericGoods) {
        this.polymericGoods = polymericGoods;
        if (this.polymericGoods == null) {
            return;
        }
        int padding = UtilProvider.dimension().dp2px(6.0F);
        String image = ImageUrlUtil.convertUrl(this.polymericGoods.getImage(),
                ImageSizeConfig.GOODS_SIZE);
        // A full image gets no padding and 3dp rounded corners; any other image is inset by 6dp on
        // every side instead.
        if (ErrorHandler.isFullImage(image)) {
            imageView.setPadding(0, 0, 0, 0);
            imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(UtilProvider.dimension().dp2px(3.0F)));
        } else {
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageURI(image);
        title.setText(this.polymericGoods.getTitle());
        subTitleView.setText(this.polymericGoods.getSubTitle());
        // The extra text is hidden on each bind, whatever the item holds.
        hideExtraView();
        actionButton.setText(this.polymericGoods.getButtonDesc());
    }

    public void hideExtraView() {
        extraTextView.setVisibility(GONE);
    }
}
