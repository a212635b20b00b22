/*
 * Shows a bottom deposit bar for the DepositCart singleton, with a total, server-supplied hint
 * texts and a slide-up panel listing the cart's goods. refreshData loads the cart into the adapter
 * and total, then, if the cart has items, posts each spu, size and count through DepositRequest;
 * the reply writes per-size deposits back into the cart and redraws the total and texts.
 * requestTime is shared between refreshData and the reply callback, so only the newest request's
 * reply is applied. showPanel and hidePanel animate the mask and panel together and share
 * isAnimating to reject overlapping runs. onPayClick serialises the cart into the pay URL and
 * routes there.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.UrlParamUtils;
import com.ralsavex.check.base.view.imagespan.CenteredImageSpan;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.GoodsDepositAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.request.DepositRequest;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositReq;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositResp;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCToMPageParam;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.common.ZZFrameLayout;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NOCDepositBar extends ZZFrameLayout implements View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();

	private GoodsDepositAdapter adapter;
	private ZZTextView bottomTextView;
	private ZZTextView upTextView;
	private ZZTextView totalTextView;
	private View mask;
	private View panel;
	private ZZRecyclerView recyclerView;

	/**
	 * True while a show or hide animation runs; both panel methods return early while it is set,
	 * and only onAnimationEnd clears it.
	 */
	private boolean isAnimating = false;

	private String fromPage = "";
	/**
	 * Stamp of the latest refreshData call; each request captures its own stamp and compares it on
	 * reply to drop stale responses.
	 */
	private long requestTime;

	private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
	/**
	 * Target of the up text click; reset on every applied response and set only when the response
	 * carries a non-empty jump URL.
	 */
	private String upJumpUrl;

	public NOCDepositBar(@NonNull Context context) {
		super(context);
		init();
	}

	public NOCDepositBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NOCDepositBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Inflates the layout, wires the clickable views to onClick, hides the mask and panel, and
	 * fills the list from the cart before anything is shown.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.rn, this, true);
		findViewById(R.id.z0).setOnClickListener(this);
		findViewById(R.id.z4).setOnClickListener(this);
		bottomTextView = (ZZTextView) findViewById(R.id.z1);
		upTextView = (ZZTextView) findViewById(R.id.z9);
		totalTextView = (ZZTextView) findViewById(R.id.z3);
		TypefaceUtils.applyExtraBoldTypeface(totalTextView);
		mask = findViewById(R.id.z5);
		mask.setVisibility(GONE);
		mask.setOnClickListener(this);
		panel = findViewById(R.id.z6);
		panel.setVisibility(GONE);
		findViewById(R.id.z7).setOnClickListener(this);
		recyclerView = (ZZRecyclerView) findViewById(R.id.z8);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Adds a 12dp gap below every list item.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				outRect.bottom = dp12;
			}
		});
		adapter = new GoodsDepositAdapter();
		recyclerView.setAdapter(adapter);

		// Runs once at construction, so the bar shows the cart's current state and, if it has
		// items, already fires a deposit request.
		refreshData();
	}

	public void setFrom(String from) {
		fromPage = from;
	}

	public boolean isPanelVisible() {
		return panel.getVisibility() == VISIBLE;
	}

	/**
	 * Refuses to open while animating or when the cart is empty. The panel starts offset by the
	 * bar's full height and slides up to 0 while the mask fades in over 360 ms.
	 */
	public void showPanel() {
		if (isAnimating || DepositCart.getInstance().getTotalCount() == 0) {
			return;
		}
		mask.setVisibility(VISIBLE);
		panel.setVisibility(VISIBLE);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f).setDuration(360),
				ObjectAnimator.ofFloat(panel, "translationY", (float) getHeight(), 0f).setDuration(360)
		);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
		set.start();
	}

	public void hidePanel() {
		// Runs even when the panel is already hidden; the views are only set GONE after the
		// slide-down finishes, so they stay on screen during the animation.
		if (isAnimating) {
			return;
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(mask, "alpha", 1f, 0f).setDuration(360),
				ObjectAnimator.ofFloat(panel, "translationY", 0f, (float) getHeight()).setDuration(360)
		);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				isAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mask.setVisibility(GONE);
				panel.setVisibility(GONE);
				isAnimating = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }
		});
		set.start();
	}

	/**
	 * Logs the action before animating, so the event is recorded even when the animation guard or
	 * an empty cart blocks the change.
	 */
	public void toggle() {
		if (isPanelVisible()) {
			trackPanelEvent("PanelClose");
			hidePanel();
		} else {
			trackPanelEvent("PanelShow");
			showPanel();
		}
	}

	public void refreshData() {
		List<NOCGoods> list = DepositCart.getInstance().getGoodsList();
		adapter.setData(list);
		// Stamping here, even on the empty-cart path, makes any in-flight reply stale, so a late
		// reply cannot overwrite the emptied bar.
		requestTime = System.currentTimeMillis();
		totalTextView.setText(PriceFormatter.formatPriceSpan(String.valueOf(DepositCart.getInstance().getTotalDeposit()), 15, 19));
		// An empty cart skips the network call: the bottom text is set to the pu string, the up
		// text is hidden and the panel is closed.
		if (DepositCart.getInstance().getTotalCount() <= 0) {
			bottomTextView.setText(AppUtils.getAppProvider().getString(R.string.pu));
			upTextView.setVisibility(GONE);
			hidePanel();
		} else {
			// The pu string is shown only for an empty cart, so it is cleared once items exist;
			// any other bottom text stays until the reply replaces it.
			if (TextUtils.equals(bottomTextView.getText(), AppUtils.getAppProvider().getString(R.string.pu))) {
				bottomTextView.setText("");
			}
			requestDeposit(requestTime, list);
		}
	}

	/**
	 * Flattens the cart into one NOCDepositReq per spu and size, skipping null goods, spus with no
	 * sizes and null size entries. For example, one spu with sizes 42 ×2 and 43 ×1 yields two
	 * entries with counts "2" and "1".
	 */
	private void requestDeposit(long requestTimeStamp, List<NOCGoods> goodsList) {
		List<NOCDepositReq> params = new ArrayList<>();
		for (NOCGoods goods : goodsList) {
			if (goods == null) {
				continue;
			}
			Map<String, DepositCart.SizeDeposit> map = DepositCart.getInstance().copySizesBySpu(goods.getSpuId());
			if (map.isEmpty()) {
				continue;
			}
			Collection<DepositCart.SizeDeposit> list = map.values();
			for (DepositCart.SizeDeposit sd : list) {
				if (sd == null) {
					continue;
				}
				params.add(new NOCDepositReq(goods.getSpuId(), sd.getSize(), String.valueOf(sd.getCount())));
			}
		}
		FormRequestEntity.get()
				.addReqParamInfoWithType(DepositRequest.class)
				.withSpuList(params)
				.sendWithType(((BaseActivity) getContext()).getCancellable(), new IReqWithEntityCaller() {
					@Override
					public void onSuccess(@Nullable Object o, IRequestEntity requestEntity) {
						applyResponse((NOCDepositResp) o, requestEntity);
					}

					@Override
					public void onError(ReqError reqError, IRequestEntity requestEntity) { }

					@Override
					public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) { }

					// Only the response of the latest request is applied
					public void applyResponse(@Nullable NOCDepositResp response, IRequestEntity entity) {
						// Example: a refresh at 100 sends A and one at 200 sends B; requestTime is
						// now 200, so A's reply, stamped 100, is dropped.
						if (requestTimeStamp != requestTime) {
							return;
						}
						applyDepositResponse(response);
					}
				});
	}

	/**
	 * Returns without touching the UI for a null response or an empty data list, so the previous
	 * total and texts remain.
	 */
	private void applyDepositResponse(NOCDepositResp response) {
		if (response == null) {
			return;
		}
		List<NOCDepositResp.Data> list = response.getDataList();
		if (AppUtils.getCollectionUtils().isEmpty(list)) {
			return;
		}
		for (NOCDepositResp.Data data : list) {
			if (data == null) {
				continue;
			}
			// Stores each returned deposit into the cart first, so the total read below already
			// includes them.
			DepositCart.getInstance().setDeposit(data.getSpuId(), data.getSize(), data.getDeposit());
		}
		totalTextView.setText(PriceFormatter.formatPriceSpan(String.valueOf(DepositCart.getInstance().getTotalDeposit()), 15, 19));
		bottomTextView.setText(response.getBottomText());
		upJumpUrl = null;
		if (response.getUpText() == null || TextUtils.isEmpty(response.getUpText())) {
			upTextView.setVisibility(GONE);
		} else {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			spannableStringBuilder.append(response.getUpText());
			if (!TextUtils.isEmpty(response.getUpJumpUrl())) {
				upJumpUrl = response.getUpJumpUrl();
				// The click listener is attached only when there is a jump URL, so onClick never
				// routes with a stale or missing upJumpUrl from this path.
				upTextView.setOnClickListener(this);
				Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.r_);
				if (drawable != null) {
					int size = AppUtils.getDimensionProvider().dp2px(15);
					drawable.setBounds(0, 0, size, size);
					// The "[img]" placeholder is appended after the text and covered by an image
					// span. For up text "abc", it occupies 3 to 8, so the span runs from 3 to 8
					// and draws the 15dp icon in place of the placeholder.
					spannableStringBuilder.append("[img]");
					int start = response.getUpText().length();
					spannableStringBuilder.setSpan(new CenteredImageSpan(drawable), start, start + "[img]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				// Without a jump URL the up text is plain and not clickable.
				upTextView.setOnClickListener(null);
			}
			upTextView.setText(spannableStringBuilder);
			upTextView.setVisibility(VISIBLE);
		}
	}

	/**
	 * An empty cart shows a toast and stops, with no tracking and no navigation. Otherwise each
	 * spu with at least one size becomes one NOCToMPageParam holding its sizes as OrderListBeans.
	 */
	public void onPayClick() {
		if (DepositCart.getInstance().getTotalCount() <= 0) {
			ToastMaker.make("请选择寄存商品", ToastStyle.NONE).show();
			return;
		}
		LegoUtil.trackWithParams("NoOrderConsignDepositBar", "PayBtnClick", "from", fromPage);
		List<NOCToMPageParam> list = new ArrayList<>();
		List<NOCGoods> goodsList = DepositCart.getInstance().getGoodsList();
		for (NOCGoods goods : goodsList) {
			if (goods == null) {
				continue;
			}
			Map<String, DepositCart.SizeDeposit> map = DepositCart.getInstance().copySizesBySpu(goods.getSpuId());
			if (map.isEmpty()) {
				continue;
			}
			List<NOCToMPageParam.OrderListBean> orderListBeans = new ArrayList<>();
			Collection<DepositCart.SizeDeposit> sizeDeposits = map.values();
			for (DepositCart.SizeDeposit sizeDeposit : sizeDeposits) {
				if (sizeDeposit == null) {
					continue;
				}
				orderListBeans.add(new NOCToMPageParam.OrderListBean(sizeDeposit.getSize(), sizeDeposit.getFormatSize(), String.valueOf(sizeDeposit.getCount())));
			}
			list.add(new NOCToMPageParam(goods.getSpuId(), goods.getProductTitle(), goods.getProductNO(), goods.getProductPic(), orderListBeans));
		}
		if (App.debug()) {
			Logger.d("%s -> method=gotoPay param=%s", TAG, AppUtils.getJsonUtil().toJson(list));
		}
		// The JSON list is encoded and appended to the configured pay URL as spuList; each '+' in
		// the encoded value is rewritten to %20 before routing.
		Router.parseUrl(UrlParamUtils.appendKeyValue(DepositCart.getInstance().getPayUrlConfig(), "spuList", UrlParamUtils.encode(AppUtils.getJsonUtil().toJson(list)).replaceAll("\\+", "%20")))
				.navigate(getContext());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.z0:
				toggle();
				break;
			case R.id.z4:
				onPayClick();
				break;
			case R.id.z5:
				hidePanel();
				break;
			case R.id.z9:
				// This branch receives clicks only while a jump URL is set, because
				// applyDepositResponse removes the listener otherwise.
				Router.parseUrl(upJumpUrl).navigate(getContext());
				break;
		}
	}

	/**
	 * Panel open and close events share the NoOrderConsignConfirmPanel page name and carry the
	 * page set through setFrom.
	 */
	private void trackPanelEvent(String actionCode) {
		LegoUtil.trackWithParams("NoOrderConsignConfirmPanel", actionCode, "from", fromPage);
	}
}
