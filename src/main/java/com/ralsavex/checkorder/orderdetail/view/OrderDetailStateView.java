/*
 * Shows the progress module of an order detail page: a title, a subtitle block and a row of 1, 3
 * or 5 steps. bind finds its module by the integer tag on the view, fills both texts through
 * setTextWithCountDown, and inflates a step layout only when isValidProgress accepts the sequence
 * of step types. A text holding the countdown placeholder is shown with a zero duration at once,
 * and a CountDownEvent is posted so the TextView can be updated later. moduleVo is shared state:
 * bind sets it before setTextWithCountDown reads its end time.
 */
package com.ralsavex.checkorder.orderdetail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.model.CountDownEvent;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailVo;
import com.ralsavex.checkorder.orderdetail.vo.OrderStateVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description : 订单详情模块-进度模块
 */
public class OrderDetailStateView extends ConstraintLayout implements OrderDetailBinder {

    /**
     * Found once in initViews; each bind overwrites their text.
     */
    private TextView mTitleView;
    private TextView mSubTitleView;
    /**
     * The stub holds no layout until bind picks one by step count. A ViewStub can be inflated only
     * once, so showProgress puts the stub back in place of the old layout before inflating again.
     */
    private ViewStub mProgressStub;
    /**
     * Layout inflated from the stub by the last showProgress, or null before the first;
     * showProgress uses it to find where to put the stub back.
     */
    private View mProgressView;

    /**
     * Set by bind; setTextWithCountDown reads its countdown end time, so it must be set before
     * that call.
     */
    private OrderDetailModuleVo moduleVo;
    private String orderId;

    public OrderDetailStateView(Context context) {
        this(context, null);
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once, whichever constructor
     * the layout inflater picks.
     */
    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // View.inflate with this as root attaches the layout's children to this view, so the
        // findViewById calls below must come after it.
        inflate(context, R.layout.check_order_order_detail_state_view, this);
        this.mTitleView = findViewById(R.id.title_tv);
        this.mSubTitleView = findViewById(R.id.sub_title_tv);
        this.mProgressStub = findViewById(R.id.progress_stub);
    }

    /**
     * Stores the source id first, so it is kept even when no state module is found. The view's tag
     * is the module's index in the detail's module list, as for the other module views.
     */
    @Override
    public void bind(BaseFragment fragment, OrderDetailVo orderDetailVo, String orderId) {
        this.orderId = orderId;
        Object tag = getTag();
        if (tag instanceof Integer) {
            // The tag is the index into the module list; for example, tag 0 picks the first
            // module. If no module was picked, the null check below ends bind.
            this.moduleVo = AppUtils.getCollectionUtils().getItem(orderDetailVo.getOrderDetailModuleVoList(), (int) tag);
        }
        if (this.moduleVo == null) {
            return;
        }
        // Subtitles arrive already joined with newlines by the module's getter.
        setTextWithCountDown(mTitleView, moduleVo.getTitle());
        setTextWithCountDown(mSubTitleView, moduleVo.getSubTitles());

        List<OrderStateVo> progress = moduleVo.getProgress();
        // A list that fails validation leaves any step layout from an earlier bind on screen.
        if (isValidProgress(progress)) {
            showProgress(progress);
        }
    }

    private void showProgress(List<OrderStateVo> progress) {
        // On a rebind, the old step layout sits where the stub was; the stub goes back at the same
        // child index with its own layout params, so it keeps its place among its siblings and can
        // be inflated again.
        if (mProgressView != null && mProgressView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mProgressView.getParent();
            int index = parent.indexOfChild(mProgressView);
            parent.removeView(mProgressView);
            parent.addView(mProgressStub, index, mProgressStub.getLayoutParams());
            mProgressView = null;
        }
        // Other sizes inflate nothing; for example, seven items with two nulls and types 1,2,1,2,1
        // pass validation but match no branch here.
        if (progress.size() == 1) {
            showSingleStep(progress);
        } else if (progress.size() == 3) {
            showThreeSteps(progress);
        } else if (progress.size() == 5) {
            showFiveSteps(progress);
        }
    }

    /**
     * The layout resource must be set before inflate; inflate replaces the stub with the new
     * layout in the parent and returns that layout.
     */
    private void showSingleStep(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.check_order_order_detail_progress_one);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.step_icon_1);
        TextView firstName = mProgressView.findViewById(R.id.step_name_1);

        OrderStateVo first = AppUtils.getCollectionUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            firstName.setTextColor(first.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }
    }

    /**
     * Positions 1 and 3 are named steps with an icon, a name and a color; the second item only
     * sets an icon, since no name view is looked up for it.
     */
    private void showThreeSteps(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.check_order_order_detail_progress_three);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.step_icon_1);
        SimpleDraweeView thirdIcon = mProgressView.findViewById(R.id.step_icon_3);
        TextView firstName = mProgressView.findViewById(R.id.step_name_1);
        TextView thirdName = mProgressView.findViewById(R.id.step_name_3);

        SimpleDraweeView secondIcon = mProgressView.findViewById(R.id.step_icon_2);

        // A null item is skipped, so its views keep whatever the layout defines.
        OrderStateVo first = AppUtils.getCollectionUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            firstName.setTextColor(first.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }

        OrderStateVo second = AppUtils.getCollectionUtils().getItem(progress, 1);
        if (second != null) {
            secondIcon.setImageURI(second.getIconUrl());
        }

        OrderStateVo third = AppUtils.getCollectionUtils().getItem(progress, 2);
        if (third != null) {
            thirdIcon.setImageURI(third.getIconUrl());
            thirdName.setText(third.getName());
            thirdName.setTextColor(third.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }
    }

    /**
     * Same pattern over five items: positions 1, 3 and 5 get an icon, a name and a color, while 2
     * and 4 get only an icon.
     */
    private void showFiveSteps(List<OrderStateVo> progress) {
        mProgressStub.setLayoutResource(R.layout.check_order_order_detail_progress_five);
        mProgressView = mProgressStub.inflate();
        SimpleDraweeView firstIcon = mProgressView.findViewById(R.id.step_icon_1);
        SimpleDraweeView thirdIcon = mProgressView.findViewById(R.id.step_icon_3);
        SimpleDraweeView fifthIcon = mProgressView.findViewById(R.id.step_icon_5);

        TextView firstName = mProgressView.findViewById(R.id.step_name_1);
        TextView thirdName = mProgressView.findViewById(R.id.step_name_3);
        TextView fifthName = mProgressView.findViewById(R.id.step_name_5);

        SimpleDraweeView secondIcon = mProgressView.findViewById(R.id.step_icon_2);
        SimpleDraweeView fourthIcon = mProgressView.findViewById(R.id.step_icon_4);

        OrderStateVo first = AppUtils.getCollectionUtils().getItem(progress, 0);
        if (first != null) {
            firstIcon.setImageURI(first.getIconUrl());
            firstName.setText(first.getName());
            firstName.setTextColor(first.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }

        OrderStateVo second = AppUtils.getCollectionUtils().getItem(progress, 1);
        if (second != null) {
            secondIcon.setImageURI(second.getIconUrl());
        }

        OrderStateVo third = AppUtils.getCollectionUtils().getItem(progress, 2);
        if (third != null) {
            thirdIcon.setImageURI(third.getIconUrl());
            thirdName.setText(third.getName());
            thirdName.setTextColor(third.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }

        OrderStateVo fourth = AppUtils.getCollectionUtils().getItem(progress, 3);
        if (fourth != null) {
            fourthIcon.setImageURI(fourth.getIconUrl());
        }

        OrderStateVo fifth = AppUtils.getCollectionUtils().getItem(progress, 4);
        if (fifth != null) {
            fifthIcon.setImageURI(fifth.getIconUrl());
            fifthName.setText(fifth.getName());
            fifthName.setTextColor(fifth.isCompleted() ? getResources().getColor(R.color.check_order_state_step_done) : getResources().getColor(R.color.check_order_state_step_todo));
        }
    }

    //有时间的占位符，显示成文案，并且开始倒计时
    private void setTextWithCountDown(TextView view, String destText) {
        // The placeholder shows as formatDuration(0L) until the countdown updates it; the event
        // carries the raw text, placeholder included, so the receiver can substitute it again.
        if (destText != null && destText.contains("${countDownTime}")) {
            view.setText(destText.replace("${countDownTime}", DateFormatUtil.formatDuration(0L)));
            // The page fragment runs the countdown; the weak reference lets the view be collected
            // meanwhile.
            CountDownEvent event = new CountDownEvent();
            event.setText(destText);
            event.setTextViewRef(new WeakReference<>(view));
            // Reads moduleVo; bind returns before any call here when it is null.
            event.setEndTime(moduleVo.getCountDownEndTime());
            EventBusHelper.post(event);
        } else {
            view.setText(destText);
        }
    }

    /**
     * Joins the type of each non-null item in order and accepts only 1, 121 or 12121. For example,
     * types 1,2,1 give "121", which is true, while 1,2,2 give "122", which is false. An empty or
     * even-sized list is rejected before the loop.
     */
    private boolean isValidProgress(List<OrderStateVo> list) {
        if (AppUtils.getCollectionUtils().isEmpty(list)) {
            return false;
        }
        if (AppUtils.getCollectionUtils().getSize(list) % 2 == 0) {
            return false;
        }

        String[] legalStates = {"1", "121", "12121"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            OrderStateVo vo = AppUtils.getCollectionUtils().getItem(list, i);
            if (vo != null) {
                // Null items are skipped, so the joined string can be shorter than the list, and
                // the list size can differ from the step count matched.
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
     * Returns the state module id "1", which matches moduleId on the module this view draws.
     */
    public String getModuleId() {
        return OrderDetailModuleVo.MODULE_STATE;
    }
}
