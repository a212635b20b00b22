/*
 * Holds the route parameters of the picture-selection screen and the SelectedPictureVo built from
 * them, and pushes that selection to the screen's fragments. Router.injectParams() fills the
 * @RouteParam fields from the launching Bundle, and field initialisers act as defaults for absent
 * keys. onStart() builds the selection once and broadcasts it. handleBackPressed() either returns
 * the committed selection as the activity result or, for an uncommitted changed video, asks before
 * discarding it. The ActivityProvider must be set, through the constructor or setView, before
 * onStart or back handling, since both call it.
 */
package com.ralsavex.check.base.pictureselect.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.ralsavex.checkorder.base.state.ExcludeAnnotation;
import com.ralsavex.checkorder.base.state.IncludeAnnotation;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.pictureselect.listener.ActivityProvider;
import com.ralsavex.check.base.pictureselect.listener.SelectedPictureListener;
import com.ralsavex.check.base.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;

@RouteParam
public class SelectPictureActivityVersionTwoPresenter {// 选择图片界面数据处理类
    /**
     * Built lazily in initSelectedPictures() unless setSelectedPictures() supplies one first; in
     * that case the route parameters are not copied into it.
     */
    @IncludeAnnotation
    private SelectedPictureVo selectedPictures;
    @RouteParam(name = "key_for_pic_paths")
    @Keep
    private ArrayList<String> selectedPicturePaths;
    /**
     * Defaults to 50 when the route omits SIZE; read only through getMaxSize().
     */
    @RouteParam(name = "SIZE")
    @Keep
    private int maxSize = 50;
    @RouteParam(name = "key_max_pic_tip")
    @Keep
    private String tip;
    @RouteParam(name = "key_top_select_pic_tip")
    @Keep
    private String topSelectPicTip;
    @RouteParam(name = "key_for_lack_tip")
    @Keep
    private String lackTip;
    @RouteParam(name = "key_for_request_id")
    @Keep
    private String requestId;
    @RouteParam(name = "key_can_click_btn_when_no_pic")
    @Keep
    private boolean canClickBtnWhenNoPic = true;
    @RouteParam(name = "key_perform_take_picture")
    @Keep
    private boolean performTakePicture = false;
    @RouteParam(name = "fromSource")
    @Keep
    private String fromSource = "";//特定标示，来自那个发布页面
    @RouteParam(name = "SHOW_TIP_WIN")
    @Keep
    private boolean showTipWin = true;

    @RouteParam(name = "can_take_video")
    @Keep
    private boolean canTakeVideo = false;
    @RouteParam(name = "key_max_count_include_video")
    @Keep
    private boolean isMaxCountIncludeVideo = false;

    @RouteParam(name = "key_take_video_tip")
    @Keep
    private String takeVideoTip;

    @RouteParam(name = "key_for_need_has_video")
    @Keep
    private boolean needHasVideo = false;

    /**
     * -1 is the default when the route omits the key; the value is passed unchanged to the
     * selection.
     */
    @RouteParam(name = "key_for_image_limit")
    @Keep
    private int imageLimit = -1;
    @RouteParam(name = "key_for_video_limit")
    @Keep
    private int videoLimit = -1;
    /**
     * Defaults to 30 when not supplied; copied into the selection along with the image and video
     * limits.
     */
    @RouteParam(name = "key_for_video_length")
    @Keep
    private int videoMaxLength = 30;

    @RouteParam(name = "videoData")
    @Keep
    private VideoVo videoVo;

    public SelectPictureActivityVersionTwoPresenter(ActivityProvider view) {
        setView(view);
    }

    @ExcludeAnnotation
    private ActivityProvider view;

    @RouteParam(name = "KEY_FOR_SHOULD_SHOW_FIRST_PAGE")
    @Keep
    private boolean showFirstPage = true;

    /**
     * 注入路由参数
     *
     * @param bundle
     */
    public void restoreRouteParams(Bundle bundle) {
        // Call before onStart(), because initSelectedPictures() reads these fields only when the
        // selection is first built.
        Router.injectParams(this, bundle);
    }

    public void setView(ActivityProvider view) {
        this.view = view;
    }

    /**
     * Repeated calls build nothing new, since the selection is created only while null, but each
     * call notifies the fragments again.
     */
    public void onStart() {
        initSelectedPictures();
        onSelectedChanged(selectedPictures);
    }

    public void onDestroy() {

    }

    /**
     * Every attached fragment implementing SelectedPictureListener receives the same instance. A
     * null fragment list means none are notified.
     *
     * @param changed the selection that changed (the one this presenter holds)
     */
    public void onSelectedChanged(SelectedPictureVo changed) {
        CheckBusinessBaseActivity activity = this.view.getActivity();

        if (activity == null) {
            return;
        }
        // Only the activity's direct fragments from its support FragmentManager are visited, not
        // nested child fragments, and the list is looked up again on each access.
        for (int i = 0; i < (activity.getSupportFragmentManager().getFragments() == null ? 0 : activity.getSupportFragmentManager().getFragments().size()); i++) {
            if (activity.getSupportFragmentManager().getFragments().get(i) instanceof SelectedPictureListener) {
                ((SelectedPictureListener) activity.getSupportFragmentManager().getFragments().get(i)).onPictureSelected(selectedPictures);
            }
        }
    }

    /**
     * Copies the route parameters into a new SelectedPictureVo built from the selected paths;
     * maxSize, canTakeVideo and the other display flags are not copied and stay available through
     * getters.
     */
    private void initSelectedPictures() {
        if (selectedPictures == null) {
            selectedPictures = new SelectedPictureVo(selectedPicturePaths);
            selectedPictures.setTip(tip);
            selectedPictures.setTopSelectPicTip(topSelectPicTip);
            selectedPictures.setNeedHasVideo(needHasVideo);
            selectedPictures.setImageLimit(imageLimit);
            selectedPictures.setVideoLimit(videoLimit);
            selectedPictures.setVideoMaxLength(videoMaxLength);
            selectedPictures.setRequestId(requestId);
            selectedPictures.setVideoData(videoVo);
        }
    }

    /**
     * 判断并处理反馈返回事件
     *
     * @return true 则继续执行反馈逻辑
     */
    public boolean handleBackPressed() {
        CheckBusinessBaseActivity activity = this.view.getActivity();
        if (activity == null || selectedPictures == null) {
            return true;
        }
        // A committed selection is returned to the caller as the activity result, then true lets
        // the normal back handling finish the screen.
        if (selectedPictures.hasCommitted()) {
            Bundle bundle = new Bundle();
            // Result keys: dataList holds all paths and dataListWithData the image view objects,
            // plus the request id, the original flag and the video data.
            bundle.putStringArrayList("dataList", selectedPictures == null ? null : selectedPictures.getAllVoPaths());
            bundle.putParcelableArrayList("dataListWithData", selectedPictures.getImageViewVos());
            bundle.putString("key_for_request_id", selectedPictures.getRequestId());
            bundle.putBoolean("isAllOriginal", selectedPictures.isSupportOriginal());
            bundle.putParcelable("videoData", selectedPictures.getVideoData());
            Intent intent;

            // Reusing the launching intent keeps its existing extras, and the result bundle is
            // added to them.
            if (activity.getIntent() == null) {
                intent = new Intent();
            } else {
                intent = activity.getIntent();
            }
            intent.putExtras(bundle);

            activity.setResult(Activity.RESULT_OK, intent);
            return true;
        } else {
            // Only an uncommitted selection with a changed video triggers the confirmation dialog;
            // returning false stops the back press while the dialog is shown.
            if (selectedPictures.getVideoData() != null && selectedPictures.isVideoHasChanged()) {
                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType")
                        .setConfig(new DialogConfig().setContent("刚刚拍好的视频，真的确认不上传么~").setOptions(new String[]{"确认放弃", "我再想想"})).setStyle(new DialogButtonConfig().setCancelable(true).setPosition(0)).setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        switch (event.getPosition()) {
                            // An event at position 1001 drops the video and finishes the activity
                            // directly; any other position leaves the screen as it is.
                            case 1001:
                                selectedPictures.setVideoData(null);
                                activity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(activity.getSupportFragmentManager());
            } else {
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors the prompt condition in handleBackPressed(): true unless an uncommitted selection
     * holds video data that has changed. Unlike that method, it needs no activity.
     */
    public boolean canExitWithoutPrompt() {
        if (selectedPictures == null || selectedPictures.hasCommitted()
                || selectedPictures.getVideoData() == null
                || !selectedPictures.isVideoHasChanged()) {
            return true;
        }
        return false;
    }

    //region getter&setter

    public SelectedPictureVo getSelectedPictures() {
        return selectedPictures;
    }

    public void setSelectedPictures(SelectedPictureVo selectedPictures) {
        this.selectedPictures = selectedPictures;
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

    //endregion
}
