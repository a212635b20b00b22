/*
 * Renders the state module of a consignment detail: a title, a subtitle and, when the progress
 * steps fit one of three patterns, a step bar inflated from a ViewStub. bindData finds its module
 * by the index stored in the view's tag and passes both texts through setTextWithCountDown. It
 * then has isValidProgress vet the steps before showProgress picks the one-, three- or five-step
 * layout by list size. Texts holding the countdown placeholder are posted as a ConsignTextModel
 * for a subscriber to update, since this view runs no timer itself.
 */
package com.ralsavex.check.bussiness.consign.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignStateVo;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignTextModel;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.ConsignDetailItemView;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailListVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.checkorder.util.DateFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 寄卖详情 状态视图 (module "1" of the consign detail): same view as the no-order consign one, but
 * its countdown goes to ConsignDetailFragment as the consign ConsignTextModel.
 */
public class ConsignDetailStateView extends ConstraintLayout implements ConsignDetailItemView{
    /**
     * Set from the tag index on each bind. It keeps its previous value when the tag is not an
     * Integer.
     */
    private NoOrderConsignDetailModuleVo moduleVo;
    private String detailId;
    private TextView titleView;
    private TextView subTitleView;
    private ViewStub stubView;
    /**
     * Holds the layout most recently inflated from the stub; each show method looks its icons and
     * labels up inside it, not in this view.
     */
    private View inflatedView;

    public ConsignDetailStateView(Context context) {
        this(context, null);
    }

    public ConsignDetailStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsignDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views directly to this
        // ConstraintLayout.
        inflate(context, R.layout.ge, this);
        titleView = findViewById(R.id.a95);
        subTitleView = findViewById(R.id.a94);
        // ViewStub.inflate() removes the stub from its parent, so only one progress layout can be
        // inflated per view instance.
        stubView = findViewById(R.id.zi);
    }

    @Override
    public void bindData(BaseFragment fragment, NoOrderConsignDetailListVo dataVo, String detailId) {
        this.detailId = detailId;
        // The tag holds this view's index in the module list.
        if(getTag() instanceof Integer) {
            // dataVo must be non-null here, since its module list is read whenever the tag is an
            // Integer.
            moduleVo = AppUtils.getCollectionUtils().getItem(dataVo.getConsignDetailModuleVoList(), (Integer) getTag());
        }
        if(moduleVo != null) {
            // Both title and subtitle may carry the countdown placeholder, so one bind can post up
            // to two models.
            setTextWithCountDown(titleView, moduleVo.getTitle());
            setTextWithCountDown(subTitleView, moduleVo.getSubTitles());

            List<ConsignStateVo> progress = moduleVo.getProgress();
            // Progress is drawn only for the type patterns accepted by isValidProgress.
            if(isValidProgress(progress)) {
                // Invalid progress leaves the stub uninflated, so no step bar appears.
                showProgress(progress);
            }
        }
    }

    /**
     * 根据节点顺序展示进度
     *
     * @param pVoList 进度链表
     */
    private void showProgress(List<ConsignStateVo> pVoList) {
        // Other sizes show nothing; isValidProgress already admits only 1, 3 or 5 entries.
        if(pVoList.size() == 1) {
            showOneStep(pVoList);
        }else if(pVoList.size() == 3) {
            showThreeSteps(pVoList);
        }else if(pVoList.size() == 5) {
            showFiveSteps(pVoList);
        }
    }

    private void showOneStep(List<ConsignStateVo> pVoList) {
        // The layout resource has to be set before inflate(), which then replaces the stub with
        // this layout.
        stubView.setLayoutResource(R.layout.mx);
        inflatedView = stubView.inflate();

        // The ids qn and a_j are shared with the three- and five-step layouts, where they name the
        // first slot.
        SimpleDraweeView sdvIcon = inflatedView.findViewById(R.id.qn);
        TextView tvName = inflatedView.findViewById(R.id.a_j);
        // Index 0 is the single step; a null entry leaves the icon and label as the layout defines
        // them.
        ConsignStateVo vo = AppUtils.getCollectionUtils().getItem(pVoList, 0);
        if(vo != null) {
            sdvIcon.setImageURI(vo.getIconUrl());
            tvName.setText(vo.getName());
            // Completed steps get colour kr and the rest jz; the same rule runs for every labelled
            // slot below.
            tvName.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }
    }

    /**
     * Even indices are labelled steps and odd indices are icon-only. Index 1 goes to icon a24, and
     * index 2 goes to the second labelled slot, not the first free one.
     */
    private void showThreeSteps(List<ConsignStateVo> pVoList) {
        stubView.setLayoutResource(R.layout.mz);
        inflatedView = stubView.inflate();

        SimpleDraweeView sdvOne = inflatedView.findViewById(R.id.qn);
        SimpleDraweeView sdvTwo = inflatedView.findViewById(R.id.qo);
        TextView tvOne = inflatedView.findViewById(R.id.a_j);
        TextView tvTwo = inflatedView.findViewById(R.id.a_k);

        SimpleDraweeView sdvThree = inflatedView.findViewById(R.id.a24);

        ConsignStateVo vo = AppUtils.getCollectionUtils().getItem(pVoList, 0);
        if(vo != null) {
            sdvOne.setImageURI(vo.getIconUrl());
            tvOne.setText(vo.getName());
            tvOne.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }

        // Index 1 is a connector: only its icon is drawn, and its name and completed flag are
        // never read.
        vo = AppUtils.getCollectionUtils().getItem(pVoList, 1);
        if(vo != null) {
            sdvThree.setImageURI(vo.getIconUrl());
        }

        // For types 1, 2, 1 the outer steps become labelled slots one and two, and the connector's
        // icon goes to a24.
        vo = AppUtils.getCollectionUtils().getItem(pVoList, 2);
        if(vo != null) {
            sdvTwo.setImageURI(vo.getIconUrl());
            tvTwo.setText(vo.getName());
            tvTwo.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }
    }

    /**
     * Labelled slots one, two and three take indices 0, 2 and 4. Icons a24 and a25 take the
     * icon-only indices 1 and 3.
     */
    private void showFiveSteps(List<ConsignStateVo> pVoList) {
        stubView.setLayoutResource(R.layout.my);
        inflatedView = stubView.inflate();

        SimpleDraweeView sdvOne = inflatedView.findViewById(R.id.qn);
        SimpleDraweeView sdvTwo = inflatedView.findViewById(R.id.qo);
        SimpleDraweeView sdvThree = inflatedView.findViewById(R.id.qp);
        TextView tvOne = inflatedView.findViewById(R.id.a_j);
        TextView tvTwo = inflatedView.findViewById(R.id.a_k);
        TextView tvThree = inflatedView.findViewById(R.id.a_l);

        SimpleDraweeView sdvFour = inflatedView.findViewById(R.id.a24);
        SimpleDraweeView sdvFive = inflatedView.findViewById(R.id.a25);

        ConsignStateVo vo = AppUtils.getCollectionUtils().getItem(pVoList, 0);
        if(vo != null) {
            sdvOne.setImageURI(vo.getIconUrl());
            tvOne.setText(vo.getName());
            tvOne.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }

        vo = AppUtils.getCollectionUtils().getItem(pVoList, 1);
        if(vo != null) {
            sdvFour.setImageURI(vo.getIconUrl());
        }

        vo = AppUtils.getCollectionUtils().getItem(pVoList, 2);
        if(vo != null) {
            sdvTwo.setImageURI(vo.getIconUrl());
            tvTwo.setText(vo.getName());
            tvTwo.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }

        vo = AppUtils.getCollectionUtils().getItem(pVoList, 3);
        if(vo != null) {
            sdvFive.setImageURI(vo.getIconUrl());
        }

        vo = AppUtils.getCollectionUtils().getItem(pVoList, 4);
        if(vo != null) {
            sdvThree.setImageURI(vo.getIconUrl());
            tvThree.setText(vo.getName());
            tvThree.setTextColor(vo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.kr)
                    : AppUtils.getAppProvider().getColor(R.color.jz));
        }
    }

    /**
     * 显示文字（倒计时通用处理）
     *
     * @param pTv tv
     * @param pText 显示文字
     */
    private void setTextWithCountDown(TextView pTv, String pText) {
        // A null text skips the countdown and leaves the view empty.
        if(pText != null && pText.contains("${countDownTime}")) {
            // Shows a zero duration at once, so the raw placeholder is never displayed.
            pTv.setText(pText.replace("${countDownTime}", DateFormatUtil.formatDuration(0L)));

            // A new model is posted on every bind; nothing here keeps or cancels the one from the
            // previous bind.
            ConsignTextModel model = new ConsignTextModel();
            // The model keeps the unreplaced template, not the text just shown.
            model.setText(pText);
            // Held weakly, so the posted model does not keep the view reachable.
            model.setTextView(new WeakReference<>(pTv));
            // moduleVo is non-null here because this method is called only inside bindData's
            // moduleVo check.
            model.setCountDownEndTime(moduleVo.getCountDownEndTime());
            // Posting hands the template, the view and the end time to whatever subscriber runs
            // the countdown.
            EventBusHelper.post(model);
        }else {
            pTv.setText(pText);
        }
    }

    /**
     * 进度是否有效
     *
     * @param pVoList 进度链表
     * @return true 有效
     */
    private boolean isValidProgress(List<ConsignStateVo> pVoList) {
        // An empty list is invalid.
        if(AppUtils.getCollectionUtils().isEmpty(pVoList)) {
            return false;
        }
        // Even sizes can never match an entry of TYPES, so they are rejected before the string is
        // built.
        if(AppUtils.getCollectionUtils().getSize(pVoList) % 2 == 0) {
            return false;
        }

        // Valid sequences alternate type "1" and "2", starting and ending on "1"; for example,
        // types 1, 2, 1 concatenate to "121".
        String[] TYPES = {"1", "121", "12121"};
        int i = 0;
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for(i = 0, count = AppUtils.getCollectionUtils().getSize(pVoList); i < count; i++) {
            ConsignStateVo vo = AppUtils.getCollectionUtils().getItem(pVoList, i);
            // Null items are skipped, so a list of types 1, null, 1 yields "11" and is rejected.
            if(vo != null) {
                // StringBuilder appends a null type as the four letters null, so such a step makes
                // the string match nothing.
                sb.append(vo.getType());
            }
        }
        int n = 0;
        for(n = 0; n < TYPES.length; n++) {
            // Matching is exact and ordered: types 2, 1, 2 give 212 and are rejected although the
            // size is valid.
            if(TYPES[n].equals(sb.toString())) {
                return true;
            }
        }
        return false;
    }

    public String getModuleId() {
        // Returns the state module id no matter what was bound.
        return NoOrderConsignDetailModuleVo.MODULE_STATE;
    }
}
