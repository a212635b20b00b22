/*
 * Saves captured JPEG bytes to the public Pictures/ralsavex folder, tags them with location and
 * device Exif data, and hands the path to an AppraiseView as a one-item image list. attachView has
 * to run first, since the save result and resetRatio call the stored view directly. Writing
 * happens on an IO thread and the list update on the main thread. scanSavedImages later asks the
 * media scanner to index the listed files.
 */
package com.ralsavex.checkidentify.pictureappraise.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.util.ExifWriter;
import com.ralsavex.check.base.util.PathUtils;
import com.ralsavex.checkidentify.pictureappraise.view.AppraiseView;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PicturePresenter {

    private AppraiseView view;
    /**
     * 最大拍摄量
     */
    private int maxCount = 50;

    /**
     * 已拍摄量
     */
    private int takenCount;

    /**
     * 来源类型
     */
    private String source;

    /**
     * 图片
     */
    private final ArrayList<ImageViewVo> imageList = new ArrayList<>();
    
    /**
     * 比例列表
     */
    private List<String> ratioList;
    
    /**
     * 选中的比例
     */
    private int selectedRatioIndex;

    public static PicturePresenter create() {
        return new PicturePresenter();
    }

    /**
     * Only the view is kept; the arguments bundle is not read here.
     */
    public void attachView(Bundle arguments, AppraiseView view) {
        this.view = view;
    }
    
    private FragmentActivity getActivity() {
        return view == null ? null : view.getActivity();
    }

    public String getSource() {
        return source;
    }


    /**
     * 扫描已存在的照片
     */
    public void scanSavedImages() {
        // Needs an attached activity and at least one image; otherwise nothing is broadcast.
        if (getActivity() != null && !AppUtils.getCollectionUtils().isEmpty(imageList)) {
            scanMediaFiles();
        }
    }

    private void scanMediaFiles() {
        try {
            for (ImageViewVo item : imageList) {
                // One scan broadcast per listed path through the application context, so the file
                // shows in the gallery; any failure stops the loop and is only printed.
                AppConfig.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + item.getActualPath())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile(File path, int hashCode) {
        // The name is IMG_, a local timestamp to the second and the data hash; for hash 42, an
        // existing IMG_<time>_42.jpg leads to IMG_<time>_42_1.jpg, then _2, until a free name
        // turns up.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_" + hashCode;
        File image = new File(path, imageFileName + ".jpg");
        int index = 0;
        while (image.exists()) {
            image = new File(path, imageFileName + "_" + ++index + ".jpg");
        }

        return image;
    }

    /**
     * 保存拍摄的相片
     *
     * @param data 图片数据
     */
    public void savePicture(final byte[] data) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File pictureFile = null;
                FileOutputStream fos = null;
                try {
                    File externalDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "ralsavex");
                    PathUtils.ensureDirectory(externalDir);

                    pictureFile = createImageFile(externalDir, Arrays.hashCode(data));

                    fos = new FileOutputStream(pictureFile);
                    fos.write(data);
                    fos.close();

                    // Exif is written after the stream is closed, so it works on the complete
                    // file.
                    ExifWriter exifWriter = ExifWriter.of(pictureFile.getAbsolutePath());
                    exifWriter.writeExif(AppConfig.getLat(), AppConfig.getLng(), System.currentTimeMillis(),
                            AppUtils.getDeviceInfo().getBrand(), AppUtils.getDeviceInfo().getModel(), "zhuan",
                            -1, -1, 0d, 0d, "zhuan");

                    // A path is emitted only when writing and Exif both succeed; on failure
                    // nothing is emitted and the main-thread step never runs.
                    subscriber.onNext(pictureFile.getAbsolutePath());
                    Log.e("CameraPresenter", "file size:" + pictureFile.length() + ",getBuzPath:" + pictureFile.getAbsolutePath());
                } catch (Exception e) {
                    Logger.log("CameraPresenter--> Cannot write to " + (pictureFile == null ? "" : pictureFile.getAbsolutePath()) + e);
                } catch (Error error) {
                    // Errors such as running out of memory are caught as well, and a collection is
                    // requested before giving up.
                    Logger.log("CameraPresenter--> Cannot write to " + (pictureFile == null ? "" : pictureFile.getAbsolutePath()) + error);
                    System.gc();
                } finally {
                    PathUtils.closeQuietly(fos);
                    // Completion is signalled in every case, so the subscription ends even when no
                    // path was emitted.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String buzPath) {
                        // Checked before the new path is added; at the limit the saved file stays
                        // on disk but is not shown, and the toast reports the remaining count.
                        if(isMaxReached()){
                            //检测是否达到最大拍摄量
                            ToastBuilder.make(String.format("最多拍摄%d张图片", getRemainingCount()), ToastStyle.ALERT).show();
                        }else if(!DeviceInfoUtils.isEmpty(buzPath)) {
                            // The selected ratio label goes with the image, so selectedRatioIndex
                            // must be 0 or 1 to index the two labels.
                            ImageViewVo imageVo = ImageViewVo.newInstance(buzPath, getRatios().get(selectedRatioIndex));
                            //拍完了添加到ImageList中
                            if (!AppUtils.getCollectionUtils().isEmpty(imageList)) {
                                // Cleared first, so the list holds only the newest photo and
                                // showImages gets one item with its sort tag reset.
                                imageList.clear();
                            }
                            imageList.add(imageVo);
                            view.showImages(imageList, true);
                        }
                        
                    }
                });
    }
    
    private List<String> getRatios(){
        // Built once on first use; index 0 is the 1 : 1 label, which is also the default since
        // selectedRatioIndex starts at 0.
        if(ratioList == null){
            ratioList = new ArrayList<>();
            ratioList.add(" 1 : 1 ");
            ratioList.add(" 4 : 3 ");
        }
        
        return ratioList;
    }

    /**
     * 显示默认比例
     */
    public void resetRatio(boolean isModel3D){
        // The flag is not read; the label shown matches ratio index 0.
        view.showRatio(" 1 : 1 ");
    }

    /**
     * 是否已经到达最大值了
     *
     * @return true：最大值 false：还没到最大值
     */
    public boolean isMaxReached() {
        // True once the list size reaches the remaining count: with maxCount 50 and takenCount 10,
        // 40 images reach the limit.
        return AppUtils.getCollectionUtils().getSize(imageList) >= maxCount - takenCount;
    }


    /**
     * 是否没有照片
     *
     * @return true:没有 false:有
     */
    public boolean isImageListEmpty() {
        return AppUtils.getCollectionUtils().isEmpty(imageList);
    }

    /**
     * 剩余可拍摄的数量
     *
     * @return 剩余可拍摄的数量
     */
    public int getRemainingCount() {
        return maxCount - takenCount;
    }
}
