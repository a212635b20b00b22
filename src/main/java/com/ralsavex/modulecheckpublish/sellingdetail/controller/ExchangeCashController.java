/*
 * Drives the trade-in bidding banner on the detail page. bind looks up the views, setExchangeCash
 * shows or hides the banner and slides it in once, and a tap on the button runs two requests in
 * order. The first request fetches a RenewAlertInfoVo and shows it in a dialog; dialog event
 * position 1002 sends the second request with the item id and the dialog's buy-demand price. When
 * the second request succeeds, the controller posts DetailInfoChangedEvent and follows any
 * returned jump URL. Each request keeps the fragment's loading state on until its callback runs
 * and is tied to the fragment's cancellable.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.controller;

import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.modulecheckpublish.sellingdetail.request.MatchBuyDemandWindowRequest;
import com.ralsavex.modulecheckpublish.sellingdetail.request.MatchBuyingDemandRequest;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ExchangeCash;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.RenewAlertInfoVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 以旧换新竟价入口
 */
public class ExchangeCashController implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

	/**
	 * Supplies the loading toggle, the request cancellable, the fragment manager and the
	 * navigation context.
	 */
	private CheckBaseFragment fragment;

	/**
	 * Arrives as a container; findViews then replaces it with the inner banner layout, which is
	 * what gets shown, hidden and moved.
	 */
	private View exchangeCashLayout;

	private TextView titleView, descView, buttonView;

	private ExchangeCash exchangeCash;

	/**
	 * Set on the first non-null refresh, so the slide-in runs at most once per controller, even if
	 * the data is cleared and set again.
	 */
	private boolean animationStarted;

	/**
	 * Item id sent with both requests and stored in the change event.
	 */
	private String infoId;

	/**
	 * Must be called before setExchangeCash, because refreshView uses the views found here.
	 */
	public void bind(String infoId, CheckBaseFragment fragment, View exchangeCashLayout) {
		this.infoId = infoId;
		this.fragment = fragment;
		this.exchangeCashLayout = exchangeCashLayout;
		findViews();
	}

	private void findViews() {
		// Narrows the given container to R.id.layout_exchange_cash; the three text views are then
		// looked up inside that banner.
		exchangeCashLayout = exchangeCashLayout.findViewById(R.id.layout_exchange_cash);
		titleView = exchangeCashLayout.findViewById(R.id.exchange_cash_title);
		descView = exchangeCashLayout.findViewById(R.id.exchange_cash_desc);
		buttonView = exchangeCashLayout.findViewById(R.id.exchange_cash_button);
	}

	public void setExchangeCash(ExchangeCash exchangeCash) {
		this.exchangeCash = exchangeCash;
		refreshView();
	}

	private void refreshView() {
		// Null data only hides the banner; the earlier texts stay on the hidden views.
		if (exchangeCash == null) {
			exchangeCashLayout.setVisibility(View.GONE);
		} else {
			exchangeCashLayout.setVisibility(View.VISIBLE);
			titleView.setText(exchangeCash.getTitle());
			descView.setText(exchangeCash.getDesc());
			buttonView.setText(exchangeCash.getButtonText());
			buttonView.setOnClickListener(this);
			if (!animationStarted) {
				animationStarted = true;
				startSlideInAnimation();
			}
		}
	}

	private void startSlideInAnimation() {
		// Animates translationY from dp2px of (the bottom bar height dimension plus 10) down to 0
		// over 300 ms, so the banner rises from below into its laid-out place.
		ValueAnimator animator = ValueAnimator.ofFloat(AppUtils.getDimensionProvider().dp2px(
				10 + AppUtils.getAppProvider().getDimension(R.dimen.selling_bottom_bar_height)), 0F);
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The final frame leaves the offset at 0, the banner's normal position.
		exchangeCashLayout.setTranslationY((float) valueAnimator.getAnimatedValue());
	}

	@Override
	public void onClick(View v) {
		// refreshView registers only the button with this listener, so the id check matches taps
		// on it.
		if (v.getId() == R.id.exchange_cash_button) {
			requestExchangeCash();
		}
	}

	private void requestExchangeCash() {
		// Loading is turned off again in each callback: success, fail or error.
		fragment.toggleLoading(true);
		FormRequestEntity.get().addReqParamInfo(MatchBuyDemandWindowRequest.class)
				.setInfoId(infoId).send(fragment.getCancellable(), new IReqWithEntityCaller<RenewAlertInfoVo>() {

			@Override
			public void onSuccess(@Nullable RenewAlertInfoVo data, IRequestEntity iRequestEntity) {
				onRenewAlertResult(data, iRequestEntity);
			}

			public void onRenewAlertResult(@Nullable RenewAlertInfoVo renewAlertInfo, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				// A null body just clears loading and shows nothing.
				if (renewAlertInfo == null) {
					return;
				}
				// The dialog renders renewAlertInfo as its data and is configured as not
				// cancelable.
				DialogBuilder.create().setToken("exchangeCash")
						.setConfig(new DialogConfig().setData(renewAlertInfo))
						.setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
						.setCallback(new DialogCallback() {
							@Override
							public void onEvent(DialogEvent event) {
								super.onEvent(event);
								// Only position 1002 starts the submit, using the price from this
								// same dialog data; every other event goes only to the base
								// callback.
								if (event.getPosition() == 1002) {
									requestExchangeSubmit(renewAlertInfo.getBuyDemandPrice());
								}
							}
						}).show(fragment.getFragmentManager());
			}

			@Override
			public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				// Uses the server's message when present; a null entity or empty message falls
				// back to the fixed text.
				String message = (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()))
						? responseErrorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
				ListenerRegistry.showMessage(message, ToastStyle.ALERT);
			}

			@Override
			public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				// A null error or empty message falls back to the same fixed text.
				String message = (reqError != null && !TextUtils.isEmpty(reqError.getMessage()))
						? reqError.getMessage() : "服务端错误，请稍后重试";
				ListenerRegistry.showMessage(message, ToastStyle.ALERT);
			}
		});
	}

	private void requestExchangeSubmit(String buyDemandPrice) {
		fragment.toggleLoading(true);
		// The price is sent as the string the dialog data returned, without conversion.
		FormRequestEntity.get().addReqParamInfo(MatchBuyingDemandRequest.class)
				.setInfoId(infoId).setBuyDemandPrice(buyDemandPrice).send(fragment.getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
			@Override
			public void onSuccess(@Nullable PublishResultVo data, IRequestEntity iRequestEntity) {
				onSubmitResult(data, iRequestEntity);
			}

			public void onSubmitResult(@Nullable PublishResultVo vo, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				// A success with no body is treated as a failure and shows the fallback text.
				if (vo == null) {
					ListenerRegistry.showMessage("服务端错误，请稍后重试", ToastStyle.ALERT);
				} else {
					DetailInfoChangedEvent event = new DetailInfoChangedEvent();
					event.setInfoId(infoId);
					// Posted before any navigation, so listeners watching this infoId can reload
					// the detail data.
					EventBusHelper.post(event);
					String jumpUrl = vo.getJumpUrl();
					// A null or empty jump URL leaves the user on this page.
					if (!TextUtils.isEmpty(jumpUrl)) {
						Router.parseUrl(jumpUrl).navigate(fragment);
					}
				}
			}

			@Override
			public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				String message = (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg()))
						? responseErrorEntity.getRespErrorMsg() : "服务端错误，请稍后重试";
				ListenerRegistry.showMessage(message, ToastStyle.ALERT);
			}

			@Override
			public void onError(ReqError reqError, IRequestEntity iRequestEntity) {
				fragment.toggleLoading(false);
				String message = (reqError != null && !TextUtils.isEmpty(reqError.getMessage()))
						? reqError.getMessage() : "服务端错误，请稍后重试";
				ListenerRegistry.showMessage(message, ToastStyle.ALERT);
			}
		});
	}
}
