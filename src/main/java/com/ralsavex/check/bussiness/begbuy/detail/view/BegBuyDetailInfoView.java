package com.ralsavex.check.bussiness.begbuy.detail.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.check.bussiness.begbuy.detail.vo.BegBuyInfoItemVo;
import com.ralsavex.check.common.util.ErrorHandler;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.core.Utils;

import java.util.List;

/**
 * Shows one order-info module: the order name, the order id with a copy button, and a list of
 * extra name/content rows.
 */
public class BegBuyDetailInfoView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailModuleView {

	/**
	 * 订单名称
	 */
	private TextView orderNameText;

	/**
	 * 订单id
	 */
	private TextView orderIdText;

	/**
	 * 复制按钮
	 */
	private View copyButton;

	/**
	 * 其他信息容器
	 */
	private LinearLayout infoContainer;

	/**
	 * 数据
	 */
	private BegBuyDetailModuleVo moduleVo;

	public BegBuyDetailInfoView(Context context) {
		this(context, null);
	}

	public BegBuyDetailInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BegBuyDetailInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflate(context, R.layout.b0, this);
		orderNameText = findViewById(R.id.yj);
		orderIdText = findViewById(R.id.yk);
		copyButton = findViewById(R.id.yi);
		infoContainer = findViewById(R.id.yl);

		copyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.yi) {
			if (moduleVo == null) {
				return;
			}
			// ClipData and android.content.ClipboardManager exist only from API 11; older devices
			// need the text-only android.text.ClipboardManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) ErrorHandler.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					ClipData data = ClipData.newPlainText(null, moduleVo.getOrderId());
					cmb.setPrimaryClip(data);
				}
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) ErrorHandler.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					cmb.setText(moduleVo.getOrderId());
				}
			}
			// The toast shows even when no clipboard service was returned.
			CheckToast.make(ErrorHandler.safeString(moduleVo.getOrderName()) + "已复制", ToastStyle.NORMAL).show();
		}
	}

	@Override
	public void bindData(CheckSupportBaseFragment parentFragment, BegBuyDetailVo begBuyDetailVo, String stateSource) {
		// An Integer tag is this view's index into the module list; without one, moduleVo keeps
		// whatever it held before.
		if (getTag() instanceof Integer) {
			this.moduleVo = Utils.list().getItem(begBuyDetailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
		if (this.moduleVo != null) {
			orderNameText.setText(moduleVo.getOrderName());
			orderIdText.setText(moduleVo.getOrderId());
			renderOtherInfos(moduleVo.getOtherInfos());
		}
	}

	private void renderOtherInfos(List<BegBuyInfoItemVo> infoItemVoList) {
		// Clear first so each bind replaces the rows instead of appending to the old ones.
		infoContainer.removeAllViews();
		for (int i = 0; i < Utils.list().getSize(infoItemVoList); i++) {
			BegBuyInfoItemVo vo = Utils.list().getItem(infoItemVoList, i);
			// Null entries are skipped and leave no empty row.
			if (vo != null) {
				// Inflated unattached so the container's layout params apply; it is added to the
				// container below.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.ik, infoContainer, false);
				TextView title = view.findViewById(R.id.a9x);
				TextView content = view.findViewById(R.id.ac_);
				title.setText(vo.getName());
				content.setText(vo.getContent());
				infoContainer.addView(view);
			}
		}
	}

	public String getModuleId() {
		return "6";
	}
}
