/*
 * Shows a swipeable full-screen preview of a list of media items: local or network images, large
 * original images and videos. The header and menu bar change with a mode string. The caller passes
 * in the list through setImages or setImagesAndSelection and the mode through setMode. The inner
 * adapter builds one page per item and picks an image, original-image or video layout from the
 * item's type code. Page changes run through onPageSelected, which sets currentMedia, the title,
 * the choose text and the menu, and button taps run through onClick out to a RefreshListener.
 * Video pages are kept in itemViewList by position, so scrolling can release their players and
 * downloads can find their views.
 */
package com.ralsavex.check.support.ui.preview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.download.core.DownLoadCallBackAdapter;
import com.dortefen.download.core.DownloadListener;
import com.dortefen.download.core.DownloadResult;
import com.dortefen.ralsavex.base.log.core.Logger;
import com.ralsavex.network.NetworkClient;
import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.toast.ToastType;
import com.ralsavex.check.support.ui.toast.ToastUtil;
import com.ralsavex.check.support.ui.common.HackyViewPager;
import com.ralsavex.check.support.ui.common.ProgressTextView;
import com.ralsavex.check.support.ui.common.ProgressWheel;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZProgressBar;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ImageActionListener;
import com.ralsavex.check.support.ui.image.originalimageview.bigimageviewer.loader.callback.ImageLoaderCallback;
import com.ralsavex.check.support.ui.image.originalimageview.bigimageviewer.loader.callback.ThumbCallback;
import com.ralsavex.check.support.ui.image.originalimageview.bigimageviewer.view.BigImageView;
import com.ralsavex.check.support.ui.image.zoomable.subscale.ExcellentDraweeView;
import com.ralsavex.check.support.ui.image.zoomable.subscale.OnPhotoTapListener;
import com.ralsavex.check.support.ui.image.zoomable.subscale.OnViewTapListener;
import com.ralsavex.check.support.ui.preview.model.MediaVo;
import com.ralsavex.check.support.ui.preview.model.VideoVo;
import com.ralsavex.check.support.ui.video.ZZVideoPlayer;
import com.ralsavex.check.support.util.DownloadVideoUtil;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.check.support.util.FileUtils;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.config.DialogUiConfig;
import com.ralsavex.uilib.dialog.core.DialogCallback;
import com.ralsavex.uilib.dialog.core.DialogCreator;
import com.ralsavex.uilib.dialog.entity.DialogCallbackEntity;
import com.ralsavex.util.core.ZZUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Serves as its own page-change listener and click listener: the pager and every header and menu
 * button report to this object, which then passes page events on to mOnPageChangeListener and user
 * actions on to the listeners.
 */
public class OriginalImagePager extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private LayoutInflater mInflater;
    private HackyViewPager viewPager;
    private MediaPagerAdapter pagerAdapter;
    /**
     * mediaList is the caller's list as last passed in, read by position in onPageSelected,
     * setImagePosition and instantiateItem; selectedList is set only by setImagesAndSelection and
     * setSelectedChange, and must be non-null before the complete button or the select-mode check
     * icons are used.
     */
    private List<MediaVo> mediaList, selectedList;
    /**
     * Positions whose pages must be rebuilt on the next notifyDataSetChanged; getItemPosition uses
     * up each entry once.
     */
    private List<Integer> refreshPages;
    private ZZRelativeLayout headLayout;
    private ZZImageView backButton;
    private ZZLinearLayout checkLayout;
    private ZZImageView itemCheckIcon;
    private ZZImageView itemNormalIcon;
    private ZZImageView deleteButton;
    private ZZTextView titleText;

    /**
     * One of the mode strings compared in updateModeViews; it must be set before any list is
     * passed in, because setting the list runs onPageSelected, which calls mode.equals.
     */
    private String mode;
    /**
     * Shown after the slash in the complete button label and never checked against the selection
     * size.
     */
    private int selectedTotal = 0;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * The item on the page last selected, updated by onPageSelected and setImagePosition and
     * passed to every RefreshListener callback from onClick.
     */
    private MediaVo currentMedia = null;
    private RefreshListener refreshListener;
    private ImageActionListener imageLongClickListener;
    /**
     * Set to true by REVIEW_MODE and SAVE_MODE in updateModeViews.
     */
    private boolean isReadOnly = false;
    /**
     * Video pages by adapter position, filled by bindVideoItem and read by onPageScrolled and
     * loadVideo; image pages are never stored here, so a lookup for one returns null.
     */
    private WeakHashMap<Integer, VideoCacheView> itemViewList = new WeakHashMap<>();
    private Context mContext;
    private View menuBar;
    private ZZTextView editButton;
    private ZZTextView lookDetailButton;
    private ZZTextView completeButton;
    private ZZTextView saveButton;
    private PagerListener previewImageClickListener;
    private ZZTextView chooseText;
    private ZZRelativeLayout menuBarLayout;
    private String fromWhere;
    /**
     * Index the choose text treats as the first page; it starts at the first item of type 0 or 2
     * when a list is set and moves to the current page when the choose text is tapped.
     */
    private int firstPagePosition;

    public OriginalImagePager(Context context) {
        this(context, null);
    }

    /**
     * Inflates the pager layout into this view and wires the pager, adapter and buttons to this
     * object; the back button is wired separately by setOnBackClickListener.
     */
    public OriginalImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.support_fragment_local_image_pager, this);
        viewPager = (HackyViewPager) findViewById(R.id.image_pager_viewpager);
        // Page events come here first, so currentMedia and the title are already up to date when
        // the outer listener is told.
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new MediaPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Image taps inside pages are passed to onClick below with the tapped view, whose id
        // selects the preview-tap branch.
        pagerAdapter.setClickListener(this);
        headLayout = (ZZRelativeLayout) findViewById(R.id.image_pager_headlayout);
        backButton = (ZZImageView) findViewById(R.id.back_btn);
        checkLayout = (ZZLinearLayout) findViewById(R.id.image_pager_check_layout);
        itemCheckIcon = (ZZImageView) findViewById(R.id.image_pager_item_check);
        itemNormalIcon = (ZZImageView) findViewById(R.id.image_pager_item_normal);
        deleteButton = (ZZImageView) findViewById(R.id.image_pager_delete);
        titleText = (ZZTextView) findViewById(R.id.image_pager_title);
        chooseText = (ZZTextView) findViewById(R.id.choose_text);
        // Same id as menuBarLayout below, so both fields point at one view: updateModeViews hides
        // it through menuBar and onPageSelected toggles it through menuBarLayout.
        menuBar = findViewById(R.id.layout_menu_bar);
        editButton = (ZZTextView) findViewById(R.id.image_pager_edit);
        lookDetailButton = (ZZTextView) findViewById(R.id.image_pager_look_detail);
        completeButton = (ZZTextView) findViewById(R.id.image_pager_complete);
        saveButton = (ZZTextView) findViewById(R.id.image_pager_save);
        menuBarLayout = (ZZRelativeLayout) findViewById(R.id.layout_menu_bar);
        checkLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        lookDetailButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        chooseText.setOnClickListener(this);
    }

    public OriginalImagePager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the live map, so whatever a caller changes is what onPageScrolled and loadVideo then
     * see.
     */
    public WeakHashMap<Integer, VideoCacheView> getItemViewList() {
        return itemViewList;
    }

    /**
     * Affects only pages built afterwards: bindVideoItem loads or plays the video at this position
     * by itself, once.
     */
    public void setFirstPosition(int position) {
        pagerAdapter.setFirstPosition(position);
    }

    /**
     * Kept in the adapter and applied by playVideo to every video that starts with autoplay.
     */
    public void setInitVideoPosition(long initVideoPosition) {
        pagerAdapter.setInitVideoPosition(initVideoPosition);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setImageLongClickListener(ImageActionListener listener) {
        this.imageLongClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnPreviewImageClickListener(PagerListener previewImageClickListener) {
        this.previewImageClickListener = previewImageClickListener;
    }

    /**
     * Dispatches each click by view id. Check, complete and edit notify the hosting Context when
     * it implements RefreshListener; edit and delete also notify refreshListener, while save and
     * choose notify only refreshListener, so a host that fills both roles hears edit and delete
     * twice.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_pager_check_layout) {
            // The two icons are kept opposite by updateCheckState, so whichever is visible gives
            // the current state; the click asks the host to flip it, and the icons themselves
            // change only when setSelectedChange gets a new list.
            if (itemCheckIcon.getVisibility() == VISIBLE) {
                if (mContext instanceof RefreshListener) {
                    ((RefreshListener) mContext).onCheckChanged(currentMedia, false);
                }
            } else if (itemNormalIcon.getVisibility() == VISIBLE) {
                if (mContext instanceof RefreshListener) {
                    ((RefreshListener) mContext).onCheckChanged(currentMedia, true);
                }
            }
        } else if (id == R.id.image_pager_complete) {
            // With nothing selected, the shown item is reported as checked before onComplete, so
            // the host receives it ahead of completion; selectedList must be non-null here.
            if (selectedList.size() == 0) {
                if (mContext instanceof RefreshListener) {
                    ((RefreshListener) mContext).onCheckChanged(currentMedia, true);
                }
            }
            if (mContext instanceof RefreshListener) {
                ((RefreshListener) mContext).onComplete();
            }
        } else if (id == R.id.image_pager_edit) {
            // The bounds check keeps a current index that lies past a shortened list from being
            // reported.
            if (viewPager != null && mediaList != null && viewPager.getCurrentItem() < mediaList.size()) {
                if (mContext instanceof RefreshListener) {
                    ((RefreshListener) mContext).onEdit(currentMedia, viewPager.getCurrentItem());
                }
                if (refreshListener != null) {
                    refreshListener.onEdit(currentMedia, viewPager.getCurrentItem());
                }
            }
        } else if (id == R.id.image_pager_delete) {/*删除*/
            showDeleteDialog();
        } else if (id == R.id.image_pager_look_detail) {/*查看详情*/
            Logger.d("asdf -> 点击查看详情");
        } else if (id == R.id.image_pager_item_photoview || id == R.id.bigImage) {
            Logger.d("asdf -> 点击预览大图B");
            if (mode.equals("DETAIL_MODE") || mode.equals("REVIEW_MODE") || mode.equals("SAVE_MODE")) {
                if (previewImageClickListener != null) {
                    previewImageClickListener.onPreviewTap();
                }
            }
        } else if (id == R.id.image_pager_save) {/*保存*/
            Logger.d("asdf -> 点击保存");
            if (refreshListener != null) {
                if (currentMedia != null) {
                    refreshListener.onCheckChanged(currentMedia, true);
                }
            }
        } else if (id == R.id.choose_text) {
            // Tapping on the page already marked as first does nothing; otherwise the current page
            // becomes firstPagePosition, the text switches to its disabled first-page state and
            // the current item is reported as checked.
            if(firstPagePosition == viewPager.getCurrentItem()){
                return;
            }
            firstPagePosition = viewPager.getCurrentItem();
            updateChooseText();
            if (refreshListener != null) {
                refreshListener.onCheckChanged(currentMedia, true);
            }
        }
    }

    /**
     * Shows a two-button confirm dialog; mContext must be a FragmentActivity, because its support
     * fragment manager hosts the dialog and the cast throws otherwise.
     */
    private void showDeleteDialog() {
        DialogCreator.create().setType("titleContentLeftAndRightTwoBtnType").setParam(new DialogParam()
                .setContent(ZZUtils.res().getString(R.string.image_pager_want_delete)).setButtonTexts(new String[]{ZZUtils.res().getString(R.string.cancel), ZZUtils.res().getString(R.string.delete_picture)}))
                .setUiConfig(new DialogUiConfig().setStyle(0)).setCallback(new DialogCallback() {
            @Override
            public void callback(DialogCallbackEntity iDialog) {
                // Only callback position 1002 acts; every other position closes the dialog with no
                // change.
                switch (iDialog.getPosition()) {
                    case 1002:
                        if (viewPager != null && mediaList != null && viewPager.getCurrentItem() < mediaList.size()) {
                            int currentItem = viewPager.getCurrentItem();
                            if (currentItem >= 0 && currentItem < mediaList.size()) {
                                // Builds a copy without the current item instead of editing
                                // mediaList, so the pager's own list changes only when a new list
                                // is passed back in. Example: items [A, B, C] with page 1 shown
                                // give [A, C] and position 1.
                                List<MediaVo> newList = new ArrayList<>();
                                for (int i = 0; i < mediaList.size(); i++) {
                                    if (i != currentItem) {
                                        newList.add(mediaList.get(i));
                                    }
                                }
                                if (getContext() instanceof RefreshListener) {
                                    ((RefreshListener) getContext()).onDelete(newList, currentItem);
                                }
                                if (refreshListener != null) {
                                    refreshListener.onDelete(newList, currentItem);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }).show(((FragmentActivity) mContext).getSupportFragmentManager());
    }

    /**
     * A null listener leaves any earlier back listener in place.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        if (listener != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Ignored when the list is unset or position is not below its size; a negative position is not
     * checked. currentMedia, title and choose text are set here directly, so they match even when
     * setCurrentItem raises no page-selected event, such as when the page is already current.
     */
    public void setImagePosition(int position) {
        if (viewPager != null && mediaList != null && mediaList.size() > position) {
            currentMedia = mediaList.get(position);
            viewPager.setCurrentItem(position);
            updateTitle(position);
            updateChooseText();
        }
    }

    /**
     * Stores the select-mode state and the list, then rebuilds the pages. selected must be
     * non-null because its size goes into the complete label: 2 selected of a total of 9 gives the
     * complete text followed by " (2/9)".
     */
    public void setImagesAndSelection(List<MediaVo> images, List<MediaVo> selected, int total) {
        Logger.d("asdf -> LocalImagePager setImages arg[3]:" + images);
        if (images != null) {
            // Finds the first item of type 0 or 2, both shown as image pages, as the starting
            // firstPagePosition; when none is found, the previous value stays.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null && (images.get(i).getType() == 0 || images.get(i).getType() == 2)) {
                    firstPagePosition = i;
                    break;
                }
            }
        }
        // selectedList and mediaList are assigned before setMediaList, because setMediaList calls
        // onPageSelected, which reads mediaList and, in select mode, selectedList.
        selectedTotal = total;
        selectedList = selected;
        mediaList = images;
        if (pagerAdapter != null) {
            pagerAdapter.setMediaList(getConvertMediaVos());
        }
        completeButton.setText(getResources().getString(R.string.complete) + " (" + selectedList.size() + "/" + selectedTotal + ")");
    }

    /**
     * Works like setImagesAndSelection but leaves the selection state and complete label
     * untouched.
     */
    public void setImages(List<MediaVo> images) {
        Logger.d("asdf -> LocalImagePager setImages arg[1]");
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null && (images.get(i).getType() == 0 || images.get(i).getType() == 2)) {
                    firstPagePosition = i;
                    break;
                }
            }
        }
        mediaList = images;
        if (pagerAdapter != null) {
            pagerAdapter.setMediaList(getConvertMediaVos());
        }
    }

    /**
     * Applies the visibility table for the new mode at once; onPageSelected applies it again on
     * each image page.
     */
    public void setMode(String mode) {
        this.mode = mode;
        updateModeViews();
    }

    public void setFromWhere(String from){
        this.fromWhere = from;
    }

    /**
     * Each known mode sets every button's visibility, so switching modes needs no reset, and an
     * unknown mode string changes nothing. REVIEW_MODE and SAVE_MODE also hide the menu bar, which
     * no branch here shows again; onPageSelected shows it before calling this, so those two modes
     * still hide it on image pages.
     */
    private void updateModeViews() {/*更新MODE*/
        Logger.d("asdf -> mMode:" + mode);
        if (mode.equals("SELECT_MODE")) {
            checkLayout.setVisibility(VISIBLE);
            completeButton.setVisibility(VISIBLE);
            editButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            chooseText.setVisibility(GONE);
        } else if (mode.equals("DELETE_MODE")) {
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
            deleteButton.setVisibility(VISIBLE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            chooseText.setVisibility(GONE);
        } else if (mode.equals("EDIT_MODE")) {
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            chooseText.setVisibility(GONE);
        } else if (mode.equals("DETAIL_MODE")) {
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            lookDetailButton.setVisibility(VISIBLE);
            saveButton.setVisibility(GONE);
            chooseText.setVisibility(GONE);
        } else if (mode.equals("REVIEW_MODE")) {
            menuBar.setVisibility(GONE);
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            isReadOnly = true;
            chooseText.setVisibility(GONE);
        } else if (mode.equals("SAVE_MODE")) {
            menuBar.setVisibility(GONE);
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(VISIBLE);
            isReadOnly = true;
            chooseText.setVisibility(GONE);
        }else if (mode.equals("COVER_EDIT_MODE")) {
            checkLayout.setVisibility(GONE);
            completeButton.setVisibility(GONE);
            editButton.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            lookDetailButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            chooseText.setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces the selection, then refreshes the current page's check icons and the count in the
     * complete label; newlist must be non-null.
     */
    public void setSelectedChange(List<MediaVo> newlist) {
        selectedList = newlist;
        updateCheckState();
        completeButton.setText(getResources().getString(R.string.complete) + " (" + selectedList.size() + "/" + selectedTotal + ")");
    }

    public List<MediaVo> getImages() {
        return mediaList;
    }

    /**
     * Marks one page for rebuild and drops earlier marks; the mark is read by the next
     * notifyDataSetChanged and then cleared by setMediaList.
     */
    public void setRefreshPage(int postion) {
        if (refreshPages == null) {
            refreshPages = new ArrayList<>();
        } else {
            refreshPages.clear();
        }
        refreshPages.add(postion);
    }

    /**
     * Same as the single form for several positions; null leaves no marks.
     */
    public void setRefreshPage(List<Integer> positions) {
        if (refreshPages == null) {
            refreshPages = new ArrayList<>();
        } else {
            refreshPages.clear();
        }
        if (positions != null) {
            refreshPages.addAll(positions);
        }
    }

    /**
     * Returns a new list holding the same MediaVo objects and rewrites the content of type 0 items
     * in place, so the caller's list sees the change. A network URL containing /tiny/ gets /big/
     * instead, so ".../tiny/a.jpg" becomes ".../big/a.jpg"; local paths are stored back unchanged.
     * Elements must be non-null and type 0 content must be a String, or the cast throws.
     */
    private List<MediaVo> getConvertMediaVos() {
        if (mediaList == null) {
            return null;
        }
        List<MediaVo> convertMediaVos = new ArrayList<>();
        for (MediaVo media : mediaList) {
            if (media.getType() == 0) {
                String imgPath = ((String) media.getContent());
                ZZUtils.string().isEmpty(imgPath, false);
                if (ZZUtils.url().isNetUrl(imgPath)) {
                    imgPath = imgPath.replace("/tiny/", "/big/");
                }
                media.setContent(imgPath);
            }
            convertMediaVos.add(media);
        }
        return convertMediaVos;
    }

    /**
     * Callbacks raised from onClick and the delete dialog; onClick decides which actions reach the
     * host Context and which reach the registered listener.
     */
    public interface RefreshListener {
        public void onEdit(MediaVo media, int position);

        public void onCheckChanged(MediaVo media, boolean check);

        public void onDelete(List<MediaVo> media, int position);

        public void onComplete();
    }

    /**
     * Receives image taps only in DETAIL_MODE, REVIEW_MODE and SAVE_MODE.
     */
    public interface PagerListener {
        public void onPreviewTap();
    }

    /**
     * Pauses and releases the video player of a page near the middle of a drag and stores its
     * playback position in that page's VideoCacheView. From 0.5 up to 0.8 the page at position + 1
     * is chosen, and above 0.2 up to 0.5 the page at position. Example: dragging forward from page
     * 3 passes 0.3 first and releases page 3, then 0.6 and releases page 4.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        VideoCacheView nextVideoCacheView = null;
        if (positionOffset >= 0.5 && positionOffset < 0.8) {//选中下一张
            nextVideoCacheView = itemViewList.get(position + 1);
            VideoCacheView last = itemViewList.get(position);
        }
        if (positionOffset > 0.2 && positionOffset < 0.5) {//选中上一张的值
            VideoCacheView last = itemViewList.get(position + 1);
            nextVideoCacheView = itemViewList.get(position);
        }
        // Null for image pages and for positions where no video page was stored.
        if (nextVideoCacheView != null) {
            //释放播放器
            View next = nextVideoCacheView.getView();
            ZZVideoPlayer player = (ZZVideoPlayer) next.findViewById(R.id.video_player_view);
            // Only a player that is playing or paused is released; an idle one is left alone.
            if (player != null && (player.isPlaying() || player.isPaused())) {
                player.pause();
                // The position is read after pause and stored in the cache view before release is
                // called.
                long seek = player.getCurrentPosition();
                nextVideoCacheView.setPosition(seek);
                player.release();
            }
        }
    }

    /**
     * Runs for user swipes and is also called directly by setMediaList. An empty list returns
     * before anything is read; otherwise i must be a valid index into mediaList.
     */
    @Override
    public void onPageSelected(int i) {
        if (ZZUtils.list().isEmpty(mediaList)){
            return;
        }
        currentMedia = mediaList.get(i);
        updateTitle(i);
        updateChooseText();
        // The outer listener is told after currentMedia, title and choose text are set, so they
        // already describe page i when it runs.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(i);
        }
        // Types 0 and 2 are image pages and get the mode's menu; type 1 is a video page and hides
        // the menu bar and edit button. Any other type leaves the menu as the previous page left
        // it.
        switch (currentMedia.getType()) {
            case 0:
            case 2:
                menuBarLayout.setVisibility(VISIBLE);
                // Called after the bar is made visible, so the modes that hide it, REVIEW_MODE and
                // SAVE_MODE, hide it again.
                updateModeViews();
                break;
            case 1:
                menuBarLayout.setVisibility(GONE);
                editButton.setVisibility(GONE);
                break;
        }

    }

    /**
     * Switches the choose text between a disabled first-page label, when the current page is
     * firstPagePosition, and an enabled label otherwise; the text is visible only in
     * COVER_EDIT_MODE but is updated in every mode.
     */
    private void updateChooseText(){
        if(viewPager == null){
            return;
        }
        if(chooseText == null){
            return;
        }
        if(firstPagePosition == viewPager.getCurrentItem()){
            chooseText.setText(ZZUtils.res().getString(R.string.has_been_first_page));
            chooseText.setTextColor(ZZUtils.res().getColor(R.color.choose_first_page_color));
            chooseText.setEnabled(false);
        }else{
            chooseText.setText(ZZUtils.res().getString(R.string.choose_to_first_page));
            chooseText.setTextColor(ZZUtils.res().getColor(R.color.white));
            chooseText.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(i);
        }
    }

    /**
     * Writes a one-based counter: position 0 of 5 items shows "1 / 5". mode must be set, and in
     * select mode currentMedia must already be the item at position, since updateCheckState
     * compares against it.
     */
    private void updateTitle(int position) {//更新标题
        if (titleText != null) {
            titleText.setText((position + 1) + " / " + mediaList.size());
        }
        if (mode.equals("SELECT_MODE")) {
            updateCheckState();
        }
    }

    /**
     * Shows the check icon when currentMedia equals any selected item and the normal icon
     * otherwise, using MediaVo.equals. The else-if fires only on the last index after no match:
     * selected [A, B] with current C fails at index 0, then index 1 is last, so the normal icon
     * shows. selectedList must be non-null.
     */
    private void updateCheckState() {
        if (selectedList.size() == 0) {
            itemCheckIcon.setVisibility(GONE);
            itemNormalIcon.setVisibility(VISIBLE);
        } else {
            for (int i = 0; i < selectedList.size(); i++) {
                if (selectedList.get(i).equals(currentMedia)) {
                    itemCheckIcon.setVisibility(VISIBLE);
                    itemNormalIcon.setVisibility(GONE);
                    break;
                } else if (i == (selectedList.size() - 1)) {
                    itemCheckIcon.setVisibility(GONE);
                    itemNormalIcon.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Builds one page per item, tagged with its position so getItemPosition can decide which pages
     * to rebuild. It keeps its own copy of the list for getCount but reads items from the outer
     * mediaList, which holds the same objects in the same order after setMediaList.
     */
    public class MediaPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<MediaVo> mediaList;
        private OnClickListener clickListener;
        /**
         * Position of the video page that loads or plays by itself the first time it is built.
         */
        private int firstPosition;
        /**
         * Cleared after the first automatic start, so building that page again does not start it
         * again.
         */
        boolean isFirstLoad = true;
        /**
         * Start offset given to the video controller when a video starts with autoplay; only
         * values above zero are applied.
         */
        long initVideoPosition;

        MediaPagerAdapter() {}

        public void setFirstPosition(int position) {
            firstPosition = position;
        }

        private void setInitVideoPosition(long position) {
            this.initVideoPosition = position;
        }

        /**
         * Removes the page view; the object is the view itself, because instantiateItem returns
         * the view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Counts the adapter's own copy, which setMediaList keeps the same length as the outer
         * list.
         */
        @Override
        public int getCount() {
            if (mediaList != null) {
                return mediaList.size();
            }
            return 0;
        }

        /**
         * Picks a layout by type: 0 carries a plain image path, 1 a VideoVo and 2 an
         * OriginalPicVo; any other type builds no layout.
         */
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = null;
            MediaVo media = OriginalImagePager.this.mediaList.get(position);

            switch (media.getType()) {
                case 0:
                    imageLayout = mInflater.inflate(R.layout.support_image_pager_item, view, false);
                    bindImageItem(imageLayout, media, position);
                    break;
                case 1:
                    imageLayout = mInflater.inflate(R.layout.support_video_pager_item, view, false);
                    bindVideoItem(imageLayout, media, position);
                    break;
                case 2:
                    // Type 2 items with a file size above 358400 get the original-image layout
                    // with a thumbnail and loading on demand; smaller ones become type 0 in place,
                    // with content set to the local file, else the original URL, else the
                    // thumbnail path.
                    OriginalPicVo picVo = (OriginalPicVo) media.getContent();
                    if (picVo.getFileSize() > 358400L) {// 大图使用原图控件
                        imageLayout = mInflater.inflate(R.layout.support_original_image_pager_item, view, false);
                        bindOriginalItem(imageLayout, media, position);
                    } else {
                        imageLayout = mInflater.inflate(R.layout.support_image_pager_item, view, false);
                        // The change is made on the shared MediaVo, so the outer list,
                        // onPageSelected and any later rebuild of this page all see a plain image
                        // item.
                        media.setType(0);
                        if (picVo.isLocalFileExists()) {
                            media.setContent(picVo.getLocalPath());
                        } else if (!ZZUtils.string().isEmpty(picVo.getOriginalUrl(),false)) {
                            media.setContent(picVo.getOriginalUrl());
                        } else {
                            media.setContent(picVo.getThumbnailPath());
                        }
                        bindImageItem(imageLayout, media, position);
                    }
                    break;
            }
            if (imageLayout != null) {
                // The tag is read back by getItemPosition to match against refreshPages.
                imageLayout.setTag(Integer.valueOf(position));
            }
            ((ViewPager) view).addView(imageLayout, 0);
            // The returned view is also the key that isViewFromObject compares against.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * 初始化视频
         */
        private void bindVideoItem(View view, MediaVo media, final int position) {
            // Registers the page in itemViewList first, because loadVideo, including the immediate
            // automatic load below, finds its views through that map.
            VideoCacheView videoCacheView = new VideoCacheView(view);
            videoCacheView.setMediaVo(media);
            itemViewList.put(position, videoCacheView);
            final VideoVo videoVo = (VideoVo) media.getContent();
            final ZZVideoPlayer player = (ZZVideoPlayer) view.findViewById(R.id.video_player_view);
            final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            final ZZTextView errorTip = (ZZTextView) view.findViewById(R.id.error_tip);
            final SimpleDraweeView bgFirstPic = (SimpleDraweeView) view.findViewById(R.id.bg_first_pic);
            final ImageView playIcon = (ImageView) view.findViewById(R.id.play_icon);
            // The cover image is sized as a square with the screen width as its side.
            ViewGroup.LayoutParams bgParmas = bgFirstPic.getLayoutParams();
            bgParmas.width = ZZUtils.device().getScreenWidth();
            bgParmas.height = ZZUtils.device().getScreenWidth();
            bgFirstPic.setLayoutParams(bgParmas);

            // With no usable local file (empty path, a network URL, or missing on disk) the page
            // shows the cover from a URL resized to 800, plus a play icon. Tapping the icon starts
            // the download, and the page at firstPosition starts downloading on its first build
            // without a tap.
            if (ZZUtils.string().isEmpty(videoVo.getVideoLocalPath(),false) || !isLocalPath(videoVo.getVideoLocalPath())
                    || !new File(videoVo.getVideoLocalPath()).exists()) {
                String p = ImageUtils.resizeUrl(videoVo.getPicUrl(), 800);
                ImageUtils.setImage(bgFirstPic, videoVo.getPicLocalPath(), p);
                bgFirstPic.setVisibility(VISIBLE);
                progressWheel.setVisibility(GONE);
                player.setVisibility(GONE);
                errorTip.setVisibility(GONE);
                playIcon.setVisibility(VISIBLE);
                playIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playIcon.setVisibility(GONE);
                        progressWheel.setVisibility(VISIBLE);
                        progressWheel.setProgress(0);
                        progressWheel.setText("0%");
                        loadVideo(position,true);
                    }
                });
                if (position == firstPosition && isFirstLoad) {
                    playIcon.setVisibility(GONE);
                    progressWheel.setVisibility(VISIBLE);
                    progressWheel.setProgress(0);
                    progressWheel.setText("0%");
                    loadVideo(position,true);
                    isFirstLoad = false;
                }
            } else {
                // A local file plays directly; only the first build of the firstPosition page
                // starts playing by itself.
                progressWheel.setVisibility(GONE);
                player.setVisibility(VISIBLE);
                errorTip.setVisibility(GONE);
                bgFirstPic.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                if (position == firstPosition && isFirstLoad) {
                    playVideo(progressWheel, player, videoVo.getVideoLocalPath(), position, videoVo, true);
                    isFirstLoad = false;
                }else{
                    playVideo(progressWheel, player, videoVo.getVideoLocalPath(), position, videoVo, false);
                }
            }
        }

        /**
         * 加载视频
         */
        private void loadVideo(final int position,final boolean isAutoPlay){
            // Downloads the video for a page and plays it when done. The views come from the cache
            // view stored by bindVideoItem, so a position with no entry in itemViewList does
            // nothing.
            VideoCacheView cacheView = itemViewList.get(position);
            if (cacheView == null) {
                return;
            }
            View v = cacheView.getView();
            MediaVo vo = cacheView.getMediaVo();
            if(v == null || vo == null){
                return;
            }
            final VideoVo videoVo = (VideoVo) vo.getContent();
            final ZZVideoPlayer player = (ZZVideoPlayer) v.findViewById(R.id.video_player_view);
            final ProgressWheel progressWheel = (ProgressWheel) v.findViewById(R.id.progress_wheel);
            final ZZTextView errorTip = (ZZTextView) v.findViewById(R.id.error_tip);
            final SimpleDraweeView bgFirstPic = (SimpleDraweeView) v.findViewById(R.id.bg_first_pic);
            final ImageView playIcon = (ImageView) v.findViewById(R.id.play_icon);
           // The download saves into the video cache directory through the shared network client,
           // and the listener callbacks update this page's views.
           DownLoadCallBackAdapter callBackAdapter = new DownLoadCallBackAdapter.Builder(getContext()).setClient(NetworkClient.getClient()).setSaveDir(FileUtils.getVideoCacheDir())
                    .setListener(new DownloadListener() {
                        @Override
                        public void start() {
                            String p = ImageUtils.resizeUrl(videoVo.getPicUrl(), 800);
                            ImageUtils.setImage(bgFirstPic, videoVo.getPicLocalPath(), p);
                            bgFirstPic.setVisibility(VISIBLE);
                            progressWheel.setVisibility(VISIBLE);
                            player.setVisibility(GONE);
                            errorTip.setVisibility(GONE);
                            playIcon.setVisibility(GONE);
                            progressWheel.setProgress(0);
                            progressWheel.setText("0%");
                        }

                        @Override
                        public void onProgress(String url, long done, long length, float percent) {
                            // percent is a fraction: 0.25 gives wheel progress 90 of 360 and the
                            // text "25%".
                            progressWheel.setProgress((int) (percent * 360));
                            progressWheel.setText((int) (percent * 100) + "%");
                        }

                        @Override
                        public void onComplete(@NonNull DownloadResult result) {
                                // The cover is hidden before the branches. Code 0 plays the saved
                                // file, Integer.MIN_VALUE puts back the cover and play icon so the
                                // page can be tapped again, and any other code shows the
                                // deleted-video tip and logs the result.
                                bgFirstPic.setVisibility(GONE);
                                if (result.getCode() == 0) {// 成功
                                    progressWheel.setVisibility(GONE);
                                    player.setVisibility(VISIBLE);
                                    errorTip.setVisibility(GONE);
                                    String path = result.getAbsolutePath();
                                    playVideo(progressWheel, player, result.getAbsolutePath(), position, videoVo, isAutoPlay);
                                } else if (result.getCode() == Integer.MIN_VALUE) {
                                    bgFirstPic.setVisibility(VISIBLE);
                                    progressWheel.setVisibility(GONE);
                                    player.setVisibility(GONE);
                                    errorTip.setVisibility(GONE);
                                    playIcon.setVisibility(VISIBLE);
                                } else {
                                    errorTip.setVisibility(VISIBLE);
                                    errorTip.setText(ZZUtils.res().getString(R.string.video_delete_tip));
                                    progressWheel.setVisibility(GONE);
                                    player.setVisibility(GONE);
                                    ZZUtils.log().e("OriginalImagePager", result.toString());
                                }
                        }
                    }).build();
            // Without a network the page shows the no-network tip; the toast appears only for the
            // firstPosition page and only when the context is an Activity.
            if(ZZUtils.device().isNetworkAvailable()){
                DownloadVideoUtil.download(videoVo.getVideoUrl(), callBackAdapter);
            }else{
                errorTip.setVisibility(VISIBLE);
                errorTip.setText(ZZUtils.res().getString(R.string.net_useless_tip));
                progressWheel.setVisibility(GONE);
                player.setVisibility(GONE);
                bgFirstPic.setVisibility(GONE);
                if(mContext instanceof Activity && position == firstPosition){
                    ToastUtil.show((Activity)mContext, ZZUtils.res().getString(R.string.net_useless_tip), ToastType.WARNING);
                }
            }
        }

        /**
         * 播放
         */
        private void playVideo(ProgressWheel progressWheel, ZZVideoPlayer player,
                               String path, int position, VideoVo videoVo,boolean isAutoPlay) {
            // Attaches a new controller that shows the record time and the cover image, then sets
            // the source path. The player starts only with isAutoPlay, and initVideoPosition is
            // applied only then, after start.
            progressWheel.setVisibility(GONE);
            player.setVisibility(VISIBLE);
            BigImageController controller = new BigImageController(getContext());
            controller.setInitUi(videoVo.getRecordTime());
            controller.loadImage(videoVo.getPicLocalPath(),videoVo.getPicUrl());
            player.setController(controller);
            player.setUp(path, null);
            //自动播放视频
            if(isAutoPlay){
                player.start();
                if(initVideoPosition > 0){
                    controller.setLastPosition((int)initVideoPosition);
                }
            }
        }

        /**
         * 绑定图片
         */
        private void bindImageItem(View view, MediaVo media, final int position) {
            // Loads a type 0 page through Fresco into the zoomable view; an empty path returns
            // before any image request, leaving the page as the layout built it.
            String pathSource = (String) media.getContent();
            if(ZZUtils.string().isEmpty(pathSource,false)){
                return;
            }
            Uri uri = null;
            if (isLocalPath(pathSource)) {
                pathSource = "file://" + pathSource;
            }
            Logger.d("testIten %s", pathSource);
            final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            progressWheel.setProgress(0);
            progressWheel.setText("0%");
            final ExcellentDraweeView photoView = (ExcellentDraweeView) view.findViewById(R.id.image_pager_item_photoview);
            // Taps on the image and taps on the area around it both go to the adapter's click
            // listener with the photo view, whose id routes them to the preview branch of the
            // outer onClick.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (clickListener != null) {
                        clickListener.onClick(photoView);
                    }
                }
            });
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (clickListener != null) {
                        clickListener.onClick(photoView);
                    }
                }
            });
            // A long press reports the page position and consumes the event.
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (imageLongClickListener != null) {
                        imageLongClickListener.onImageLongClick(position);
                    }
                    return true;
                }
            });
            // Intermediate and final images both turn on the view's matrix and pass the decoded
            // size to the view; failures turn the matrix off and hide the wheel.
            BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    progressWheel.setVisibility(GONE);
                    photoView.setEnableDraweeMatrix(true);
                    if (imageInfo != null) {
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                    photoView.setEnableDraweeMatrix(true);
                    if (imageInfo != null) {
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                    progressWheel.setVisibility(GONE);
                    photoView.setEnableDraweeMatrix(false);
                }

                @Override
                public void onRelease(String id) {
                    super.onRelease(id);
                }

                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    progressWheel.setVisibility(GONE);
                    photoView.setEnableDraweeMatrix(false);
                }
            };
            uri = parseUri(pathSource);
            // Decoding is limited by a resize option of 800 by 800.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(800, 800))
                    .build();
            AbstractDraweeController controller;
            if (UriUtil.isLocalFileUri(uri)) {
                controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                        .setControllerListener(listener).setTapToRetryEnabled(false)
                        .setOldController(photoView.getController()).build();
            } else {
                controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                        .setControllerListener(listener).setTapToRetryEnabled(false)
                        .setOldController(photoView.getController()).build();
            }
            // The hierarchy's progress-bar drawable receives Fresco's load level, which runs from
            // 0 to 10000, and copies it to the wheel: level 5000 gives wheel progress 180 and the
            // text "50%".
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).setFailureImage(mContext.getResources().getDrawable(R.drawable.support_load_image_fail), ScalingUtils.ScaleType.FIT_XY).setProgressBarImage(new ProgressBarDrawable() {
                        @Override
                        protected boolean onLevelChange(int level) {
                            progressWheel.setProgress((int) ((level / 10000.0) * 360));
                            progressWheel.setText((level / 100) + "%");
                            return true;
                        }
                    }).build();

            // An OutOfMemoryError while attaching the controller or hierarchy is printed and not
            // passed on, leaving the page without its image.
            try {
                photoView.setController(controller);
                photoView.setHierarchy(hierarchy);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }

        /**
         * 加载原图
         */
        private void bindOriginalItem(View view, MediaVo media, final int position) {
            // Builds a type 2 page with BigImageView, which shows a thumbnail first and loads the
            // original on demand. The progress text's clickable state tells the two loads apart:
            // setOnClickListener below makes it clickable until it is tapped, so progress before
            // the tap goes to the wheel and progress after it goes to the text.
            final OriginalPicVo pic = (OriginalPicVo) media.getContent();
            final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            progressWheel.setProgress(0);
            progressWheel.setText("0%");
            final ZZProgressBar loadingProgress = (ZZProgressBar) view.findViewById(R.id.original_loading_progress);
            final BigImageView bigImage = (BigImageView) view.findViewById(R.id.bigImage);
            bigImage.setFailureImageInitScaleType(ImageView.ScaleType.FIT_XY);
            bigImage.setFailureImage(getContext().getResources().getDrawable(R.drawable.support_load_image_fail));
            final ProgressTextView progressText = (ProgressTextView) view.findViewById(R.id.progressTextView);
            progressText.setText("查看原图");
            bigImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(bigImage);
                    }
                }
            });
            // Unlike the plain image page, this returns false, so the long press is not consumed.
            bigImage.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (imageLongClickListener != null) {
                        imageLongClickListener.onImageLongClick(position);
                    }
                    return false;
                }
            });

            bigImage.setBusyCallback(new BigImageView.BusyCallback() {
                @Override
                public void onStart() {
                    loadingProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    loadingProgress.setVisibility(View.GONE);
                }
            });
            bigImage.setImageLoaderCallback(new ImageLoaderCallback() {
                @Override
                public void onCacheHit(File image) {
                    Logger.i("lxc: onCacheHit: ");
                }

                @Override
                public void onCacheMiss(File image) {
                    Logger.i("lxc: onCacheMiss: ");
                }

                @Override
                public void onStart() {
                    Logger.i("lxc: onStart: ");
                }

                @Override
                public void onProgress(int progress) {
                    Logger.i("lxc: onProgress: " + progress);
                    // Example: progress 40 before the tap sets the wheel to 144 of 360; after the
                    // tap it sets the text to "40%".
                    if (!progressText.isClickable()) {
                        progressText.setText(progress + "%");
                    } else {
                        progressWheel.setProgress((int) (progress * 3.6f));
                        progressWheel.setText(progress + "%");
                    }
                }

                @Override
                public void onFinish() {
                    Logger.i("lxc: onFinish: ");
                    // After the tap, finishing shows the done label and fades the text out: a 2500
                    // ms delay, then 500 ms of alpha from 1 to 0, then GONE.
                    if (!progressText.isClickable()) {
                        progressText.setText("已完成");
                        fadeOut(progressText, 2500);
                    } else {
                        progressWheel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(File image) {
                    Logger.i("lxc: onSuccess() called with: image = [" + image + "]");
                }

                @Override
                public void onFail(Exception e) {
                    Logger.i("lxc: onFail() called with: error = [" + e + "]");
                }
            });

            // Thumbnail progress always goes to the wheel, which is hidden on success and on
            // failure.
            bigImage.setThumbCallback(new ThumbCallback() {
                @Override
                public void onProgress(int progress) {
                    Logger.i("lxc: onProgress: " + progress);
                    progressWheel.setProgress((int) (progress * 3.6f));
                    progressWheel.setText(progress + "%");
                }

                @Override
                public void onSuccess() {
                    Logger.i("lxc: onSuccess: ");
                    progressWheel.setVisibility(View.GONE);
                }

                @Override
                public void onFail(Throwable t) {
                    Logger.i("lxc: onFail: " + t.getMessage());
                    progressWheel.setVisibility(View.GONE);
                }
            });

            // With no local path, original URL or thumbnail there is nothing to show, and the page
            // keeps the state set above.
            if (ZZUtils.string().isEmpty(pic.getLocalPath(),false) && ZZUtils.string().isEmpty(pic.getOriginalUrl(),false) && ZZUtils.string().isEmpty(pic.getThumbnailPath(),false)) {
                return;
            }
            String url = null;
            // A local copy on disk wins over the original URL; a local path gets the file scheme
            // unless it already starts with it.
            if (pic.isLocalFileExists()) {
                url = pic.getLocalPath();
            } else {
                url = pic.getOriginalUrl();
            }

            if (url != null && isLocalPath(url) && !url.startsWith("file://")) {
                url = "file://" + url;
            }
            // parseUri turns a null URL into Uri.EMPTY, so the checks below receive an empty Uri
            // rather than null.
            final Uri localUri = parseUri(url);
            final Uri thumbUri = parseUri(pic.getThumbnailPath());
            // A local file, or an original already in the image cache, is shown at once with no
            // progress views; otherwise only the thumbnail is shown, and the wheel and progress
            // text wait for a tap.
            if (UriUtil.isLocalFileUri(localUri)) {
                progressText.setVisibility(GONE);
                progressWheel.setVisibility(GONE);
                bigImage.showImage(localUri);
            } else {
                if (ImageUtils.getCachedFile(url) == null) {
                    progressWheel.setVisibility(VISIBLE);
                    progressText.setVisibility(VISIBLE);
                    bigImage.showThumbnail(thumbUri);
                } else {
                    progressText.setVisibility(GONE);
                    progressWheel.setVisibility(GONE);
                    bigImage.showImage(localUri);
                }
            }


            // Tapping loads the original and then makes the text unclickable, which moves later
            // loader progress to the text; if an OutOfMemoryError is thrown, the text stays
            // clickable.
            progressText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        bigImage.loadOriginal(localUri);
                        progressText.setClickable(false);
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                    }
                }
            });


        }

        public void setClickListener(OnClickListener listener) {
            clickListener = listener;
        }

        /**
         * Passes a click on to the outer click listener, which the constructor sets to the pager
         * itself.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        }

        /**
         * Called for each page by notifyDataSetChanged. A page whose tag is in refreshPages gets
         * POSITION_NONE, so the pager destroys and rebuilds it, and its mark is removed so the
         * rebuild happens once; other pages get the default answer and stay in place.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = ((Integer) ((View) object).getTag()).intValue();
            if (index >= 0 && refreshPages != null && refreshPages.contains(index)) {
                // The cast makes this remove the value rather than the element at that index.
                refreshPages.remove((Integer) index);
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Replaces the adapter's copy of the list and tells the pager, then drops any marks left
         * unused so they cannot rebuild pages on a later change.
         */
        private void setMediaList(List<MediaVo> mediList) {
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            } else {
                mediaList.clear();
            }
            if (mediList != null) {
                mediaList.addAll(mediList);
            }
            notifyDataSetChanged();
            if (refreshPages != null) {
                refreshPages.clear();
            }
            // Runs the outer page-selected logic for the page now shown, kept inside the new list,
            // to set the title, current item and menu.
            int shownPosition = Math.min(viewPager.getCurrentItem(), getCount() - 1);
            // Example: page 4 shown when the new list has 3 items gives 2; an empty list gives -1,
            // clamped to 0, where onPageSelected stops at its empty check.
            onPageSelected(Math.max(shownPosition, 0));
        }

        /**
         * The adapter saves no state, and restoring ignores whatever it is given.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * Fades the view to transparent over 500 ms after the given delay in milliseconds, and
         * sets it GONE when the animation ends.
         */
        private void fadeOut(final View view, int delay) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(500);
            animator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator1.setStartDelay(delay);
            animator1.start();
        }
    }

    /**
     * Cancels video downloads through DownloadVideoUtil when the pager leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadVideoUtil.cancel();
    }

    /**
     * Never returns null: a null URL gives Uri.EMPTY, and anything else goes through Uri.parse.
     */
    public static Uri parseUri(String url) {
        Uri uri = Uri.EMPTY;
        if (url != null) {
            uri = Uri.parse(url);
        }
        return uri;
    }

    /**
     * True for any non-empty string that isNetUrl rejects; null and empty paths are not local.
     */
    public static boolean isLocalPath(String path) {
        return !ZZUtils.string().isEmpty(path,false) && !ZZUtils.url().isNetUrl(path);
    }
}
