/*
 * Screen for editing an existing listing's price, quantity, sell type and return address, then
 * submitting the edit. It loads the listing detail, binds it to child fragments, and recalculates
 * the related money (deposit and fees) after children report changes through onModifyEvent.
 * editDetail is the working copy that every child receives, and editDetailBackup is the last
 * confirmed snapshot that a failed recalculation rolls back to. The submit button checks the
 * input, may show a confirm dialog, and then posts the edit; handlePublishResult picks the
 * follow-up: a dialog, a recalculation, or navigation away.
 */
package com.ralsavex.check.bussiness.edit.fragment;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.modulecheckpublish.common.view.NoUnderlineClickableSpan;
import com.ralsavex.check.bussiness.edit.request.DoGoodsEditRequest;
import com.ralsavex.check.bussiness.edit.request.GoodsEditDetailPageRequest;
import com.ralsavex.check.bussiness.edit.tracking.PublishPageTracker;
import com.ralsavex.check.bussiness.edit.vo.DoGoodsEditRequestParamVo;
import com.ralsavex.check.bussiness.edit.vo.EditDetailVo;
import com.ralsavex.check.bussiness.publish.request.CalculatedRelateMoneyRequest;
import com.ralsavex.check.bussiness.publish.util.PublishAlertManager;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertButtonVo;
import com.ralsavex.check.bussiness.publish.vo.DepositNotEnoughAlertInfoVo;
import com.ralsavex.check.bussiness.publish.vo.DialogInfo;
import com.ralsavex.check.bussiness.publish.vo.PublishResultVo;
import com.ralsavex.check.bussiness.publish.vo.PublishType;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.modulecheckpublish.publish.base.PublishBaseParentFragment;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
import com.ralsavex.modulecheckpublish.sellingdetail.event.DetailInfoChangedEvent;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefiner;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 编辑商品详情页 parentFragment
 */
@RouteParam
public class EditParentFragment extends PublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {

	/**
	 * 保证金提示
	 */
	protected ZZTextView depositHintView;
	/**
	 * 支付保证金按钮
	 */
	protected ZZTextView payMarginButton;
	/**
	 * Hosts the placeholder layout that switches between loading, error and success states; a
	 * retry from it reaches onRetry.
	 */
	protected View placeHolderContainer;
	protected LottiePlaceHolderLayout placeHolderLayout;
	/**
	 * infoId
	 */
	@ZZAutoSave
	@RouteParam(name = "infoId")
	protected String infoId;
	/**
	 * Root view from super.onCreateView; initView looks up views in it and the keyboard listener
	 * measures it, so it must be set first.
	 */
	protected View mView;
	@ZZAutoSave
	protected String sellType;
	@ZZAutoSave
	protected String size;
	/**
	 * Set only when the user confirms the server's alert dialog; once true, every later submit
	 * from this instance sends acceptDialog "1".
	 */
	private boolean acceptDialog;
	@ZZAutoSave
	protected String hasShowDepositChangeWinInfo;
	/**
	 * 编辑详情 vo 复原数据
	 */
	@ZZAutoSave
	protected EditDetailVo editDetailBackup;
	/**
	 * Text size in pixels for the deposit amount on the pay button.
	 */
	protected int dp20;
	@ZZAutoSave
	@RouteParam(name = "from")
	protected String from;
	@ZZAutoSave
	protected transient String lastSellPrice = "";
	@ZZAutoSave
	protected boolean priceInvalid = false;
	@ZZAutoSave
	protected String isBusinessCertified;
	@ZZAutoSave
	protected String originSellNum;
	@ZZAutoSave
	@RouteParam(name = "metric")
	protected String metric;
	@ZZAutoSave
	protected String spuId;
	@ZZAutoSave
	protected EditDetailVo editDetail;
	/**
	 * Kept in a field so onDestroyView can remove the same listener instance.
	 */
	protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	@Override
	protected List<NekoChild> createChildren() {
		// The child list is built by EditFragmentList, which receives this fragment.
		return new EditFragmentList().createItems(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = super.onCreateView(inflater, container, savedInstanceState);
		// initView runs before the children are created so that the views and placeholder exist
		// when children first bind.
		initView();
		initChildren();
		List<NekoChild> children = getChildren();
		// Gives each EditBaseFragment child this fragment as its publish manager, which is how
		// child edits arrive in onModifyEvent.
		for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
			NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
			if (child instanceof EditBaseFragment) {
				((EditBaseFragment) child).setPublishManager(this);
			}
		}
		// Registers for AccountChangedEvent and CommonCheckBase; onDestroyView unregisters.
		EventBusHelper.register(this);
		// A fresh start loads from the server and tracks a page show; a restore rebinds the
		// auto-saved editDetail without a request.
		if (savedInstanceState == null) {
			loadEditDetail();

			PublishPageTracker.trackPage(this, "PageShow");
		} else {
			bindEditData();
		}
		return mView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 监听软键盘展开
		globalLayoutListener = () -> {
			Rect r = new Rect();

			mView.getWindowVisibleDisplayFrame(r);

			int screenHeight = mView.getRootView().getHeight();
			int heightDiff = screenHeight - r.bottom;
			if (heightDiff == 0) {
				onSoftKeyboardChanged(false);
			} else if (heightDiff > 100) {
				onSoftKeyboardChanged(true);
			}
		};

		mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the listener added in onViewCreated and the registration made in onCreateView.
		mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		EventBusHelper.unregister(this);
	}

	@Nullable
	@Override
	protected RecyclerView findRecyclerView(View view) {
		return view.findViewById(R.id.a2q);
	}

	protected void initView() {
		//noinspection ResourceType
		dp20 = AppUtils.getDimensionProvider().dp2px(20);
		placeHolderContainer = mView.findViewById(R.id.g7);
		depositHintView = mView.findViewById(R.id.c5);
		payMarginButton = mView.findViewById(R.id.a2o);
		mView.findViewById(R.id.rg).setOnClickListener(this);
		((TextView)mView.findViewById(R.id.title)).setText(getTitle());
		placeHolderLayout = new LottiePlaceHolderLayout(getContext());
		// Passing this as the callback routes the error state's retry to onRetry.
		PlaceHolderUtil.attach(placeHolderContainer, placeHolderLayout, this);

		payMarginButton.setOnClickListener(this);
		TypefaceUtils.applyExtraBoldTypeface(payMarginButton);
	}

	protected void loadEditDetail() {
		// Shows the loading state, then requests the detail by infoId, edit tag and from; the
		// callbacks run only while the request's cancellable is alive.
		placeHolderLayout.showLoadingState();
		FormRequestEntity.get()
				.addReqParamInfo(GoodsEditDetailPageRequest.class)
				.setInfoId(infoId)
				.setEditTag(getEditTag())
				.setFrom(from)
				.send(getCancellable(), new IReqWithEntityCaller<EditDetailVo>() {
					@Override
					public void onSuccess(@Nullable EditDetailVo data, IRequestEntity requestEntity) {
						// Success can still carry null data; bindEditData then shows the error
						// state, and a backup is taken only for real data.
						editDetail = data;
						if (editDetail != null) {
							editDetailBackup = editDetail.copy();
						}
						bindEditData();
					}

					@Override
					public void onFail(ResponseErrorEntity entity, IRequestEntity requestEntity) {
						// Clearing editDetail makes bindEditData show the error state, from which
						// the user can retry.
						editDetail = null;
						bindEditData();
						ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
					}

					@Override
					public void onError(ReqError error, IRequestEntity requestEntity) {
						editDetail = null;
						bindEditData();
						ToastMaker.make("加载失败，请稍后再试", ToastStyle.ALERT).show();
					}
				});
	}

	protected void requestRelatedMoney() {
		// Needs a non-null editDetail. With an empty price the money info is cleared and the views
		// refresh without any request.
		if (TextUtils.isEmpty(editDetail.getCurrentPrice())) {
			editDetail.setRelatedMoneyVo(null);
			notifyChildrenChanged();
			updateDepositText();
			return;
		}
		// Sends the current amount, and the price converted by toRequestPrice, together with spuId
		// and sellType.
		FormRequestEntity.get()
				.addReqParamInfo(CalculatedRelateMoneyRequest.class)
				.setSpuId(spuId)
				.setSellType(sellType)
				.setSellNum(String.valueOf(editDetail.getCurrentAmount()))
				.setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(editDetail.getCurrentPrice()))
				.setFrom(from)
				.send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
					@Override
					public void onSuccess(@Nullable RelatedMoneyVo data, IRequestEntity requestEntity) {
						// The successful result becomes the new baseline: the price is remembered
						// and the backup is replaced, so later failures roll back to this state.
						priceInvalid = false;
						editDetail.setRelatedMoneyVo(data);
						lastSellPrice = editDetail.getCurrentPrice();
						editDetailBackup = editDetail.copy();
						notifyChildrenChanged();
						updateDepositText();
					}

					@Override
					public void onFail(ResponseErrorEntity entity, IRequestEntity requestEntity) {
						ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
						// Rolls back to the last confirmed snapshot, which undoes the price,
						// amount or sell type change that triggered this call, and marks the price
						// invalid.
						editDetail = editDetailBackup.copy();
						priceInvalid = true;
						notifyChildrenChanged();
						updateDepositText();
					}

					@Override
					public void onError(ReqError error, IRequestEntity requestEntity) {
						ToastMaker.make("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT).show();
						editDetail = editDetailBackup.copy();
						priceInvalid = true;
						notifyChildrenChanged();
						updateDepositText();
					}
				});
	}

	protected void submitEdit() {
		// Quietly does nothing until related money has been computed and a return address is set.
		if (editDetail == null || editDetail.getRelatedMoneyVo() == null) {
			return;
		}
		if (editDetail.getReturnAddress() == null) {
			return;
		}
		// Loading stays shown until handlePublishResult turns it off.
		toggleLoading(true);
		final RelatedMoneyVo relatedMoneyVo = editDetail.getRelatedMoneyVo();
		DoGoodsEditRequestParamVo doGoodsEditRequestParamVo = new DoGoodsEditRequestParamVo()
				.setHasShowDepositChangeWinInfo(hasShowDepositChangeWinInfo)
				.setInfoId(infoId)
				.setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(editDetail.getCurrentPrice()))
				.setReturnAddressId(editDetail.getReturnAddress().getId())
				.setSellNum(String.valueOf(editDetail.getCurrentAmount()))
				.setOriginSellNum(String.valueOf(originSellNum))
				.setSellType(String.valueOf(sellType))
				.setFrom(from);
		if (acceptDialog) {
			doGoodsEditRequestParamVo.setAcceptDialog("1");
		}
		// Posts the parameters as JSON through buildEditRequest, which can be overridden.
		buildEditRequest(doGoodsEditRequestParamVo)
				.send(getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
					@Override
					public void onSuccess(@Nullable PublishResultVo data, IRequestEntity requestEntity) {
						handlePublishResult(data, true, null);
					}

					@Override
					public void onFail(ResponseErrorEntity entity, IRequestEntity requestEntity) {
						// Prefers the server's error message and falls back to the edit-fail text.
						String errMsg = entity != null && !TextUtils.isEmpty(entity.getRespErrorMsg()) ? entity.getRespErrorMsg() : getEditFailText();
						handlePublishResult(null, false, errMsg);
					}

					@Override
					public void onError(ReqError error, IRequestEntity requestEntity) {
						toggleLoading(false);
						String errMsg = error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : getEditFailText();
						handlePublishResult(null, false, errMsg);
					}
				});
	}

	/**
	 * A successful, non-failed result is checked in a fixed order: uncertified, deposit not
	 * enough, deposit changed, server alert, then the normal finish. Any other outcome shows a
	 * toast.
	 */
	public void handlePublishResult(PublishResultVo publishResultVo, boolean success, String errMsg) {
		toggleLoading(false);
		if (success) {
			if (publishResultVo != null && !publishResultVo.isFail()) {
				if (publishResultVo.isUncertified()) {
					if (publishResultVo.getAlertWinInfo() != null) {
						DialogBuilder.create()
								.setToken("CheckCommonVerifyModule")
								.setConfig(new DialogConfig().setData(publishResultVo.getAlertWinInfo()))
								.setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
								.setCallback(new DialogCallback() {
									@Override
									public void onEvent(DialogEvent dialogEvent) {
										dialogEvent.getPosition();
									}
								}).show(getFragmentManager());
					}
				} else if (publishResultVo.isDepositNotEnough()) {
					// The first two server buttons set the dialog labels; a missing button gets
					// the cancel label.
					DepositNotEnoughAlertInfoVo depositNotEnoughAlertInfoVo = publishResultVo.getbDepositNotEnoughAlertWinInfo();
					final List<DepositNotEnoughAlertButtonVo> buttons = depositNotEnoughAlertInfoVo == null ? null : depositNotEnoughAlertInfoVo.getButtons();
					String leftButtonText = AppUtils.getCollectionUtils().getItem(buttons, 0) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 0).getButtonDesc();
					String rightButtonText = AppUtils.getCollectionUtils().getItem(buttons, 1) == null ? "取消" : AppUtils.getCollectionUtils().getItem(buttons, 1).getButtonDesc();
					DialogBuilder.create()
							.setToken("CheckTitleContentLeftAndRightTwoBtnType")
							.setConfig(new DialogConfig<String>()
									.setContent(depositNotEnoughAlertInfoVo == null ? "保证金不足" : depositNotEnoughAlertInfoVo.getTip())
									.setOptions(new String[]{leftButtonText, rightButtonText}))
							.setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
							.setCallback(new DialogCallback() {
								@Override
								public void onEvent(DialogEvent dialogEvent) {
									DepositNotEnoughAlertButtonVo clickedButton = null;
									int position = dialogEvent.getPosition();
									// Position 1001 maps to the first button and 1002 to the
									// second; only a clicked button of type "1" navigates to its
									// jump URL.
									if (position == 1001) {
										clickedButton = AppUtils.getCollectionUtils().getItem(buttons, 0);
									} else if (position == 1002) {
										clickedButton = AppUtils.getCollectionUtils().getItem(buttons, 1);
									}
									if (clickedButton != null && "1".equals(clickedButton.getType())) {
										// 跳转
										Router.parseUrl(clickedButton.getJumpUrl()).navigate(EditParentFragment.this);
									}
								}
							}).show(getFragmentManager());
				} else if (publishResultVo.isDepositChange()) {
					// Recalculates the money so the new deposit is shown, and flags that the
					// change was displayed for the next submit.
					requestRelatedMoney();
					String depositChangeTip = TextUtils.isEmpty(publishResultVo.getPublishedTip()) ? "保证金发生变化" : publishResultVo.getPublishedTip();
					ToastMaker.make(depositChangeTip, ToastStyle.ALERT).show();
					hasShowDepositChangeWinInfo = "1";
				} else if (publishResultVo.needShowAlertDialog()) {
					showDialogInfo(publishResultVo);
				} else {
					// 正常流程
					String jumpUrl = publishResultVo.getJumpUrl();
					// Posts the changed listing's infoId so other screens showing it can refresh.
					DetailInfoChangedEvent finishEvent = new DetailInfoChangedEvent();
					finishEvent.setInfoId(infoId);
					EventBusHelper.post(finishEvent);
					if (!TextUtils.isEmpty(jumpUrl)) {
						// The target gets this fragment's toString as needConfirmPay, plus the
						// fromPublish flag and the publish type from isEditFlow.
						Router.parseUrl(jumpUrl)
								.putString("needConfirmPay", this.toString())
								.putBoolean("fromPublish", true)
								.putInt("publishType", isEditFlow() ? PublishType.TYPE_EDIT : PublishType.TYPE_RESTOCKING)
								.navigate(this);
						// For a non-web URL the activity finishes; a web URL opens on top, and the
						// edit screen stays.
						if (!AppUtils.getUrlHelper().isWebUrl(jumpUrl)) {
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.ag, R.anim.ak);
						}
					} else {
						jumpToDetailAndFinish();
					}
				}
			} else {
				ToastMaker.make(getEditFailText(), ToastStyle.ALERT).show();
			}
		} else {
			ToastMaker.make(errMsg, ToastStyle.ALERT).show();
		}
	}

	/**
	 * Returns without a dialog when the result carries no dialog info.
	 */
	private void showDialogInfo(PublishResultVo publishResultVo) {
		if (publishResultVo == null || publishResultVo.getDialogInfo() == null) {
			return;
		}
		final DialogInfo dialogInfo = publishResultVo.getDialogInfo();
		String content = dialogInfo.getContent();
		SpannableStringBuilder spannableString = null;
		// With one pair of markers, the text between them becomes a colored, clickable link and
		// both markers are removed. Example: "ab@@cd@@e" has firstIndex 2 and lastIndex 6. The
		// result is "abcde", and the span runs from 2 to 4 ("cd"). The end is lastIndex minus the
		// length of the markers before it, because removing them shifts later text left.
		if (content.contains("@@")) {
			int firstIndex = content.indexOf("@@");
			int lastIndex = content.lastIndexOf("@@");
			// A single marker gives equal indexes, so the content keeps it and gets no span. With
			// more than two markers the span runs from the first to the last: "a@@b@@c@@d" gives
			// firstIndex 1 and spanEnd 3 in "abcd", covering "bc".
			if (lastIndex > firstIndex) {
				int spanEnd = content.substring(0, lastIndex).replaceAll("@@", "").length();
				content = content.replaceAll("@@", "");
				spannableString = new SpannableStringBuilder(content);
				spannableString.setSpan(new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.fc)), firstIndex, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new NoUnderlineClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
							Router.parseUrl(dialogInfo.getJumpUrl()).navigate(EditParentFragment.this);
						}
					}
				}, firstIndex, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		DialogConfig<String> dialogData = new DialogConfig<>();
		// Plain content is used when no link span was built.
		if (spannableString == null) {
			dialogData.setContent(content);
		} else {
			dialogData.setContentSpanned(spannableString);
		}
		// Default cancel and confirm labels are replaced by the server's texts when those are
		// present.
		String left = "取消";
		String right = "确定";
		if (!TextUtils.isEmpty(dialogInfo.getCancelText())) {
			left = dialogInfo.getCancelText();
		}
		if (!TextUtils.isEmpty(dialogInfo.getSureText())) {
			right = dialogInfo.getSureText();
		}
		dialogData.setTitle(dialogInfo.getTitle()).setOptions(new String[]{left, right});
		DialogBuilder.create()
				.setToken("contentDialogWithLink")
				.setConfig(dialogData)
				.setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
				.setCallback(new DialogCallback() {
					@Override
					public void onEvent(DialogEvent dialogEvent) {
						// Only the second button (1002) accepts: it sets acceptDialog and submits
						// again, so the server receives the acceptance.
						if (dialogEvent.getPosition() == 1002) {
							acceptDialog = true;
							submitEdit();
						}
					}
				}).show(getFragmentManager());
	}

	protected void bindEditData() {
		// With no detail only the error state is shown, and nothing below runs.
		if (editDetail == null) {
			placeHolderLayout.showErrorState();
			return;
		} else {
			originSellNum = editDetail.getSellNum();
			spuId = String.valueOf(editDetail.getSpuId());
			size = editDetail.getSize();
			if (editDetail.getSellTypeInfo() != null) {
				sellType = editDetail.getSellTypeInfo().getSellType();
			}
			// A parsed sell count below 1 is raised to 1; for example "0" becomes 1.
			int sellNumInt = AppUtils.getNumberParser().parseInt(editDetail.getSellNum(), 1);
			if (sellNumInt < 1) {
				sellNumInt = 1;
			}
			editDetail.setCurrentAmount(sellNumInt);
			placeHolderLayout.showSuccessState();
			// Fetches alerts for this spu and sell type, which the submit button later shows
			// through showAlertIfNeeded.
			PublishAlertManager.requestAlert(spuId, sellType);
		}
		depositHintView.setVisibility(View.GONE);
		// Seeds related money from the loaded detail's own figures, so the button and children
		// have a deposit before any recalculation.
		RelatedMoneyVo relatedMoneyVo = new RelatedMoneyVo();
		relatedMoneyVo.setServiceFeeMoney(editDetail.getServiceFeeMoney());
		relatedMoneyVo.setDepositMoney(editDetail.getDepositMoney());
		relatedMoneyVo.setEstimateRevenueMoney(editDetail.getEstimateRevenueMoney());
		relatedMoneyVo.setServiceFeeListVo(editDetail.getServiceFeeListVo());
		editDetail.setRelatedMoneyVo(relatedMoneyVo);
		if (isEditFlow() && editDetail.isDepositMoneyChanged()) {
			// 保证金有变化
			ToastMaker.make("保证金发生变化", ToastStyle.ALERT).show();
		}
		notifyChildrenChanged();
		updateDepositText();
	}

	protected void updateDepositText() {
		// Formats the recalculated deposit, or null when there is none.
		String depositMoney = PriceFormatter.formatPrice(editDetail.getRelatedMoneyVo() != null && !TextUtils.isEmpty(editDetail.getRelatedMoneyVo().getDepositMoney()) ? editDetail.getRelatedMoneyVo().getDepositMoney() : null);
		// false whenever the server marked the deposit as changed or no money info exists;
		// otherwise true only if the recalculated deposit equals the deposit loaded with the
		// detail.
		boolean isSameDeposit = editDetail.isDepositMoneyChanged() || editDetail.getRelatedMoneyVo() == null ? false : AppUtils.getToolUtils().isEqual(editDetail.getRelatedMoneyVo().getDepositMoney(), editDetail.getDepositMoney());
		isBusinessCertified = editDetail.getIsBusinessCertified();
		// A certified seller or an unchanged deposit gets the plain finish label; otherwise the
		// button shows the amount followed by the pay-deposit text.
		if (editDetail.isBusinessCertified() || isSameDeposit) {
			payMarginButton.setText(getFinishButtonText());
		} else {
			// Adds a space after each yuan sign in the formatted amount.
			depositMoney = depositMoney.replace("\u00a5", "\u00a5 ");
			final SpannableString spannableString = new SpannableString(String.format("%s   支付保证金", depositMoney));
			// Both spans cover indexes 1 to depositMoney.length(), so the amount's first character
			// keeps the normal style; "¥ 100" (length 5) gets spans over 1 to 5.
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, depositMoney.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new AbsoluteSizeSpan(dp20), 1, depositMoney.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			payMarginButton.setText(spannableString);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AccountChangedEvent event) {
		// An account switch leaves the edit by jumping to the detail page and finishing.
		jumpToDetailAndFinish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CommonCheckBase checkEvent) {
		// The event resubmits the edit with the current state.
		submitEdit();
	}

	/**
	 * 跳转商品详情页并关闭当前页
	 */
	private void jumpToDetailAndFinish() {
		// The detail page opens only when infoId is known; the activity finishes in every case.
		if (!TextUtils.isEmpty(infoId)) {
			Router.createJumpBus().setTradeLine("goods").setPageType("onsaledetail").setAction("jump")
					.putString("infoId", infoId)
					.putBoolean("fromPublish", true)
					.putInt("publishType", isEditFlow() ? PublishType.TYPE_EDIT : PublishType.TYPE_RESTOCKING)
					.putString("metric", metric)
					.navigate(getContext());
		}
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.ag, R.anim.ak);
	}

	@Override
	public void onModifyEvent(int type, Object data) {
		switch (type) {
			// A new price is only stored here; it is not recalculated in this case.
			case 2:
				if (editDetail != null && data instanceof String) {
					editDetail.setCurrentPrice((String) data);
				}
				break;
			// Any payload that is not an AddressVo clears the return address.
			case 3:
				if (editDetail != null) {
					if (data instanceof AddressVo) {
						editDetail.setReturnAddress((AddressVo) data);
					} else {
						editDetail.setReturnAddress(null);
					}
				}
				break;
			// Keeps currentAmount and sellNum in step, then recalculates.
			case 4:
				if (editDetail != null && data instanceof Integer) {
					editDetail.setCurrentAmount((Integer) data);
					editDetail.setSellNum(String.valueOf(data));
				}
				requestRelatedMoney();
				break;
			case 5:
				if (editDetail != null && data instanceof Boolean) {
					editDetail.setAgreedProtocol((Boolean) data);
				}
				break;
			// Checks the current price without changing state and toasts the first rule it breaks:
			// not empty, ends in 8, at most 999999. "1999" fails the ending rule, while "1998"
			// passes.
			case 6:
				if (TextUtils.isEmpty(editDetail.getCurrentPrice())) {
					ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
					return;
				}
				if (!editDetail.getCurrentPrice().endsWith("8")) {
					ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
					return;
				}
				if (!TextUtils.isEmpty(editDetail.getCurrentPrice())
						&& AppUtils.getNumberParser().parseDouble(editDetail.getCurrentPrice()) > 999999.00) {
					ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
					return;
				}
				break;
			// Updates both the field and the detail's sell type info before recalculating.
			case 7:
				if (editDetail != null && data instanceof SellTypeInfoVo) {
					SellTypeInfoVo sellTypeInfoVo = (SellTypeInfoVo) data;
					sellType = sellTypeInfoVo.getSellType();
					editDetail.setSellTypeInfo(sellTypeInfoVo);
				}
				requestRelatedMoney();
				break;
			// Recalculates from the current state without any new data.
			case 8:
				requestRelatedMoney();
				break;
			default:
				break;
		}
	}

	public void notifyChildrenChanged() {
		// Each child receives the current editDetail before the inherited adapter redraws the
		// list.
		for (NekoChild child : getChildren()) {
			child.handleArgs(editDetail);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRetry(IPlaceHolderLayout.State state) {
		// A retry from any placeholder state reloads the detail.
		loadEditDetail();
	}

	@Override
	public void onClick(View v) {
		// Submit checks run in a fixed order and the first failure toasts and stops: price,
		// address, protocol agreement, then a stale money calculation.
		if (v.getId() == R.id.a2o) {
			PublishPageTracker.trackPage(this, "PayMarginBtnClick");
			if (editDetail == null) {
				return;
			}
			String currentPrice = editDetail.getCurrentPrice();
			if (TextUtils.isEmpty(currentPrice)) {
				ToastMaker.make("出价不能为空", ToastStyle.ALERT).show();
				return;
			}
			if (!currentPrice.endsWith("8")) {
				ToastMaker.make("出价必须以8结尾", ToastStyle.ALERT).show();
				return;
			}
			if (AppUtils.getNumberParser().parseDouble(currentPrice) > 999999.00) {
				ToastMaker.make("出价不能超过999999元", ToastStyle.ALERT).show();
				return;
			}

			if (editDetail.getReturnAddress() == null || TextUtils.isEmpty(editDetail.getReturnAddress().getId())) {
				ToastMaker.make("请选择回寄地址", ToastStyle.ALERT).show();
				return;
			}
			if (!editDetail.isAgreedProtocol()) {
				ToastMaker.make("请阅读并同意卖家须知", ToastStyle.ALERT).show();
				return;
			}
			// After a failed recalculation a tap only retries the calculation, so the user must
			// tap again to submit.
			if (priceInvalid) {
				ToastMaker.make("重新计算保证金", ToastStyle.ALERT).show();
				requestRelatedMoney();
				return;
			}
			// 降价提示
			// （最低价 * 最低售价比例 / 10000） / 100
			int lowestSell = (int) (AppUtils.getNumberParser().parseInt(editDetail.getLowestPrice()) * 1f
					* AppUtils.getNumberParser().parseInt(editDetail.getLowestSellPriceRate()) / 10000f / 100f);
			// A price at or below the threshold needs confirmation; confirming (1002) submits
			// directly, skipping the publish alert check.
			if (!TextUtils.isEmpty(editDetail.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(editDetail.getCurrentPrice()) <= lowestSell) {
				// 需弹窗
				String lowestPrice = PriceFormatter.formatPrice(editDetail.getLowestPrice());
				DialogBuilder.create()
						.setToken("CheckTitleContentLeftAndRightTwoBtnType")
						.setConfig(new DialogConfig<String>()
								.setContent(String.format(AppUtils.getAppProvider().getString(R.string.pp), lowestPrice))
								.setOptions(new String[]{"取消", "确认"}))
						.setStyle(new DialogButtonConfig().setPosition(0))
						.setCallback(new DialogCallback() {
							@Override
							public void onEvent(DialogEvent dialogEvent) {
								switch (dialogEvent.getPosition()) {
									case 1002:
										submitEdit();
										break;
									default:
										break;
								}
							}
						}).show(getFragmentManager());
				return;
			}
			// The edit is submitted here only when showAlertIfNeeded returns false.
			if (!PublishAlertManager.showAlertIfNeeded(getFragmentManager())) {
				submitEdit();
			}
		} else if (v.getId() == R.id.rg) {
			// The back control closes the screen without saving.
			getActivity().finish();
		}
	}

	// 软键盘收起时清除输入框焦点
	public void onSoftKeyboardChanged(boolean open) {
		if (!open) {
			View viewFocus = getActivity().getCurrentFocus();
			if (viewFocus instanceof EditText) {
				viewFocus.clearFocus();
			}
		}
	}

    /**
     * @see DoGoodsEditRequest
     */
    public IRequestDefiner buildEditRequest(DoGoodsEditRequestParamVo paramVo) {
        // Builds a POST of the edit request whose single parameter is the parameter object as
        // JSON.
        return FormRequestEntity.get()
                .setMethod(ReqMethod.POST)
                .addReqParamInfo(DoGoodsEditRequest.class)
                .setDoGoodsEditRequest(paramVo.toJson());
    }

    /**
     * These getters expose state that bindEditData and the route parameters fill in.
     */
    public String getSpuId() {
        return spuId;
    }

    public String getSize() {
        return size;
    }

    public String getSellType() {
        return sellType;
    }

    public String getFrom() {
        return from;
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getMetric() {
        return metric;
    }

	/**
	 * Fixed texts and flags used by this screen: the finish label, the fail message, and (below)
	 * the flow type, edit tag and title.
	 */
	public String getFinishButtonText() {
		return "完成编辑";
	}

	public String getEditFailText() {
		return "编辑失败，请稍后再试";
	}

	/**
	 * true selects PublishType.TYPE_EDIT for navigation and turns on the deposit-change toast in
	 * bindEditData.
	 */
	protected boolean isEditFlow(){
		return true;
	}

	public String getEditTag() {
		// Sent as the edit tag in the detail request.
		return "0";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.id;
	}

	public String getTitle(){
		return "编辑";
	}
}
