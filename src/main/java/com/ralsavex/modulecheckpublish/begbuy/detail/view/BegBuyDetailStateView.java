/*
 * Shows a status section: a title, a subtitle and an optional step progress bar drawn from the
 * module chosen by the view's Integer tag. bind fills both texts through setTextWithCountDown,
 * which posts a countdown item on the event bus when a text holds the countdown placeholder. The
 * progress bar is drawn only when the step types match one of three fixed patterns, and a ViewStub
 * is inflated with the layout for one, three or five entries. Each later bind swaps the inflated
 * bar back for the stub so a different layout can be inflated.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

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
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.TextItem;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyStateVo;
import com.ralsavex.modulecheckpublish.util.TimeFormatUtil;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BegBuyDetailStateView extends ConstraintLayout implements BegBuyDetailSectionView {

	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 副标题
	 */
	private TextView subTitleText;

	/**
	 * 进度条容器
	 */
	private ViewStub progressStub;

	/**
	 * 进度条View
	 */
	private View progressView;

	/**
	 * Stored on each bind.
	 */
	private String buyDemandId;

	/**
	 * Source of the texts, the progress list and the countdown end time.
	 */
	private BegBuyDetailModuleVo moduleVo;


	public BegBuyDetailStateView(Context context) {
		this(context, null);
	}

	public BegBuyDetailStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BegBuyDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.check_publish_begbuy_detail_state_view, this);
		titleText = findViewById(R.id.title_tv);
		subTitleText = findViewById(R.id.sub_title_tv);
		progressStub = findViewById(R.id.progress_stub);
	}

	@Override
	public void bind(BaseFragment parentFragment, BegBuyDetailVo begBuyDetailVo, String buyDemandId) {
		this.buyDemandId = buyDemandId;
		if (getTag() instanceof Integer) {
			this.moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
		if (this.moduleVo != null) {
			// Both texts go through the same placeholder check, so either one may hold a
			// countdown.
			setTextWithCountDown(titleText, moduleVo.getTitle());
			setTextWithCountDown(subTitleText, moduleVo.getSubTitles());
			List<BegBuyStateVo> progress = moduleVo.getProgress();
			// An invalid pattern leaves any bar from an earlier bind in place.
			if (isValidProgressPattern(progress)) {
				renderProgress(progress);
			}
		}
	}


	private void renderProgress(List<BegBuyStateVo> progressList) {
		if (progressView != null && progressView.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) progressView.getParent();
			// The stub goes back at the same child index, so the bar keeps its position among its
			// siblings.
			int index = parent.indexOfChild(progressView);
			parent.removeView(progressView);
			parent.addView(progressStub, index);
			progressView = null;
		}
		// Only sizes 1, 3 and 5 reach this point, since isValidProgressPattern accepts no other
		// length.
		if (progressList.size() == 1) {
			renderSingleStep(progressList);
		} else if (progressList.size() == 3) {
			renderThreeSteps(progressList);
		} else if (progressList.size() == 5) {
			renderFiveSteps(progressList);
		}
	}

	/**
	 * 渲染只有一个步骤的view
	 */
	private void renderSingleStep(List<BegBuyStateVo> progressList) {
		// ViewStub.inflate replaces the stub in its parent; renderProgress puts the stub back before
		// a later inflate.
		progressStub.setLayoutResource(R.layout.check_publish_begbuy_state_progress_one);
		progressView = progressStub.inflate();
		SimpleDraweeView icon = progressView.findViewById(R.id.step_icon_1);
		TextView name = progressView.findViewById(R.id.step_name_1);
		BegBuyStateVo stateVo = AppUtils.getCollectionUtils().getItem(progressList, 0);
		if (stateVo != null) {
			icon.setImageURI(stateVo.getIconUrl());
			name.setText(stateVo.getName());
			// Completed steps use the deep purple and the rest half gray; the same rule applies to every step
			// below.
			name.setTextColor(stateVo.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
	}

	/**
	 * 渲染有三个步骤的view
	 */
	private void renderThreeSteps(List<BegBuyStateVo> progressList) {
		progressStub.setLayoutResource(R.layout.check_publish_begbuy_state_progress_three);
		progressView = progressStub.inflate();
		SimpleDraweeView icon1 = progressView.findViewById(R.id.step_icon_1);
		SimpleDraweeView icon2 = progressView.findViewById(R.id.step_icon_2);
		TextView name1 = progressView.findViewById(R.id.step_name_1);
		TextView name2 = progressView.findViewById(R.id.step_name_2);
		// In the three-entry layout, entries 0 and 2 fill the two step icons and names, and entry
		// 1 only sets the image of the connecting line.
		SimpleDraweeView line = progressView.findViewById(R.id.step_line_1);
		BegBuyStateVo stateVo1 = AppUtils.getCollectionUtils().getItem(progressList, 0);
		if (stateVo1 != null) {
			icon1.setImageURI(stateVo1.getIconUrl());
			name1.setText(stateVo1.getName());
			name1.setTextColor(stateVo1.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
		BegBuyStateVo stateVo2 = AppUtils.getCollectionUtils().getItem(progressList, 1);
		if (stateVo2 != null) {
			line.setImageURI(stateVo2.getIconUrl());
		}
		BegBuyStateVo stateVo3 = AppUtils.getCollectionUtils().getItem(progressList, 2);
		if (stateVo3 != null) {
			icon2.setImageURI(stateVo3.getIconUrl());
			name2.setText(stateVo3.getName());
			name2.setTextColor(stateVo3.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
	}

	/**
	 * 渲染有五个步骤的view
	 */
	private void renderFiveSteps(List<BegBuyStateVo> progressList) {
		progressStub.setLayoutResource(R.layout.check_publish_begbuy_state_progress_five);
		progressView = progressStub.inflate();
		SimpleDraweeView icon1 = progressView.findViewById(R.id.step_icon_1);
		SimpleDraweeView icon2 = progressView.findViewById(R.id.step_icon_2);
		SimpleDraweeView icon5 = progressView.findViewById(R.id.step_icon_3);
		TextView name1 = progressView.findViewById(R.id.step_name_1);
		TextView name2 = progressView.findViewById(R.id.step_name_2);
		TextView name5 = progressView.findViewById(R.id.step_name_3);
		SimpleDraweeView line2 = progressView.findViewById(R.id.step_line_1);
		SimpleDraweeView line4 = progressView.findViewById(R.id.step_line_2);
		BegBuyStateVo stateVo1 = AppUtils.getCollectionUtils().getItem(progressList, 0);
		if (stateVo1 != null) {
			icon1.setImageURI(stateVo1.getIconUrl());
			name1.setText(stateVo1.getName());
			name1.setTextColor(stateVo1.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
		BegBuyStateVo stateVo2 = AppUtils.getCollectionUtils().getItem(progressList, 1);
		if (stateVo2 != null) {
			line2.setImageURI(stateVo2.getIconUrl());
		}
		BegBuyStateVo stateVo3 = AppUtils.getCollectionUtils().getItem(progressList, 2);
		if (stateVo3 != null) {
			icon2.setImageURI(stateVo3.getIconUrl());
			name2.setText(stateVo3.getName());
			name2.setTextColor(stateVo3.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
		BegBuyStateVo stateVo4 = AppUtils.getCollectionUtils().getItem(progressList, 3);
		if (stateVo4 != null) {
			line4.setImageURI(stateVo4.getIconUrl());
		}
		BegBuyStateVo stateVo5 = AppUtils.getCollectionUtils().getItem(progressList, 4);
		if (stateVo5 != null) {
			icon5.setImageURI(stateVo5.getIconUrl());
			name5.setText(stateVo5.getName());
			name5.setTextColor(stateVo5.isCompleted() ? AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple) : AppUtils.getAppProvider().getColor(R.color.check_publish_half_gray));
		}
	}

	private void setTextWithCountDown(TextView textView, String text) {
		// Only the fixed ${countDownTime} token triggers the countdown; a null text takes the else
		// branch and is set as is.
		if (text != null && text.contains("${countDownTime}")) {
			// Until the posted item is handled, the placeholder shows formatDuration(0L).
			textView.setText(text.replace("${countDownTime}", TimeFormatUtil.formatDuration(0L)));
			TextItem countDownTask = new TextItem();
			// The item carries the raw template with the placeholder intact, not the text just
			// shown.
			countDownTask.setText(text);
			// A weak reference, so the pending item does not keep the TextView alive after the
			// view goes away.
			countDownTask.setTextView(new WeakReference<>(textView));
			long currentTimeStamp = System.currentTimeMillis();
			// moduleVo is non-null here because bind calls this method only after its null check.
			countDownTask.setCountDownEndTime(moduleVo.getCountDownEndTime());
			// The posted item goes to whatever subscriber the event bus has for it; this view does
			// not update the text again itself.
			EventBusHelper.post(countDownTask);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * 是否是正确的进度条进度模式
	 */
	private boolean isValidProgressPattern(List<BegBuyStateVo> progressList) {
		boolean rs = false;
		// An empty list is rejected before the size check, so size 0 never counts as even and
		// valid.
		if (AppUtils.getCollectionUtils().isEmpty(progressList)) {
			return false;
		}
		// Even sizes are rejected early; odd sizes such as 7 still fail the pattern match below.
		if (AppUtils.getCollectionUtils().getSize(progressList) % 2 == 0) {
			return false;
		}
		//1----单项，121----三项，12121----五项
		String[] checks = {"1", "121", "12121"};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(progressList); i++) {
			BegBuyStateVo stateVo = AppUtils.getCollectionUtils().getItem(progressList, i);
			// A null entry adds nothing, so a three-entry list with one null builds a
			// two-character string and fails.
			if (stateVo != null) {
				sb.append(stateVo.getType());
			}
		}
		// The result is true only if the whole string equals one of the three patterns.
		for (int i = 0; i < checks.length; i++) {
			if (checks[i].equals(sb.toString())) {
				rs = true;
			}
		}
		return rs;
	}

	/**
	 * The returned constant identifies this section's module type.
	 */
	public String getModuleId() {
		return BegBuyDetailModuleVo.MODULE_STATE;
	}
}
