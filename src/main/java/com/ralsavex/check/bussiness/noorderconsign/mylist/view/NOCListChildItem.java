/*
 * Renders one row of the no-order consign list. Each constructor inflates the same layout and
 * caches its views. bindData fills the image, title, size, item number, a countdown description
 * and up to two action buttons from a NoOrderConsignVo. The actions come from ConsignActionFactory
 * using the fragment field, so setFragment should be called before bindData. updateCountdown is
 * public so a caller can refresh only the description, but it reads consignVo and needs a prior
 * bindData with a non-null value.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.action.ConsignButtonAction;
import com.ralsavex.check.bussiness.noorderconsign.detail.util.ConsignActionFactory;
import com.ralsavex.check.bussiness.noorderconsign.mylist.vo.NoOrderConsignVo;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Description：无订单寄存列表单条
 */
public class NOCListChildItem extends ZZRelativeLayout {

    /**
     * Last value given to bindData, possibly null; updateCountdown reads it without a check.
     */
    private NoOrderConsignVo consignVo;

    private ZZSimpleDraweeView imageView;
    private TextView title;
    private TextView sizeView;
    private TextView numberView;
    private TextView descView;
    private TextView firstActionView;
    private TextView secondActionView;

    private int consignStatus;
    private BaseFragment fragment;

    public NOCListChildItem(Context context) {
        super(context);
        initView();
    }

    public NOCListChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NOCListChildItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ll, this, true);
        imageView = (ZZSimpleDraweeView) findViewById(R.id.sx);
        title = (TextView) findViewById(R.id.t1);
        sizeView = (TextView) findViewById(R.id.t0);
        numberView = (TextView) findViewById(R.id.sw);
        descView = (TextView) findViewById(R.id.sv);
        firstActionView = (TextView) findViewById(R.id.st);
        secondActionView = (TextView) findViewById(R.id.su);
    }

    public void setConsignStatus(int consignStatus) {
        this.consignStatus = consignStatus;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void bindData(NoOrderConsignVo noOrderConsignVo) {
        consignVo = noOrderConsignVo;

        // On null the earlier content stays on screen, since nothing is cleared.
        if (noOrderConsignVo == null) {
            return;
        }

        imageView.setImageURI(ImageUrlUtils.getImageUrl(consignVo.getSpuPic(), ImageConfig.IMAGE_SIZE));
        title.setText(consignVo.getSpuTitle());
        // A null size shows the label with an empty value; the item number below is handled the
        // same way.
        sizeView.setText(String.format("尺码 %s", consignVo.getSpuSize() != null ? consignVo.getSpuSize() : ""));
        numberView.setText(String.format("货号：%s", consignVo.getSpuNO() != null ? consignVo.getSpuNO() : ""));
        updateCountdown();
        List<ConsignButtonVo> buttons = noOrderConsignVo.getButtons();
        // Without buttons both slots are hidden; the factory is not called.
        if (AppUtils.getCollectionUtils().isEmpty(buttons)) {
            firstActionView.setVisibility(GONE);
            secondActionView.setVisibility(GONE);
        } else {
            List<ConsignButtonAction> actions = ConsignActionFactory.createActions(fragment, buttons);
            int actionCount = AppUtils.getCollectionUtils().getSize(actions);
            if (actionCount <= 0) {
                firstActionView.setVisibility(GONE);
                secondActionView.setVisibility(GONE);
            } else if (actionCount == 1) {
                firstActionView.setVisibility(GONE);
                secondActionView.setVisibility(VISIBLE);
                // Buttons and actions are paired by index, so button 0 gets action 0.
                bindButton(secondActionView, AppUtils.getCollectionUtils().getItem(buttons, 0),
                        AppUtils.getCollectionUtils().getItem(actions, 0));
            } else {
                // With more than two actions only the first two are shown.
                firstActionView.setVisibility(VISIBLE);
                secondActionView.setVisibility(VISIBLE);
                bindButton(firstActionView, AppUtils.getCollectionUtils().getItem(buttons, 0),
                        AppUtils.getCollectionUtils().getItem(actions, 0));
                bindButton(secondActionView, AppUtils.getCollectionUtils().getItem(buttons, 1),
                        AppUtils.getCollectionUtils().getItem(actions, 1));
            }
        }

    }

    public void updateCountdown() {
        long countdown = 0;
        // An endTime of 0 or below leaves the countdown at 0; otherwise, e.g., endTime 10000 and
        // server time 4000 give 6000, which goes to formatDuration, and a past endTime gives a
        // negative value.
        if (consignVo.getEndTime() > 0) {
            countdown = consignVo.getEndTime() - TimeUtil.getCurrentServerTime();
        }
        if (!TextUtils.isEmpty(consignVo.getDesc())) {
            // Every "${countDownTime}" placeholder is replaced with the formatted countdown; a
            // description without it is shown unchanged.
            descView.setText(consignVo.getDesc().replace("${countDownTime}", DateFormatUtil.formatDuration(countdown)));
        } else {
            descView.setText("");
        }
    }

    private void bindButton(TextView view, ConsignButtonVo button, ConsignButtonAction action) {
        // A missing view or button skips binding and leaves that slot's old text and listener; a
        // null action still replaces the old listener.
        if (view == null || button == null) {
            return;
        }
        view.setText(button.getName());
        view.setOnClickListener(action);
    }
}
