/*
 * Runs a camera screen where the user fills a list of picture slots, shooting or picking one
 * picture per slot, plus extra supplement pictures that are appended to the same list. A child
 * PictureShowAndUploadFragment shows the slots and reports taps and deletions back. selectPicture
 * then switches between mode 0, the live camera with the slot's sample and outline images, and
 * mode 1, a preview of the slot's existing picture with the camera hidden. Captured bytes go to
 * PicturePresenter.savePicture. showImages opens a confirm page (request 2) and the gallery picker
 * uses request 1; both results in onActivityResult replace the selected slot's picture or append a
 * supplement entry, and then selectNextValidPicture moves on to the next empty slot. The complete
 * button returns pictureList to the caller with result code 111.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.fragment.PictureShowAndUploadFragment;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureListVo;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.PathUtils;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.checkidentify.pictureappraise.camera.CameraCallbackWrapper;
import com.ralsavex.checkidentify.pictureappraise.presenter.PicturePresenter;
import com.ralsavex.checkidentify.pictureappraise.view.AppraiseView;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.common.ZZView;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.wizcamera.AspectRatio;
import com.ralsavex.wizcamera.CameraErrorListener;
import com.ralsavex.wizcamera.CameraView;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * @desc 自定义相机页面
 */
@RouteParam
public class CameraFragment extends BaseFragment implements View.OnClickListener, AppraiseView, CameraCallbackWrapper.CameraListener, CameraErrorListener {

    /**
     * Inflated page layout, set in onCreateView; initView finds every view through it, so it must
     * be set before initView runs.
     */
    private View rootView;
    /**
     * Slot list shared with the child strip through setupPresenter and returned as the page
     * result; onCreate makes sure it is non-null.
     */
    private List<UploadPictureVo> pictureList;
    @RouteParam(name = "picData")
    private UploadPictureListVo pictureListVo;
    /**
     * Captured once in onCreate; showRatio derives the camera view height from it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 模式 0表示范例图模式，1表示拍照后预览的模式 默认为0，进入相机时默认是范例图模式
     */
    private int mode;
    /**
     * Index into pictureList of the selected slot, or PictureShowAndUploadFragment.NO_POSITION
     * when the supplement (add) slot is selected; the route value is only the starting selection.
     */
    @RouteParam(name = "selectPicPosition")
    private int selectPicPosition;

    /**
     * Only the value 1 makes the complete button require pictureFragment.canUpload().
     */
    @RouteParam(name = "needUploadPicComplete")
    private int needUploadPicComplete;
    /**
     * Created and attached in onCreate; trackPageEvent reads its source, so no event can be logged
     * before onCreate.
     */
    private PicturePresenter presenter;
    /**
     * Host activity cast in onAttach; a host that is not a CheckBusinessBaseActivity throws
     * ClassCastException there.
     */
    private CheckBusinessBaseActivity activity;
    /**
     * Child slot strip, found by its tag or created in setupCamera; its upload presenter receives
     * replaced and added pictures.
     */
    private PictureShowAndUploadFragment pictureFragment;

    /**
     * UI
     */
    private CameraView cameraView;
    /**
     * Shows the slot's existing local or remote picture in mode 1, in place of the hidden camera.
     */
    private com.facebook.drawee.view.SimpleDraweeView previewImage;
    private ZZTextView retakeText;
    /**
     * Template outline drawn over the live camera in mode 0; hidden when the slot has no outline
     * or the supplement slot is selected.
     */
    private com.facebook.drawee.view.SimpleDraweeView outlineImage;
    /**
     * Small example picture for the slot in mode 0; bindPicture gives it a click listener that
     * opens an 800-size preview.
     */
    private com.facebook.drawee.view.SimpleDraweeView sampleImage;
    private ZZView capturePhotoView;
    private ZZTextView completeText;
    private TextView flashDescText;
    private ImageView flashLightIcon;
    private TextView mediaTitle;
    private View mediaControl;
    private View cancelView;
    private View selectPicView;
    private View selectPicDescView;
    private int dp48;
    private int marginSmall = AppUtils.getDimensionProvider().dp2px(10.0f);
    private int itemHeight = AppUtils.getDimensionProvider().dp2px(63.0f);
    private boolean shouldSyncPreview = true;

    /**
     * Cap on supplement pictures checked by isPictureLimitReached; the route value overrides the
     * default of 9.
     */
    @RouteParam(name = "morePhotosLimit")
    private int morePhotosLimit = 9;
    /**
     * 上一次以拍照后预览模式展示的图片索引位置
     */
    private int lastCapturedPosition = -1;
    /**
     * 上一次选中的 拍摄模板 图片索引位置（轮廓图显示）
     */
    private int lastOutlinePosition = -1;

    /**
     * Width of one strip item plus its margin, passed to the strip for both size arguments.
     */
    private int itemSpan;


    /**
     * Reads two dimension resources at construction time, so the app provider must already be
     * usable when the fragment is instantiated.
     */
    public CameraFragment() {
        itemSpan = (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width) + (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width_margin);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CheckBusinessBaseActivity) context;
    }

    /**
     * Builds the slot list and presenter before any view exists; onCreateView depends on both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
        screenHeight = AppUtils.getDeviceInfo().getScreenHeight();
        dp48 = AppUtils.getDimensionProvider().dp2px(48.0f);

        if (pictureListVo != null) {
            pictureList = pictureListVo.getUploadPictureVos();
        }
        // Guarantees a non-null list even when picData or its picture list is missing, so the
        // strip and the selection scans always get a list.
        if (pictureList == null) {
            pictureList = new ArrayList<>();
        }

        presenter = PicturePresenter.create();
        // Gives the presenter the fragment arguments and this fragment as its AppraiseView.
        presenter.attachView(getArguments(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.check_identify_fragment_camera, container, false);
        ViewIdBinder.bind(this, rootView);

        trackPageEvent("enterPage");

        initView();
        setupCaptureClick();
        setupCamera();
        return rootView;
    }

    /**
     * Looks up views and sends clicks on cancel, complete, flash and gallery controls to onClick,
     * which dispatches by view id.
     */
    private void initView() {
        cameraView = rootView.findViewById(R.id.camera);

        previewImage = rootView.findViewById(R.id.sdv_picture_preview);
        retakeText = rootView.findViewById(R.id.tv_retake_picture);

        outlineImage = rootView.findViewById(R.id.sdv_model_outline);
        sampleImage = rootView.findViewById(R.id.sdv_model_simple);
        // bindPicture later replaces this listener with one that opens the sample preview, which
        // is why onClick has no branch for the sample view.
        sampleImage.setOnClickListener(this);

        capturePhotoView = rootView.findViewById(R.id.capture_photo_view);

        completeText = rootView.findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);

        flashDescText = rootView.findViewById(R.id.tv_flash_light_desc);
        flashDescText.setOnClickListener(this);

        flashLightIcon = rootView.findViewById(R.id.flash_light);
        flashLightIcon.setOnClickListener(this);

        mediaTitle = rootView.findViewById(R.id.media_title);
        mediaControl = rootView.findViewById(R.id.media_control);

		cancelView = rootView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        selectPicView = rootView.findViewById(R.id.iv_select_pic);
        selectPicView.setOnClickListener(this);
        selectPicDescView = rootView.findViewById(R.id.iv_select_pic_desc);
        selectPicDescView.setOnClickListener(this);
    }

    /**
     * Any value other than 1, including the default 0, means false.
     */
    public boolean isNeedUploadPicComplete() {
        return 1 == needUploadPicComplete;
    }


    private void setupCaptureClick() {
        mediaTitle.setText("拍照");

        // throttleFirst lets the first tap through and drops further taps for 350 ms, so a quick
        // double tap triggers only one takePhoto.
        RxView.clicks(capturePhotoView).throttleFirst(350L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                takePhoto();
            }
        });
    }

    /**
     * 初始化相机设置
     */
    private void setupCamera() {
        if (getActivity() != null) {
            // White status bar with light-mode icons to match the page.
            StatusBarUtil.setStatusBarColor(getActivity().getWindow(), 0xffffffff);
            StatusBarUtil.setLightMode(getActivity().getWindow(), true);
        }

        presenter.resetRatio(true);

        cameraView.setMethod(1);
        cameraView.setCropOutput(true);
        // Camera callbacks reach this fragment through the wrapper: picture bytes in
        // onPictureData, events in onCameraEvent, state in onStateChanged; errors come directly to
        // onCameraError.
        cameraView.setCameraListener(CameraCallbackWrapper.create(this));
        cameraView.setErrorListener(this);

        // Looking up by the class's canonical name reuses a strip that already exists instead of
        // adding a second one on top.
        pictureFragment = (PictureShowAndUploadFragment) getFragmentManager().findFragmentByTag(PictureShowAndUploadFragment.class.getCanonicalName());
        if (pictureFragment == null) {

            pictureFragment = PictureShowAndUploadFragment.newInstance(50, itemSpan, itemSpan);
            getFragmentManager().beginTransaction()
                    .replace(R.id.pic_select_layout, pictureFragment, PictureShowAndUploadFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();
            // Configured only when newly created; the add slot starts selected exactly when
            // selectPicPosition equals NO_POSITION.
            pictureFragment.setShowTipWin(false)
                    .setRequireUploadComplete(isNeedUploadPicComplete())
                    .setAddSlotSelected(!(selectPicPosition != PictureShowAndUploadFragment.NO_POSITION));
        }
        // Applies the starting selection before setupPresenter hands the list to the strip, so
        // each item's picSelected flag is already set.
        selectPicture(selectPicPosition);

        // The strip works on this same pictureList; a tapped cover selects that slot, and a
        // deletion moves the selection as described below.
        pictureFragment.setupPresenter(pictureList, new SimpleSelectCallback() {

            @Override
            public void onCoverSelected(int position) {
                selectPicture(position);
            }

            @Override
            public void onPictureDeleted(int position) {
                // After a picture is deleted the selection moves to the next slot that has no
                // picture yet.
                selectNextValidPicture();
            }


        });
    }

    /**
     * 选择哪种图片去展示
     */
    private void selectPicture(int position) {
        // Stores the selection first; the add-slot flag and every item's picSelected flag follow
        // it before the view is switched.
        selectPicPosition = position;
        pictureFragment.setAddSlotSelected(selectPicPosition == PictureShowAndUploadFragment.NO_POSITION);
        updatePicSelectedState(selectPicPosition);

        // Supplement slot: no template overlays apply, and a preview left open from a slot is
        // replaced by the live camera again.
        if (selectPicPosition == PictureShowAndUploadFragment.NO_POSITION) {//选中的是 补充 上传框
            mediaTitle.setText("补充");
            sampleImage.setVisibility(View.GONE);
            outlineImage.setVisibility(View.GONE);
            retakeText.setVisibility(View.GONE);
            if (getMode() == 1) {//上一次选中的点位是“拍摄”，重新把相机打开
                setMode(0);
                showCameraControls();
            }
            return;
        }

        // Returns without switching views when there is no entry at this position;
        // selectPicPosition has already changed and mode keeps its old value.
        UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictureList, position);
        if (vo == null) {
            return;
        }
        // Uses the slot's model name as title, or "补充" when the name is blank.
        mediaTitle.setText(AppUtils.getToolUtils().isEmpty(vo.getModelName(), true) ? "补充" : vo.getModelName());

        // Only here does the previous slot matter: when the preview being shown belongs to the
        // same slot (as on a retake from takePhoto), the camera reopens even if the slot already
        // has a picture. Otherwise a slot whose getNeedShowBigFielPath is non-blank is previewed
        // and a blank one opens the camera.
        if (getMode() == 1) {//上一次相机是预览模式
            if (lastCapturedPosition == selectPicPosition) {//上次拍摄的就是新选中的拍摄
                showSamplePicture(vo);
            } else {
                if (AppUtils.getToolUtils().isEmpty(vo.getNeedShowBigFielPath(), true)) {
                    showSamplePicture(vo);
                } else {
                    showCapturedPicture(vo);
                }
            }
        } else {//上一次相机是范例模式
            if (lastOutlinePosition == selectPicPosition) {
                if (AppUtils.getToolUtils().isEmpty(vo.getNeedShowBigFielPath(), true)) {
                    showSamplePicture(vo);
                } else {
                    showCapturedPicture(vo);
                }
            } else {
                if (AppUtils.getToolUtils().isEmpty(vo.getNeedShowBigFielPath(), true)) {
                    showSamplePicture(vo);
                } else {
                    showCapturedPicture(vo);
                }
            }
        }
    }

    /**
     * Marks only the item at this index as selected and clears all others; a position that matches
     * no index clears every flag. An empty list is left untouched.
     */
    private void updatePicSelectedState(int position) {
        if (AppUtils.getCollectionUtils().isEmpty(pictureList)) {
            return;
        }
        for (int i = 0; i < pictureList.size(); i++) {
            UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictureList, i);
            if (vo != null) {
                if (position == i) {
                    vo.setPicSelected(true);
                } else {
                    vo.setPicSelected(false);
                }
            }
        }
    }


    /**
     * Mode is set before bindPicture because bindPicture branches on it; remembers which slot last
     * showed its template.
     */
    private void showSamplePicture(UploadPictureVo vo) {
        setMode(0);
        bindPicture(vo);
        lastOutlinePosition = selectPicPosition;
    }

    /**
     * Mode 1 must be set before bindPicture; lastCapturedPosition lets a later selectPicture on
     * the same slot recognise a retake.
     */
    private void showCapturedPicture(UploadPictureVo vo) {
        setMode(1);
        bindPicture(vo);
        lastCapturedPosition = selectPicPosition;
    }

    /**
     * 设置照片
     */
    private void bindPicture(UploadPictureVo vo) {
        if (vo == null) {
            return;
        }

        if (getMode() == 0) { //范例模式
            final String sample = vo.getSample();
            if (!AppUtils.getToolUtils().isEmpty(sample, true)) {
                // Thumbnail URL requested at 76 dp in pixels, matching the small sample view.
                ImageUrlUtils.loadImageUrl(sampleImage, ImageUrlUtils.getImageUrl(sample, AppUtils.getDimensionProvider().dp2px(76.0f)));
                // Captures this entry's sample string, so each rebind replaces the listener with
                // one for the current slot.
                sampleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> list = new ArrayList<>();
                        list.add(ImageUrlUtils.getImageUrl(sample, 800));
                        PreviewHelper.showReviewMode(getFragmentManager(), PreviewHelper.mergeVideosAndPics(null, list), 0);
                    }
                });
                sampleImage.setVisibility(View.VISIBLE);
            } else {
                sampleImage.setVisibility(View.GONE);
            }

            String outline = vo.getOutline();
            if (!AppUtils.getToolUtils().isEmpty(outline, true)) {
                ImageUrlUtils.loadImageUrl(outlineImage, ImageUrlUtils.getImageUrl(outline, ImageConfig.DEFAULT_SIZE));
                outlineImage.setVisibility(View.VISIBLE);
            } else {
                outlineImage.setVisibility(View.GONE);
            }
            showCameraControls();

        } else { //拍摄后模式
            // A remote URL is built only when the remote name is non-empty; otherwise null is
            // passed next to the local file path.
            String url = null;
            if (!TextUtils.isEmpty(vo.getRemoteUrlName())) {
                url = PathUtils.getImageBaseUrl() + vo.getRemoteUrlName();
            }
            ImageUrlUtils.loadLocalOrRemoteImage(previewImage, vo.getFilePath(), url);
            hideCameraControls();

        }
    }

    /**
     * Restores the live camera layout: camera and its side controls visible, retake text and
     * preview removed from layout.
     */
    private void showCameraControls() {
        flashLightIcon.setVisibility(View.VISIBLE);
        flashDescText.setVisibility(View.VISIBLE);
        selectPicView.setVisibility(View.VISIBLE);
        selectPicDescView.setVisibility(View.VISIBLE);
        retakeText.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the hidden views' space, so the retake text and preview appear without
     * shifting the surrounding layout.
     */
    private void hideCameraControls() {
        flashLightIcon.setVisibility(View.INVISIBLE);
        flashDescText.setVisibility(View.INVISIBLE);
        selectPicView.setVisibility(View.INVISIBLE);
        selectPicDescView.setVisibility(View.INVISIBLE);
        retakeText.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.INVISIBLE);
    }


    /**
     * Starts the camera on every resume when permission is held and re-sizes it to a square;
     * onPause stops it. Also scrolls the strip to the current selection.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { //有相机权限
            cameraView.setVisibility(View.VISIBLE);
            cameraView.start();
            // With the 1:1 ratio the view height equals screenWidth, e.g. 1080 px on a
            // 1080-px-wide screen.
            showRatio(" 1 : 1 ");
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {//无相机权限
            showCameraDeniedDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                showCameraRationaleDialog();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }

        // For the supplement slot the strip scrolls to index pictureList.size(), one past the last
        // entry.
        if (selectPicPosition == PictureShowAndUploadFragment.NO_POSITION) {
            smoothScrollToPosition(AppUtils.getCollectionUtils().getSize(pictureList));
        } else {
            smoothScrollToPosition(selectPicPosition);
        }
    }

    /**
     * Request code 1 matches both permission requests in this file; anything but exactly one
     * permission and one result is ignored. A grant needs no action here, because the camera is
     * started only by onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (permissions.length != 1 || grantResults.length != 1) {
                    return;
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showCameraDeniedDialog();
                }
        }
    }

    /**
     * Single-button dialog; event position 1001 asks for camera permission again with request code
     * 1.
     */
    private void showCameraRationaleDialog() {
        DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig().setTitle("拍照，需要您您提供相机权限哦。").setOptions(new String[]{"确定"})).setStyle(new DialogButtonConfig().setCancelable(false).setCloseOnBack(false).setPosition(0)).setCallback(new DialogCallback() {
            @Override
            public void onEvent(DialogEvent event) {
                if (event.getPosition() == 1001) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
        }).show(activity.getSupportFragmentManager());
    }

    /**
     * 显示相机相关权限被拒绝的弹窗
     */
    private void showCameraDeniedDialog() {
        DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig()
                .setContent("小鉴需要使用您的相机，来进行拍照。请在\"设置-应用管理-小鉴-权限管理\"中开启对应的权限。")
                .setOptions(new String[]{"退出", "设置"})
        ).setStyle(new DialogButtonConfig().setCancelable(false).setCloseOnBack(true).setPosition(0)).setCallback(new DialogCallback() {
            @Override
            public void onEvent(DialogEvent event) {
                switch (event.getPosition()) {
                    case 1001:
                        activity.finish();
                        break;
                    case 1002:
                        PermissionDialogs.openAppSettings(activity);
                        break;
                    default:
                        break;
                }
            }
        }).show(activity.getSupportFragmentManager());
    }

    @Override
    public void onPause() {
        // Pairs with cameraView.start() in onResume; the null check covers a pause before
        // onCreateView set the view.
        super.onPause();
        if (cameraView != null) {
            cameraView.stop();
        }
    }


    /**
     * Uses only the first image and only when its actual path is non-blank; the confirm page
     * returns through onActivityResult with request code 2.
     */
    @Override
    public void showImages(List<ImageViewVo> voList, boolean isResetSortTag) {
        if (AppUtils.getCollectionUtils().isEmpty(voList)) {
            return;
        }
        ImageViewVo vo = AppUtils.getCollectionUtils().getItem(voList, 0);
        if (vo != null && !AppUtils.getToolUtils().isEmpty(vo.getActualPath(), true)) {
            Router.createJumpBus().setTradeLine("core").setPageType("confirmPicture").setAction("jump")
                    .putString("confirmPictureUrl", vo.getActualPath())
                    .setRequestCode(2)
                    .navigate(this);
        }
    }

    /**
     * Height is screenWidth times the parsed ratio; a blank ratio leaves the size unchanged. The
     * cast requires the camera view to sit in a RelativeLayout.
     */
    @Override
    public void showRatio(String ratio) {
        if (AppUtils.getToolUtils().isEmpty(ratio, true)) {
            return;
        }
        int portraitHeight = (int) (screenWidth * AspectRatio.parse(ratio).toFloat());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
        layoutParams.height = portraitHeight;
        cameraView.setLayoutParams(layoutParams);
    }

    /**
     * The capture button doubles as retake: in mode 1 it reselects the current slot, which
     * normally matches lastCapturedPosition and so returns to the camera. In mode 0 it captures,
     * unless the supplement limit blocks it.
     */
    private void takePhoto() {
        trackPageEvent("takePhoto");
        if (getMode() == 1) { //点击了拍照预览页面的底部文案
            presenter.resetRatio(true);
            selectPicture(selectPicPosition);
        } else {//点击了拍照按钮
            if (isPictureLimitReached()) {
                return;
            }
            cameraView.captureImage();
        }
    }


    /**
     * Complete is blocked only when needUploadPicComplete is 1 and the strip reports it cannot
     * upload yet.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel) {
            onBackPressed();
            trackPageEvent("closePage");
        } else if (i == R.id.tv_complete) {
            if (isNeedUploadPicComplete() && !pictureFragment.canUpload()) {
                return;
            }
            presenter.scanSavedImages();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast succeeds only when pictureList is an ArrayList at runtime; the caller reads
            // the list under "shootPhotoResult".
            bundle.putParcelableArrayList("shootPhotoResult", (ArrayList<? extends Parcelable>) pictureList);
            intent.putExtras(bundle);
            getActivity().setResult(111, intent);
            getActivity().finish();
            trackPageEvent("verifyBtnClick");
        } else if (i == R.id.flash_light || i == R.id.tv_flash_light_desc) {
            toggleFlash();
        } else if (i == R.id.iv_select_pic || i == R.id.iv_select_pic_desc) {
            openPictureSelect();
        }
    }

    /**
     * Opens the gallery picker for one picture with request code 1; the same supplement limit as
     * shooting applies first.
     */
    private void openPictureSelect() {
        if (isPictureLimitReached()) {
            return;
        }

        Router.createJumpBus().setTradeLine("core").setPageType("CheckSelectPic").setAction("jump")
                .putBoolean("SHOW_TIP_WIN", false)
                .putInt("SIZE", 1)
                .putString("key_max_pic_tip", "1次只能选择1张图片哦")
                .putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", false)
                .putBoolean("key_can_click_btn_when_no_pic", false)
                .putBoolean("key_perform_take_picture", false)
                .putString("fromSource", "picture_show_upload")
                .setRequestCode(1)
                .navigate(this);
    }


    /**
     * 更多图片不超过固定数量
     */
    private boolean isPictureLimitReached() {
        // An empty list is never at the limit and shows no toast.
        if (AppUtils.getCollectionUtils().isEmpty(pictureList)) {
            return false;
        }
        // Only the supplement slot is limited; for any template slot the method returns false.
        if (selectPicPosition == PictureShowAndUploadFragment.NO_POSITION) {
            int realUploadPicNum = 0;
            for (int i = 0; i < pictureList.size(); i++) {
                UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictureList, i);
                // Only entries that pass isInvalidTemplateId count as supplement pictures; with the
                // default limit of 9, a tenth is blocked and the toast is shown.
                if (vo == null || !isInvalidTemplateId(vo.getTemplateId())) {
                    continue;
                }
                realUploadPicNum++;
            }

            // The toast is shown on the same check that blocks, so each blocked attempt shows it
            // once.
            if (realUploadPicNum >= morePhotosLimit) {
                ToastBuilder.make(String.format("补充图片不能超过%d张~", morePhotosLimit), ToastStyle.DEFAULT).show();
            }

            return realUploadPicNum >= morePhotosLimit;
        }
        return false;
    }

    /**
     * 图片id为空或为"-1"时，即没有拍摄模板的补充图片
     */
    public boolean isInvalidTemplateId(String templateId) {
        // Blank and "-1" both mean a supplement picture: "-1" gives true, "12" gives false.
        return AppUtils.getToolUtils().isEmpty(templateId, true) || AppUtils.getToolUtils().isEqual(templateId, "-1");
    }


    @Override
    public boolean onBackPressed() {
        // Leaves at once when the presenter has no images; otherwise it asks first, and only event
        // position 1002 finishes.
        if (presenter.isImageListEmpty()) {
            finish();
        } else {
            // Title and the two option labels come from string resources; event position 1002
            // finishes, any other position keeps the page.
            DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig().setTitle(AppUtils.getAppProvider().getString(R.string.check_identify_cancel_obtain_photos))
                    .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel),
                            AppUtils.getAppProvider().getString(R.string.check_identify_confirm)}))
                    .setStyle(new DialogButtonConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            // A null event is ignored, leaving the page open.
                            if (event == null) {
                                return;
                            }
                            switch (event.getPosition()) {
                                case 1002:
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show(getFragmentManager());
        }
        return false;
    }

    /**
     * Finishes the host activity; does nothing once the fragment has no activity reference.
     */
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only stores the value; callers must then rebind or show or hide the controls to make the
     * view match.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Switches the flash between values 0 and 3 and swaps the icon; any other current value leaves
     * both unchanged.
     */
    private void toggleFlash() {
        int flash = cameraView.getFlash();
        switch (flash) {
            case 0:
                cameraView.setFlash(3);
                flashLightIcon.setImageResource(R.drawable.check_identify_icon_flash_on);
                break;
            case 3:
                cameraView.setFlash(0);
                flashLightIcon.setImageResource(R.drawable.check_identify_icon_flash_off);
                break;
        }
    }

    /**
     * All page events share the "cameraPage" key and carry the presenter's source as "type".
     */
    private void trackPageEvent(String action) {
        IdentifyLog.logEvent("cameraPage", action, "type", presenter.getSource());
    }

    /**
     * Errors are only logged; a null error is logged as an empty string.
     */
    @Override
    public void onCameraError(Exception error) {
        AppUtils.getLogger().info("onCameraError", error == null ? "" : error.toString());
    }

    @Override
    public void onCameraEvent(String event, String detail) {
        AppUtils.getLogger().info("onCameraEvent", "s:" + event + ",s1:" + detail);
    }

    /**
     * Hands captured bytes to the presenter; nothing happens if it was never created.
     */
    @Override
    public void onPictureData(byte[] data) {
        if (presenter != null) {
            presenter.savePicture(data);
        }
    }

    /**
     * State 1 shows a toast saying the camera failed to open; other states are ignored.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            ToastBuilder.make("相机打开失败", ToastStyle.DEFAULT).show();
        }
    }

    /**
     * Request 2 with result 1 is the confirm page; request 1 with RESULT_OK is the gallery picker.
     * Either result either replaces the selected slot's picture or appends a supplement entry,
     * then the selection moves on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1 && data != null) {
            String actualPath = data.getStringExtra("confirmPictureUrl");

            // 对原来的选中的图片进行修改
            if (selectPicPosition != PictureShowAndUploadFragment.NO_POSITION) {
                // A slot keeps its position; its upload presenter receives the new path for that
                // index.
                pictureFragment.getUploadPresenter().onPictureReplaced(actualPath, selectPicPosition);
            } else {
                // 新添加的一张图片
                if (pictureList == null) {
                    pictureList = new ArrayList<>();
                }
                // New supplement entries get desc "补充" and no template id, so
                // isPictureLimitReached counts them.
                UploadPictureVo vo = new UploadPictureVo();
                vo.setDesc("补充");
                vo.setFilePath(actualPath);

                pictureList.add(vo);
                pictureFragment.getUploadPresenter().commitPictures();
            }
            selectNextValidPicture();
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            if (data != null && data.hasExtra("dataListWithData")) {
                ArrayList<ImageViewVo> voList = data.getParcelableArrayListExtra("dataListWithData");
                handleSelectedImages(voList);
            }
        }
    }


    /**
     * 处理上传入口 选中的图片
     */
    public void handleSelectedImages(List<ImageViewVo> localPictureList) {
        if (AppUtils.getCollectionUtils().isEmpty(localPictureList)) {
            return;
        }
        if (selectPicPosition != PictureShowAndUploadFragment.NO_POSITION) {
            ImageViewVo vo = AppUtils.getCollectionUtils().getItem(localPictureList, 0);
            if (vo != null) {
                pictureFragment.getUploadPresenter().onPictureReplaced(vo.getActualPath(), selectPicPosition);
            }
        } else {
            ImageViewVo vo = AppUtils.getCollectionUtils().getItem(localPictureList, 0);
            if (vo != null) {
                UploadPictureVo picVo = new UploadPictureVo();
                picVo.setFilePath(vo.getActualPath());
                picVo.setDesc("补充");
                pictureList.add(picVo);
                if (pictureFragment.getUploadPresenter() != null) {
                    pictureFragment.getUploadPresenter().commitPictures();
                }
            }
        }
        selectNextValidPicture();

    }

    /**
     * 选择下一个还没有图片的点位，恢复选中
     *
     * @return 选中的点位，都已有图片时为0
     */
    private int selectNextValidPicture() {
        boolean isPicSelected = false;
        for (int i = selectPicPosition; i < pictureList.size(); i++) {
            UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictureList, i);
            if (vo == null) {
                continue;
            }
            if (!AppUtils.getToolUtils().isEmpty(vo.getFilePath(), true)) {
                continue;
            }
            if (!AppUtils.getToolUtils().isEmpty(vo.getRemoteUrlName(), true)) {
                continue;
            }
            isPicSelected = true;
            selectPicPosition = i;
            // selectPicture runs the usual view switch for the found slot, and the strip is
            // scrolled to it.
            selectPicture(selectPicPosition);
            smoothScrollToPosition(i);
            break;
        }
        if (!isPicSelected) { // 后面所有的都遍历了一遍，没有合适的，再从之前的位置选择一个合适的
            for (int i = 0; i < selectPicPosition; i++) {
                UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictureList, i);
                if (vo == null) {
                    continue;
                }
                if (!AppUtils.getToolUtils().isEmpty(vo.getFilePath(), true)) {
                    continue;
                }
                if (!AppUtils.getToolUtils().isEmpty(vo.getRemoteUrlName(), true)) {
                    continue;
                }
                isPicSelected = true;
                selectPicPosition = i;
                selectPicture(selectPicPosition);
                smoothScrollToPosition(i);
                break;
            }
        }
        if (!isPicSelected) { // 从头到尾都没有合适的，只好在补充的位置了
            selectPicPosition = PictureShowAndUploadFragment.NO_POSITION;
            selectPicture(selectPicPosition);
            // Scrolls just past the last entry, where the supplement slot is reached.
            smoothScrollToPosition(AppUtils.getCollectionUtils().getSize(pictureList));
            return 0;
        }

        return selectPicPosition;
    }

    /**
     * Skipped when isActivityDetached reports true or the strip or its layout manager is missing;
     * scrollToPositionWithOffset jumps to the item, leaving an 8 dp offset, without animating.
     */
    private void smoothScrollToPosition(int index) {
        if (!isActivityDetached() && pictureFragment != null && pictureFragment.getLinearLayoutManager() != null) {
            pictureFragment.getLinearLayoutManager().scrollToPositionWithOffset(index, AppUtils.getDimensionProvider().dp2px(8.0f));
        }
    }


}
