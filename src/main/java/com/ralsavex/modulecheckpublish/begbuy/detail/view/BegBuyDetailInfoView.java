/*
 * Shows an order-info section: the order name and id, a copy control for the id, and a list of
 * extra name/content rows. bind picks this view's module from the detail's module list, using the
 * view's Integer tag as the index, stores it, and renders it. The copy handler reads the same
 * stored module, so a tap before bind has stored a module does nothing.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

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

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyInfoItemVo;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class BegBuyDetailInfoView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailSectionView {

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
		inflate(context, R.layout.check_publish_begbuy_detail_info_view, this);
		orderNameText = findViewById(R.id.order_name_tv);
		orderIdText = findViewById(R.id.order_id_tv);
		copyButton = findViewById(R.id.copy_btn);
		infoContainer = findViewById(R.id.info_container);

		// The view itself is the listener, so onClick tells the copy control apart by its id.
		copyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.copy_btn) {
			if (moduleVo == null) {
				return;
			}
			// The ClipData API is used from Honeycomb on; older devices fall back to the text-only
			// clipboard manager returned for the same service name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					ClipData data = ClipData.newPlainText(null, moduleVo.getOrderId());
					cmb.setPrimaryClip(data);
				}
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null) {
					cmb.setText(moduleVo.getOrderId());
				}
			}
			// The success toast is shown after either branch, even when the clipboard service came
			// back null.
			ListenerRegistry.showMessage(ListenerRegistry.safeString(moduleVo.getOrderName()) + "已复制", ToastStyle.SUCCESS);
		}
	}

	@Override
	public void bind(BaseFragment parentFragment, BegBuyDetailVo begBuyDetailVo, String buyDemandId) {
		// When the tag is not an Integer, moduleVo keeps whatever an earlier bind stored.
		if (getTag() instanceof Integer) {
			this.moduleVo = AppUtils.getCollectionUtils().getItem(begBuyDetailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
		if (this.moduleVo != null) {
			orderNameText.setText(moduleVo.getOrderName());
			orderIdText.setText(moduleVo.getOrderId());
			renderOtherInfos(moduleVo.getOtherInfos());
		}
	}

	private void renderOtherInfos(List<BegBuyInfoItemVo> infoItemVoList) {
		// Clearing first keeps a repeated bind from stacking duplicate rows.
		infoContainer.removeAllViews();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(infoItemVoList); i++) {
			BegBuyInfoItemVo vo = AppUtils.getCollectionUtils().getItem(infoItemVoList, i);
			// Null entries are skipped, so a list of three with one null yields two rows.
			if (vo != null) {
				// attachToRoot is false so the row gets layout params from the container and is
				// then added explicitly.
				View view = LayoutInflater.from(getContext()).inflate(R.layout.check_publish_begbuy_detail_info_item, infoContainer, false);
				TextView title = view.findViewById(R.id.title_tv);
				TextView content = view.findViewById(R.id.content_tv);
				title.setText(vo.getName());
				content.setText(vo.getContent());
				infoContainer.addView(view);
			}
		}
	}

	/**
	 * The returned constant identifies this section's module type.
	 */
	public String getModuleId() {
		return BegBuyDetailModuleVo.MODULE_ORDERINFO;
	}
}
