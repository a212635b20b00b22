/*
 * Presenter for a picture and video selection screen. Launch parameters arrive through
 * injectParams into the @RouteParam fields, so it must run before onStart for them to take effect.
 * onStart builds one SelectedPictureVo from those fields and hands that same instance to every
 * attached fragment implementing PictureVoReceiver, so they share one selection state.
 * handleBackPress then returns a committed selection as the activity result, or asks the user
 * before discarding an uncommitted changed video.
 */
package com.ralsavex.check.common.pictureselect.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.ralsavex.check.common.pictureselect.contract.PictureSelectView;
import com.ralsavex.check.common.pictureselect.contract.PictureVoReceiver;
import com.ralsavex.check.common.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.state.ExcludeAnnotation;
import com.ralsavex.check.support.page.state.IncludeAnnotation;
import com.ralsavex.check.support.ui.preview.model.VideoVo;
import com.ralsavex.uilib.dialog.config.DialogParams;
import com.ralsavex.uilib.dialog.config.DialogWindowConfig;
import com.ralsavex.uilib.dialog.core.DialogBuilder;
import com.ralsavex.uilib.dialog.core.DialogCallback;
import com.ralsavex.uilib.dialog.entity.DialogResult;
import com.ralsavex.zzrouter.inject.ParamsInjector;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;

@RouteParam
public class SelectPictureActivityVersionTwoPresenter {

	@IncludeAnnotation
	private SelectedPictureVo pictureVo;
	@ExcludeAnnotation
	private PictureSelectView pictureView;

	@Keep
	@RouteParam(name = "SIZE")
	private int maxSize = 50;
	@Keep
	@RouteParam(name = "key_can_click_btn_when_no_pic")
	private boolean canClickBtnWhenNoPic = true;
	@Keep
	@RouteParam(name = "key_perform_take_picture")
	private boolean performTakePicture = false;
	@Keep
	@RouteParam(name = "key_for_pic_paths")
	private ArrayList<String> selectedPicturePaths;
	@Keep
	@RouteParam(name = "key_for_request_id")
	private String requestId;
	@Keep
	@RouteParam(name = "key_for_lack_tip")
	private String lackTip;
	@Keep
	@RouteParam(name = "key_max_pic_tip")
	private String tip;
	@Keep
	@RouteParam(name = "key_top_select_pic_tip")
	private String topSelectPicTip;
	@Keep
	@RouteParam(name = "fromSource")
	private String fromSource = "";

	@Keep
	@RouteParam(name = "SHOW_TIP_WIN")
	private boolean showTipWin = true;
	@Keep
	@RouteParam(name = "can_take_video")
	private boolean canTakeVideo = false;
	@Keep
	@RouteParam(name = "key_max_count_include_video")
	private boolean isMaxCountIncludeVideo = false;
	@Keep
	@RouteParam(name = "key_take_video_tip")
	private String takeVideoTip;

	@Keep
	@RouteParam(name = "videoData")
	private VideoVo videoVo;
	@Keep
	@RouteParam(name = "key_for_need_has_video")
	private boolean needHasVideo = false;
	@Keep
	@RouteParam(name = "key_for_image_limit")
	private int imageLimit = -1;
	@Keep
	@RouteParam(name = "key_for_video_limit")
	private int videoLimit = -1;
	@Keep
	@RouteParam(name = "key_for_video_length")
	private int videoMaxLength = 30;
	@Keep
	@RouteParam(name = "KEY_FOR_SHOULD_SHOW_FIRST_PAGE")
	private boolean showFirstPage = true;


	/**
	 * Params are not injected yet, so until injectParams runs every getter returns the field
	 * initializers.
	 */
	public SelectPictureActivityVersionTwoPresenter(PictureSelectView pictureView) {
		super();
		this.setPictureView(pictureView);
	}

	/**
	 * Must precede onStart, because initPictureVo copies the injected fields into the picture vo
	 * once and never re-reads them.
	 */
	public void injectParams(Bundle params) {
		ParamsInjector.inject(this, params);

	}

	public void setPictureView(PictureSelectView pictureView) {
		this.pictureView = pictureView;
	}

	/**
	 * Initialization runs before dispatch so receivers are handed a non-null vo.
	 */
	public void onStart() {
		initPictureVo();
		dispatchPictureVo();
	}


	/**
	 * A missing activity means nothing is dispatched; a null fragment list counts as zero
	 * fragments. Only fragments attached at this moment receive the vo, so one added later gets
	 * nothing from this call.
	 */
	private void dispatchPictureVo() {
		CheckSupportBaseActivity baseActivity = pictureView.getBaseActivity();
		if (null == baseActivity) {
			return;
		}
		int fragmentSize = baseActivity.getSupportFragmentManager().getFragments() == null ? 0 : baseActivity.getSupportFragmentManager().getFragments().size();
		for (int i = 0; i < fragmentSize; ++i) {
			if (baseActivity.getSupportFragmentManager().getFragments().get(i) instanceof PictureVoReceiver) {
				((PictureVoReceiver) baseActivity.getSupportFragmentManager().getFragments().get(i)).bindPictureVo(pictureVo);
			}
		}
	}

	/**
	 * Builds the vo only when absent, so a vo set through setPictureVo or built by an earlier
	 * onStart survives repeated onStart calls and keeps the user's selection.
	 */
	private void initPictureVo() {
		if (pictureVo == null) {
			pictureVo = new SelectedPictureVo(selectedPicturePaths);
			pictureVo.setTip(tip);
			pictureVo.setTopSelectPicTip(topSelectPicTip);
			pictureVo.setNeedHasVideo(needHasVideo);
			pictureVo.setImageLimit(imageLimit);
			pictureVo.setVideoLimit(videoLimit);
			pictureVo.setVideoMaxLength(videoMaxLength);
			pictureVo.setRequestId(requestId);
			pictureVo.setVideoData(videoVo);
		}
	}

	/**
	 * True in every case except one: a vo that exists, is uncommitted, holds video data and
	 * reports that video as changed. For example, a freshly recorded video that was not yet
	 * submitted yields false.
	 */
	public boolean isVideoUnchanged() {
		if (pictureVo == null) {
			return true;
		}
		// 已经提交了，就不再管了
		if (pictureVo.hasCommitted()) {
			return true;
		}
		if (pictureVo.getVideoData() == null) {
			return true;
		}
		if (!pictureVo.isVideoHasChanged()) {
			return true;
		}
		return false;
	}

	/**
	 * True means the caller may go on with the back action; false means a confirmation dialog is
	 * now shown and the dialog's callback decides whether to finish. A missing activity or vo
	 * gives true.
	 */
	public boolean handleBackPress() {
		final CheckSupportBaseActivity activity = pictureView.getBaseActivity();
		if (activity == null || pictureVo == null) {
			return true;
		}
		// The launching intent is reused when present, so its original extras travel back
		// alongside the selection data. This sets the result only; finishing is left to the caller
		// through the true return value.
		if (pictureVo.hasCommitted()) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", pictureVo == null ? null : pictureVo.getAllVoPaths());
			bundle.putParcelableArrayList("dataListWithData", pictureVo.getImageViewVos());
			bundle.putString("key_for_request_id", pictureVo.getRequestId());
			bundle.putBoolean("isAllOriginal", pictureVo.isSupportOriginal());
			bundle.putParcelable("videoData", pictureVo.getVideoData());
			Intent intent;
			if (activity.getIntent() == null) {
				intent = new Intent();
			} else {
				intent = activity.getIntent();
			}
			intent.putExtras(bundle);
			activity.setResult(Activity.RESULT_OK, intent);
		} else {
			// Only an uncommitted vo with a changed video prompts; otherwise the method falls
			// through to true without setting any result.
			if (pictureVo.getVideoData() != null && pictureVo.isVideoHasChanged()) {
				DialogBuilder.create().setDialogType("titleContentLeftAndRightTwoBtnType")
						.setParams(new DialogParams()
								.setContent("刚刚拍好的视频，真的确认不上传么~")
								.setButtons(new String[]{"确认放弃", "我再想想"}))
						.setWindowConfig(new DialogWindowConfig().setCancelable(true).setPositionType(0))
						.setCallback(new DialogCallback() {
							@Override
							public void onResult(DialogResult dialogResult) {
								// Only position 1001 discards the video and closes the screen; any
								// other position leaves the activity open with the video kept.
								switch (dialogResult.getPosition()) {
									case 1001:
										// Clearing the video first makes isVideoUnchanged report
										// true for anything still querying the vo while the
										// activity finishes.
										pictureVo.setVideoData(null);
										activity.finish();
										break;
									default:
										break;
								}
							}
						})
						.show(activity.getSupportFragmentManager());
				return false;
			}
		}
		return true;
	}

	public SelectedPictureVo getPictureVo() {
		return pictureVo;
	}

	public void setPictureVo(SelectedPictureVo pictureVo) {
		this.pictureVo = pictureVo;
	}

	public void onDestroy() {
	}

	public int getMaxSize() {
		return maxSize;
	}

	public boolean isPerformTakePicture() {
		return performTakePicture;
	}

	public String getFromSource() {
		return fromSource;
	}

	public boolean isShowTipWin() {
		return showTipWin;
	}

	public boolean isShowFirstPage() {
		return showFirstPage;
	}

	public boolean isCanTakeVideo() {
		return canTakeVideo;
	}

	public boolean isMaxCountIncludeVideo() {
		return isMaxCountIncludeVideo;
	}

	public String getTakeVideoTip() {
		return takeVideoTip;
	}
}
