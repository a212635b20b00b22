/*
 * Shows the retrieve request for one consigned item, lets the user pick a return address, and
 * submits it for payment. On creation the view is inflated and wired, then the screen data is
 * loaded once with a full placeholder; the reply drives bindData, which fills the header, product,
 * address, fee and button areas. The addressId field is the shared state: bindAddress or
 * bindSelectedAddress set it, and submitting is blocked while it is empty. Choosing or adding an
 * address returns through onActivityResult, which rebinds the address and reloads the data as a
 * refresh. Submitting requests a pay URL carrying the address and routes to it.
 */
package com.ralsavex.check.bussiness.consign.retrieve;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.consign.retrieve.request.RetrieveGoodsBackRequest;
import com.ralsavex.check.bussiness.consign.retrieve.vo.RetrieveDataVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.sellingdetail.request.PayInfoRequest;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.ConsignInfoItemVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.PayUrlVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【申请取回】启动页面
 */
@RouteParam
public class RetrieveConsignFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback {

	/**
	 * Bound to the route parameter named infoId and sent with both the data request and the pay
	 * request.
	 */
	@RouteParam(name = "infoId")
	private String infoId;
	private TextView submitButton;
	private SimpleDraweeView productImage;
	private TextView tipTv;
	private TextView feeTitleTv;
	private TextView headerSubTitleTv;
	private TextView addressTitleTv;
	private TextView priceTv;
	private TextView addressDetailTv;
	private TextView sizeTv;
	private LinearLayout feeItemsContainer;
	private View navBar;
	private View backButton;
	private View contentView;
	private View detailButton;
	private View addressArea;
	private TextView headerTitleTv;
	private TextView mTitleTv;
	private TextView userInfoTv;

	/**
	 * Null until the first successful load, and replaced by each later successful response.
	 */
	private RetrieveDataVo retrieveData;
	private LottiePlaceHolderLayout placeHolder;
	/**
	 * Empty or null means no usable address, which makes the address area open the add-address
	 * screen and stops submission.
	 */
	private String addressId;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.jg, container, false);
		bindViews(rootView);
		// The first load is not a refresh, so it uses the full placeholder and sends no address.
		requestRetrieveData(false, "");
		// Paired with the unregister in onDestroy.
		EventBusHelper.register(this);
		return rootView;
	}

	private void bindViews(View rootView) {
		navBar = rootView.findViewById(R.id.a50);
		backButton = rootView.findViewById(R.id.rg);
		contentView = rootView.findViewById(R.id.g7);
		headerTitleTv = rootView.findViewById(R.id.a95);
		headerSubTitleTv = rootView.findViewById(R.id.a94);
		detailButton = rootView.findViewById(R.id.p2);
		productImage = rootView.findViewById(R.id.p5);
		mTitleTv = rootView.findViewById(R.id.aav);
		sizeTv = rootView.findViewById(R.id.a2e);
		tipTv = rootView.findViewById(R.id.gi);
		priceTv = rootView.findViewById(R.id.a20);
		addressArea = rootView.findViewById(R.id.a_);
		addressTitleTv = rootView.findViewById(R.id.a7p);
		userInfoTv = rootView.findViewById(R.id.fx);
		addressDetailTv = rootView.findViewById(R.id.a3p);
		feeTitleTv = rootView.findViewById(R.id.a4e);
		feeItemsContainer = rootView.findViewById(R.id.a0a);
		submitButton = rootView.findViewById(R.id.zw);

		// Padding is added by hand because shouldFitSystemWindows returns false.
		AppUtil.applyStatusBarPadding(navBar);
		TypefaceUtils.applyExtraBoldTypeface(priceTv);

		placeHolder = new LottiePlaceHolderLayout(getContext());
		// The placeholder wraps the content view, and its retry comes back through onRetry.
		PlaceHolderUtil.attach(contentView, placeHolder, this);

		backButton.setOnClickListener(this);
		addressArea.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * A refresh only shows a loading overlay and keeps the current content on failure, while an
	 * initial load switches the placeholder between loading, success and error. Example: a refresh
	 * that gets a null body just hides the overlay, and the earlier data stays on screen.
	 */
	private void requestRetrieveData(final boolean isRefresh, String addressIdReq) {
		if (isRefresh) {
			toggleLoading(true);
		} else {
			placeHolder.showLoadingState();
		}
		RetrieveGoodsBackRequest request = FormRequestEntity.get()
				.addReqParamInfo(RetrieveGoodsBackRequest.class)
				.setInfoId(infoId)
				.setIsRefresh(isRefresh ? "1" : "0");
		// The address is sent only on refresh; the initial load lets the server choose it.
		if (isRefresh) {
			request.setAddressId(addressIdReq);
		}
		request.send(getCancellable(), new IReqWithEntityCaller<RetrieveDataVo>() {
			@Override
			public void onSuccess(@Nullable RetrieveDataVo retrieveDataVo, IRequestEntity entity) {
				toggleLoading(false);
				// A null body counts as a failure but shows no message.
				if (retrieveDataVo != null) {
					retrieveData = retrieveDataVo;
					if (!isRefresh) {
						placeHolder.showSuccessState();
					}
					bindData();
				} else {
					if (!isRefresh) {
						placeHolder.showErrorState();
					}
				}
			}

			@Override
			public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
				toggleLoading(false);
				if (!isRefresh) {
					placeHolder.showErrorState();
				}
				AppUtil.showResponseError(errorEntity);
			}

			@Override
			public void onError(ReqError error, IRequestEntity entity) {
				toggleLoading(false);
				if (!isRefresh) {
					placeHolder.showErrorState();
				}
				AppUtil.showNetworkError(error);
			}
		});
	}

	/**
	 * Each module is optional; a missing one leaves its views as they were, which on refresh means
	 * the earlier values.
	 */
	private void bindData() {
		if (retrieveData.getHeaderModule() != null) {
			headerTitleTv.setText(retrieveData.getHeaderModule().getTitle());
			headerSubTitleTv.setText(retrieveData.getHeaderModule().getSubTitles());
		}
		RetrieveDataVo.ProductModuleVo productModule = retrieveData.getProductModule();
		if (productModule != null) {
			productImage.setImageURI(ImageUrlUtils.getMediumImageUrl(productModule.getPicUrl()));
			mTitleTv.setText(productModule.getTitle());
			// Null parts become empty strings, so a missing size label with size "42" shows " 42".
			sizeTv.setText(String.format("%s %s",
					AppUtil.nullToEmpty(productModule.getInfoSizeTxt()),
					AppUtil.nullToEmpty(productModule.getInfoSize())));
			SpannableStringBuilder sb = new SpannableStringBuilder();
			// The trailing space belongs to the small-text span, which covers the whole label, so
			// the price follows with its own sizes from PriceFormatter.
			SpannableString spannableString = new SpannableString(AppUtil.nullToEmpty(productModule.getPurchasePriceTxt()) + " ");
			spannableString.setSpan(new AbsoluteSizeSpan(AppUtils.getDimensionProvider().dp2px(12.0F)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append(spannableString);
			sb.append(PriceFormatter.formatPriceSpan(productModule.getPurchasePrice(), 15, 19));
			priceTv.setText(sb);
		}
		RetrieveDataVo.AddressModuleVo addressModule = retrieveData.getAddressModule();
		if (addressModule != null) {
			addressTitleTv.setText(addressModule.getTitle());
			// Also resets addressId from the server data, so a refresh can replace the address the
			// user picked.
			bindAddress();
		}
		RetrieveDataVo.FeeModuleVo feeModule = retrieveData.getFeeModule();
		if (feeModule != null) {
			feeTitleTv.setText(feeModule.getTitle());
			bindFeeItems(feeModule.getItems(), feeModule.getTotal());
		}
		ConsignButtonVo buttonInfo = retrieveData.getButtonInfo();
		if (buttonInfo != null) {
			submitButton.setText(buttonInfo.getName());
		}
	}

	@Override
	public void onRetry(IPlaceHolderLayout.State state) {
		// Retry always repeats the initial load, not a refresh.
		requestRetrieveData(false, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rg:
				// 销毁当前页面
				finish();
				break;
			// With no address the user is sent to add one; otherwise the chooser opens on the
			// current address. Each returns a different request code, and onActivityResult handles
			// each one.
			case R.id.a_:
				// 地址
				if (TextUtils.isEmpty(addressId)) {
					startActivityForResult(new Intent(getActivity(), EditAddressActivity.class),
							ChooseAddressFragment.RESULT_CODE_CHOOSE);
				} else {
					ChooseAddressFragment.startChooseFromFragmentById(this, addressId, null, true);
				}
				break;
			case R.id.p2:
				// 商品信息
				RetrieveDataVo.ProductModuleVo productModule = retrieveData.getProductModule();
				// The product page opens only when the data has a non-empty spu id.
				if (productModule != null && !TextUtils.isEmpty(productModule.getSpuId())) {
					Router.createJumpBus().setTradeLine("goods").setPageType("infodetail").setAction("jump")
							.putString("spuId", productModule.getSpuId())
							.putString("metric", null)
							.putString("from", "orderDetailGoods")
							.putString("size", productModule.getInfoSize())
							.navigate(this);
				}
				break;
			case R.id.zw:
				// 提交
				if (TextUtils.isEmpty(addressId)) {
					ToastMaker.make("请先选择取回地址", ToastStyle.ALERT).show();
					return;
				}
				requestPayUrl();
				break;
		}
	}

	/**
	 * Sends the item id and a JSON extend param holding the address id, then routes to the pay URL
	 * the server returns. If building the JSON fails, the param stays an empty string and the
	 * request is still sent.
	 */
	private void requestPayUrl() {
		toggleLoading(true);
		JSONObject jsonObject = new JSONObject();
		String extendParam = "";
		try {
			// 地址id
			jsonObject.put("addressId", addressId);
			extendParam = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FormRequestEntity.get()
				.addReqParamInfo(PayInfoRequest.class)
				.setInfoIds(infoId)
				.setPayType("2")
				.setExtendParam(extendParam)
				.send(getCancellable(), new IReqWithEntityCaller<PayUrlVo>() {
					@Override
					public void onSuccess(@Nullable PayUrlVo payUrlVo, IRequestEntity entity) {
						toggleLoading(false);
						// A reply without a pay URL gets the same generic server-error toast as a
						// failure.
						if (payUrlVo != null && !TextUtils.isEmpty(payUrlVo.getPayUrl())) {
							Router.parseUrl(payUrlVo.getPayUrl()).putString("needConfirmPay", toString()).navigate(RetrieveConsignFragment.this);
						} else {
							ToastMaker.make("服务端错误，请稍后重试", ToastStyle.ALERT).show();
						}
					}

					@Override
					public void onFail(ResponseErrorEntity errorEntity, IRequestEntity entity) {
						toggleLoading(false);
						// Uses the server message when there is one, otherwise the generic text.
						ToastMaker.make(errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
					}

					@Override
					public void onError(ReqError error, IRequestEntity entity) {
						toggleLoading(false);
						ToastMaker.make(error == null || TextUtils.isEmpty(error.getMessage()) ? "服务端错误，请稍后重试" : error.getMessage(), ToastStyle.ALERT).show();
					}
				});
	}

	/**
	 * A change of account closes this screen and posts a saved event for the same item, so other
	 * screens showing it can react.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountChangedEvent event) {
		finish();
		ConsignDetailSavedEvent event1 = new ConsignDetailSavedEvent();
		event1.setInfoId(infoId);
		EventBusHelper.post(event1);
	}

	/**
	 * The address counts as present if either the user info or the address text is non-empty; only
	 * then is addressId taken from the module. Otherwise the prompt is shown and addressId is
	 * cleared.
	 */
	private void bindAddress() {
		if (retrieveData.getAddressModule() != null && (!TextUtils.isEmpty(retrieveData.getAddressModule().getUserInfo())
				|| !TextUtils.isEmpty(retrieveData.getAddressModule().getAddressInfo()))) {
			addressId = retrieveData.getAddressModule().getAddressId();
			userInfoTv.setVisibility(View.VISIBLE);
			userInfoTv.setText(retrieveData.getAddressModule().getUserInfo());
			addressDetailTv.setText(retrieveData.getAddressModule().getAddressInfo());
		} else {
			userInfoTv.setVisibility(View.GONE);
			addressDetailTv.setText("请添加地址");
			addressId = null;
		}
	}

	/**
	 * Binds the address returned by the chooser or the editor before the refresh arrives. A null
	 * result clears addressId, so submitting is blocked again.
	 */
	private void bindSelectedAddress(AddressVo selectedAddress) {
		if (selectedAddress == null) {
			// 用户没有收货地址
			addressId = null;
			userInfoTv.setVisibility(View.GONE);
			addressDetailTv.setText("请添加地址");
		} else {
			// 有收货地址
			addressId = selectedAddress.getId();
			// 姓名 + 电话
			userInfoTv.setVisibility(View.VISIBLE);
			// A null name or mobile is formatted as the text "null".
			userInfoTv.setText(String.format("%s %s", selectedAddress.getName(), selectedAddress.getMobile()));
			addressDetailTv.setText(selectedAddress.getAddressDetails());
		}
	}

	/**
	 * Rebuilds the fee list from scratch each time, so repeated binds after a refresh do not stack
	 * rows. Null entries are skipped, and the total row, if given, is always appended last with a
	 * price format and bold type. Example: two items and a total give three rows.
	 */
	private void bindFeeItems(List<ConsignInfoItemVo> items, ConsignInfoItemVo total) {
		feeItemsContainer.removeAllViews();
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(items); i++) {
			ConsignInfoItemVo itemVo = AppUtils.getCollectionUtils().getItem(items, i);
			if (itemVo != null) {
				View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.l8, feeItemsContainer, false);
				TextView feeTitleTv = itemLayout.findViewById(R.id.aav);
				TextView feeValueTv = itemLayout.findViewById(R.id.aet);

				feeTitleTv.setText(itemVo.getName());
				feeValueTv.setText(itemVo.getContent());
				feeItemsContainer.addView(itemLayout);
			}
		}
		// The total is formatted as a price, while item contents are shown as sent.
		if (total != null) {
			View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.l8, feeItemsContainer, false);
			TextView feeTitleTv = itemLayout.findViewById(R.id.aav);
			TextView feeValueTv = itemLayout.findViewById(R.id.aet);

			feeTitleTv.setText(total.getName());
			feeValueTv.setText(PriceFormatter.formatPriceSpan(total.getContent(), 15, 19));
			TypefaceUtils.applyExtraBoldTypeface(feeValueTv);
			feeItemsContainer.addView(itemLayout);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chooser result needs result code 1 and the "resultAddress" extra; the add-address
		// screen needs its own code as both request and result, and the "add_address_key" extra.
		// Either case rebinds the address and then refreshes, sending an empty id when the address
		// is null.
		if (requestCode == ChooseAddressFragment.REQUEST_CODE_CHOOSE && resultCode == 1
				&& data != null && data.hasExtra("resultAddress")) {
			// 选择地址后返回
			AddressVo selectedAddress = (AddressVo) data.getSerializableExtra("resultAddress");
			bindSelectedAddress(selectedAddress);
			requestRetrieveData(true, selectedAddress == null ? "" : selectedAddress.getId());
		} else if (requestCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && resultCode == ChooseAddressFragment.RESULT_CODE_CHOOSE
				&& data != null && data.hasExtra("add_address_key")) {
			// 新增地址后返回
			AddressVo selectedAddress = (AddressVo) data.getSerializableExtra("add_address_key");
			bindSelectedAddress(selectedAddress);
			requestRetrieveData(true, selectedAddress == null ? "" : selectedAddress.getId());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
	}

	@Override
	public boolean shouldFitSystemWindows() {
		// Turns off fitting to system windows; the nav bar gets status-bar padding in bindViews
		// instead.
		return false;
	}

}
