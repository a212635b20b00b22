/*
 * Draws a horizontal divider whose thickness and surrounding background come from the module at
 * the view's tag index in the page list. bindData sizes the inner line view in dp and colours it
 * with a fixed resource. The container takes the module's background string through
 * parseColorOrDefault, with a resource colour as the fallback.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.util.device.AppUtils;

/**
 * 分割线
 *
 */
public class HomeItemLineView extends RelativeLayout implements HomeItemModuleView {
	private HomeItemModuleVo moduleVo;
	private View lineView;

	private HomeItemModuleVo.BlankModuleVo lineModule;

	public HomeItemLineView(Context context) {
		this(context, null);
	}

	public HomeItemLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeItemLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	private void init(Context context) {
		inflate(context, R.layout.kb, this);
		lineView = findViewById(R.id.wk);
	}

	@Override
	public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
		// When the tag is not an Integer, the module from the previous bind is reused.
		if (getTag() instanceof Integer) {
			moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (Integer) getTag());
		}

		if (moduleVo == null) {
			return;
		}
		lineModule = moduleVo.getLineModule();
		// The negated >= test rejects NaN as well as negative heights, while zero passes; on
		// rejection, the previous height and colours stay as they were.
		if (lineModule == null || !(lineModule.getHeight() >= 0.0F)) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
		// The module gives the height in dp, converted here to pixels; because the params are
		// changed in place, the requestLayout below is needed.
		layoutParams.height = AppUtils.getDimensionProvider().dp2px(lineModule.getHeight());
		lineView.requestLayout();

		lineView.setBackgroundColor(AppUtils.getAppProvider().getColor(R.color.gb));
		this.setBackgroundColor(AppUtil.parseColorOrDefault(lineModule.getBackground(), AppUtils.getAppProvider().getColor(R.color.kr)));
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStop() {

	}
}
