/*
 * Bottom action bar of the second-hand goods detail screen. After bind finds the container,
 * setGoodsDetail stores the detail and rebuilds one weighted button for each non-null entry in its
 * button list. A tap is tracked first, and then it either starts the buy flow or follows the
 * button's jump URL. Buying requires a login and then a server check of the goods. Only when the
 * check succeeds does it open order confirmation with the goods' id, price, metric and source.
 */
package com.ralsavex.check.bussiness.secondhand.goods.section;

import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.request.CheckSpuIdRequest;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;
import com.ralsavex.check.bussiness.secondhand.goods.vo.SHGoodsDetailVo;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class BottomButtonsSection extends BaseSection {

	private SHGoodsDetailVo goodsDetail;
	private LinearLayout buttonsContainer;

	@Override
	public void bind(SHGoodsDetailFragment fragment, View view) {
		super.bind(fragment, view);
		buttonsContainer = mView.findViewById(R.id.ng);
	}

	/**
	 * goodsDetail must not be null, because refreshButtons reads its button list without a null
	 * check.
	 */
	public void setGoodsDetail(SHGoodsDetailVo goodsDetail) {
		this.goodsDetail = goodsDetail;
		refreshButtons();
	}

	public void refreshButtons() {
		// Clearing first makes each call replace the buttons instead of adding to them; an empty
		// list also hides the bar.
		buttonsContainer.removeAllViews();
		if (AppUtils.getCollectionUtils().isEmpty(goodsDetail.getButtons())) {
			buttonsContainer.setVisibility(View.GONE);
		} else {
			buttonsContainer.setVisibility(View.VISIBLE);
			int count = AppUtils.getCollectionUtils().getSize(goodsDetail.getButtons());
			for (int i = 0; i < count; i++) {
				OpBtnVo button = AppUtils.getCollectionUtils().getItem(goodsDetail.getButtons(), i);
				// a single button or the second one gets the highlighted background
				int bgRes = R.drawable.e7;
				// Example with three buttons: indexes 0 and 2 get e1, and index 1 keeps e7. Null
				// entries are skipped but still count toward the index, so the background follows
				// the list position, not the number of buttons drawn.
				if (count != 1 && i != 1) {
					bgRes = R.drawable.e1;
				}
				if (button != null) {
					addButton(button, bgRes);
				}
			}
		}
	}

	private void addButton(final OpBtnVo button, @DrawableRes int backgroundRes) {
		// Inflating against the container without attaching gives the item LinearLayout layout
		// params, and the cast further down depends on that.
		View bottomBtnItem = LayoutInflater.from(fragment.getContext()).inflate(R.layout.rr, buttonsContainer,
				false);
		if (bottomBtnItem != null) {
			TextView titleView = bottomBtnItem.findViewById(R.id.db);
			TextView priceView = bottomBtnItem.findViewById(R.id.d9);
			titleView.setText(button.getName());
			// Buy buttons show their price in the bold price format, and every other type shows
			// its description in the default typeface. Either line is hidden when its text is
			// empty.
			if (TextUtils.equals(button.getType(), SHGoodsDetailVo.OP_BUY)) {
				if (TextUtils.isEmpty(button.getPrice())) {
					priceView.setVisibility(View.GONE);
				} else {
					priceView.setVisibility(View.VISIBLE);
					TypefaceUtils.applyExtraBoldTypeface(priceView);
					priceView.setText(PriceFormatter.formatPrice(button.getPrice(), 13, 16));
				}
			} else {
				if (TextUtils.isEmpty(button.getDesc())) {
					priceView.setVisibility(View.GONE);
				} else {
					priceView.setVisibility(View.VISIBLE);
					priceView.setTypeface(Typeface.DEFAULT);
					priceView.setText(button.getDesc());
				}
			}
			bottomBtnItem.setBackgroundResource(backgroundRes);
			// An unavailable button is drawn disabled, and onButtonClick checks availability again
			// before it acts.
			bottomBtnItem.setEnabled(button.isAvailable());
			bottomBtnItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClick(button);
				}
			});
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBtnItem.getLayoutParams();
			// Weight 1 on every button makes the container share its space equally among them.
			layoutParams.weight = 1;
			bottomBtnItem.setLayoutParams(layoutParams);
			buttonsContainer.addView(bottomBtnItem);
		}
	}

	private void onButtonClick(OpBtnVo opBtn) {
		// The tap is tracked before the availability check, so taps on unavailable buttons are
		// recorded too, with available set to 0.
		trackEvent("SHGoodsDetailPage", "bottomBtnClick", "type", opBtn != null ? opBtn.getType()
				: "", "title", opBtn != null ? opBtn.getName() : "", "available", opBtn != null && opBtn
				.isAvailable() ? "1" : "0");
		if (opBtn != null && opBtn.isAvailable()) {
			if (TextUtils.equals(opBtn.getType(), SHGoodsDetailVo.OP_BUY)) {
				requestBuy();
			} else {
				if (!TextUtils.isEmpty(opBtn.getJumpUrl())) {
					Router.parseUrl(opBtn.getJumpUrl())
							.navigate(fragment);
				}
			}
		}
	}

	public void requestBuy() {
		// Without a login the user is sent to the login page with request code 32772, and nothing
		// else happens in this call.
		if (!LoginSession.getInstance().haveLogged()) {
			Router.createJumpBus()
					.setTradeLine("core")
					.setPageType("login")
					.setAction("jump")
					.setRequestCode(32772)
					.navigate(fragment);
			return;
		}

		// Loading is shown before the request, and each of the three callbacks hides it first, so
		// no outcome leaves it showing.
		setLoading(true);
		FormRequestEntity.get()
				.addReqParamInfoWithType(CheckSpuIdRequest.class)
				.withInfoId(getInfoId())
				.withSellType("4")
				.send(getCancellable(), new IReqWithEntityCaller<Object>() {
					@Override
					public void onSuccess(@Nullable Object data, IRequestEntity requestEntity) {
						setLoading(false);
						// Order confirmation opens only after the server check succeeds.
						openOrderConfirm();
					}

					@Override
					public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
						setLoading(false);
						// With no server message a generic failure text is shown. With a message,
						// that message is shown and the detail is requested again through
						// loadDetail(false).
						if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
							ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
									ToastStyle.ALERT).show();
						} else {
							ToastMaker.make(errorEntity.getRespErrorMsg(),
									ToastStyle.ALERT).show();
							fragment.loadDetail(false);
						}
					}

					@Override
					public void onError(ReqError error, IRequestEntity requestEntity) {
						setLoading(false);
						ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf),
								ToastStyle.ALERT).show();
					}
				});
	}

	private void openOrderConfirm() {
		// sellType "4" matches the value sent in the check request, and the price falls back to an
		// empty string when no detail was set.
		Router.createJumpBus().setTradeLine("order")
				.setPageType("confirm")
				.setAction("jump")
				.putString("infoId", getInfoId())
				.putString("price", goodsDetail != null ? goodsDetail.getGoodsAmount() : "")
				.putString("sellType", "4")
				.putString("metric", getMetric())
				.putString("from", getFrom())
				.navigate(fragment);
	}
}
