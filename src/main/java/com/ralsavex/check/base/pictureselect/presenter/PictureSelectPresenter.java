/*
 * Drives a picture-picking and upload screen. It owns the list of UploadPictureVo slots, starts an
 * ImageUploader on the non-null slots whenever the list changes, and records results into each vo,
 * a list of returned urls and a list of failed show paths. Uploader callbacks set the uploading
 * flag and a per-slot progress array, which a runnable posted on the fragment's view reads every
 * 250 ms to drive a ProgressDialog. Submit checks read that state and show the progress dialog, a
 * toast or a failure dialog whose retry restarts the upload. Edits from the grid or the image
 * pager remove, blank, reorder or replace slots and then re-upload the whole list.
 */
package com.ralsavex.check.base.pictureselect.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralsavex.base.preview.LocalImagePager;
import com.ralsavex.base.preview.LocalImageView;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.contract.PictureContract;
import com.ralsavex.check.base.pictureselect.dialog.PicUploadFailDialog.UploadFailDialogConfig;
import com.ralsavex.check.base.pictureselect.imageupload.ImageUploader;
import com.ralsavex.check.base.pictureselect.listener.SimpleSelectCallback;
import com.ralsavex.check.base.pictureselect.view.ProgressDialog;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureListVo;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureSelectPresenter implements LocalImagePager.ImagePagerListener, PictureContract.PicturePresenter, ImageUploader.ImageUploadListener {

    private int maxSelectCount = 9;
    private ImageUploader uploader;
    private int maxPhotoCount;
    private PictureContract.PictureSelectCallbackListener listener;
    /**
     * Urls from the last upload result, in slot order, including empty urls of slots whose
     * template id is unset; handed to the callback when submit passes.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Show paths of slots with a set template id whose upload returned no url; any entry here
     * blocks checkBeforeSubmit.
     */
    private List<String> failedPaths = new ArrayList<>();
    private List<UploadPictureVo> pictures;
    private String editMode = "COVER_EDIT_MODE";
    private Fragment fragment;
    private SimpleSelectCallback callback;
    public boolean showTipWin = true;
    /**
     * When true the failure dialog never offers the skip choice.
     */
    private boolean requireUploadComplete;
    private WeakReference<LocalImageView> imageViewRef;
    /**
     * One progress value per non-null slot, sized at upload start; totalProgress is their mean.
     */
    private float[] progressArray;
    /**
     * Set by onUploadStart and cleared by a result or a cancel; while true, both submit checks
     * show the progress dialog instead of passing.
     */
    private boolean uploading;
    private ProgressDialog progressDialog;
    private float totalProgress;
    /**
     * Reused wrapper that carries the current list to the camera page.
     */
    private UploadPictureListVo uploadPictureListVo = new UploadPictureListVo();

    public PictureSelectPresenter(PictureContract.PictureSelectCallbackListener listener, Fragment fragment) {
        this.listener = listener;
        this.fragment = fragment;
    }

    public PictureSelectPresenter(SimpleSelectCallback callback, Fragment fragment, PictureContract.PictureSelectCallbackListener listener, List<UploadPictureVo> pictureVos) {
        this.pictures = pictureVos;
        this.listener = listener;
        this.fragment = fragment;
        this.callback = callback;
    }

    public PictureSelectPresenter setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = maxPhotoCount;
        return this;
    }

    @Override
    public PictureSelectPresenter setEditMode(String mode) {
        this.editMode = mode;
        return this;
    }

    public PictureSelectPresenter setShowTipWin(boolean showTipWin) {
        this.showTipWin = showTipWin;
        return this;
    }

    public PictureSelectPresenter setCallback(SimpleSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    public PictureSelectPresenter setPictures(List<UploadPictureVo> pictures) {
        this.pictures = pictures;
        return this;
    }

    @Override
    public boolean checkBeforeSubmit() {
        // Checks run in order: an upload in flight comes first, then an empty list when pictures
        // are required (a missing callback counts as required), then any failed path.
        if (uploading) {
            showProgress();
            return false;
        } else if (getNeedShowPaths().size() == 0 && (null == callback || callback.isPictureRequired())) {
            ListenerRegistry.showMessage(AppConfig.getContext().
                    getString(R.string.check_base_need_pic_tip), ToastStyle.DEFAULT);
            return false;
        } else if (failedPaths.size() > 0) {
            showFailDialog();
            return false;
        }
        // Only after every check passes does the callback receive the uploaded urls.
        if (null != callback) {
            callback.onUploadPathsChanged(uploadedUrls);
        }
        return true;
    }

    @Override
    public boolean checkUploadComplete() {
        // As checkBeforeSubmit, but only a picture with a file can fail (onUploadResult sets the
        // code only for those), so an empty slot does not hold submit.
        if (uploading) {
            showProgress();
            return false;
        }
        for (UploadPictureVo vo : getUploadPictureVos()) {
            // Null slots are skipped, and success is read from each vo itself rather than from
            // failedPaths.
            if (null != vo && !vo.isPicUploadSuccess()) {
                showFailDialog();
                return false;
            }
        }
        return true;
    }

    private void showFailDialog() {
        if (null != getActivity() && !AppUtils.getCollectionUtils().isEmpty(pictures)) {
            // Starts true so that a list holding only null entries still counts as all unset.
            boolean allTemplateIdsUnset = true;
            for (UploadPictureVo vo : pictures) {
                if (null == vo) {
                    continue;
                }
                if (!isTemplateIdUnset(vo.getTemplateId())) {
                    allTemplateIdsUnset = false;
                    break;
                }
            }
            // The skip option appears only when requireUploadComplete is off and every non-null picture
            // has a blank or "-1" template id.
            final boolean showSkip = requireUploadComplete ? false : allTemplateIdsUnset;
            DialogBuilder.create().setToken("picUploadFailDialog").setConfig(
                    new DialogConfig().setData(new UploadFailDialogConfig(failedPaths, showSkip)))
                    .setStyle(new DialogButtonConfig().setPosition(0).setCancelable(false).setCloseOnBack(true))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            if (event == null) {
                                return;
                            }
                            // Position 1002 restarts the upload of every slot with a fresh
                            // progress display; 1001 only hands the list to the callback and
                            // leaves failedPaths as they are.
                            if (event.getPosition() == 1002) {
                                totalProgress = 0;
                                showProgress();
                                startUpload(false);
                            } else if (event.getPosition() == 1001) {
                                if (callback != null) {
                                    callback.onUploadFailureSkipped(pictures);
                                }
                            }
                        }
                    }).show(getActivity().getSupportFragmentManager());
        }
    }

    public void showProgress() {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        // The dialog is created once and reused; its cancel handler nulls it so the next call
        // builds a new one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(fragment.getActivity(), new ProgressDialog.CancelListener() {
                @Override
                public void onCancel() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        stopProgressTicker();
                        progressDialog = null;
                    }
                }
            });
        }
        // Removing pending posts before posting again keeps a single ticker chain running, however
        // often showProgress is called.
        stopProgressTicker();
        startProgressTicker();
        progressDialog.show();
    }

    private void startProgressTicker() {
        if (fragment == null || fragment.getView() == null)
            return;
        // With no view the ticker is never posted, so the dialog still shows but its progress is
        // not updated.
        fragment.getView().post(progressRunnable);
    }

    private void stopProgressTicker() {
        if (fragment == null || fragment.getView() == null)
            return;
        fragment.getView().removeCallbacks(progressRunnable);
    }

    @Override
    public void commitPictures() {
        // Refreshes the list display first with the false flag, then uploads all non-null slots
        // again, not just the changed ones.
        if (null != listener) {
            listener.showUploadPictures(getUploadPictureVos(), false);
        }
        startUpload(false);
    }

    @Override
    public void onItemStarted(int index) {

    }

    @Override
    public void onProgress(float progress, int completedCount) {

    }

    @Override
    public void onItemSucceeded(int index) {

    }

    @Override
    public void onComplete() {

    }

    private void startUpload(final boolean remindFlow) {
        if (null == fragment) {
            return;
        }
        // The previous uploader is cancelled before a new one is built from the current paths, so
        // each call restarts from the list as it is now.
        if (null != uploader) {
            uploader.cancelAll();
        }
        uploader = new ImageUploader(getNeedUploadPaths(), this, fragment.getFragmentManager());
        // Every caller here passes false for this flag.
        uploader.setWarnOnMobile(remindFlow);
        uploader.start();
    }

    @Override
    public List<UploadPictureVo> getUploadPictureVos() {
        // Lazily creates the list so callers never get null; the live field is returned, so edits
        // made through it change this presenter's state.
        if (null == pictures) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }

    @Override
    public void onUploadCancel() {
        uploading = false;
    }

    @Override
    public void onUploadStart() {
        // Sized by the non-null slots, the same count as the upload path list, so uploader indexes
        // fit the array.
        progressArray = new float[getNeedShowPaths().size()];
        uploading = true;
        uploadedUrls.clear();
        failedPaths.clear();
        totalProgress = 0;
    }

    @Override
    public void onUploadResult(String[] urls) {
        uploading = false;
        if (null != urls) {
            // The index of each result selects both the picture vo and the show path, and both
            // skip null entries, so the two line up.
            List<UploadPictureVo> shownVos = new ArrayList<>();
            for (UploadPictureVo vo : getUploadPictureVos()) {
                if (null != vo) {
                    shownVos.add(vo);
                }
            }
            // Example: slots [A with template "5", B with template "-1"] and urls ["u1", ""]. A
            // gets code 0 and u1 goes to uploadedUrls; B gets code -1 if it has a file, but its
            // unset template keeps it out of failedPaths, so "" is added to uploadedUrls.
            for (int index = 0; index < urls.length; index++) {
                String url = urls[index];
                UploadPictureVo pictureVo = AppUtils.getCollectionUtils().getItem(shownVos, index);
                if (null != pictureVo) {
                    pictureVo.setRemoteUrlName(url);
                    if (!AppUtils.getToolUtils().isEmpty(pictureVo.getFilePath(), true)) {
                        pictureVo.setCode(AppUtils.getToolUtils().isEmpty(url, true) ? -1 : 0);
                    }
                }
                // A slot counts as failed only with an empty url, a matching show path, a vo and a
                // set template id; every other result, including empty or null urls, lands in
                // uploadedUrls.
                if (AppUtils.getToolUtils().isEmpty(url, true)
                        && getNeedShowPaths().size() > index
                        && null != pictureVo
                        && !isTemplateIdUnset(pictureVo.getTemplateId())) {
                    failedPaths.add(getNeedShowPaths().get(index));
                } else {
                    uploadedUrls.add(url);
                }
            }
        }
        if (null != listener) {
            listener.showUploadPictures(getUploadPictureVos(), true);
        }
    }

    /**
     * Empty or "-1" both mean the slot has no template; such slots are removed outright on delete
     * and never recorded as failed.
     */
    public boolean isTemplateIdUnset(String templateId) {
        return AppUtils.getToolUtils().isEmpty(templateId, true) ||
                AppUtils.getToolUtils().isEqual(templateId, "-1");
    }

    @Override
    public void onProgress(int index, float progress) {
        if (null != listener) {
            listener.updateUploadProgress(index, progress);
        }
        // Out-of-range indexes still reach the listener but are left out of the total. Example:
        // three slots at 1.0, 0.5 and 0 give totalProgress 0.5.
        if (null != progressArray && progressArray.length > index) {
            progressArray[index] = progress;
            float sum = 0;
            totalProgress = 0;
            for (float f : progressArray){
                sum += f;
            }
            totalProgress = sum / progressArray.length;
        }
    }

    @Override
    public void onSelectCover(int position) {
        if (null != callback) {
            callback.onCoverSelected(position);
        }
        // The callback hears the position even when the list is empty. Exactly one non-null slot
        // ends selected when position is in range, and an out-of-range position clears every
        // selection.
        if (!AppUtils.getCollectionUtils().isEmpty(pictures)) {
            for (int i = 0; i < pictures.size(); i++) {
                UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictures, i);
                if (null != vo) {
                    if (position == i) {
                        vo.setPicSelected(true);
                    } else {
                        vo.setPicSelected(false);
                    }
                }
            }
            if (null != listener) {
                listener.showUploadPictures(getUploadPictureVos(), false);
            }
        }
    }

    @Override
    public void onDeletePicture(int position) {
        // Out-of-range positions are ignored before any state changes.
        if (position < 0 || position >= AppUtils.getCollectionUtils().getSize(getUploadPictureVos())) {
            return;
        }
        if (removePictureAt(position)) {
            if (null != listener) {
                listener.showUploadPictures(getUploadPictureVos(), true); // 刷新图片列表ui
            }
            startUpload(false); // 删除完毕后触发重新上传
            if (null != callback) {
                callback.onPictureDeleted(position);
            }
        }
    }

    @Override
    public void onRetryPicture(int position) {
        if (position < 0 || position >= AppUtils.getCollectionUtils().getSize(getUploadPictureVos())) {
            return;
        }
        /**
         * 重试上传
         */
        UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(getUploadPictureVos(), position);
        // Only a failed slot has its code and percent reset; the commit below then re-uploads
        // every slot, not just this one.
        if (null != vo && !vo.isPicUploadSuccess()) {
            vo.setCode(0);
            vo.setPrecent(0);
        }
        commitPictures();
    }

    @Override
    public void onAddPicture(int position) {
        // The wrapper is given the current list and sent to the camera page along with the photo
        // limit and the tapped position.
        uploadPictureListVo.setUploadPictureVos(getUploadPictureVos());
        Router.createJumpBus().setTradeLine("core").setPageType("CheckWizCamera")
                .setAction("jump").putInt("morePhotosLimit", maxPhotoCount)
                .putInt("selectPicPosition", position)
                .putParcelable("picData", uploadPictureListVo)
                .setRequestCode(1)
                .navigate(fragment);
        if (null != callback) {
            callback.onAddPictureClicked(position);
        }
    }

    @NonNull
    private List<String> getNeedUploadPaths() {
        List<String> paths = new ArrayList<>();
        List<UploadPictureVo> picturesList = getUploadPictureVos();
        for (UploadPictureVo vo : picturesList) {
            if (null == vo) {
                continue;
            }
            // One path per non-null slot in list order, the same as getNeedShowPaths, so index i
            // in either list refers to the same slot.
            paths.add(vo.getNeedUploadFilePath());
        }
        return paths;
    }

    @NonNull
    private List<String> getNeedShowPaths() {
        List<String> paths = new ArrayList<>();
        List<UploadPictureVo> picturesList = getUploadPictureVos();
        for (UploadPictureVo vo : picturesList) {
            if (null == vo) {
                continue;
            }
            paths.add(vo.getNeedShowBigFielPath());
        }
        return paths;
    }

    private boolean removePictureAt(int position) {
        boolean removeSucceded = false;
        List<UploadPictureVo> voList = getUploadPictureVos();
        final UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(voList, position);
        // Slots without a template are removed from the list; templated slots stay so that their
        // position and template remain.
        if (null == vo || isTemplateIdUnset(vo.getTemplateId())) {
            // remove returns the removed element, so removing a null entry shortens the list yet
            // reports false, and then the caller does no refresh or upload.
            removeSucceded = !(position < 0 || AppUtils.getCollectionUtils().getSize(voList) <= position
                    || null == voList.remove(position));
        } else {
            // Template slots keep their entry; only the picture data is cleared
            vo.setFilePath("");
            vo.setRemoteUrlName("");
            removeSucceded = true;
        }
        return removeSucceded;
    }

    @Override
    public void onPictureDeleted(List<String> paths, int position) {
        if (null == paths) {
            return;
        }
        // Unlike onDeletePicture there is no bounds check here; removePictureAt tests the range
        // itself before removing.
        if (removePictureAt(position)) {
            commitPictures(); // 更新提交的图片列表数据
        }
        // The pager is reloaded with the show paths after the change and kept at the same
        // position.
        if (null != imageViewRef && null != imageViewRef.get()) {
            imageViewRef.get().setImages(getNeedShowPaths(), position);
        }
    }

    @Override
    public void onPictureSelected(String path, boolean checked) {
        if (movePictureToFront(path)) {
            commitPictures(); // 更新提交的图片列表数据
        }
    }

    @Override
    public void onPicturePreview(String path, int position) {
        onPictureClick(path, position);
    }

    @Override
    public void onPictureReplaced(@Nullable String path, int index) {
        // Only the file path changes; the old remote url stays until the upload started by
        // commitPictures returns a new result.
        if (null == path || index >= getUploadPictureVos().size()) {
            return;
        }
        UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(getUploadPictureVos(), index);
        if (null != vo) {
            vo.setFilePath(path);
        }
        commitPictures();
    }

    /**
     * Moves the picture matching the given path to the front of the list.
     */
    public boolean movePictureToFront(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        UploadPictureVo selectedVo = null;
        // Removing through the iterator avoids changing the list while the loop walks it, and only
        // the first match is moved.
        Iterator<UploadPictureVo> iterator = getUploadPictureVos().iterator();
        while (iterator.hasNext()) {
            UploadPictureVo vo = iterator.next();
            if (null != vo && matchesPath(vo, path)) {
                iterator.remove();
                selectedVo = vo;
                break;
            }
        }
        if (null != selectedVo) {
            // Example: [A, B, C] with C's path becomes [C, A, B].
            getUploadPictureVos().add(0, selectedVo);
            return true;
        }
        return false;
    }

    private void onPictureClick(String url, int index) {

    }

    private boolean matchesPath(UploadPictureVo vo, String path) {
        // Matches on either the thumbnail path or the file path; an empty path never matches.
        return null != vo && !TextUtils.isEmpty(path) && (path.equals(vo.getThumbnailPath())
                || path.equals(vo.getFilePath()));
    }

    @Override
    public void setPictureVos(List<UploadPictureVo> pictures) {
        // Replacing the list also restarts the upload for the new list.
        this.pictures = pictures;
        commitPictures();
    }

    @Nullable
    private FragmentActivity getActivity() {
        return null == fragment ? null : fragment.getActivity();
    }

    public PictureSelectPresenter setRequireUploadComplete(boolean requireUploadComplete) {
        this.requireUploadComplete = requireUploadComplete;
        return this;
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run either stops the chain or reposts itself after 250 ms; a dialog nulled by
            // its cancel handler ends the chain.
            if(null == progressDialog)return;
            // Once uploading ends, a showing dialog closes on the next tick; if it is not showing,
            // the chain keeps reposting.
            if (!uploading && progressDialog.isShowing()) {
                progressDialog.dismiss();
                return;
            }
            // Only the overall mean changes between ticks; the other arguments are fixed.
            progressDialog.updateProgress(1.0f, 0, totalProgress, 0);
            if (fragment == null
                    || fragment.getView() == null) {
                return;
            }
            fragment.getView().postDelayed(progressRunnable, 250);
        }
    };
}
