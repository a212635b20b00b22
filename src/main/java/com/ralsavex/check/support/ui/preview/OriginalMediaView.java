/*
 * A fragment that shows a full-screen black pager of pictures and videos from mediaList, opening
 * at firstPosition, and lets a long press on a picture save it into the public DCIM folder. Fields
 * such as mediaList, mode and fromWhere are read only when createContentView builds the pager, so
 * later changes to them do not reach a pager that already exists. Each page change updates
 * currentPosition, and onStop and the dismiss paths use it to pause or release the player on that
 * page. Saving runs off the main thread and reports a status code and a folder path as a Message
 * on a main-looper handler. The view fades in when created, and fades out over 300 ms before it is
 * detached.
 */
package com.ralsavex.check.support.ui.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.dortefen.ralsavex.base.log.util.LogUtil;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.image.ImageActionListener;
import com.ralsavex.check.support.ui.image.MainHandler;
import com.ralsavex.check.support.ui.image.originalimageview.bigimageviewer.BigImageViewerInitializer;
import com.ralsavex.check.support.ui.image.originalimageview.loader.ImageLoaderFactory;
import com.ralsavex.check.support.ui.preview.model.MediaVo;
import com.ralsavex.check.support.ui.video.ZZVideoPlayer;
import com.ralsavex.check.support.util.FileUtils;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.config.DialogStyleConfig;
import com.ralsavex.uilib.dialog.core.DialogBuilder;
import com.ralsavex.uilib.dialog.core.DialogCallback;
import com.ralsavex.uilib.dialog.entity.DialogCallbackEntity;
import com.ralsavex.util.core.ZZUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class OriginalMediaView  extends CheckSupportBaseFragment implements View.OnClickListener, ImageActionListener, OriginalImagePager.PagerListener {

    /**
     * Starts true, and onDestroyView sets it back to true. onCreateView clears it, so dismiss()
     * only acts while the view exists.
     */
    private boolean mDismissed = true;
    /**
     * Given to the pager as its pages. The long-press and page-change handlers index it with the
     * pager position, so both lists must stay aligned.
     */
    private List<MediaVo> mediaList = new ArrayList<>();
    private List<MediaVo> selectedList = new ArrayList<MediaVo>();

    /**
     * Page shown first, read when the pager is built and again in onViewCreated.
     */
    private int firstPosition = 0;
    private long initVideoPosition = 0;
    private int selectedIndex = 0;

    private OriginalImagePager imagePager;
    /**
     * Passed unchanged to the pager, which decides what the mode string means.
     */
    private String mode = "SELECT_MODE";

    /**
     * Set on each long press and read later by the dialog callback, which runs after
     * onImageLongClick returns and so cannot use its local variables.
     */
    private MediaVo longPressedMedia;
    private String fromWhere;
    private View mView;
    private MainHandler handler;

    private OriginalImagePager.RefreshListener refreshListener;

    /**
     * Kept up to date by onPageSelected and used as the index into the pager's item views when the
     * video is paused or released.
     */
    private int currentPosition;
    private int savedVolume;
    private int originalVolume;
    /**
     * Guards both volume paths: while it is false, neither onStart nor onStop touches the music
     * stream volume.
     */
    private boolean volumeOverridden;

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the volume that was saved at the last onStop, once the fragment becomes
        // visible again.
        restoreVolume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the current video when the fragment is no longer visible, and puts the stream
        // volume back to originalVolume.
        saveVolumeAndPause();
    }

    private void restoreVolume() {
        if (volumeOverridden) {
            setVolume(savedVolume);
        }
    }

    private void saveVolumeAndPause() {
        if (volumeOverridden) {
            // Stores the volume in use at this moment, so restoreVolume can reapply it. For
            // example, 7 is saved here, the stream is set to originalVolume, and on the next
            // onStart it goes back to 7.
            savedVolume = getVolume();
            setVolume(originalVolume);
        }
        if (imagePager != null) {
            // Looks up only the item at currentPosition. Players on other pages are not paused
            // here.
            VideoCacheView videoCacheView = (VideoCacheView) imagePager.getItemViewList().get(currentPosition);
            if (videoCacheView != null) {
                ZZVideoPlayer videoPlayerView = (ZZVideoPlayer) videoCacheView.getView().findViewById(R.id.video_player_view);
                if (videoPlayerView != null) {
                    videoPlayerView.pause();
                }
            }
        }
    }

    private void releaseVideo() {
        if (imagePager != null) {
            VideoCacheView videoCacheView = (VideoCacheView) imagePager.getItemViewList().get(currentPosition);
            if (videoCacheView != null) {
                ZZVideoPlayer videoPlayerView = (ZZVideoPlayer) videoCacheView.getView().findViewById(R.id.video_player_view);
                if (videoPlayerView != null) {
                    // release, unlike pause in saveVolumeAndPause, is used on the paths that tear
                    // the view down: the fallback branch of dismiss, and hide.
                    videoPlayerView.release();
                }
            }
        }
    }

    public void dismiss() {
        if (mDismissed) return;

        saveVolumeAndPause();
        try {
            // popBackStack throws IllegalStateException once the activity has saved its state. The
            // catch then removes this fragment with commitAllowingStateLoss instead, accepting
            // that the removal may be lost on restore.
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            LogUtil.e(e.toString());
            try {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
                releaseVideo();
            } catch (Exception e2) {
                LogUtil.e(e2.toString());
            }
        }
    }

    public void hide() {
        releaseVideo();
        // Detaches the root view from its parent if it still has one. onDestroyView runs this 300
        // ms after starting the fade-out.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            mView = view;
            // Runs after createContentView has assigned imagePager, so the pager built there
            // receives the position.
            setImagePosition(firstPosition);
            mView.startAnimation(createFadeInAnimation());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hideKeyboard();
        LogUtil.d("asdf -> 大图预览组件创建");

        // The big-image loader is initialised here, before the pager is created in
        // createContentView.
        BigImageViewerInitializer.initialize(ImageLoaderFactory.create(ZZUtils.appUtil().getApplicationContext()));
        mView = createContentView();
        // dismiss becomes active only from this point on.
        mDismissed = false;

        return mView;
    }

    private MainHandler getHandler() {
        if (handler == null) {
            // Built lazily on the main looper, so messages sent from the save threads are handled
            // on the UI thread. After onDestroyView clears it, the next call builds a new one.
            handler = new MainHandler(Looper.getMainLooper());
        }
        return handler;
    }


    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler = null;
        }
        LogUtil.d("asdf -> 大图预览组件销毁");
        // setFillAfter keeps the view transparent once the 300 ms fade ends. The delayed hide uses
        // the same 300 ms, so the view is removed just as the fade completes.
        mView.startAnimation(createFadeOutAnimation());
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 300);

        mDismissed = true;
        super.onDestroyView();
    }

    private View createContentView() {
        FragmentActivity context = getActivity();


        // [part1]: root view
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // A full-screen black root, with the pager as its only child.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.BLACK);

        // image pager
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        imagePager = new OriginalImagePager(context);
        imagePager.setFirstPosition(firstPosition);
        imagePager.setInitVideoPosition(initVideoPosition);
        imagePager.setLayoutParams(pagerParams);
        imagePager.setMode(mode);
        imagePager.setFromWhere(fromWhere);
        // The media list, the selected list and the selected index are passed together at
        // creation. This is the only point where the lists reach the pager.
        imagePager.setMediaData(mediaList, selectedList, selectedIndex);
        // The fragment is registered as the back, long-click and preview-click listener. Back and
        // preview clicks both end in dismiss, and a long click opens the save menu.
        imagePager.setOnBackClickListener(this);
        imagePager.setRefreshListener(refreshListener);
        imagePager.setImageLongClickListener(this);
        imagePager.setOnPageChangeListener(mOnPageChangeListener);
        imagePager.setOnPreviewImageClickListener(this);
        layout.addView(imagePager);

        return layout;
    }

    //隐藏键盘
    private void hideKeyboard() {
        FragmentActivity activity = getActivity();
        // getActivity is assumed to be non-null here, because onCreateView calls this while the
        // fragment is attached.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view = activity.getCurrentFocus();

            if (view != null) {
                // The keyboard is hidden only when some view in the activity has focus, since its
                // window token is needed for the call.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private Animation createFadeInAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        return anim;
    }

    private Animation createFadeOutAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }

    public void setImagePosition(final int position) {
        // If no pager exists yet, one is created with firstPosition before the position is
        // applied. createContentView assigns its own new pager when the view is built.
        if (imagePager == null){
            imagePager = new OriginalImagePager(getActivity());
            imagePager.setFirstPosition(firstPosition);
        }
        imagePager.setImagePosition(position);
    }


    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onBackClick() {
        LogUtil.d("asdf -> 点击大图预览C");
        dismiss();
    }

    @Override
    public void onImageLongClick(int position) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        if (mediaList != null) {
            // If mediaList is null, longPressedMedia keeps the item from the previous long press.
            longPressedMedia = mediaList.get(position);
        }

        LogUtil.d("asdf -> LocalImageView.OnImageLongClick:" + longPressedMedia);
        String[] items = {"保存图片"};

        // Opens a bottom menu with a single item. Only position 0, the save entry, triggers an
        // action.
        DialogBuilder.create().setDialogType("BottomSingleSelectMenuDialog")
                .setDialogParam(new DialogParam()
                        .setItems(items))
                .setStyle(new DialogStyleConfig()
                        .setCancelable(true).setShowType(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onCallback(DialogCallbackEntity maiiDialog) {
                        // Media of type 2 carry an OriginalPicVo, and its original URL is saved.
                        // Any other type is expected to hold the URL or path directly as a String.
                        String url = longPressedMedia.getType() == 2 ?
                                ((OriginalPicVo) longPressedMedia.getContent()).getOriginalUrl() : (String) longPressedMedia.getContent();
                        switch (maiiDialog.getPosition()) {
                            case 0:
                                saveImage(url);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * 保存图片到本地,目前只支持png类型
     *
     * @param url 图片url
     */
    private void saveImage(final String url) {

        // isImageCached is true only for a non-empty network URL. A network URL with a cache file
        // on disk is copied from that file. A network URL without one is fetched in downloadImage.
        // Anything else is treated as a local path and copied on a new thread.
        if (isImageCached(url)) {
            if (ImageUtils.getCachePath(url) != null && FileUtils.exists(ImageUtils.getCachePath(url))) {
                // The name comes from the URL hash. For example, a hashCode of -12345 gives
                // "12345.png", so the same URL always maps to the same file. Integer.MIN_VALUE
                // stays negative under Math.abs.
                String fileName = Math.abs(url.hashCode()) + ".png";
                File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (dirFile != null) {
                    String bigFileName = dirFile.getAbsolutePath() + File.separator + fileName;
                    // This copy runs on the calling thread, which is the dialog callback. The copy
                    // status becomes msg.what and the DCIM folder becomes msg.obj.
                    int status = ZZUtils.fileUtil().copyFile(ImageUtils.getCachePath(url), bigFileName);
                    Message msg = getHandler().obtainMessage();
                    msg.obj = dirFile.getAbsolutePath();
                    msg.what = status;
                    getHandler().sendMessage(msg);
                    //通知系统图库更新
                    ZZUtils.appUtil().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bigFileName)));
                }
            } else {
                downloadImage(url);
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    int status = -1;
                    String bigFileName = null;
                    File dirFile;
                    Message msg = getHandler().obtainMessage();

                    if (ZZUtils.stringUtil().isEmpty(url, false)) {
                        status = -1;
                    } else {
                        // On this path the name comes from the hash of longPressedMedia, not of
                        // the path, so the same item saves under the same name.
                        String fileName = Math.abs(longPressedMedia.hashCode()) + ".png";
                        dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        if (dirFile != null) {
                            bigFileName = dirFile.getAbsolutePath() + File.separator + fileName;
                            // The path itself is copied. If the path is empty, status stays -1 and
                            // msg.obj stays unset.
                            status = ZZUtils.fileUtil().copyFile(url, bigFileName);
                            msg.obj = dirFile.getAbsolutePath();
                            LogUtil.d("asdf -> LocalImageView.最终路径:" + bigFileName + "------name:" + fileName);
                        }
                    }
                    msg.what = status;
                    getHandler().sendMessage(msg);

                    ZZUtils.appUtil().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bigFileName)));
                }
            }.start();
        }
    }

    /**
     * 下载图片并保存
     *
     * @param imageUri
     */
    public void downloadImage(final String imageUri) {
        // Returns at once unless the URL is a non-empty network URL.
        if (!isImageCached(imageUri)) return;
        // ImageUtils derives the sized URL, and its hash gives the saved file name. Each size
        // therefore gets its own file.
        String finalUrl = ImageUtils.getSizedUrl(imageUri, 800);
        ImageRequest imageRequest = ImageRequest.fromUri(finalUrl);
        LogUtil.d("asdf -> 最终的url: " + finalUrl);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, ZZUtils.appUtil().getApplicationContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                int status = -1;
                FileOutputStream fos = null;
                File file = null;
                Message msg = getHandler().obtainMessage();
                // Fresco reuses the bitmap once this callback returns, so it is compressed to disk
                // inside the callback itself.
                if (bitmap == null || bitmap.isRecycled()) {
                    status = -1;
                } else {
                    try {
                        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                        msg.obj = dirPath;
                        String filename = Math.abs(finalUrl.hashCode()) + ".png";
                        LogUtil.d("asdf -> fileName:" + filename + "----dirPath:" + dirPath);
                        File fileDir = new File(dirPath);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        file = new File(dirPath, filename);
                        // An existing file with the same name is kept, and status 1 is reported
                        // without writing.
                        if (file.exists()) {
                            status = 1;
                        } else {
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            // status ends as 0 when the PNG was written, 1 when the file already
                            // existed, and -1 when compress failed or there was no bitmap. It is
                            // -2 on an IOException, -3 on any other throwable and -4 when closing
                            // the stream fails. A FileNotFoundException leaves it at -1.
                            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                                status = 0;
                            } else {
                                status = -1;
                            }
                            fos.flush();
                            fos.close();
                        }
                    } catch (FileNotFoundException e) {
                        LogUtil.d("asdf -> 文件未找到:" + e.getMessage());
                    } catch (IOException e) {
                        status = -2;
                        LogUtil.d("asdf -> 文件创建错误:" + e.getMessage());
                        e.printStackTrace();
                    } catch (Throwable e) {
                        status = -3;
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                status = -4;
                                e.printStackTrace();
                            }
                        }
                    }
                }
                msg.what = status;
                getHandler().sendMessage(msg);

                // The scanner is notified whenever a File object was built, including when the
                // file already existed.
                if (file != null) {
                    //通知系统图库更新
                    ZZUtils.appUtil().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Closes the result reference and the data source, then reports -1 with no folder
                // in msg.obj.
                CloseableReference.closeSafely(dataSource.getResult());
                dataSource.close();
                getHandler().sendEmptyMessage(-1);
            }
        }, new Executor() {
            @Override
            public void execute(@Nullable Runnable command) {
                // Each pipeline callback starts a new thread, so the file is written off the main
                // thread. Results go back to the UI through the handler.
                if (command != null) new Thread(command).start();
            }
        });
    }

    private boolean isImageCached(String url) {
        boolean isEmpty = ZZUtils.stringUtil().isEmpty(url, false);
        boolean isCached = true;
        if (isEmpty) {
            isCached = false;
        } else {
            // Returns the network-URL check. Non-empty local paths give false.
            isCached = ZZUtils.uriUtil().isNetUrl(url);
        }
        return isCached;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recorded before the empty-list check, so pausing and releasing follow the visible
            // page even when mediaList is empty.
            currentPosition = position;
            if (ZZUtils.listUtil().isEmpty(mediaList)) {
                return;
            }
            MediaVo mediaVo = mediaList.get(position);
            if (mediaVo.getType() == 2) {
                OriginalPicVo picVo = (OriginalPicVo) mediaVo.getContent();
                // For a picture whose local file is missing, the cache path of its original URL is
                // looked up when its page is selected.
                if (!FileUtils.exists(picVo.getLocalPath())) {
                    ImageUtils.getCachePath(picVo.getOriginalUrl());
                }
            }
        }
    };

    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) ZZUtils.appUtil().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // FLAG_PLAY_SOUND makes the system play a short sound when the volume changes.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getVolume() {
        AudioManager audioManager = (AudioManager) ZZUtils.appUtil().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
