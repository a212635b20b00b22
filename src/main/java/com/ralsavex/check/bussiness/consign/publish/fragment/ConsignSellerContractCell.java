/*
 * Shows the seller agreement row of a consign page: a notice text, a tappable checkbox image and a
 * link to the seller instructions. Each bind copies the notice and the agreement state from the
 * edit detail vo. Tapping the checkbox flips the state, reports it as type 5 and records a
 * tracking event. Tapping the link opens the instruction URL through Router and tracks that click.
 */
package com.ralsavex.check.bussiness.consign.publish.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.consign.publish.ConsignEditTracker;
import com.ralsavex.check.bussiness.consign.publish.ConsignPublishTracker;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 协议
 */
public class ConsignSellerContractCell extends ConsignEditBaseCell implements View.OnClickListener {
	private ZZTextView sellerNoticeText;
	private ZZTextView instructionText;
	private ZZImageView agreeCheckBox;

	/**
	 * Starts selected until a bind replaces it with the value from the detail vo.
	 */
	private boolean agreed = true;

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parent) {
		mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gg, parent, false);
		initView();
		return mView;
	}

	private void initView() {
		sellerNoticeText = mView.findViewById(R.id.a1k);
		instructionText = mView.findViewById(R.id.a2g);
		agreeCheckBox = mView.findViewById(R.id.a74);

		agreeCheckBox.setOnClickListener(this);
		instructionText.setOnClickListener(this);

		agreeCheckBox.setSelected(agreed);

	}

	@Override
	public void onBindItemView(View itemView) {
		if (hasPendingData) {
			hasPendingData = false;
			if (detailVo == null) {
				return;
			}
			sellerNoticeText.setText(detailVo.getSellerNoticeText());
			// The local state is overwritten from the vo on every pending bind, discarding earlier
			// taps.
			agreed = detailVo.isAgreedProtocol();
			agreeCheckBox.setSelected(agreed);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.a74) {
			agreed = !agreed;
			agreeCheckBox.setSelected(agreed);
			// The new state goes out as type 5 before tracking, which records "1" for agreed and
			// "0" otherwise under the page's tracker.
			notifyModify(5, agreed);
			if (parentFragment instanceof ConsignPublishFragment) {
				ConsignPublishTracker.trackPublishPage((ConsignPublishFragment) parentFragment, "SellerContractCheck", "isSelected", agreed ? "1" : "0");
			} else if (parentFragment instanceof ConsignEditFragment) {
				ConsignEditTracker.trackEditPage((ConsignEditFragment) parentFragment, "SellerContractCheck", "isSelected", agreed ? "1" : "0");
			}

		} else if (v.getId() == R.id.a2g) {
			// The tracking event records the current agreement state, not a toggle, since the link
			// leaves agreed unchanged.
			Router.parseUrl(detailVo.getSellerInstructionUrl()).navigate(getParentFragment());
			if (parentFragment instanceof ConsignPublishFragment) {
				ConsignPublishTracker.trackPublishPage((ConsignPublishFragment) parentFragment, "SellerContractClick", "isSelected", agreed ? "1" : "0");
			} else if (parentFragment instanceof ConsignEditFragment) {
				ConsignEditTracker.trackEditPage((ConsignEditFragment) parentFragment, "SellerContractClick", "isSelected", agreed ? "1" : "0");
			}
		}
	}
}
