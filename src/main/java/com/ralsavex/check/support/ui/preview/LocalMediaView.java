/*
 * Shows a full-screen, swipeable preview of media on top of the activity's content area, as a
 * fragment added over android.R.id.content. Callers store copies of their lists through
 * setMediaLists or setMedia and pick a start page through setFirstPosition. createContentView
 * builds the LocalMediaPager from that state, and later setters pass their changes straight on to
 * it. show and dismiss guard each other through mDismissed, and stop and teardown pause or release
 * the player on the page last reported by the page-change listener. A long press can save the
 * image into the public DCIM directory, and every save path reports a result code to a main-thread
 * handler.
 */
package com.ralsavex.check.support.ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.dortefen.lego.utils.StringUtils;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.image.ImageActionListener;
import com.ralsavex.check.support.ui.image.MainHandler;
import com.ralsavex.check.support.ui.preview.model.MediaVo;
import com.ralsavex.check.support.ui.preview.model.VideoVo;
import com.ralsavex.check.support.ui.statusbar.StatusBarTheme;
import com.ralsavex.check.support.ui.statusbar.StatusBarUtils;
import com.ralsavex.check.support.ui.video.ZZVideoPlayer;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.check.support.util.FileUtils;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.core.DialogCallback;
import com.ralsavex.uilib.dialog.core.DialogEntrance;
import com.ralsavex.uilib.dialog.entity.DialogCallbackEntity;
import com.ralsavex.util.common.ZZUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.functions.Func1;

/**
 * 全屏展示图片
 */
public class LocalMediaView extends CheckSupportBaseFragment implements View.OnClickListener, ImageActionListener {

    /**
     * Used as the back stack entry name in show.
     */
    public static String NAME = LocalMediaView.class.getSimpleName();
    private View mView;
    /**
     * Starts true so the first show call goes through; show sets it false, and dismiss and
     * onDestroyView set it back to true.
     */
    private boolean mDismissed = true;
    /**
     * Kept in range by setFirstPosition against the list held at call time, so lists should be set
     * before it: with 5 items, setFirstPosition(7) stores 0.
     */
    private int firstPosition = 0;
    private long initVideoPosition = 0;
    /**
     * Updated only by onPageSelected and starts at 0; pauseVideo and releaseVideo use it as the
     * index into the pager's item views.
     */
    private int currentPosition;

    private MediaVo selectedMedia;
    private List<MediaVo> mediaList = new ArrayList<>();
    private List<MediaVo> selectedList = new ArrayList<>();
    private int maxSize = 0;
    /**
     * Same default that restoreState falls back to when the bundle has no mode.
     */
    private String mode = "SELECT_MODE";
    private String fromWhere;
    private LocalMediaPager.RefreshListener refreshListener;
    /**
     * Created lazily by getHandler on the main looper; the what field of its messages carries the
     * save result codes.
     */
    private MainHandler handler;

    /**
     * Gates both the muting in pauseVideo and the volume restore in onStart.
     */
    private boolean volumeControlled; // 是否控制了音量
    private int originalVolume; // 推出视频页面之前的音量
    private int mutedVolume; // 离开页面时设置的音量

    @Override
    public boolean handleBackPressed() {
        // Returns false, so this fragment does not consume the back press itself.
        return false;
    }

    /**
     * 显示 Dialog
     */
    public void show(@Nullable FragmentManager manager) {
        // A null manager or an instance already shown makes this a no-op, so repeated calls add at
        // most one copy of the fragment.
        if (manager == null || !mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction transaction = manager.beginTransaction();
        // Added over android.R.id.content as a full-screen overlay; the back stack entry is what
        // popBackStack in dismiss removes.
        transaction.add(android.R.id.content,this);
        transaction.addToBackStack(NAME);
        // Allowing state loss lets show run after the activity has saved its state without
        // throwing, though the transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 关闭 Dialog
     */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        // Pausing comes first so the volume handling and the player lookup run while the pager is
        // still set.
        pauseVideo();
        mDismissed = true;

        // The video is released before pager is cleared, so a later releaseVideo does nothing.
        releaseVideo();
        pager = null;
        try {
            // popBackStack throws IllegalStateException once state is saved; the catch then
            // removes the fragment directly.
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            com.dortefen.ralsavex.base.log.common.Logger.record(e.toString());
            try {
                // 保证马上关闭掉
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.remove(this);
                transaction.commitAllowingStateLoss();

                releaseVideo();
            } catch (Exception ee) {
                com.dortefen.ralsavex.base.log.common.Logger.record(ee.toString());
            }
        }
    }

    /**
     * Runs 300 ms after onDestroyView, once the fade-out is done, and detaches the root view from
     * its parent.
     */
    public void hide() {
        releaseVideo();
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    /**
     * 设置即将显示的媒体图片。
     */
    public void setMediaLists(List<MediaVo> mediaList, List<MediaVo> selectedList, int maxSize) {
        this.maxSize = maxSize;
        //如果保存的是同一个对象的指针，所以外部修改数据这里的也出现变化了
        List<MediaVo> tmpMediaList = new ArrayList<>();
        if (mediaList != null) {
            tmpMediaList.addAll(mediaList);
        }
        List<MediaVo> tmpSelectedList = new ArrayList<>();
        if (selectedList != null) {
            tmpSelectedList.addAll(selectedList);
        }
        this.mediaList = tmpMediaList;
        this.selectedList = tmpSelectedList;
        // Before the view exists the pager is null and the lists are only stored for
        // createContentView; afterwards the pager gets mode, source and data at once.
        if (pager != null) {
            pager.setMode(mode);
            pager.setFromWhere(fromWhere);
            pager.setMediaData(this.mediaList, this.selectedList, this.maxSize);
        }
    }

    /**
     * Replaces only mediaList and leaves selectedList and maxSize as they were; updateMedia uses
     * this after a deletion.
     */
    public void setMedia(List<MediaVo> mediaList) {
        List<MediaVo> tmpMediaList = new ArrayList<>();
        if (mediaList != null) {
            tmpMediaList.addAll(mediaList);
        }
        this.mediaList = tmpMediaList;
        if (pager != null) {
            pager.setMode(mode);
            pager.setMedia(this.mediaList);
        }
    }

    /**
     * Only stores the mode; the pager receives it the next time setMediaLists, setMedia or
     * createContentView runs.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // Moves the pager to the start page, then fades the view in over 300 ms.
        setImagePosition(firstPosition);
        mView.startAnimation(createShowAnimation());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring runs before createContentView so the pager is built from the saved lists.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        hideKeyboard();
        mView = createContentView();
        return mView;
    }

    /**
     * Recreated after onDestroyView clears the field, so save results that arrive later are still
     * posted.
     */
    private MainHandler getHandler() {
        if (handler == null) {
            handler = new MainHandler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler = null;
        }
        // fillAfter keeps the view transparent after the 300 ms fade until hide detaches it with
        // the same delay.
        mView.startAnimation(createHideAnimation());
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 300);
        // Lets a later show call add the fragment again.
        mDismissed = true;
        super.onDestroyView();
    }

    /**
     * Null until createContentView or setImagePosition creates it; dismiss clears it.
     */
    private LocalMediaPager pager;

    private View createContentView() {
        FrameLayout.LayoutParams rootViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout rootView = new FrameLayout(getActivity());
        rootView.setLayoutParams(rootViewParams);
        rootView.setBackgroundColor(0xff000000);

        FrameLayout.LayoutParams imageParentParams = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pager = new LocalMediaPager(getActivity());
        pager.setFirstPosition(firstPosition);
        pager.setInitVideoPosition(initVideoPosition);
        pager.setLayoutParams(imageParentParams);
        // With a translucent status bar the pager is padded down by the bar height so its top is
        // not covered.
        if (StatusBarUtils.isTranslucentStatusBar()) {
            pager.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }
        pager.setMode(mode);
        pager.setFromWhere(fromWhere);
        pager.setMediaData(this.mediaList, this.selectedList, this.maxSize);
        pager.setOnBackClickListener(this);
        // The pager's own dismiss request goes through dismiss, so it gets the same pause, release
        // and back-stack pop.
        pager.setOnDismissListener(new LocalMediaPager.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();

            }
        });
        pager.setRefreshListener(refreshListener);
        pager.setImageLongClickListener(this);
        // This listener is the only thing that keeps currentPosition in step with the visible
        // page.
        pager.setOnPageChangeListener(mOnPageChangeListener);
        rootView.addView(pager);

        return rootView;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view has focus, using
        // that view's window token.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private Animation createShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        return animation;
    }

    private Animation createHideAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    public void setImagePosition(int position) {
        // If no pager exists yet, a bare one is created with only the first position;
        // createContentView assigns a fresh pager in any case.
        if(pager == null){
            pager = new LocalMediaPager(getActivity());
            pager.setFirstPosition(firstPosition);
        }
        pager.setImagePosition(position);
    }

    public void setFirstPosition(int firstPosition) {
        if (firstPosition < 0 || firstPosition >= mediaList.size()) {
            this.firstPosition = 0;
        } else {
            this.firstPosition = firstPosition;
        }
    }

    public void updateMedia(List<MediaVo> mediaList, int delIndex) {
        // An empty list closes the preview: it pops the back stack, then also removes the fragment
        // directly.
        if (mediaList.size() == 0) {
            if (getFragmentManager() == null) {
                return;
            }
            try {
                // 马上关闭掉
                getFragmentManager().popBackStack();
            }catch (Exception e){
                e.printStackTrace();
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            return;
        }
        // Keeps the page to show in range: a negative index or one past the end becomes 0, and an
        // index equal to the size (the last item was deleted) becomes the new last index, e.g.
        // size 3 and delIndex 3 gives 2.
        if(delIndex < 0 || delIndex > mediaList.size()){
            delIndex = 0;
        }
        if(delIndex == mediaList.size()){
            delIndex -= 1;
        }
        if(pager != null) {
            // The pager is reset before the new list is set, and only then moved to the chosen
            // page.
            pager.reset();
            setMedia(mediaList);
            pager.setImagePosition(delIndex);
        }
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View view) {
        // Reached from the pager's back button, set through setOnBackClickListener.
        dismiss();
    }

    @Override
    public void onImageLongClick(int position) {
        if(mediaList != null) {
            // Remembers the pressed item so saveImageToGallery knows what to save.
            selectedMedia = mediaList.get(position);
        }
        // The menu has one action, so callback position 0 means saving.
        String[] actions = {"保存图片"};
        DialogEntrance.getInstance().setDialogType("BottomSingleSelectMenuDialog")
                .setParam(new DialogParam().setItems(actions))
                .setConfig(new DialogConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void callback(DialogCallbackEntity request) {
                        if (request == null) {
                            return;
                        }

                        // A null result or any other position does nothing.
                        if (request.getPosition() == 0) {
                            saveImageToGallery();
                        }
                    }
                }).show(getFragmentManager());
    }

    private void saveImageToGallery() {
        String url = (String) selectedMedia.getContent();
        // Three paths: a remote URL without a cached file is fetched and encoded by
        // saveRemoteImage; a remote URL with a cached file copies that file; a non-empty local
        // path is copied as it is.
        if (!isLocalFile(url)) {
            if(ImageUtils.getCachedFilePath(url) == null || !FileUtils.isFileExists(ImageUtils.getCachedFilePath(url))) {
                saveRemoteImage(url);
            }else{
                // File name is the absolute hash of the URL, e.g. a hashCode of -1234 gives
                // 1234.png.
                String fileName = Math.abs(url.hashCode()) + ".png";
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (file != null) {
                    String path = file.getAbsolutePath() + File.separator + fileName;
                    SaveTask task = new SaveTask();
                    task.sourceUrl = ImageUtils.getCachedFilePath(url);
                    task.targetPath = path;
                    downloadAndSave(task);
                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                // Local files are named by the hash of the media object, not of its path.
                String fileName = Math.abs(selectedMedia.hashCode()) + ".png";
                File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (file != null) {
                    String path = file.getAbsolutePath() + File.separator + fileName;
                    SaveTask task = new SaveTask();
                    task.sourceUrl = url;
                    task.targetPath = path;
                    downloadAndSave(task);
                }
            }
        }
    }

    /**
     * Carries source, target and copy result through the Rx chain.
     */
    private class SaveTask {
        public String sourceUrl;
        public String targetPath;
        public int result;
    }

    private void downloadAndSave(SaveTask saveTask) {
        // The copy runs on the I/O scheduler and the result comes back on the main thread; success
        // posts what as the copy result and obj as the target path, while an error posts what -1
        // with no path.
        Observable.just(saveTask)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        SaveTask task = (SaveTask) o;
                        task.result = ZZUtils.getFileUtil().copyFile(task.sourceUrl, task.targetPath);
                        return task;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        SaveTask task = (SaveTask) o;
                        Message msg = getHandler().obtainMessage();
                        msg.what = task.result;
                        msg.obj = task.targetPath;
                        getHandler().sendMessage(msg);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object throwable) {
                        Message msg = getHandler().obtainMessage();
                        msg.what = -1;
                        getHandler().sendMessage(msg);
                    }
                });
    }

    public void saveRemoteImage(String url) {
        // Returns at once for an empty URL, so nothing is saved and no handler message is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Asks convertImageUrl for a version sized to 800.
        int maxSize = 800;
        String inputUrl = ImageUtils.convertImageUrl(url, maxSize);
        ImageRequest imageRequest = ImageRequest.fromUri(inputUrl);
        // The executor starts a new thread for each callback, so the file writing runs off the
        // main thread.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequest, ZZUtils.getContext())
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        Message msg = getHandler().obtainMessage();
                        // A null or recycled bitmap reports -1 at once.
                        if (bitmap == null || bitmap.isRecycled()) {
                            msg.what = -1;
                            getHandler().sendMessage(msg);
                            return;
                        }
                        FileOutputStream out = null;
                        int result = -1;

                        try {
                            String dirPath = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM).getAbsolutePath();
                            // obj holds the directory here, not the file path as in
                            // downloadAndSave.
                            msg.obj = dirPath;
                            // Named by the hash of the converted URL, so the name can differ from
                            // the cached-copy path for the same image.
                            String fileName = Math.abs(inputUrl.hashCode()) + ".png";
                            com.dortefen.lego.log.LegoLog.d("dev", "fileName:" + fileName + "----dirPath:" + dirPath);

                            File file = new File(dirPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File targetFile = new File(dirPath, fileName);
                            // An existing file is not rewritten and reports 1.
                            if (targetFile.exists()) {
                                result = 1;
                            } else {
                                targetFile.createNewFile();
                                out = new FileOutputStream(targetFile);
                                boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                // Result codes: 1 already present, 0 written, -1 compress failed
                                // or file not found, -2 I/O error, -3 any other throwable, -4
                                // close failed.
                                result = success ? 0 : -1;
                                out.flush();
                                // The finally block closes again; a second close on a
                                // FileOutputStream has no effect.
                                out.close();
                            }
                        } catch (FileNotFoundException e) {
                            // 结果保持为 -1
                        } catch (IOException e) {
                            result = -2;
                            e.printStackTrace();
                        } catch (Throwable e) {
                            result = -3;
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                // A failing close replaces any earlier result with -4.
                                result = -4;
                                e.printStackTrace();
                            }
                        }

                        msg.what = result;
                        getHandler().sendMessage(msg);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Releases the result reference and the data source before reporting -1.
                        CloseableReference.closeSafely(dataSource.getResult());
                        dataSource.close();
                        getHandler().sendEmptyMessage(-1);
                    }
                }, new Executor() {
                    @Override
                    public void execute(@Nullable Runnable runnable) {
                        if (runnable != null) {
                            new Thread(runnable).start();
                        }
                    }
                });
    }

    private boolean isLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Delegates the local-path test to the URL utility; an empty string counts as remote.
        if (ZZUtils.getUrlUtil().isLocalPath(url)) {
            return true;
        }
        return false;
    }

    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) ZZUtils.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream volume, and FLAG_PLAY_SOUND plays the change sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getVolume() {
        AudioManager audioManager = (AudioManager) ZZUtils.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undoes any muting that pauseVideo applied during onStop.
        restoreVolume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseVideo();
    }

    @Override
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.LIGHT;
    }

    private void restoreVolume() {
        if (volumeControlled) {
            setVolume(originalVolume);
        }
    }

    /**
     * 暂停正在播放的视频播放器
     */
    private void pauseVideo() {
        // 静音
        if (volumeControlled) {
            // Stores the current volume before muting so restoreVolume can put it back.
            originalVolume = getVolume();
            setVolume(mutedVolume);
        }
        if (pager != null) {
            // The item view at currentPosition is cast to VideoCacheView, and the player is looked
            // up by R.id.video_player_view; a missing player is skipped.
            VideoCacheView mPositionView = (VideoCacheView) pager.getItemViewList().get(currentPosition);
            if (mPositionView != null) {
                // 暂停视频
                ZZVideoPlayer videoPlayerView = (ZZVideoPlayer) mPositionView.getView().findViewById(R.id.video_player_view);
                if (videoPlayerView != null) {
                    videoPlayerView.pause();
                }
            }
        }
    }

    /**
     * 释放正在播放的视频播放器
     */
    private void releaseVideo() {
        if (pager != null) {
            VideoCacheView mPositionView = (VideoCacheView) pager.getItemViewList().get(currentPosition);
            if (mPositionView != null) {
                // 释放视频
                ZZVideoPlayer videoPlayerView = (ZZVideoPlayer) mPositionView.getView().findViewById(R.id.video_player_view);
                if (videoPlayerView != null) {
                    // Unlike pause, release frees the player, so dismiss and hide use it on
                    // teardown.
                    videoPlayerView.release();
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Defaults when keys are missing: size 1, empty source, SELECT_MODE.
        maxSize = savedInstanceState.getInt("size", 1);
        fromWhere = savedInstanceState.getString("from", "");
        mode = savedInstanceState.getString("mode", "SELECT_MODE");
        try {
            Gson gson = new Gson();

            // Both lists are cleared and refilled from JSON, and a parse error stops the fill
            // where it is.
            mediaList.clear();
            ArrayList<String> allList = savedInstanceState.getStringArrayList("allData");
            if (allList != null) {
                for (String temp : allList) {
                    MediaVo mediaVo = gson.fromJson(temp, MediaVo.class);
                    mediaList.add(mediaVo);
                }
            }
            selectedList.clear();
            ArrayList<String> selList = savedInstanceState.getStringArrayList("selData");
            if (selList != null) {
                for (String temp : selList) {
                    MediaVo mediaVo = gson.fromJson(temp, MediaVo.class);
                    selectedList.add(mediaVo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveState(Bundle outState) {
        outState.putInt("size", maxSize);
        outState.putString("from", fromWhere);
        outState.putString("mode", mode);

        Gson gson = new Gson();
        try {
            if (mediaList != null) {
                ArrayList<String> allList = new ArrayList<>();
                for (MediaVo vo : mediaList) {
                    // Only items whose content is a String or a VideoVo are stored; null items and
                    // other content are dropped, so a restored list can hold fewer items.
                    if (vo != null && (vo.getContent() instanceof String || vo.getContent() instanceof VideoVo)) {
                        String temp = gson.toJson(vo);
                        allList.add(temp);
                    }
                }
                outState.putStringArrayList("allData", allList);
            }
            if (selectedList != null) {
                ArrayList<String> selList = new ArrayList<>();
                for (MediaVo vo : selectedList) {
                    if (vo != null && (vo.getContent() instanceof String || vo.getContent() instanceof VideoVo)) {
                        String temp = gson.toJson(vo);
                        selList.add(temp);
                    }
                }
                outState.putStringArrayList("selData", selList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
