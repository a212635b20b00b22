/*
 * Renders one consigned-goods row and wires up its action buttons. The constructors inflate the
 * row and look up the child views once. bind then fills the views from a ConsignSimple and turns
 * the item's buttons into click handlers through ConsignButtonFactory, using the fragment set
 * beforehand. Each click runs the matching handler and then sends a trace event. That event reads
 * the bound item and the tab id at click time, so setConsignTabId and bind may be called in either
 * order before a tap.
 */
package com.ralsavex.check.bussiness.consign.mylist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.consign.detail.handler.ConsignButtonHandler;
import com.ralsavex.check.bussiness.consign.detail.util.ConsignButtonFactory;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.consign.mylist.vo.ConsignSimple;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Row view for one consigned goods: image, title, size, price, a description and up to two
 * buttons (built by ConsignButtonFactory). Call setFragment before bind, as in NOCListChildItem.
 */
public class ConsignChildItem extends ZZRelativeLayout {

    /**
     * The item currently bound. The click listeners read this field when tapped, so after
     * bind(null) a tap on a leftover button tracks infoId as an empty string.
     */
    private ConsignSimple simple;
    /**
     * Sent as tabId in click traces. It stays 0 until setConsignTabId is called.
     */
    private int consignTabId;
    /**
     * Passed to ConsignButtonFactory.createActions on every bind, so the handlers get whatever
     * value this has at that moment, including null.
     */
    private BaseFragment fragment;

    private ZZSimpleDraweeView imageView;
    private TextView title;
    private TextView sizeView;
    private TextView priceView;
    private TextView descView;
    private TextView firstActionView;
    private TextView secondActionView;

    public ConsignChildItem(Context context) {
        super(context);
        initView();
    }

    public ConsignChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Same row layout as the no-order consign list.
        LayoutInflater.from(getContext()).inflate(R.layout.ll, this, true);
        imageView = (ZZSimpleDraweeView) findViewById(R.id.sx);
        title = (TextView) findViewById(R.id.t1);
        sizeView = (TextView) findViewById(R.id.t0);
        priceView = (TextView) findViewById(R.id.sw);
        descView = (TextView) findViewById(R.id.sv);
        firstActionView = (TextView) findViewById(R.id.st);
        secondActionView = (TextView) findViewById(R.id.su);
    }

    public void setConsignTabId(int consignTabId) {
        this.consignTabId = consignTabId;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null item leaves the views showing the previous one.
     */
    public void bind(ConsignSimple simple) {
        this.simple = simple;
        if (simple == null) {
            return;
        }
        imageView.setImageURI(ImageUrlUtils.getImageUrl(simple.getInfoPic(), ImageConfig.IMAGE_SIZE));
        title.setText(simple.getInfoTitle());
        sizeView.setText(simple.getSizeText());
        priceView.setText(PriceFormatter.formatPriceSpan(simple.getInfoPrice(), 15, 20));
        descView.setText(simple.getItemDesc());
        List<ConsignButtonVo> buttons = simple.getButtons();
        // The number of slots filled below depends on the size of the handler list, not the size
        // of buttons.
        List<ConsignButtonHandler> handlers = ConsignButtonFactory.createActions(fragment, buttons);
        // As in NOCListChildItem: slots follow the number of handlers, button i pairs with
        // handler i, and anything past the second is not shown.
        int count = AppUtils.getCollectionUtils().getSize(handlers);
        if (count <= 0) {
            firstActionView.setVisibility(GONE);
            secondActionView.setVisibility(GONE);
        } else if (count == 1) {
            firstActionView.setVisibility(GONE);
            secondActionView.setVisibility(VISIBLE);
            bindButton(secondActionView, AppUtils.getCollectionUtils().getItem(buttons, 0), handlers.get(0));
        } else {
            firstActionView.setVisibility(VISIBLE);
            secondActionView.setVisibility(VISIBLE);
            bindButton(firstActionView, AppUtils.getCollectionUtils().getItem(buttons, 0), handlers.get(0));
            bindButton(secondActionView, AppUtils.getCollectionUtils().getItem(buttons, 1), handlers.get(1));
        }
    }

    /**
     * Does nothing for a missing view or button, which leaves that slot's earlier text and
     * listener in place. The trace is sent after the handler runs. It carries opId from this
     * button and infoId from whatever item is bound at tap time.
     */
    private void bindButton(TextView view, final ConsignButtonVo button, final ConsignButtonHandler handler) {
        if (view == null || button == null) {
            return;
        }
        view.setText(button.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onClick(v);
                LegoUtil.trackWithParams("MyConsignPage", "BtnClick",
                        "infoId", simple == null ? "" : simple.getInfoId(),
                        "tabId", String.valueOf(consignTabId),
                        "opId", button.getOpId());
            }
        });
    }
}
