/*
 * A row view for one size of a deposit item, showing its formatted size and count with increase
 * and decrease buttons. bindSize supplies the SizeDeposit; each button click logs an event,
 * changes that object's count by one without going below zero, updates the shown number and
 * notifies the SizeChangeListener.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;

public class NOCDepositDetailSizeView extends ConstraintLayout implements View.OnClickListener {

	private ZZTextView sizeTextView;
	private ZZTextView countTextView;
	private ZZImageView increaseButton;
	private ZZImageView decreaseButton;

	/**
	 * The bound entry; adjustCount writes the new count straight into it.
	 */
	private DepositCart.SizeDeposit size;
	private SizeChangeListener callback;

	private String fromPage = "";

	public NOCDepositDetailSizeView(Context context) {
		super(context);
		init();
	}

	public NOCDepositDetailSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NOCDepositDetailSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.lo, this, true);
		sizeTextView = (ZZTextView) findViewById(R.id.uv);
		countTextView = (ZZTextView) findViewById(R.id.al);
		increaseButton = (ZZImageView) findViewById(R.id.aj);
		decreaseButton = (ZZImageView) findViewById(R.id.ah);
		increaseButton.setOnClickListener(this);
		decreaseButton.setOnClickListener(this);
	}

	public void setCallback(SizeChangeListener callback) {
		this.callback = callback;
	}

	public void setFrom(String from) {
		fromPage = from;
	}

	/**
	 * A null size clears the binding but leaves the old texts on screen, and button clicks then do
	 * nothing.
	 */
	public void bindSize(DepositCart.SizeDeposit size) {
		this.size = size;
		if (this.size == null) {
			return;
		}
		sizeTextView.setText(this.size.getFormatSize());
		countTextView.setText(String.valueOf(this.size.getCount()));
	}

	/**
	 * Clamps at zero: with a count of 0, a decrease computes -1 and stores 0.
	 */
	private void adjustCount(int offset) {
		if (this.size == null) {
			return;
		}
		int newCount = this.size.getCount() + offset;
		if (newCount < 0) {
			newCount = 0;
		}
		size.setCount(newCount);
		countTextView.setText(String.valueOf(newCount));
		// The listener is notified even when clamping leaves the count unchanged.
		if (this.callback != null) {
			this.callback.onSizeChanged(size);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.aj:
				LegoUtil.trackWithParams("NoOrderConsignConfirmPanel", "EditBtnClick",
						"from", fromPage, "type", "increase");
				adjustCount(1);
				break;
			case R.id.ah:
				LegoUtil.trackWithParams("NoOrderConsignConfirmPanel", "EditBtnClick",
						"from", fromPage, "type", "decrease");
				adjustCount(-1);
				break;
		}
	}

	/**
	 * Receives the same SizeDeposit instance after its count has been updated.
	 */
	public interface SizeChangeListener {
		void onSizeChanged(DepositCart.SizeDeposit size);
	}
}
