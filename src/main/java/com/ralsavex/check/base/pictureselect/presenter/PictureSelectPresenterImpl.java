/*
 * Drives a picture picker. It loads device media through MediaStoreLoader off the main thread,
 * marks the items already held by the shared selection observable, and pushes the lists and a tip
 * text to the PictureSelectListener. canSelect and deselect change the selection. They check the
 * video format, video length, remaining slots and image/video limits against the observable, and
 * they roll back any selection that breaks a limit. Changes made here are tagged
 * "PictureSelectPresenterImpl", and canAccept drops actions carrying that token, so this class
 * does not handle its own changes again. The first accepted action starts the load, and later
 * actions resync and redisplay the list. Instances come from create, which sets the model, view
 * and limits that the other methods use.
 */
package com.ralsavex.check.base.pictureselect.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.check.base.pictureselect.activity.SelectPictureActivityVersionTwo;
import com.ralsavex.check.base.pictureselect.activity.ZZTakePictureActivity;
import com.ralsavex.check.base.pictureselect.listener.PictureActionCallback;
import com.ralsavex.check.base.pictureselect.listener.PictureSelectListener;
import com.ralsavex.check.base.pictureselect.loader.MediaStoreLoader;
import com.ralsavex.check.base.pictureselect.presenter.ObservableActionPresenter;
import com.ralsavex.check.base.pictureselect.vo.BaseActionDescription;
import com.ralsavex.check.base.pictureselect.vo.SelectedPictureVo;
import com.ralsavex.check.base.pictureselect.vo.SpActionDescription;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;


/**
 * 功能描述：管理照片选择和照片详情页的逻辑
 *
 */

public class PictureSelectPresenterImpl extends ObservableActionPresenter<SelectedPictureVo, SpActionDescription> implements PictureActionCallback {
    /**
     * 本地数据
     */
    private volatile List<ImageViewVo> pictures;
    /**
     * 读图接口
     */
    private MediaStoreLoader model;
    /**
     * 写图接口 ，当图片列表加载成功时刷新
     */
    private PictureSelectListener view;

    /**
     * Upper bound on the total number of selected items. create turns 0 into 50.
     */
    private int maxCount;
    /**
     * Held weakly, so getActivity can return null once the activity is gone.
     */
    private WeakReference<CheckBusinessBaseActivity> activityRef;
    /**
     * 刷新数据 传null 刷新全部 传非null刷新某一个列表
     */
    private String folderName;

    /**
     * 是否展示视频缩略图
     */
    private boolean showVideo = true;

    private Fragment fragment;
    /**
     * When true, a selected video takes one slot away from the count left for pictures, as
     * computed in getRemainingCount.
     */
    private boolean reserveVideoSlot = false;
    /**
     * 来源
     */
    private String fromSource;


    @Override
    protected boolean accept(SpActionDescription description) {
        return canAccept(description);
    }

    @Override
    protected void handle(SpActionDescription description) {
        processAction(description);
    }


    /**
     * 初始化
     *
     * @param fragment           用于跳转activity时调用的Fragment
     * @param activity           controle
     * @param view               writer
     * @param maxCount           maxCount，为0时使用50
     * @param showVideo          是否显示video
     * @param fromSource         来源
     * @param reserveVideoSlot   是否预留video位置
     * @return PictureSelectPresenterImpl
     */
    public static PictureSelectPresenterImpl create(Fragment fragment, CheckBusinessBaseActivity activity, @NonNull PictureSelectListener view, int maxCount, boolean showVideo, String fromSource, boolean reserveVideoSlot) {
        PictureSelectPresenterImpl presenter = new PictureSelectPresenterImpl();
        presenter.fragment = fragment;
        presenter.view = view;
        // For example, 0 becomes 50. Any other value, negative ones included, is kept as given.
        presenter.maxCount = maxCount == 0 ? 50 : maxCount;
        presenter.model = new MediaStoreLoader();
        presenter.activityRef = new WeakReference<>(activity);
        presenter.showVideo = showVideo;
        presenter.fromSource = fromSource;
        presenter.reserveVideoSlot = reserveVideoSlot;

        return presenter;
    }

    private CheckBusinessBaseActivity getActivity() {
        return activityRef.get();
    }

    /**
     * 加载图片
     *
     * @param showVideo 是否包含视频
     */
    private void loadPictures(final boolean showVideo) {

        // just(null) followed by observeOn(io) runs the media query and the next map on the io
        // scheduler. The final observeOn delivers the result on the main thread.
        Observable<List<ImageViewVo>> task = Observable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, List<ImageViewVo>>() {
            @Nullable
            @Override
            public List<ImageViewVo> call(Object o) {
                return model.queryMedia(showVideo);
            }
        }).map(new Func1<List<ImageViewVo>, List<ImageViewVo>>() {
            @Override
            public List<ImageViewVo> call(List<ImageViewVo> imageVos) {
                // The field is written on the io thread. It is volatile, so main-thread reads see
                // the new list.
                pictures = imageVos;
                // Selection flags are synced before delivery, so items are already marked when
                // first shown.
                syncSelection();
                return imageVos;
            }
        }).observeOn(AndroidSchedulers.mainThread());


        task.subscribe(new Action1<List<ImageViewVo>>() {
            @Override
            public void call(List<ImageViewVo> imageVos) {
                showPictures(imageVos);
            }
        }, new Action1<Throwable>() {
            // On failure, pictures stays null, so the next accepted action tries the load again
            // through processAction.
            @Override
            public void call(Throwable throwable) {
                // The query failed; the current list is left as it is.
            }
        });

    }

    /**
     * 页面展示图片
     * @param imageVos
     */
    protected void showPictures(List<ImageViewVo> imageVos) {
        if (view != null) {
            view.onPicturesLoaded(imageVos, this);
            view.onTipTextChanged(getTipText());
        }
    }

    /**
     * 持有presenter的Activity mPresenter.OnDestroy() 释放资源的接口
     */
    @Override
    public void onDestroy() {
        if (model != null) {
            model.evictThumbnails();
        }
    }

    /**
     * 判断图片是否可选择，如果不可以会弹toast提醒原因
     *
     * @param info info
     * @return booolean
     */
    @Override
    public boolean canSelect(ImageViewVo info) {
        // A null item counts as selectable and leaves the selection untouched.
        if (info == null) {
            return true;
        }

        if ("video".equals(info.getType())) {

            //格式
            if (!info.getActualPath().endsWith(".mp4")) {
                ListenerRegistry.showMessage("仅支持mp4格式", ToastStyle.ALERT);
                return false;
            }

            //时长 超出设置的最长时长  提示
            if (info.getDuringTime() / 1000 > getObservable().getVideoMaxLength()) {
                ListenerRegistry.showMessage(AppUtils.getAppProvider().getApplicationContext().getString(R.string.check_base_video_max_length_limit, getObservable().getVideoMaxLength()), ToastStyle.ALERT);
                return false;
            }


        }

        // The item is marked selected before addSelection runs. addSelection clears the flag again
        // when no slot remains.
        info.setSelected(true);
        boolean canAdd = addSelection(info);
        view.onTipTextChanged(getTipText());
        if (getObservable() != null && canAdd) {

            //图片个数超出设置的图片个数  撤回图片并提示
            if (getObservable().getImageLimit() != -1 && !"video".equals(info.getType()) && getObservable().getImageCount() > getObservable().getImageLimit()) {
                info.setSelected(false);
                getObservable().deleteSelectedLocalImage(info, "PictureSelectPresenterImpl");
                ((SelectPictureActivityVersionTwo) activityRef.get()).getPresenter().onSelectedChanged(getObservable());

                String tip = AppUtils.getAppProvider().getApplicationContext().getString(R.string.check_base_not_select_picture_more_normal, getObservable().getImageLimit());
                ListenerRegistry.showMessage(tip, ToastStyle.ALERT);
                return false;
            }

            //视频个数   限制（不限制）  视频个数超出设置的视频个数  撤回视频并提示
            if (getObservable().getVideoLimit() != -1 && "video".equals(info.getType()) && getObservable().getVideoCount() > getObservable().getVideoLimit()) {
                info.setSelected(false);
                getObservable().deleteSelectedLocalImage(info, "PictureSelectPresenterImpl");
                ((SelectPictureActivityVersionTwo) activityRef.get()).getPresenter().onSelectedChanged(getObservable());


                String tip = AppUtils.getAppProvider().getApplicationContext().getString(R.string.check_base_not_select_video_more, getObservable().getVideoLimit());
                ListenerRegistry.showMessage(tip, ToastStyle.ALERT);
                return false;
            }
        }
        return canAdd;
    }

    /**
     * 单纯加入到已被选择的模型
     *
     * @param info
     * @return
     */
    private boolean addSelection(ImageViewVo info) {
        if (info == null) {
            return false;
        }
        if (getObservable() != null) {
            // A remaining count of zero or less rejects the item and shows the observable's own
            // tip.
            if (getRemainingCount() <= 0) {//如果没有剩余数量为0
                ListenerRegistry.showMessage(getObservable().getTip(), ToastStyle.ALERT);
                info.setSelected(false);
                return false;
            }
            // The token tags the change so that canAccept ignores the resulting notification.
            getObservable().addSelectedLocalImage(info, "PictureSelectPresenterImpl");
            ((SelectPictureActivityVersionTwo) activityRef.get()).getPresenter().onSelectedChanged(getObservable());
            return true;
        }

        return false;
    }

    /**
     * 删除图片，同时回调页面更新为未被选择状态
     *
     * @param info info
     * @return  true删除成功
     */
    @Override
    public boolean deselect(ImageViewVo info) {
        // Deselects the item and removes it from the observable. It returns true in every case,
        // including null.
        if (info == null) {
            return true;
        }
        info.setSelected(false);
        if (getObservable() != null) {
            getObservable().deleteSelectedLocalImage(info, "PictureSelectPresenterImpl");
        }

        view.onTipTextChanged(getTipText());
        return true;
    }

    /**
     * 跳转拍照页面，没有剩余数量时提示
     *
     * @param fromSource 来源
     */
    @Override
    public void takePicture(String fromSource) {
        // For example, with maxCount 9 and 3 items already counted, limit is 6, and the camera
        // page receives 9 as the maximum and 3 as the number already used.
        int limit = getRemainingCount();
        if (limit <= 0) {
            if (getObservable() != null && !TextUtils.isEmpty(getObservable().getTip())) {
                ListenerRegistry.showMessage(getObservable().getTip(), ToastStyle.ALERT);
            } else {
                // The fallback message is formatted with maxCount when the observable has no tip
                // of its own.
                ListenerRegistry.showMessage(String.format(AppConfig.getContext().getString(R.string.check_base_select_too_many_picture), maxCount), ToastStyle.ALERT);
            }
            return;
        }

        ZZTakePictureActivity.start(fragment, getActivity(), maxCount, maxCount - limit, fromSource, "PictureSelectedShowPresenterImpl", 101);

    }

    /**
     * 获取当前可用的 图片资源剩余数量
     *
     * @return 可选数量
     */
    private int getRemainingCount() {
        if (reserveVideoSlot) {
            // 当选中视频时，图片少选一个
            boolean isSelectVideo = getObservable() != null && getObservable().getVideoData() != null;
            // For example, with maxCount 9, a selected video and a total length of 4, the result
            // is 9 - 1 - 4 = 4. Without reserveVideoSlot it would be 5.
            return maxCount - (isSelectVideo ? 1 : 0) - (getObservable() != null ? getObservable().getTotalLength() : 0);
        }
        return maxCount - (getObservable() != null ? getObservable().getTotalLength() : 0);
    }

    /**
     * 预览图片
     *
     * @param imageVo       图片资源
     * @param fromSource    来源
     */
    @Override
    public void preview(ImageViewVo imageVo, String fromSource) {
        // Only the tapped item is previewed, at index 0. It needs the observable, a non-empty
        // current list and a live activity, and otherwise nothing happens.
        if (getObservable() != null && imageVo != null && getCurrentPictures() != null && getActivity() != null && getCurrentPictures().size() > 0) {
            List<String> list = new ArrayList<>();
            list.add(imageVo.getActualPath());
            PreviewHelper.showReviewMode(getActivity().getSupportFragmentManager(), PreviewHelper.mergeVideosAndPics(null, list), 0);
            return;
        }
    }

    @Override
    public void setImageList(ArrayList imageList) {
        if (AppUtils.getCollectionUtils().isEmpty(imageList)) {
            return;
        }

        // The cast is unchecked, so every element must be an ImageViewVo.
        for (ImageViewVo imageVo : (ArrayList<ImageViewVo>) imageList) {
            if (imageVo != null && !DeviceInfoUtils.isEmpty(imageVo.getActualPath())) {
                File file = new File(imageVo.getActualPath());
                // A missing file, a null item or an empty path ends the whole loop, so the items
                // after it are not processed.
                if (!file.exists()) {
                    return;
                }
                // 是否已选中
                imageVo.setSelected(true);
                // Each accepted item is stamped with the location currently held in AppConfig.
                imageVo.setLng(AppConfig.getLng());
                imageVo.setLat(AppConfig.getLat());
                //加入已选图片
                addSelection(imageVo);

                if (pictures == null) {
                    pictures = new ArrayList<>();
                }
                if (model != null) {
                    model.addRecentImage(imageVo);
                }
                // pictures is created empty when nothing has loaded yet. The list is redisplayed
                // once for each accepted item.
                showPictures(pictures);
                continue;
            }
            return;
        }
    }

    /**
     * 加载数据完成后  使已选择的按钮显示 已选中
     */
    public void syncSelection() {
        // 进入时同步选图数据
        if (pictures != null && getObservable() != null) {
            // Every loaded item gets its flag from observable.contains, so items deselected
            // elsewhere are cleared as well.
            for (ImageViewVo imageVo : pictures) {
                if (getObservable().contains(imageVo)) {
                    imageVo.setSelected(true);
                    continue;
                }

                imageVo.setSelected(false);
            }
        }
    }

    /**
     * 获得文件夹名称
     *
     * @return 文件夹名称
     */
    @Nullable
    public ArrayList<String> getDirectoryNames() {
        return model.getDirectoryNames();
    }

    /**
     * 获取文件夹对应的第一张图片
     *
     * @param paths 文件夹
     * @return imagevo
     */
    @Nullable
    public List<ImageViewVo> getPicturesForPaths(@Nullable List<String> paths) {
        // The result has one entry per path, in the same order, holding the folder's first item.
        // The entry is null when the folder is unknown or empty. The method returns null when
        // paths or the directory map is null.
        if (paths != null && model.getDirectoryMap() != null) {
            List<ImageViewVo> selectables = new ArrayList<>();
            for (String folder : paths) {
                selectables.add(model.getDirectoryMap().get(folder) != null && model.getDirectoryMap().get(folder).size() != 0
                        ? model.getDirectoryMap().get(folder).get(0) : null);
            }
            return selectables;
        }

        return null;
    }

    /**
     * 选择文件夹
     *
     * @param path folder
     */
    public void selectFolder(String path) {
        // A non-null folder makes getCurrentPictures read that folder from then on, and null
        // switches back to the full list.
        this.folderName = path;
        showPictures(model.getImagesIn(path));
    }

    /**
     * 当收到通知 presenter进行处理
     * 1.首次数据载入 调用loadpicutres
     * 2.数据变更   调用getCurrentPictures
     *
     * @param action SpActionDescription
     */
    protected void processAction(SpActionDescription action) {
        // pictures stays null until a load succeeds. Until then, each accepted action starts a
        // load, and isNeedHasVideo decides whether videos are included.
        if (pictures == null) {
            loadPictures(getObservable() != null && getObservable().isNeedHasVideo());
        } else {

            syncSelection();
            showPictures(getCurrentPictures());
        }
    }

    /**
     * 是否允许接受到消息，消息由本类发出时不处理
     *
     * @param action 需要执行的消息
     * @return true可以处理，false不能处理
     */
    protected boolean canAccept(SpActionDescription action) {
        // A null action is accepted. Only actions tagged with this class's token are dropped.
        return action == null || !"PictureSelectPresenterImpl".equals(action.getToken());
    }

    private String getTipText() {
        if (getObservable() != null && !TextUtils.isEmpty(getObservable().getTopSelectPicTip())) {
            return getObservable().getTopSelectPicTip();
        } else {
            // With no custom tip, the text depends on whether anything is selected yet.
            return getObservable() != null && getObservable().getTotalLength() != 0 ? "多角度,多细节,宝贝卖更快~" : "宝贝全景做封面,人气更高哦~";
        }
    }

    private List<ImageViewVo> getCurrentPictures() {
        return folderName == null ? pictures : model.getImagesIn(folderName);
    }

    @Override
    public void commit() {
        // The order is the base commit first, then the observable's commit, then the activity
        // closes.
        super.commit();
        if (getObservable() != null) {
            getObservable().commit();
        }

        getActivity().finish();
    }
}
