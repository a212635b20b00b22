/*
 * Shows local media in a full-screen pager fragment with a black background, added on top of the
 * activity content. A long press on an image offers to save it to the public DCIM folder. The
 * current page's video player is paused on stop and released on dismiss. Callers set media,
 * selection, mode and position before show; createPagerLayout passes them to a LocalMediaPager,
 * and setMedia and setMediaAndSelected push later changes to it while it exists. Saving runs off
 * the main thread and reports a result code through an ImageSaveHandler on the main looper. The
 * lists, mode, source and selection limit survive state loss as JSON strings in the saved bundle.
 */
package com.ralsavex.base.preview;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.lego.log.LegoLog;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.R;
import com.ralsavex.base.helper.VideoFileUtils;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.uilib.window.WindowHelper;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.image.ImageLongClickListener;
import com.ralsavex.uilib.image.ImageSaveHandler;
import com.ralsavex.uilib.video.ZZVideoPlayer;
import com.ralsavex.uilib.vo.MediaVo;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;


public class LocalMediaView extends BaseFragment implements View.OnClickListener, ImageLongClickListener {
    /**
     * Back-stack entry name that show registers the transaction under.
     */
    public static String NAME = "LocalMediaView";
    private LocalMediaPager mediaPager;
    /**
     * Starts true so that the first show goes through; show sets it to false, and dismiss and
     * onDestroyView set it back to true.
     */
    private boolean mDismissed = true;
    private View mView;
    private String fromWhere;
    private ImageSaveHandler handler;
    /**
     * Page to open on. setFirstPosition checks it against the current mediaList, so set the media
     * before the position.
     */
    private int firstPosition = 0;
    private long initVideoPosition = 0;
    /**
     * Both lists are replaced by fresh copies in the setters and in restoreState, so the caller's
     * lists are never held directly.
     */
    private List<MediaVo> mediaList = new ArrayList<>();
    private List<MediaVo> selectedList = new ArrayList<>();
    private int maxSelectCount = 0;
    /**
     * Passed to the pager. restoreState falls back to this same value when the bundle has none.
     */
    private String mode = "SELECT_MODE";
    private boolean transparentHeader;
    private List<String> mediaDescriptions;
    private LocalMediaPager.MediaActionListener actionListener;
    private boolean statusBarPadding;

    /**
     * When true, pauseVideo stores the music volume in savedVolume and sets mutedVolume, and
     * onStart writes savedVolume back.
     */
    private boolean muteWhenHidden;
    private int mutedVolume;
    //记录操作假静音之前的音量值，恢复时使用
    private int savedVolume;
    /**
     * Set by onImageLongClick and read by saveCurrentMedia, so a save always acts on the item that
     * was last long-pressed.
     */
    private MediaVo currentMedia;

    /**
     * Does nothing when fm is null or the fragment is already showing. Adding to
     * android.R.id.content overlays the whole content area. The back-stack entry lets the back key
     * or popBackStack remove it. commitAllowingStateLoss avoids an exception when called after the
     * activity saved its state.
     */
    public void show(@Nullable FragmentManager fm) {
        if (fm != null && mDismissed) {
            mDismissed = false;
            FragmentTransaction beginTransaction = fm.beginTransaction();
            beginTransaction.add(android.R.id.content, this);
            beginTransaction.addToBackStack(NAME);
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The video is paused and released before mediaPager is cleared, because both need the pager
     * to find the player. A repeated call does nothing. If popping the back stack throws, the fragment is
     * removed directly and the player is released.
     */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        pauseVideo();
        releaseVideo();
        // Set before the back stack is popped, so onDestroyView and later show calls see the
        // fragment as closed.
        mDismissed = true;
        mediaPager = null;
        try {
            getFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            //由于在Fragment已保存其状态之后，不能执行该操作，因此在执行事务之后抛出
            Logger.log(e.toString());
            try {
                FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                beginTransaction.remove(this);
                beginTransaction.commitAllowingStateLoss();
                releaseVideo();
            } catch (Exception ex) {
                Logger.log(ex.toString());
            }
        }
    }

    /**
     * Runs 300 ms after onDestroyView, when the fade-out has finished. After dismiss the pager
     * reference is null, so only the view removal takes effect. A view that is already detached is
     * left alone.
     */
    public void hide() {
        releaseVideo();
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
    }

    /**
     * Null lists become empty ones. If the pager already exists, mode and fromWhere are applied
     * before the lists so that the pager builds its pages with the current settings. Otherwise
     * createPagerLayout applies the stored values later.
     */
    public void setMediaAndSelected(List<MediaVo> list, List<MediaVo> selList, int selMaxCount) {
        maxSelectCount = selMaxCount;
        List<MediaVo> listTmp = new ArrayList<>();
        if (list != null) {
            listTmp.addAll(list);
        }
        List<MediaVo> selListTmp = new ArrayList<>();
        if (selList != null) {
            selListTmp.addAll(selList);
        }

        mediaList = listTmp;
        selectedList = selListTmp;
        if (mediaPager != null) {
            mediaPager.setMode(mode);
            mediaPager.setFromWhere(fromWhere);
            mediaPager.setMediaWithSelection(mediaList, selectedList, maxSelectCount);
        }
    }

    /**
     * Same as setMediaAndSelected, but leaves the selection list and the limit unchanged.
     */
    public void setMedia(List<MediaVo> list) {
        List<MediaVo> listTmp = new ArrayList<>();
        if (list != null) {
            listTmp.addAll(list);
        }
        mediaList = listTmp;
        if (mediaPager != null) {
            mediaPager.setMode(mode);
            mediaPager.setMedia(mediaList);
        }
    }

    /**
     * Only stored here. It reaches the pager on the next createPagerLayout, setMedia or
     * setMediaAndSelected call.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Read only in createPagerLayout, so it must be set before the view is created.
     */
    public void setStatusBarPadding(boolean statusBarPadding) {
        this.statusBarPadding = statusBarPadding;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            mView = view;
            showImageAt(firstPosition);
            mView.startAnimation(createShowAnimation());
            //若当前Activity需要黑色状态栏，则与当前view一起切换状态栏
            if (getActivity() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity.canUseLightStatusBar()) {
                    WindowHelper.setStatusBarColor(activity, Color.BLACK, false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // State is restored before createPagerLayout runs, so the rebuilt pager gets the saved
        // lists, mode and limit.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        hideInputMethod();
        mView = createPagerLayout();
        return mView;
    }

    /**
     * Created lazily on the main looper, so messages sent from the rx callback or the download
     * thread are handled on the main thread. After onDestroyView clears it, a late result creates
     * a new one.
     */
    private ImageSaveHandler getHandler() {
        if (handler == null) {
            handler = new ImageSaveHandler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler = null;
        }
        //若当前Activity需要黑色状态栏，则与当前view一起切换状态栏
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.canUseLightStatusBar()) {
                WindowHelper.resetStatusBar(activity);
            }
        }
        // fillAfter keeps the view fully transparent after the 300 ms fade, until hide removes it
        // once the same delay has passed.
        mView.startAnimation(createHideAnimation());
        mView.postDelayed(new Runnable() {
            @Override public void run() {
                hide();
            }
        }, 300);
        mDismissed = true;
        super.onDestroyView();
    }

    /**
     * Every option field is copied into the pager only here. Apart from mode and fromWhere, which
     * the media setters also push, options changed after this point do not reach the pager. The
     * back button and the pager's own dismiss both lead to dismiss. The page listener keeps
     * currentPosition up to date for pausing and releasing video.
     */
    private View createPagerLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundColor(Color.BLACK);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaPager = new LocalMediaPager(getActivity());

        mediaPager.setFirstPosition(firstPosition);
        mediaPager.setInitVideoPosition(initVideoPosition);
        mediaPager.setLayoutParams(params2);
        if (statusBarPadding) {
            // Top padding equal to the status bar height keeps the pager header clear of the bar.
            mediaPager.setPadding(0, StatusBarUtil.getStatusBarHeight(),
                    0, 0);
        }
        mediaPager.setMode(mode);
        mediaPager.setFromWhere(fromWhere);
        mediaPager.setMediaWithSelection(mediaList, selectedList, maxSelectCount);
        mediaPager.setMediaDescription(mediaDescriptions);
        mediaPager.setTransparentHeader(transparentHeader);
        mediaPager.setOnBackClickListener(this);
        mediaPager.setOnDismissListener(new LocalMediaPager.DismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        mediaPager.setActionListener(actionListener);
        mediaPager.setImageLongClickListener(this);
        mediaPager.setOnPageChangeListener(mOnPageChangeListener);
        frameLayout.addView(mediaPager);
        return frameLayout;
    }

    /**
     * Hides the soft keyboard only if the input method is active and some view holds focus.
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
        // Keeps the final transparent frame, so the view does not flash back before it is removed.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * The parameter shadows the field. A pager created here is seeded with the stored
     * firstPosition and then moved to the argument. createPagerLayout always builds a new pager,
     * so a pager made before onCreateView is replaced there.
     */
    public void showImageAt(int firstPosition) {
        if (mediaPager == null) {
            mediaPager = new LocalMediaPager(getActivity());
            mediaPager.setFirstPosition(this.firstPosition);
        }
        mediaPager.setImagePosition(firstPosition);
    }

    /**
     * Out-of-range values fall back to 0. For example, with 3 items, 2 is kept, while 5 and -1
     * both become 0.
     */
    public void setFirstPosition(int firstPosition) {
        if (firstPosition >= 0 && firstPosition < mediaList.size()) {
            this.firstPosition = firstPosition;
        } else {
            this.firstPosition = 0;
        }
    }

    /**
     * An empty list closes the viewer by popping the back stack and then removing the fragment. A
     * non-empty list is clamped: with 3 items left, position 3 (the old last item) becomes 2, and
     * 5 or -1 become 0. If the pager is null, nothing is updated. newMediaList must not be null.
     */
    public void updateMediaAfterRemoval(List<MediaVo> newMediaList, int position) {
        if (newMediaList.size() == 0) {
            if (getFragmentManager() == null) {
                return;
            }
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentTransaction bt = getFragmentManager().beginTransaction();
            bt.remove(this);
            bt.commitAllowingStateLoss();
            return;
        }

        if (position < 0 || position > newMediaList.size()) {
            position = 0;
        } else if (position == newMediaList.size()) {
            position = position - 1;
        }
        if (mediaPager != null) {
            // The adapter is reset before the new list goes in, so the pages are rebuilt from
            // newMediaList.
            mediaPager.resetAdapter();
            setMedia(newMediaList);
            mediaPager.setImagePosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * index must be a valid position in mediaList. Event position 0 of the single-entry bottom
     * menu saves the image; a null event is ignored.
     */
    @Override
    public void onImageLongClick(int index) {
        if (this.mediaList != null) {
            this.currentMedia = mediaList.get(index);
        }

        String[] MENUS = new String[]{"保存图片"};
        DialogBuilder.create().setToken("BottomSingleSelectMenuDialog")
                .setConfig(new DialogConfig().setData(MENUS))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        switch (event.getPosition()) {
                            case 0:
                                saveCurrentMedia();
                                break;
                            case 1:
                                onOtherMenuItemClick();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Content is cast to String. For a web URL with a local cached copy, that copy is written to
     * DCIM under the absolute URL hash plus .png. For a web URL without a cached copy, the image
     * is downloaded through saveRemoteImage. A non-empty local path is copied with a name taken
     * from the MediaVo hash. If no DCIM folder is returned, nothing is saved and no message is
     * sent.
     */
    private void saveCurrentMedia() {
        String url = (String) currentMedia.getContent();
        if (isRemoteUrl(url)) {
            if (ImageUrlUtils.getLocalPath(url)
                    != null && VideoFileUtils.isLocalFileExisting(
                    ImageUrlUtils.getLocalPath(url))) {
                String fileName = Math.abs(url.hashCode()) + ".png";
                File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                if (pictureFolder != null) {
                    String filePath = pictureFolder.getAbsolutePath() + File.separator + fileName;
                    SaveTask task = new SaveTask();
                    task.sourceUrl = ImageUrlUtils.getLocalPath(url);
                    task.targetPath = filePath;
                    startSave(task);
                }
            } else {
                saveRemoteImage(url);
            }

        } else {
            if (!DeviceInfoUtils.isEmpty(url)) {
                String fileName = Math.abs(currentMedia.hashCode()) + ".png";
                File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                if (pictureFolder != null) {
                    String filePath = pictureFolder.getAbsolutePath() + File.separator + fileName;
                    SaveTask task = new SaveTask();
                    task.sourceUrl = url;
                    task.targetPath = filePath;
                    startSave(task);
                }
            }
        }
    }

    /**
     * The copy runs on the rx io scheduler and the result arrives on the main thread. It is sent
     * to the handler with what set to the copyFile result and obj set to the target file path. Any
     * error sends what -1 with no path.
     */
    private void startSave(final SaveTask task) {
        Observable.just(task).map(new Func1<SaveTask, SaveTask>() {
            @Override
            public SaveTask call(SaveTask o) {
                return copy(o);
            }

            public SaveTask copy(SaveTask saveTask) {
                saveTask.result = AppUtils.getFileUtils().copyFile(saveTask.sourceUrl, saveTask.targetPath);
                return saveTask;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SaveTask>() {
            @Override
            public void call(SaveTask o) {
                onSaved(o);
            }

            public void onSaved(SaveTask saveTask) {
                Message msg = getHandler().obtainMessage();
                msg.what = saveTask.result;
                msg.obj = saveTask.targetPath;
                getHandler().sendMessage(msg);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable o) {
                onError(o);
            }

            public void onError(Throwable throwable) {
                Message msg = getHandler().obtainMessage();
                msg.what = -1;
                getHandler().sendMessage(msg);
            }
        });
    }

    public void saveRemoteImage(final String url) {
        if (!isRemoteUrl(url)) {
            return;
        }
        // Requests the form of the URL that ImageUrlUtils.getImageUrl builds with 800, and decodes
        // it through the Fresco pipeline.
        final String imageUrl = ImageUrlUtils.getImageUrl(url, 800);
        ImageRequest request = ImageRequest.fromUri(imageUrl);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppUtils.getAppProvider());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Message msg = getHandler().obtainMessage();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Result codes sent to the handler: 0 means written, 1 means the file already
                    // exists, and -1 means not found or the compress call failed. -2 is an IO
                    // error, -3 is any other throwable, and -4 is a close failure, which overrides
                    // the earlier code.
                    int resultCode = -1;
                    // 保存图片
                    FileOutputStream fos = null;
                    try {
                        // 图片保存路径，这里为等于系统相册路径
                        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                        // Unlike startSave, obj here is the DCIM directory, not the file path.
                        msg.obj = dirPath;
                        String suffix = "png";
                        String fileName =
                                Math.abs(imageUrl.hashCode()) + "." + suffix;
                        LegoLog.debug("LocalMediaView",
                                "fileName:" + fileName + "----dirPath:" + dirPath);
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dirPath, fileName);
                        if (file.exists()) {
                            resultCode = 1;
                            // Returning inside try still runs the finally block, so code 1 is sent
                            // to the handler.
                            return;
                        } else {
                            file.createNewFile();
                        }

                        fos = new FileOutputStream(file);
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            resultCode = 0;
                        }

                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        resultCode = -1;
                    } catch (IOException e) {
                        resultCode = -2;
                        e.printStackTrace();
                    } catch (Throwable t1) {
                        resultCode = -3;
                        t1.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            resultCode = -4;
                            e.printStackTrace();
                        }
                        msg.what = resultCode;
                        getHandler().sendMessage(msg);
                    }
                } else {
                    msg.what = -1;
                    getHandler().sendMessage(msg);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Closes the result reference and the data source before reporting -1.
                CloseableReference.closeSafely(dataSource.getResult());
                dataSource.close();
                getHandler().sendEmptyMessage(-1);
            }
        }, new Executor() {
            @Override
            public void execute(@Nullable Runnable runnable) {
                if (runnable != null) {
                    (new Thread(runnable)).start();
                }
            }
        });
    }

    /**
     * Empty or null input is not remote; otherwise the app's URL helper decides.
     */
    private boolean isRemoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return AppUtils.getUrlHelper().isWebUrl(url) ? true : false;
    }

    private void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Acts on the music stream. FLAG_PLAY_SOUND makes the system play a feedback sound at the
        // new level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    private int getSystemVolume() {
        AudioManager audioManager = (AudioManager) AppUtils.getAppProvider().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the volume that pauseVideo stored when muteWhenHidden is on.
        restoreVolume();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseVideo();
    }

    private void restoreVolume() {
        if (muteWhenHidden) {
            setVolume(savedVolume);
        }
    }

    /**
     * Muting comes first and does not depend on the pager. The player is then looked up in the
     * pager's item view at currentPosition by the video_player_view id; pages without that view
     * yield null and are skipped.
     */
    private void pauseVideo() {
        if (muteWhenHidden) {
            savedVolume = getSystemVolume();
            setVolume(mutedVolume);
        }
        if (mediaPager != null) {
            VideoCacheView lmv = mediaPager.getItemViewList().get(currentPosition);
            if (lmv != null) {
                ZZVideoPlayer player = (ZZVideoPlayer) lmv.getView().findViewById(R.id.video_player_view);
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Same lookup as pauseVideo, but release frees the player instead of pausing it. It does
     * nothing once dismiss has cleared the pager.
     */
    private void releaseVideo() {
        if (mediaPager != null) {
            VideoCacheView lmv = mediaPager.getItemViewList().get(currentPosition);
            if (lmv != null) {
                ZZVideoPlayer player = (ZZVideoPlayer) lmv.getView().findViewById(R.id.video_player_view);
                if (player != null) {
                    player.release();
                }
            }
        }
    }

    /**
     * Carries the source and target paths into the io stage and the copyFile result back out to
     * the main thread.
     */
    private class SaveTask {
        public String sourceUrl;
        public String targetPath;
        public int result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    private void restoreState(Bundle bundle) {
        // Defaults apply when a key is absent: limit 1, empty source, and the default mode.
        maxSelectCount = bundle.getInt("size", 1);
        fromWhere = bundle.getString("from", "");
        mode = bundle.getString("mode", "SELECT_MODE");
        // The lists are cleared in place and refilled. A bad JSON entry ends parsing there,
        // keeping the entries read before it.
        try {
            Gson gson = new Gson();
            mediaList.clear();
            ArrayList<String> allStringData = bundle.getStringArrayList("allData");
            if (allStringData != null) {
                for (String strData : allStringData) {
                    MediaVo strVo = gson.fromJson(strData, MediaVo.class);
                    mediaList.add(strVo);
                }
            }

            selectedList.clear();
            ArrayList<String> selStringData = bundle.getStringArrayList("selData");
            if (selStringData != null) {
                for (String strData : selStringData) {
                    MediaVo strVo = gson.fromJson(strData, MediaVo.class);
                    selectedList.add(strVo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only entries whose content is a String or a VideoVo are written, so a restored list can be
     * shorter than the one that was saved.
     */
    private void saveState(Bundle outState) {
        outState.putInt("size", maxSelectCount);
        outState.putString("from", fromWhere);
        outState.putString("mode", mode);
        Gson gson = new Gson();
        try {
            if (mediaList != null) {
                ArrayList<String> allStringData = new ArrayList<>();
                for (MediaVo mediaVo : mediaList) {
                    if (mediaVo != null && (mediaVo.getContent() instanceof String || mediaVo.getContent() instanceof VideoVo)) {
                        allStringData.add(gson.toJson(mediaVo));
                    }
                }
                outState.putStringArrayList("allData", allStringData);
            }

            if (selectedList != null) {
                ArrayList<String> selStringData = new ArrayList<>();
                for (MediaVo mediaVo : selectedList) {
                    if (mediaVo != null && (mediaVo.getContent() instanceof String || mediaVo.getContent() instanceof VideoVo)) {
                        selStringData.add(gson.toJson(mediaVo));
                    }
                }
                outState.putStringArrayList("selData", selStringData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onOtherMenuItemClick() {
    }

    /**
     * Updated only by onPageSelected, so it stays 0 until the pager reports a selection.
     */
    private int currentPosition;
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
}
