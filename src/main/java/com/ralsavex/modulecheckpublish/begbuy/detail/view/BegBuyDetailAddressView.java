/*
 * Shows the consignee and address for one address module, with either an action entry or a copy
 * link. bind finds its module by the tag index and fills the texts. It then either makes the whole
 * view run the module's op action or shows a copy link that puts the consignee and address on the
 * clipboard. It also sets its top spacing and divider by whether it is the first child in its
 * container. While attached it listens on the event bus and passes activity results to its action
 * handlers.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.order.OrderButtonExtraVo;
import com.ralsavex.check.base.order.OrderButtonVo;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.begbuy.detail.event.ActivityResultData;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.BegBuyDetailAddressBase;
import com.ralsavex.modulecheckpublish.begbuy.detail.presenter.ButtonActionFactory;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailModuleVo;
import com.ralsavex.modulecheckpublish.begbuy.detail.vo.BegBuyDetailVo;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BegBuyDetailAddressView extends ConstraintLayout implements View.OnClickListener, BegBuyDetailSectionView {

	private View mView;
	private View rightArrow;
	private TextView consigneeTv;
	private TextView phoneTv;
	private TextView addressTv;
	private TextView copyAddressTv;
	private View divider;
	private View userInfoLayout;
	private List<OrderButtonVo> opButtons;
	private List<BegBuyDetailAddressBase> actionHandlers;
	private Fragment parentFragment;
	/**
	 * Pixel sizes for 16dp and 8dp, worked out once in the constructor and used as the top margins
	 * set in bind.
	 */
	private int dp16;
	private int dp8;
	private View addressFlagView;
	private BegBuyDetailModuleVo moduleVo;

	public BegBuyDetailAddressView(Context context) {
		this(context, null);
	}

	public BegBuyDetailAddressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BegBuyDetailAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		dp16 = AppUtils.getDimensionProvider().dp2px(16f);
		dp8 = AppUtils.getDimensionProvider().dp2px(8f);
		init(context);
	}

	private void init(Context context) {
		// With this view as the root, inflate attaches the layout and returns this view, so mView
		// is the view itself and its click listener covers the whole section.
		mView = inflate(context, R.layout.check_publish_order_detail_address_view, this);
		divider = findViewById(R.id.line_0);
		consigneeTv = findViewById(R.id.consignee);
		phoneTv = findViewById(R.id.phone_number);
		addressTv = findViewById(R.id.receiver_address);
		copyAddressTv = findViewById(R.id.copy_address);
		rightArrow = findViewById(R.id.right_arrow);
		userInfoLayout = findViewById(R.id.user_info_layout);
		addressFlagView = findViewById(R.id.address_flag_iv);
		copyAddressTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Copies only after a bind has set both the module and the parent fragment; the copied
		// text is the user info and the address joined by one space.
		if(view.getId() == R.id.copy_address && moduleVo != null && parentFragment != null){
			ListenerRegistry.copyToClipboard(moduleVo.getUserInfo() + " " + moduleVo.getAddressInfo());
			ListenerRegistry.showMessage("复制地址成功", ToastStyle.SUCCESS);
		}
	}

	@Override
	public void bind(BaseFragment parentFragment, BegBuyDetailVo detailVo, String buyDemandId) {
		// A tag that is not an Integer leaves the module from the previous bind in place.
		if(getTag() instanceof Integer){
			moduleVo = AppUtils.getCollectionUtils().getItem(detailVo.getBegBuyDetailModuleVoList(), (int) getTag());
		}
		this.parentFragment = parentFragment;
		if(moduleVo!=null){
			consigneeTv.setText(moduleVo.getUserInfo());
			if(TextUtils.isEmpty(moduleVo.getAddressInfo())){
				addressTv.setVisibility(GONE);
			}else{
				addressTv.setVisibility(VISIBLE);
			}
			addressTv.setText(moduleVo.getAddressInfo());
			// Without an op id there is no action: the arrow is hidden, and the copy link shows
			// only when getSfMobile is non-empty.
			if(TextUtils.isEmpty(moduleVo.getOpId())){
				rightArrow.setVisibility(GONE);
				if(TextUtils.isEmpty(moduleVo.getSfMobile())){
					copyAddressTv.setVisibility(GONE);
				}else{
					copyAddressTv.setVisibility(VISIBLE);
				}
			}else{
				rightArrow.setVisibility(VISIBLE);
				copyAddressTv.setVisibility(GONE);
				// With an op id the copy link is hidden and one button is built from the module's
				// op id, its address id and its own buy demand id, not the buyDemandId argument.
				opButtons = new ArrayList<>();
				OrderButtonVo button = new OrderButtonVo();
				button.setOpId(moduleVo.getOpId());
				OrderButtonExtraVo extra = new OrderButtonExtraVo();
				extra.setAddressId(moduleVo.getAddressId());
				extra.setBegBuyId(moduleVo.getBuyDemandId());
				button.setData(extra);
				opButtons.add(button);
				actionHandlers = ButtonActionFactory.createActions((BaseFragment) this.parentFragment, opButtons);
				// Only the first handler becomes the click listener, but every handler still
				// receives activity results.
				BegBuyDetailAddressBase action = AppUtils.getCollectionUtils().getItem(actionHandlers, 0);
				if(action != null){
					mView.setOnClickListener(action);
				}
			}
		}

		// As the first child of its container the view gets an 8dp top margin and no divider; in
		// any later position it gets 16dp and a divider. The params are set back so the new
		// margins take effect.
		if(getParent() instanceof ViewGroup){
			View firstChild = ((ViewGroup) getParent()).getChildAt(0);
			LayoutParams layoutParams = (LayoutParams) userInfoLayout.getLayoutParams();
			LayoutParams addressFlagViewLayoutParams = (LayoutParams) addressFlagView.getLayoutParams();
			if(firstChild != this){
				divider.setVisibility(VISIBLE);
				layoutParams.topMargin = dp16;
				addressFlagViewLayoutParams.topMargin = dp16;
			}else{
				layoutParams.topMargin = dp8;
				addressFlagViewLayoutParams.topMargin = dp8;
				divider.setVisibility(GONE);
			}
			addressFlagView.setLayoutParams(addressFlagViewLayoutParams);
			userInfoLayout.setLayoutParams(layoutParams);
		}
	}

	public String getModuleId() {
		return BegBuyDetailModuleVo.MODULE_ADDRESS;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ActivityResultData activityResultData) {
		// A visible arrow means the last bind had an op id, and results reach the handlers only in
		// that case.
		if (rightArrow.getVisibility() == VISIBLE){
			for (int i = 0; i < AppUtils.getCollectionUtils().getSize(actionHandlers); i++) {
				BegBuyDetailAddressBase action = AppUtils.getCollectionUtils().getItem(actionHandlers, i);
				if(action != null){
					action.onActivityResult(activityResultData.getRequestCode(), activityResultData.getResultCode(), activityResultData.getResultIntent());
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and unregistering on detach keeps only attached views subscribed
		// to activity results.
		EventBusHelper.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBusHelper.unregister(this);
	}
}
