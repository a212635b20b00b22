package com.ralsavex.check.bussiness.order.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.order.helper.OrderDetailHelper;
import com.ralsavex.check.bussiness.order.orderdetail.task.CountDownTask;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderDetailVo;
import com.ralsavex.check.bussiness.order.orderdetail.vo.OrderStateVo;
import com.ralsavex.check.support.task.TaskExecutor;
import com.ralsavex.check.support.page.PageHost;
import com.ralsavex.util.app.AppResources;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description : 订单详情模块-进度模块
 */
public class OrderDetailStateView extends ConstraintLayout implements OrderDetailStateBinder {

    /**
     * Title and subtitle can carry a "${countDownTime}" placeholder that is replaced by a live
     * countdown.
     */
    private TextView mTitleView;
    private TextView mSubTitleView;
    /**
     * The stub holds no layout until bind picks one by step count. A ViewStub can be inflated only
     * once, so a second bind with valid progress cannot swap the layout.
     */
    private ViewStub mProgressStub;
    /**
     * Stays null until a valid progress list is bound.
     */
    private View mProgressView;

    /**
     * Null until bind runs, and also null when the order has no state module. The countdown setup
     * reads its end time from here.
     */
    private OrderDetailModuleVo moduleVo;
    private String sourceId;

    public OrderDetailStateView(Context context) {
        this(context, null);
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here, so the child views are always found before any bind call.
     */
    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates into this view as the parent. The child ids must exist in that layout or the finds
     * return null.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.hg, this);
        this.mTitleView = findViewById(R.id.a0f);
        this.mSubTitleView = findViewById(R.id.a0e);
        this.mProgressStub = findViewById(R.id.sm);
    }

    /**
     * Stores the source id first, so it is kept even when no state module is found.
     */
    @Override
    public void bindOrderDetail(PageHost pageHost, OrderDetailVo orderDetailVo, String sourceId) {
        this.sourceId = sourceId;
        this.moduleVo = OrderDetailHelper.findModuleVo(orderDetailVo, getModuleId());
        // With no matching module the texts and progress keep whatever they showed before.
        if (this.moduleVo == null) {
            return;
        }
        // moduleVo must be set before these calls, because the countdown reads its end time from
        // it.
        setTextWithCountDown(mTitleView, moduleVo.getTitle());
        // Subtitles arrive as a list and are joined with newlines into one string.
        setTextWithCountDown(mSubTitleView, moduleVo.getSubTitles());

        List<OrderStateVo> progress = moduleVo.getProgress();
        // Only the type patterns "1", "121" and "12121" get a layout. Any other pattern leaves the
        // stub uninflated.
        if (isValidProgress(progress)) {
            showProgress(progress);
        }
    }

    /**
     * The size decides the layout. Sizes 1, 3 and 5 are the only ones isValidProgress lets
     * through.
     */
    private void showProgress(List<OrderStateVo> progress) {
        if (progress.size() == 1) {
            showSingleStep(progress);
        } else if (progress.size() == 3) {
            showThreeSteps(progress);
        } else if (progress.size() == 5) {
            showFiveSteps(progress);
        }
    }

    /**
     * A single step shows one icon with its name.
     */
    private void showSingleStep(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.fz);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.m9);
        TextView firstName = mProgressView.findViewById(R.id.a1j);

        OrderStateVo first = AppResources.getListUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            // Completed steps take color hv, the others take h3.
            firstName.setTextColor(first.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }
    }

    /**
     * Odd positions (1st and 3rd) are labelled steps. The 2nd is icon-only, matching type pattern
     * "121".
     */
    private void showThreeSteps(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.g1);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.m9);
        SimpleDraweeView thirdIcon = mProgressView.findViewById(R.id.m_);
        TextView firstName = mProgressView.findViewById(R.id.a1j);
        TextView thirdName = mProgressView.findViewById(R.id.a1k);

        // The connector between the labelled steps shows only an icon, with no name or color.
        SimpleDraweeView secondIcon = mProgressView.findViewById(R.id.um);

        OrderStateVo first = AppResources.getListUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            firstName.setTextColor(first.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }

        OrderStateVo second = AppResources.getListUtils().getItem(progress, 1);
        if (second != null) {
            secondIcon.setImageURI(second.getIconUrl());
        }

        OrderStateVo third = AppResources.getListUtils().getItem(progress, 2);
        if (third != null) {
            thirdIcon.setImageURI(third.getIconUrl());
            thirdName.setText(third.getName());
            thirdName.setTextColor(third.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }
    }

    /**
     * Pattern "12121" has labelled steps at positions 1, 3 and 5. Positions 2 and 4 are icon-only
     * connectors.
     */
    private void showFiveSteps(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.g0);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.m9);
        SimpleDraweeView thirdIcon = mProgressView.findViewById(R.id.m_);
        SimpleDraweeView fifthIcon = mProgressView.findViewById(R.id.ma);

        TextView firstName = mProgressView.findViewById(R.id.a1j);
        TextView thirdName = mProgressView.findViewById(R.id.a1k);
        TextView fifthName = mProgressView.findViewById(R.id.a1l);

        SimpleDraweeView secondIcon = mProgressView.findViewById(R.id.um);
        SimpleDraweeView fourthIcon = mProgressView.findViewById(R.id.un);

        OrderStateVo first = AppResources.getListUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            firstName.setTextColor(first.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }

        OrderStateVo second = AppResources.getListUtils().getItem(progress, 1);
        if (second != null) {
            secondIcon.setImageURI(second.getIconUrl());
        }

        OrderStateVo third = AppResources.getListUtils().getItem(progress, 2);
        if (third != null) {
            thirdIcon.setImageURI(third.getIconUrl());
            thirdName.setText(third.getName());
            thirdName.setTextColor(third.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }

        OrderStateVo fourth = AppResources.getListUtils().getItem(progress, 3);
        if (fourth != null) {
            fourthIcon.setImageURI(fourth.getIconUrl());
        }

        OrderStateVo fifth = AppResources.getListUtils().getItem(progress, 4);
        if (fifth != null) {
            fifthIcon.setImageURI(fifth.getIconUrl());
            fifthName.setText(fifth.getName());
            fifthName.setTextColor(fifth.isCompleted() ? AppResources.getColorUtils().getColor(R.color.hv) : AppResources.getColorUtils().getColor(R.color.h3));
        }
    }

    //有时间的占位符，显示成文案，并且开始倒计时
    private void setTextWithCountDown(TextView view, String destText) {
        if (destText != null && destText.contains("${countDownTime}")) {
            view.setText(destText.replace("${countDownTime}", OrderDetailHelper.formatCountDown(0L)));
            CountDownTask task = new CountDownTask();
            task.setTemplate(destText);
            // The weak reference lets the view be collected while the task is still running.
            task.setTextViewRef(new WeakReference<>(view));
            System.currentTimeMillis();
            // moduleVo is non-null here because bind returns early when it is null.
            task.setEndTime(moduleVo.getCountDownEndTime());
            TaskExecutor.execute(task);
        } else {
            // A null text is passed straight to setText.
            view.setText(destText);
        }
    }

    /**
     * Accepts only non-empty, odd-sized lists whose types concatenate to "1", "121" or "12121".
     */
    private boolean isValidProgress(List<OrderStateVo> list) {
        if (AppResources.getListUtils().isEmpty(list)) {
            return false;
        }
        // Even sizes are rejected early, before any string is built.
        if (AppResources.getListUtils().count(list) % 2 == 0) {
            return false;
        }

        String[] legalStates = {"1", "121", "12121"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < AppResources.getListUtils().count(list); i++) {
            OrderStateVo vo = AppResources.getListUtils().getItem(list, i);
            // Null items add nothing to the string. So [type1, null, type1] becomes "11" and is
            // rejected.
            if (vo != null) {
                // Types are joined with no separator. Example: types "1", "2", "1" give "121".
                sb.append(vo.getType());
            }
        }
        for (int i = 0; i < legalStates.length; i++) {
            if (legalStates[i].equals(sb.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This id selects which module of the order detail this view binds.
     */
    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_STATE;
    }
}
