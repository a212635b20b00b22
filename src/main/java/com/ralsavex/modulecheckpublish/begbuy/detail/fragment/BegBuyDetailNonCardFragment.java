/*
 * Follows the same flow as the card fragment but with the non-card layout; the data helper picks
 * this fragment for any group that holds the state view. The slots set by the helper become
 * section views in createItemView, handleArgs sets the bind flag, and onBindItemView passes the
 * detail to each section view once.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.view.BegBuyDetailSectionView;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;

public class BegBuyDetailNonCardFragment extends BaseBegBuyDetailFragment {

	private BegBuyDetailVo detailVo;
	private String buyDemandId;
	private ViewGroup container;

	@Override
	public void onPrepareView() {
		super.onPrepareView();
		startLoad(1);
	}

	@Override
	public View createItemView(ViewGroup parentView) {
		mView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.check_publish_order_detail_non_card_child, parentView, false);
		initView();
		return mView;
	}

	private void initView(){
		container = mView.findViewById(R.id.container);
		// Clearing first leaves only the slot views, added in slot order.
		container.removeAllViews();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(moduleSlots); i++) {
			BegBuyDetailDataHelper.ModuleSlot slot = AppUtils.getCollectionUtils().getItem(moduleSlots, i);
			if(slot == null){
				continue;
			}
			try {
				if(slot.getViewClass() == null){
					continue;
				}
				// Reflection needs a constructor that takes only a Context; on failure the trace
				// is printed and only that slot is skipped, so the other views still appear.
				View view = slot.getViewClass().getDeclaredConstructor(Context.class).newInstance(getActivity());
				// The tag is the module's position in the full list the helper was given, counting
				// blanks and skipped modules; section views use it to find their module.
				view.setTag(slot.getIndex());
				container.addView(view);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBindItemView(View view) {
		// The flag is cleared before the null check, so a bind without a detail still uses it up.
		if(visible){
			visible = false;
			if(detailVo == null){
				return;
			}
			for (int i = 0; i < container.getChildCount(); i++) {
				View child = container.getChildAt(i);
				if(child instanceof BegBuyDetailSectionView){
					((BegBuyDetailSectionView)child).bind(getParentFragment(), detailVo, buyDemandId);
				}
			}
		}
	}

	@Override
	public void handleArgs(Object... args) {
		super.handleArgs(args);
		// Requires two or more args with the detail first. Any other input keeps the previous
		// detail, id and flag.
		if(args!= null && args.length > 1 && args[0] instanceof BegBuyDetailVo){
			detailVo = (BegBuyDetailVo) args[0];
			buyDemandId = (String) args[1];
			visible = true;
		}
	}
}
