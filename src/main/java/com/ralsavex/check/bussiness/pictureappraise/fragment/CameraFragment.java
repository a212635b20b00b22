/*
 * Runs a camera screen that walks the user through a list of picture slots and fills each one by
 * capture or by picking from the album. Each slot is either a template slot, with sample and
 * outline images, or the trailing supplement slot. A thumbnail strip fragment shows the slots and
 * reports selection, and selectPosition together with the mode field decides whether the live
 * camera or a preview of the slot's existing file is shown. Captured bytes go to the presenter;
 * album picks go through a confirmation page and come back via onActivityResult, after which
 * selectFirstValidPicture moves on to the next empty slot. Completing returns the whole list to
 * the calling activity with result code 111.
 */
package com.ralsavex.check.bussiness.pictureappraise.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding.view.RxView;
import com.ralsavex.base.permission.PermissionUtils;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.pictureappraise.camera.CameraListenerAdapter;
import com.ralsavex.check.bussiness.pictureappraise.presenter.CameraPresenter;
import com.ralsavex.check.bussiness.pictureappraise.view.CameraPageView;
import com.ralsavex.check.common.pictureselect.fragment.PictureShowAndUploadFragment;
import com.ralsavex.check.common.pictureselect.listener.OnPictureSelectListener;
import com.ralsavex.check.common.pictureselect.vo.UploadPictureListVo;
import com.ralsavex.check.common.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.common.trace.TraceUtils;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.common.ZZView;
import com.ralsavex.check.support.ui.image.ImageSize;
import com.ralsavex.check.support.ui.preview.ImagePreview;
import com.ralsavex.check.support.ui.preview.model.ImageViewVo;
import com.ralsavex.check.support.ui.statusbar.StatusBarUtils;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.entity.DialogEvent;
import com.ralsavex.uilib.dialog.module.DialogBuilder;
import com.ralsavex.uilib.dialog.module.DialogCallback;
import com.ralsavex.uilib.dialog.utils.ViewId;
import com.ralsavex.uilib.dialog.utils.ViewIniter;
import com.ralsavex.util.core.ZZUtils;
import com.ralsavex.wizcamera.AspectRatio;
import com.ralsavex.wizcamera.CameraErrorListener;
import com.ralsavex.wizcamera.CameraView;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.RouteBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Route parameters are injected into the annotated fields before onCreate reads them. The fragment
 * also acts as the click, page-view, picture and camera error listener, so most events both start
 * and end in this class.
 */
@RouteParam
public class CameraFragment extends CheckSupportBaseFragment implements View.OnClickListener, CameraPageView, CameraListenerAdapter.PictureCallback, CameraErrorListener {
    //==============type 相关参数
    @RouteParam(name = "picData")
    private UploadPictureListVo picData;

    //当前页面的照片列表
    private List<UploadPictureVo> pictureList;

    /**
     * Index of the selected slot in pictureList, or
     * PictureShowAndUploadFragment.SUPPLEMENT_POSITION when the supplement slot is selected; it
     * changes only through selectPosition and selectFirstValidPicture.
     */
    @RouteParam(name = "selectPicPosition")
    private int selectPicPosition;

    //是否需要验证所有照片提交后才能上传
    @RouteParam(name = "needUploadPicComplete")
    private int needUploadPicComplete;

    /**
     * Created in onCreate; trackEvent reads its type, so no event can be tracked before onCreate
     * has run.
     */
    private CameraPresenter presenter;

    /**
     * Set in onAttach by casting the context, so the host must be a CheckSupportBaseActivity; used
     * for permission calls, dialogs and finishing.
     */
    private CheckSupportBaseActivity hostActivity;

    /**
     * The thumbnail strip; it is found by tag or created in initCamera, and it must exist before
     * selectPosition is first called.
     */
    private PictureShowAndUploadFragment pictureShowFragment;

    @ViewId(id = R.id.d3)
    private CameraView camera;

    @ViewId(id = R.id.a1s, needClickListener = true)
    private SimpleDraweeView sdvModelSimple;

    @ViewId(id = R.id.a1r)
    private SimpleDraweeView sdvModelOutline;

    private int modelTextSpacing = ZZUtils.dimension().dp2px(10f);

    private int modelImageSize = ZZUtils.dimension().dp2px(63f);

    //==============type 相关参数

    /**
     * 相机的状态
     */
    @IntDef(value = {MODE_CAMERA, MODE_PREVIEW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MODE {
    }

    public static final int MODE_CAMERA = 0;
    public static final int MODE_PREVIEW = 1;

    /**
     * Starts at MODE_CAMERA (0); written only by setMode and read by selectPosition and
     * bindPicture to choose between the live camera and the file preview.
     */
    @MODE
    private int mode;
    private int screenWidth;
    private int screenHeight;
    private int dp48;

    @ViewId(id = R.id.d4, needClickListener = true)
    private View cancelView;

    @ViewId(id = R.id.d5)
    private ZZView capturePhoto;

    //照片预览
    @ViewId(id = R.id.a1u)
    private SimpleDraweeView sdvPicturePreview;

    //媒体资源标题栏，显示模板名称或者“补充”
    @ViewId(id = R.id.u7)
    private TextView tvMediaTitle;

    /**
     * 闪光灯开关的文案
     */
    @ViewId(id = R.id.a84, needClickListener = true)
    private TextView tvFlashLightDesc;


    /**
     * 展示图片，重新拍照
     */
    @ViewId(id = R.id.a8y)
    private ZZTextView tvRetakePicture;

    @ViewId(id = R.id.u6)
    private View layoutMediaControl;

    /**
     * 完成按钮，返回拍摄结果
     */
    @ViewId(id = R.id.a7y, needClickListener = true)
    private ZZTextView tvComplete;

    /**
     * 从相册中选择
     */
    @ViewId(id = R.id.sa, needClickListener = true)
    private View ivSelectPic;

    /**
     * 从相册中选择的文案
     */
    @ViewId(id = R.id.sb, needClickListener = true)
    private View ivSelectPicDesc;

    @ViewId(id = R.id.k8, needClickListener = true)
    private ImageView ivSwitchFlash;

    private View rootView;

    //判断是否首次进入该页面
    private boolean firstShow = true;

    //选择图片所能添加的图片数量
    @RouteParam(name = "morePhotosLimit")
    private int morePhotosLimit = 9;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (CheckSupportBaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds pictureList from the routed picData and falls back to an empty list, so later
        // loops and size lookups never see null; screen width is cached here for setAspectRatio.
        super.onCreate(savedInstanceState);
        screenWidth = ZZUtils.screen().getDisplayWidth();
        screenHeight = ZZUtils.screen().getDisplayHeight();
        dp48 = ZZUtils.dimension().dp2px(48f);
        if (null != picData) {
            pictureList = picData.getUploadPictureVos();
        }
        if (null == pictureList) {
            pictureList = new ArrayList<>();
        }
        presenter = CameraPresenter.newInstance();
        presenter.init(getArguments(),this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eg, container, false);
        // ViewIniter binds the @ViewId fields and their click listeners, so it must run before
        // initTitleAndCapture and initCamera touch those views.
        ViewIniter.initView(this, rootView);
        trackEvent("enterPage");
        initTitleAndCapture();
        initCamera();
        return rootView;
    }

    /**
     * Only the routed value 1 requires every picture to be uploaded before Complete is accepted; 0
     * or any other value does not.
     */
    public boolean isNeedUploadComplete() {
        return 1 == needUploadPicComplete;
    }

    private void initTitleAndCapture() {
        tvMediaTitle.setText("拍照");
        // throttleFirst passes the first tap and drops further taps within 350 ms, so a quick
        // double tap triggers one capture, not two.
        RxView.clicks(capturePhoto).throttleFirst(350, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        takePhoto();
                    }
                });
    }

    private void initCamera() {
        if (null != getActivity()) {
            StatusBarUtils.setStatusBarColor(getActivity().getWindow(), -1);
            StatusBarUtils.setLightMode(getActivity().getWindow(), true);
        }
        // Capture starts enabled; takePhoto enables it again when a retake begins.
        presenter.setCaptureEnabled(true);
        camera.setMethod(1);
        camera.setCropOutput(true);
        // Picture callbacks reach onPictureTaken through the adapter, and camera errors reach this
        // fragment's CameraErrorListener methods.
        camera.setCameraListener(CameraListenerAdapter.create(this));
        camera.setErrorListener(this);

        // The strip is looked up by its tag first, so an instance already held by the fragment
        // manager is reused; only a newly created one gets the editable, upload and supplement
        // flags.
        pictureShowFragment = (PictureShowAndUploadFragment) getFragmentManager().findFragmentByTag(PictureShowAndUploadFragment.class.getCanonicalName());
        if (null == pictureShowFragment) {
            // previewSize is a field initializer, so it already holds its value here even though
            // it is declared further down.
            pictureShowFragment = PictureShowAndUploadFragment.newInstance(50, previewSize, previewSize);
            getFragmentManager().beginTransaction()
                    .replace(R.id.xp, pictureShowFragment, PictureShowAndUploadFragment.class.getCanonicalName())
                    .commitAllowingStateLoss();
            pictureShowFragment.setEditable(false)
                    .setNeedUploadComplete(isNeedUploadComplete())
                    .setSupplementSelected(selectPicPosition == PictureShowAndUploadFragment.SUPPLEMENT_POSITION);
        }
        // Selection runs only after the strip exists, because selectPosition calls
        // setSupplementSelected on it.
        selectPosition(selectPicPosition);
        pictureShowFragment.setPictures(pictureList, new OnPictureSelectListener() {
            @Override
            public void onItemSelected(int selectPosition) {
                selectPosition(selectPosition);
            }

            @Override
            public void onItemChanged(int pictureSize) {
                // When the strip reports a change, selection jumps to the next slot without a
                // file, or to the supplement slot.
                selectFirstValidPicture();
            }
        });
    }

    /**
     * 选中指定位置的图片
     *
     * @param selectPosition 选中的图片position，防越界由方法内部处理
     */
    private void selectPosition(int selectPosition) {
        // The selected flags in pictureList are updated even for an out-of-range index; in that
        // case no item is marked and the method returns at the null check below.
        this.selectPicPosition = selectPosition;
        pictureShowFragment.setSupplementSelected(selectPicPosition == PictureShowAndUploadFragment.SUPPLEMENT_POSITION);
        updatePicSelection(selectPicPosition);


        // The supplement slot has no template, so the sample, outline and retake views are hidden,
        // and a preview is switched back to the camera because there is no single file to show.
        if (selectPicPosition == PictureShowAndUploadFragment.SUPPLEMENT_POSITION) {//最后一个，补充的是空白处
            tvMediaTitle.setText("补充");
            sdvModelSimple.setVisibility(View.GONE);
            sdvModelOutline.setVisibility(View.GONE);
            tvRetakePicture.setVisibility(View.GONE);
            if (getMode() == MODE_PREVIEW) {
                setMode(MODE_CAMERA);
                showCameraControls();
            }
            return;
        }
        // getItem yields null for an index outside the list, which is how out-of-range positions
        // are handled.
        UploadPictureVo vo = ZZUtils.list().getItem(pictureList, selectPosition);
        if (null == vo) {
            return;
        }
        // A blank model name, as on entries appended without a template, falls back to the
        // supplement title.
        tvMediaTitle.setText(ZZUtils.string().isEmpty(vo.getModelName(), true) ? "补充" : vo.getModelName());
        if (getMode() == MODE_PREVIEW) {//预览模式
            // Selecting the slot that is currently previewed again forces camera mode, and
            // takePhoto relies on this for retake. Example: slot 2 is previewed, so
            // lastTipPosition is 2; tapping retake calls selectPosition(2), which matches and
            // shows the camera for slot 2 even though it has a file.
            if (lastTipPosition == selectPicPosition) {//预览的是上一次的位置，则切回拍照模式
                showModelPicture(vo);
            } else {//预览的不是上一次的位置，有图片则直接显示图片，无图片则显示拍照模式
                if (ZZUtils.string().isEmpty(vo.getFilePath(), true)) {//filePath为空，显示拍照模式
                    showModelPicture(vo);
                } else {//filePath不为空，直接显示吧
                    showPreviewPicture(vo);
                }
            }
        } else {//拍照模式
            // Both branches decide the same way: a slot with a file path is previewed, and one
            // without is shown with the camera.
            if (lastModelPosition == selectPicPosition) {
                if (ZZUtils.string().isEmpty(vo.getFilePath(), true)) {//filePath为空，显示拍照模式
                    showModelPicture(vo);
                } else {//filePath不为空，直接显示吧
                    showPreviewPicture(vo);
                }
            } else {
                if (ZZUtils.string().isEmpty(vo.getFilePath(), true)) {//filePath为空，显示拍照模式
                    showModelPicture(vo);
                } else {//filePath不为空，直接显示吧
                    showPreviewPicture(vo);
                }
            }
        }
    }

    /**
     * Marks only the item at selectPosition as selected and clears every other one; an index
     * outside the list clears them all.
     */
    private void updatePicSelection(int selectPosition) {

        if (ZZUtils.list().isEmpty(pictureList)) {
            return;
        }

        for (int i = 0; i < pictureList.size(); i++) {
            UploadPictureVo vo = ZZUtils.list().getItem(pictureList, i);
            if (null == vo) {
                continue;
            }
            if (selectPosition == i) {
                vo.setPicSelected(true);
            } else {
                vo.setPicSelected(false);
            }
        }
    }


    /**
     * 显示相机界面，底部存在“拍照”和“相册选择”两个按钮
     */
    private void showModelPicture(UploadPictureVo vo) {
        // Mode is set before bindPicture because bindPicture branches on it; the position is then
        // recorded in lastModelPosition.
        setMode(MODE_CAMERA);
        bindPicture(vo);
        lastModelPosition = selectPicPosition;
    }

    /**
     * 展示预览界面，底部存在“重新拍摄”按钮
     */
    private void showPreviewPicture(UploadPictureVo vo) {
        // Recording lastTipPosition here is what lets selectPosition treat a second selection of
        // the previewed slot as a retake.
        setMode(MODE_PREVIEW);
        bindPicture(vo);
        lastTipPosition = selectPicPosition;
    }

    /**
     * 给SimpleDraweeView添加图片
     *
     * @param vo 图片数据
     */
    private void bindPicture(UploadPictureVo vo) {
        if (null == vo) {
            return;
        }
        // In camera mode the sample is loaded at a 76dp size and the outline at the large size; a
        // blank URL hides the matching view instead of leaving an earlier image visible.
        if (getMode() == MODE_CAMERA) {
            final String sample = vo.getSample();
            if (ZZUtils.string().isEmpty(sample, true)) {
                sdvModelSimple.setVisibility(View.GONE);
            } else {
                ImageUtils.setImageUrl(sdvModelSimple, ImageUtils.convertImageUrl(sample, ZZUtils.dimension().dp2px(76f)));
                // This listener replaces the one ViewIniter registered, and onClick has no case
                // for this view, so taps open a preview of this binding's sample at size 800.
                sdvModelSimple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> imageUrls = new ArrayList<>();
                        imageUrls.add(ImageUtils.convertImageUrl(sample, 800));
                        ImagePreview.show(getFragmentManager(), ImagePreview.createPreviewData(null, imageUrls), 0);
                    }
                });
                sdvModelSimple.setVisibility(View.VISIBLE);
            }
            String outline = vo.getOutline();
            if (ZZUtils.string().isEmpty(outline, true)) {
                sdvModelOutline.setVisibility(View.GONE);
            } else {
                ImageUtils.setImageUrl(sdvModelOutline, ImageUtils.convertImageUrl(outline, ImageSize.LARGE));
                sdvModelOutline.setVisibility(View.VISIBLE);
            }
            showCameraControls();
        } else {
            // Preview mode shows the slot's local file path instead of the camera.
            ImageUtils.setImagePath(sdvPicturePreview, vo.getFilePath(), null);
            showPreviewControls();
        }
    }

    private void showCameraControls() {
        ivSwitchFlash.setVisibility(View.VISIBLE);
        tvFlashLightDesc.setVisibility(View.VISIBLE);
        ivSelectPic.setVisibility(View.VISIBLE);
        ivSelectPicDesc.setVisibility(View.VISIBLE);
        tvRetakePicture.setVisibility(View.GONE);
        sdvPicturePreview.setVisibility(View.GONE);
        camera.setVisibility(View.VISIBLE);
    }

    private void showPreviewControls() {
        // INVISIBLE rather than GONE keeps these views' layout space while they are hidden.
        ivSwitchFlash.setVisibility(View.INVISIBLE);
        tvFlashLightDesc.setVisibility(View.INVISIBLE);
        ivSelectPic.setVisibility(View.INVISIBLE);
        ivSelectPicDesc.setVisibility(View.INVISIBLE);
        tvRetakePicture.setVisibility(View.VISIBLE);
        sdvPicturePreview.setVisibility(View.VISIBLE);
        camera.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the permission is granted, the camera starts with a square preview. If this screen
        // already asked and no rationale is due, the settings dialog is shown instead of asking
        // again. If a rationale is due, the explanation dialog appears. Otherwise this is the
        // first visit, so the permission is requested with code 1 and firstShow is cleared.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera.setVisibility(View.VISIBLE);
            camera.start();
            setAspectRatio(" 1 : 1 ");
        } else if (!firstShow && !ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA)) {
            showPermissionDeniedDialog();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA)) {
            showCameraRationale();
        } else {
            firstShow = false;
            ActivityCompat.requestPermissions(hostActivity,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
        // The supplement slot sits after the last picture, so its strip index is the list size;
        // with five pictures the strip scrolls to index 5.
        if (selectPicPosition == PictureShowAndUploadFragment.SUPPLEMENT_POSITION) {
            smoothScrollToPosition(ZZUtils.list().getSize(pictureList));
        } else {
            smoothScrollToPosition(selectPicPosition);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only a result with exactly one permission and one grant value is handled; code 1
                // matches both camera requests in this class.
                if (permissions.length != 1 || grantResults.length != 1) {
                    break;
                }
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDeniedDialog();
                }
                break;
            }
        }
    }

    private void showCameraRationale() {
        // The dialog cannot be dismissed by back or by an outside touch; event position 1001
        // requests the camera permission again with the same code 1.
        DialogBuilder.create().setType("titleContentLeftAndRightTwoBtnType").setParam(new DialogParam().setTitle("拍照，需要您您提供相机权限哦。").setButtons(new String[]{"确定"}))
                .setConfig(new DialogConfig().setCancelable(false).setCanceledOnTouchOutside(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void callback(DialogEvent event) {
                        switch (event.getPosition()) {
                            case 1001:
                                ActivityCompat.requestPermissions(hostActivity,
                                        new String[]{Manifest.permission.CAMERA},
                                        1);
                                break;
                            default:
                                break;
                        }
                    }
                }).show(hostActivity.getSupportFragmentManager());
    }

    private void showPermissionDeniedDialog() {
        // Event position 1001 closes the host activity and 1002 opens the app's system settings;
        // when the user returns, onResume checks the permission again.
        DialogBuilder.create().setType("titleContentLeftAndRightTwoBtnType")
                .setParam(new DialogParam().setContent("示例应用需要使用您的相机，来进行拍照。请在\"设置-应用管理-示例应用-权限管理\"中开启对应的权限。")
                        .setButtons(new String[]{"退出", "设置"}))
                .setConfig(new DialogConfig().setCancelable(false).setCanceledOnTouchOutside(true).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void callback(DialogEvent event) {
                        switch (event.getPosition()) {
                            case 1001:
                                hostActivity.finish();
                                break;
                            case 1002:
                                PermissionUtils.gotoSettings(hostActivity);
                                break;
                            default:
                                break;
                        }
                    }
                }).show(hostActivity.getSupportFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with camera.start() in onResume.
        if (null != camera) {
            camera.stop();
        }
    }


    @Override
    public void onPhotosChosen(List<ImageViewVo> ImageViewVos, boolean needCrop) {
        // Only the first chosen photo is used, and only if its actual path is not blank; it goes
        // to the confirmation page with request code 2, and the confirmed URL comes back through
        // onActivityResult.
        if (ZZUtils.list().isEmpty(ImageViewVos)) {//没有选择图片
            return;
        }
        ImageViewVo vo = ZZUtils.list().getItem(ImageViewVos, 0);
        if (null == vo || ZZUtils.string().isEmpty(vo.getActualPath(), true)) {//不做处理
            return;
        }
        RouteBuilder.create().setTradeLine("core").setPageType("confirmPicture").setAction("jump")
                .putString("confirmPictureUrl", vo.getActualPath())
                .setRequestCode(2)
                .navigate(this);
    }

    @Override
    public void setAspectRatio(String ratio) {
        if (ZZUtils.string().isEmpty(ratio, true)) {
            return;
        }
        AspectRatio ratioObj = AspectRatio.parse(ratio);
        // Height is screen width times the parsed ratio, and width is left unchanged; for " 1 : 1
        // " on a 1080-pixel-wide screen the camera view becomes 1080 high. The layout params cast
        // requires the camera's parent to be a RelativeLayout.
        int newHeight = (int) (screenWidth * ratioObj.toFloat());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) camera.getLayoutParams();
        layoutParams.height = newHeight;
        camera.setLayoutParams(layoutParams);
    }


    private void takePhoto() {
        trackEvent("takePhoto");
        // In preview mode the capture button acts as retake: it re-enables capture and selects the
        // same slot again, which selectPosition turns into camera mode because it matches
        // lastTipPosition.
        if (getMode() == MODE_PREVIEW) {//点击重新拍摄
            presenter.setCaptureEnabled(true);
            selectPosition(selectPicPosition);
        } else {
            // Capture is refused when the supplement slot is full; the captured bytes arrive later
            // in onPictureTaken.
            if (isPictureLimitReached()) {
                return;
            }
            camera.captureImage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a7y:
                // Completion is blocked, without a message, while uploads are pending, and only
                // when the routed flag requires it.
                if (isNeedUploadComplete()) {
                    if (!pictureShowFragment.isAllPictureUploaded()) {//不允许提交
                        return;
                    }
                }
                presenter.onComplete();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast requires pictureList to be an ArrayList at runtime, like the fallback
                // created in onCreate.
                bundle.putParcelableArrayList("shootPhotoResult", (ArrayList<? extends Parcelable>) pictureList);
                intent.putExtras(bundle);
                // The caller receives the list under key shootPhotoResult with result code 111.
                getActivity().setResult(111, intent);
                getActivity().finish();
                trackEvent("verifyBtnClick");
                break;
            case R.id.a84:
            case R.id.k8:
                toggleFlash();
                break;
            case R.id.sa:
            case R.id.sb:
                selectPicture();
                break;
            case R.id.d4:
                onBackPressed();
                trackEvent("closePage");
                break;

            default:
                break;
        }
    }

    /**
     * 从相册选择图片
     */
    private void selectPicture() {
        // The picker is limited to one picture and opened with request code 1, so its result is
        // handled by the second branch of onActivityResult.
        if (isPictureLimitReached()) {
            return;
        }
        RouteBuilder.create().setTradeLine("core").setPageType("selectPic").setAction("jump")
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
     * Counts entries with a blank template ID as supplement pictures, and does so only while the
     * supplement slot is selected; template slots are not limited because their picture is
     * replaced, not added. Example: with morePhotosLimit 9 and nine such entries, a toast is shown
     * and true is returned; with eight, the result is false. An empty list is never limited.
     */
    private boolean isPictureLimitReached() {
        if (ZZUtils.list().isEmpty(pictureList)) {
            return false;
        }

        //补充图片达到上限时，不能再补充
        if (selectPicPosition == PictureShowAndUploadFragment.SUPPLEMENT_POSITION) {
            int picCount = 0;
            for (int i = 0; i < pictureList.size(); i++) {
                UploadPictureVo vo = ZZUtils.list().getItem(pictureList, i);
                if (null == vo) {
                    continue;
                }
                if (ZZUtils.string().isEmpty(vo.getTemplateId(), true)) {//是补充的照片
                    picCount++;
                }
            }
            if (picCount >= morePhotosLimit) {
                CheckToast.makeText(String.format("补充图片不能超过%d张~", morePhotosLimit), ToastStyle.WARNING).show();
            }
            return picCount >= morePhotosLimit;
        }
        return false;
    }

    @Override
    public boolean isBackDisabled() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Either finishes at once or asks for confirmation first, and returns false in both cases;
        // in the dialog only event position 1002 finishes.
        if (presenter.canFinishDirectly()) {
            finish();
        } else {
            DialogBuilder.create().setType("titleContentLeftAndRightTwoBtnType")
                    .setParam(new DialogParam().setTitle(ZZUtils.app().getStringById(R.string.be))
                            .setButtons(new String[]{ZZUtils.app().getStringById(R.string.bd), ZZUtils.app().getStringById(R.string.ce)}))
                    .setConfig(new DialogConfig().setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void callback(DialogEvent event) {
                            if (null == event) {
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

    @Override
    public void finish() {
        if (null != hostActivity) {
            hostActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setMode(@MODE int mode) {
        this.mode = mode;
    }

    @MODE
    public int getMode() {
        return mode;
    }

    /**
     * 开关闪光灯
     */
    private void toggleFlash() {
        // Switches the flash between the values 3 and 0 and swaps the icon to match; any other
        // current value is left unchanged, so the toggle has no effect until the flash holds one
        // of these two.
        int flash = camera.getFlash();
        switch (flash) {
            case 3:
                camera.setFlash(0);
                ivSwitchFlash.setImageResource(R.drawable.p4);
                break;
            case 0:
                camera.setFlash(3);
                ivSwitchFlash.setImageResource(R.drawable.p5);
                break;
            default:
                break;
        }
    }


    private void trackEvent(String event) {
        // The presenter's type is attached to every event under the key type, so the presenter
        // must already exist.
        TraceUtils.trace("cameraPage", event, "type", presenter.getType());
    }


    @Override
    public void onCameraError(Exception e) {
        // A null exception is logged as an empty string.
        ZZUtils.log().debug("onCameraError", null == e ? "" : e.toString());
    }

    @Override
    public void onCameraEvent(String s, String s1) {
        ZZUtils.log().debug("onCameraEvent", "s:" + s + ",s1:" + s1);
    }

    @Override
    public void onPictureTaken(byte[] bytes) {
        // The bytes are handed to the presenter, and nothing else happens here.
        if (null != presenter) {
            presenter.onPictureTaken(bytes);
        }
    }

    @Override
    public void onCameraOpenError(int type) {
        // Only open error type 1 shows a toast; other types are ignored.
        switch (type) {
            case 1:
                CheckToast.makeText("相机打开失败", ToastStyle.WARNING).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the confirmation page started from onPhotosChosen, and only its result
        // code 1 with data counts as a confirmed picture. A template slot has its picture replaced
        // in place, while the supplement slot gets a new entry without a template ID, which
        // isPictureLimitReached then counts. Afterwards selection moves to the next empty slot.
        if (requestCode == 2 && resultCode == 1 && null != data) {
            String url = data.getStringExtra("confirmPictureUrl");
            if (selectPicPosition != PictureShowAndUploadFragment.SUPPLEMENT_POSITION) {
                pictureShowFragment.getPictureAdapter().replacePicture(url, selectPicPosition);
            } else {
                if (null == pictureList) {
                    pictureList = new ArrayList<>();
                }
                UploadPictureVo vo = new UploadPictureVo();
                vo.setFilePath(url);
                pictureList.add(vo);
                pictureShowFragment.getPictureAdapter().notifyPictureAdded();
            }
            selectFirstValidPicture();
        }
        // Request code 1 is the album picker from selectPicture; its list arrives under the key
        // dataListWithData.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && (data != null) && data.hasExtra("dataListWithData")) {
            onPicturesSelected(data.getParcelableArrayListExtra("dataListWithData"));
        }
    }

    /**
     * 从相册选择回来的照片
     *
     * @param imageUrls 选择的图片
     */
    public void onPicturesSelected(List<ImageViewVo> imageUrls) {
        // Only the first item is used, matching the picker's limit of one, and this path does not
        // go through the confirmation page.
        if (ZZUtils.list().isEmpty(imageUrls)) {
            return;
        }
        ImageViewVo vo;
        if (selectPicPosition != PictureShowAndUploadFragment.SUPPLEMENT_POSITION) {
            vo = ZZUtils.list().getItem(imageUrls, 0);
            if (null != vo) {
                pictureShowFragment.getPictureAdapter().replacePicture(vo.getActualPath(), selectPicPosition);
            }
        } else {
            vo = ZZUtils.list().getItem(imageUrls, 0);
            if (null != vo) {
                UploadPictureVo uploadPictureVo = new UploadPictureVo();
                uploadPictureVo.setFilePath(vo.getActualPath());
                pictureList.add(uploadPictureVo);
                if (null != pictureShowFragment.getPictureAdapter()) {
                    pictureShowFragment.getPictureAdapter().notifyPictureAdded();
                }
            }

        }
        selectFirstValidPicture();
    }


    /**
     * Looks for an entry with a blank file path, first from the current selection to the end, then
     * from the start up to the selection, and falls back to the supplement slot if none is found;
     * a hit calls selectPosition and scrolls the strip. Example: four slots, selection 2, files at
     * 1, 2 and 3: the first loop finds nothing and the second finds slot 0. Returns the found
     * index, or 0 when the supplement slot is chosen.
     */
    private int selectFirstValidPicture() {
        boolean hasFindValidPicture = false;
        int position = 0;
        UploadPictureVo vo;
        for (int i = selectPicPosition; i < pictureList.size(); i++) {
            vo = ZZUtils.list().getItem(pictureList, i);
            if (null != vo && ZZUtils.string().isEmpty(vo.getFilePath(), true)) {//获取到第一个还没有图片的位置
                selectPicPosition = i;
                selectPosition(selectPicPosition);
                smoothScrollToPosition(i);
                position = i;
                hasFindValidPicture = true;
                break;
            }
        }
        if (!hasFindValidPicture) {
            //从头查找到当前位置,查找不到再选中补充
            for (int i = 0; i < selectPicPosition; i++) {
                vo = ZZUtils.list().getItem(pictureList, i);
                if (null != vo && ZZUtils.string().isEmpty(vo.getFilePath(), true)) {
                    selectPicPosition = i;
                    selectPosition(selectPicPosition);
                    smoothScrollToPosition(i);
                    position = i;
                    hasFindValidPicture = true;
                    break;
                }
            }
        }

        if (!hasFindValidPicture) {//所有位置都已有图片，则选中补充页面
            selectPicPosition = PictureShowAndUploadFragment.SUPPLEMENT_POSITION;
            selectPosition(selectPicPosition);
            smoothScrollToPosition(ZZUtils.list().getSize(pictureList));
        }
        return position;
    }

    /**
     * Last positions shown with preview and with the camera; -1 means none yet and matches no
     * slot.
     */
    private int lastTipPosition = -1;
    private int lastModelPosition = -1;
    /**
     * Sum of two dimension resources, used as both width and height when the thumbnail strip is
     * created.
     */
    private int previewSize = (int) ZZUtils.app().getDimension(R.dimen.l4) + (int) ZZUtils.app().getDimension(R.dimen.l5);

    /**
     * 滚动至指定位置
     *
     * @param position 将指定位置图片移动至可视区域
     */
    private void smoothScrollToPosition(int position) {
        // Does nothing when the page is destroyed or the strip or its layout manager does not
        // exist; otherwise it places the item with an 8dp offset.
        if (isPageDestroyed() || null == pictureShowFragment || null == pictureShowFragment.getLayoutManager()) {
            return;
        }
        pictureShowFragment.getLayoutManager().scrollToPositionWithOffset(position, ZZUtils.dimension().dp2px(8f));
    }

}
