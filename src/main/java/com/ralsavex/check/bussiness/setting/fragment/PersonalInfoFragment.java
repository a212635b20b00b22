/*
 * Shows and edits the signed-in user's profile: portrait, nickname, gender, mobile and birth date.
 * The screen starts from a clone of the cached user, which the server's settings reply then
 * replaces, and every redraw goes through refreshViews from that local homePage copy. Birth date
 * and gender changes go through sendUserUpdate and are written into homePage only when the server
 * reports success; nickname and gender edits open other pages and come back as EventBus events. A
 * new portrait flows from the picker to onActivityResult, compressAndUpload on an io thread,
 * uploadPortrait, UploadManager and finally sendUserUpdate, with uploading and uploadPath guarding
 * against overlapping uploads.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.pictureselect.util.ImageCompressor;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.message.core.util.TimeFormatter;
import com.ralsavex.check.bussiness.setting.event.BuyVo;
import com.ralsavex.check.bussiness.setting.event.GenderVo;
import com.ralsavex.check.bussiness.setting.upload.UploadImage;
import com.ralsavex.check.bussiness.setting.upload.UploadManager;
import com.ralsavex.check.common.ui.dialog.DateSelectDialog;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.check.login.account.UserCache;
import com.ralsavex.check.login.request.MySettingsRequest;
import com.ralsavex.check.login.request.UpdateRequest;
import com.ralsavex.check.login.vo.HomePageVo;
import com.ralsavex.check.login.vo.UserVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.base.page.ZZLoadingDialog;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.ui.date.DateSelectViewV2.DateValue;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.device.PhashCalculator;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.dortefen.ralsavex.lib.log.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@RouteParam
public class PersonalInfoFragment extends CheckSupportBaseFragment implements View.OnClickListener {
    private TextView nickNameView;
    private TextView genderView;
    private TextView mobileView;
    private TextView birthView;
    private ZZSimpleDraweeView portraitView;
    /**
     * Local working copy that every view is drawn from; server-side updates are applied to it only
     * after the request succeeds, and refreshViews must run after any change for it to show.
     */
    private HomePageVo homePage;
    private ZZLoadingDialog loadingDialog;
    /**
     * Set in onBatchStart and cleared by the matching success or failure callback; while true,
     * openPicker and uploadPortrait return early so only one portrait upload runs at a time.
     */
    private boolean uploading = false;
    /**
     * Path of the latest upload; each upload callback compares it with the path it was created
     * for, so a result from an older upload does not clear the flag or change the portrait.
     */
    private String uploadPath = null;
    private View mView;

    //创建View
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; it lets onEventModifyNick and
        // onEventModifyGender receive results from the nickname and gender pages.
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.jw, container, false);
        //通过view的id对view实例化
        initView();
        return mView;
    }

    //实例化view
    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(this);
        mView.findViewById(R.id.a14).setOnClickListener(this);
        mView.findViewById(R.id.aer).setOnClickListener(this);
        mView.findViewById(R.id.a16).setOnClickListener(this);
        mView.findViewById(R.id.a13).setOnClickListener(this);
        mView.findViewById(R.id.a4x).setOnClickListener(this);
        portraitView = (ZZSimpleDraweeView) mView.findViewById(R.id.k5);
        nickNameView = (TextView) mView.findViewById(R.id.aeq);
        mobileView = (TextView) mView.findViewById(R.id.a15);
        genderView = (TextView) mView.findViewById(R.id.n4);
        birthView = (TextView) mView.findViewById(R.id.cg);
        //复制一份HomePageVo个人信息
        homePage = (HomePageVo) UserCache.getInstance().getUser().clone();
        refreshViews();
        // Runs after the first refreshViews, so cached values stay visible until the settings
        // reply replaces them.
        loadUserInfo();
    }

    //加载用户信息
    private void loadUserInfo() {
        toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfo(MySettingsRequest.class)
                .loadSettings(getCancellable(), new ResultCallback<UserVo>() {
                    @Override
                    public void onResult(UserVo result) {
                        toggleLoading(false);
                        // A null reply keeps the cached copy on screen; the loading indicator is
                        // turned off in both cases.
                        if (result != null) {
                            homePage = (HomePageVo) result.clone();
                            refreshViews();
                        }
                    }
                });
    }

    //刷新页面
    private void refreshViews() {
        // Guards redraws requested while no profile copy exists.
        if (homePage == null) {
            return;
        }
        portraitView.setImageURI(ImageUrlUtils.getSmallImageUrl(homePage.getPortrait()));
        nickNameView.setText(homePage.getNickName());
        genderView.setText(genderText(homePage.getGender()));
        birthView.setText(formatBirth());
        mobileView.setText(homePage.getMobile());
    }
    
    //判断性别
    private String genderText(int gender) {
        // Gender 1 and gender 2 each map to their own string resource; any other value, for
        // example 0, shows an empty label.
        String text = "";
        if (gender == 1) {
            text = AppUtils.getAppProvider().getString(R.string.ip);
        } else if (gender == 2) {
            text = AppUtils.getAppProvider().getString(R.string.gi);
        }
        return text;
    }
    
    //格式化日期
    private String formatBirth() {
        // An empty birth value shows as an empty string; otherwise the text is parsed as a long
        // count of epoch milliseconds, the form showBirthDatePicker stores, and printed as
        // yyyy-MM-dd.
        return homePage == null || TextUtils.isEmpty(homePage.getUserBirth())
                ? "" : TimeFormatter.formatDate(AppUtils.getNumberParser().parseLong(
                homePage.getUserBirth(), 0L), "yyyy-MM-dd");
    }
    //点击事件
    @Override
    public void onClick(View v) {
        // The back control (pc) closes the page; each other id opens one editor, and ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.pc:
                finish();
                break;
            case R.id.aer://点击头像，相册等
                openPicker();
                break;
            case R.id.a14://性别
                openModifyGender();
                break;
            case R.id.a16://手机号
                openChangePhone();
                break;
            case R.id.a4x://昵称
                openModifyNick();
                break;
            case R.id.a13://出生日期
                showBirthDatePicker();
                break;
        }
    }

    /**
     * Opens the picture selection page limited to one image with the camera action off; request
     * code 33280 is the value onActivityResult checks to pick up the chosen image.
     */
    private void openPicker() {
        if (uploading) {
            return;
        }
        //跳转到图片选择
        Router.createJumpBus()
                .setTradeLine("core").setPageType("CheckSelectPic").setAction("jump")
                .putBoolean("SHOW_TIP_WIN", false)
                .putInt("SIZE", 1)
                .putString("key_max_pic_tip", "1次只能选择1张图片哦")
                .putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", false)
                .putBoolean("key_can_click_btn_when_no_pic", false)
                .putBoolean("key_perform_take_picture", false)
                .putString("fromSource", "personalInfoPage")
                .setRequestCode(33280)
                .navigate(this);
    }

    private void openModifyNick() {
        // The nickname page reads homePage, and isNetworkReady also requires homePage to be
        // non-null, so this call cannot run before a profile exists.
        if (isNetworkReady()) {
            //开启修改昵称页面
            ModifyNickFragment.start(getActivity(), homePage.getNickName());
        }
    }

    /**
     * Opened without the network check, and no result from that page is handled here.
     */
    private void openChangePhone() {
        //开启修改手机号
        Router.createJumpBus()
                .setTradeLine("core").setPageType("changePhoneNumber").setAction("jump")
                .navigate(getActivity());
    }
    //性别
    private void openModifyGender() {
        if (isNetworkReady()) {
            // The gender page reports its choice back through onEventModifyGender, which sends the
            // update.
            ModifyGenderFragment.start(getContext(), homePage.getGender());
        }
    }
    //出生日期
    private void showBirthDatePicker() {
        // Calendar.MONTH is zero-based, so one is added: on 15 March it returns 2 and the
        // DateValue gets month 3.
        Calendar cal = Calendar.getInstance();
        final DateValue current = new DateValue(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));
        // Allowed range runs from 1910-01-01 up to today; the initial selection is also today.
        DateValue min = new DateValue(1910, 1, 1);
        DateValue max = new DateValue(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE));
        DialogBuilder.create()
                .setToken("SELECT_DATE_DIALOG")
                .setConfig(new DialogConfig().setData(new DateSelectDialog.DialogParams(current,
                        min, max, 7)))
                .setStyle(new DialogButtonConfig().setPosition(1)
                        .setCancelable(true).setCloseOnBack(true))
                .setCallback(new DialogCallback() {

                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only an event at position 1004 that carries a DateValue is treated as a
                        // chosen date; every other event is ignored.
                        if (event.getPosition() == 1004 && event.getData() != null) {
                            DateValue select = (DateValue) event.getData();
                            // The calendar starts at the current moment and only year, month and
                            // day are replaced, so the stored milliseconds keep the current time
                            // of day; the month is reduced by one to return to Calendar's
                            // zero-based form.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, select.getYear());
                            calendar.set(Calendar.MONTH, select.getMonth() - 1);
                            calendar.set(Calendar.DATE, select.getDay());
                            final String birthMillis = String.valueOf(calendar.getTimeInMillis());
                            sendUserUpdate(newUserUpdateEntity().setUserBirth(birthMillis), new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    // homePage changes only on success; sendUserUpdate calls
                                    // refreshViews after this callback returns, so the new date
                                    // appears in the same pass.
                                    if (result) {
                                        homePage.setUserBirth(birthMillis);
                                    }
                                }
                            });
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Builds a new request entity for every update, and each caller sets just one field on it.
     */
    private UpdateRequest newUserUpdateEntity() {
        return FormRequestEntity.get().addReqParamInfo(UpdateRequest.class);
    }
    
    //发送用户更新请求
    private void sendUserUpdate(UpdateRequest entity, final ResultCallback<Boolean> callback) {
        toggleLoading(true);
        // Tied to the fragment's cancellable, so the reply is delivered through the same lifecycle
        // handling as loadUserInfo.
        entity.submitForResult(getCancellable(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                toggleLoading(false);
                // The caller's callback runs before refreshViews so that any change it makes to
                // homePage is drawn; the views are refreshed even when the update fails.
                if (callback != null) {
                    callback.onResult(result);
                }
                refreshViews();
            }
        });
    }

    //上传头像
    private void uploadPortrait(final String path) {
        if (uploading) {
            return;
        }
        // A missing file stops here with an alert toast, before uploadPath or the uploading flag
        // are touched.
        if (!FileUtil.isExistingFile(path)) {
            ToastMaker.make("文件不存在", ToastStyle.ALERT).show();
            return;
        }
        // Recorded before the upload starts so the callbacks below can tell whether they belong to
        // the latest upload.
        uploadPath = path;
        UploadImage image = new UploadImage();
        if (Logger.isDebug()) {
            Logger.d("upload file size: %s", FileUtil.formatFileSize(path));
        }
        File file = new File(path);
        image.setPath(path);
        image.setLocalPath(path);
        image.setUploadUrl("https://upload.example/");
        image.setTitle(AppUtils.getFileUtils().getFileTitle(file));
        //计算hash值
        image.setPhash(new PhashCalculator().computePhash(path));
        // Index 0 holds the width and index 1 holds the height.
        int[] size = ImageUrlUtils.getImageSize(path);
        image.setWidth(size[0]);
        image.setHeight(size[1]);
        image.setSize(file.length());
        // The list starts empty; the single image is added through addImage just before start.
        LinkedList<UploadImage> images = new LinkedList<>();
        UploadManager manager = new UploadManager(images, new UploadManager.UploadCallback() {

            @Override
            public void onBatchStart() {
                // Sets the flag only when the batch actually begins, and showLoading returns early
                // if the compression dialog is still showing.
                uploading = true;
                showLoading();
            }

            @Override
            public void onImageStart(UploadImage uploadedImage) {
            }

            @Override
            public void onImageProgress(UploadImage uploadingImage) {
            }

            @Override
            public void onImageSuccess(final UploadImage uploadedImage) {
                // Callbacks from an upload whose path is no longer uploadPath are ignored, which
                // leaves the flag and the dialog to the newer upload.
                if (AppUtils.getToolUtils().isEqual(uploadPath, path)) {
                    uploading = false;
                    hideLoading();
                    // Uploading the file alone does not change the profile; the remote URL is
                    // saved through an update request, and homePage changes only if that request
                    // succeeds.
                    sendUserUpdate(newUserUpdateEntity().setPortrait(uploadedImage.getRemoteUrl()), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                homePage.setPortrait(uploadedImage.getRemoteUrl());
                                refreshViews();
                            }
                        }
                    });
                }
            }

            @Override
            public void onImageFailed(UploadImage image) {
                if (AppUtils.getToolUtils().isEqual(uploadPath, path)) {
                    uploading = false;
                    hideLoading();
                    ToastMaker.make("头像上传失败", ToastStyle.ALERT).show();
                }
            }

            @Override
            public void onTotalProgress(double value) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete() {
            }
        }, getFragmentManager());
        // The image must be added before start, since the manager was built with an empty list.
        manager.addImage(image);
        manager.start();
    }

    public boolean isNetworkReady() {
        // Also returns false when homePage is null, in which case the same network failure toast
        // is shown.
        boolean ok = (AppUtils.getDeviceInfo().isNetworkConnected() && homePage != null);
        if (!ok) {
            ToastMaker.make("网络连接失败", ToastStyle.INFO).show();
        }
        return ok;
    }
    
    //显示上传中的对话框
    private void showLoading() {
        // Built on first use as a non-cancelable busy dialog and reused later; a dialog that is
        // already showing is not shown a second time.
        if (loadingDialog == null) {
            loadingDialog = new ZZLoadingDialog.Builder(getContext())
                    .setCancelable(false)
                    .setText(getString(R.string.py))
                    .setBusy(true)
                    .build();
        } else if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }
    
    //隐藏上传中的对话框
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Dismisses any upload dialog still showing so it is not left on screen after the fragment
        // is gone.
        hideLoading();
    }

    //编辑昵称
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModifyNick(BuyVo result) {
        // An empty nickname is ignored; a valid one is written straight into homePage and redrawn,
        // with no request sent from this page.
        if (result != null && !TextUtils.isEmpty(result.getNickname())) {
            //修改昵称
            homePage.setNickName(result.getNickname());
            refreshViews();
        }
    }

    //修改性别
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModifyGender(final GenderVo result) {
        // Unlike the nickname, the gender is sent to the server here and applied to homePage only
        // when the reply reports success.
        if (result != null) {
            sendUserUpdate(newUserUpdateEntity().setGender(result.getGender()), new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean success) {
                    if (success) {
                        homePage.setGender(result.getGender());
                    }
                }
            });
        }
    }

    //仅处理当前的startActivityForResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker request, and only when it returns OK with a non-null intent.
        if (requestCode == 33280
                && resultCode == Activity.RESULT_OK
                && data != null) {//选完图片
            if (data.hasExtra("dataListWithData")) {
                ArrayList<ImageViewVo> list = data.getParcelableArrayListExtra("dataListWithData");
                // An empty list ends here; only the first selected image is used.
                if (AppUtils.getCollectionUtils().isEmpty(list)) {
                    return;
                }
                ImageViewVo vo = AppUtils.getCollectionUtils().getItem(list, 0);
                compressAndUpload(vo);
            }
        }
    }

    //压缩图像并上传
    private void compressAndUpload(ImageViewVo vo) {
        if (vo == null) {
            return;
        }
        // The dialog opens before compression begins, and uploadPortrait's onBatchStart then finds
        // it already showing.
        showLoading();
        // Compression runs on an io thread with 1080 by 1080 as the size limits, and the result is
        // delivered on the main thread, where uploadPortrait runs.
        Observable.just(vo)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ImageViewVo, File>() {
                    @Override
                    public File call(ImageViewVo f) {
                        File fileTo = ImageCompressor.compressToFile(f.getActualPath(), 1080.0F, 1080.0F);
                        if (App.debug() && fileTo != null) {
                            Logger.d("chatImageCompress compress sizeBefore %s", FileUtil.formatFileSize(f.getActualPath()));
                            Logger.d("chatImageCompress compress sizeAfter  %s", FileUtil.formatFileSize(fileTo.getPath()));
                        }
                        return fileTo;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure during compression closes the dialog and shows the upload failure
                // toast.
                hideLoading();
                ToastMaker.make("头像上传失败", ToastStyle.ALERT).show();
            }

            @Override
            public void onNext(Object o) {
                File fileTo = (File) o;
                // A null compression result is treated the same as an error.
                if (fileTo != null) {
                    uploadPortrait(fileTo.getAbsolutePath());
                } else {
                    hideLoading();
                    ToastMaker.make("头像上传失败", ToastStyle.ALERT).show();
                }
            }
        });


    }


}
