/*
 * Renders one group of detail modules inside a card layout. createItemView inflates the layout and
 * builds one section view per slot by reflection, tagging each view with its module position.
 * handleArgs stores the detail and id and sets the visible flag. onBindItemView then binds every
 * section view once for each time that flag is set. The slots must be set through setModuleSlots
 * before the item view is created.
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

public class BegBuyDetailCardFragment extends BaseBegBuyDetailFragment {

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
		mView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.check_publish_order_detail_card_child, parentView, false);
		initView();
		return mView;
	}

	private void initView(){
		container = mView.findViewById(R.id.container);
		// Drops any children the layout declares, so the container holds only the section views,
		// in slot order.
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
				// Each view class needs a constructor that takes only a Context; if the lookup or
				// the construction fails, the trace is printed and that slot gets no view.
				View view = slot.getViewClass().getDeclaredConstructor(Context.class).newInstance(getActivity());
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
		// Binding happens once per handleArgs call: the flag is cleared even when there is no
		// detail, so later calls do nothing until new args arrive.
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
		// args[1] is cast without a check, so it must be a String or null; a match also sets the
		// flag that lets the next onBindItemView run.
		if(args!= null && args.length > 1 && args[0] instanceof BegBuyDetailVo){
			detailVo = (BegBuyDetailVo) args[0];
			buyDemandId = (String) args[1];
			visible = true;
		}
	}
}
