/*
 * A full-screen pager previews a list of MediaVo items, where type 0 is an image and type 1 is a
 * video, under a header and menu bar whose controls depend on a string mode. Lists come in through
 * setMedia or setMediaWithSelection, which pick a cover position, rewrite image URLs and give a
 * converted list to the inner adapter. The adapter builds each page from mediaList by position.
 * Page changes run through onPageSelected, which refreshes the current item, title, check icons,
 * cover button and bar visibility. User actions are passed to MediaActionListener rather than
 * applied here. setMode must run before anything reads mode.
 */
package com.ralsavex.base.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dortefen.lego.log.LegoLog;
import com.dortefen.wos.download.DownloadListener;
import com.dortefen.wos.download.DownloadResult;
import com.dortefen.wos.download.Downloader;
import com.ralsavex.base.R;
import com.ralsavex.base.helper.RequestQueue2;
import com.ralsavex.base.helper.VideoFileUtils;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.net.HttpClientProvider;
import com.ralsavex.uilib.common.HackyViewPager;
import com.ralsavex.uilib.common.ProgressWheel;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.common.ZZRelativeLayout;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.image.ImageLongClickListener;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.uilib.image.zoomable.subscale.ExcellentDraweeView;
import com.ralsavex.uilib.image.zoomable.subscale.OnPhotoTapListener;
import com.ralsavex.uilib.image.zoomable.subscale.OnViewTapListener;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.video.ZZVideoPlayer;
import com.ralsavex.uilib.vo.MediaVo;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The view is its own page-change listener and its own click listener. The adapter sends photo
 * taps back to the click handler, where the photo-view id is handled.
 */
public class LocalMediaPager extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private HackyViewPager viewPager;
	private MediaPagerAdapter adapter;
	private ZZRelativeLayout headLayout;
	private ZZImageView backButton;
	private ZZLinearLayout checkLayout;
	private ZZImageView checkedIcon;
	private ZZImageView normalIcon;
	private ZZImageView deleteButton;
	private ZZTextView titleText;
	private ZZTextView chooseText;
	private View menuBar;
	private ZZTextView editText;
	private ZZTextView completeText;
	private ZZRelativeLayout menuBarLayout;
	/**
	 * Compared with equals against "SELECT_MODE", "DELETE_MODE", "EDIT_MODE", "REVIEW_MODE" and
	 * "COVER_EDIT_MODE". It stays null until setMode is called.
	 */
	private String mode;
	/**
	 * Held as given by the caller and never changed here. Only its size and its entries, compared
	 * with equals, are read, so it must be set before the complete button or the SELECT_MODE check
	 * icons use it.
	 */
	private List<MediaVo> selectedMedia;
	private List<MediaVo> mediaList;
	/**
	 * Read by position when a page is built, so descriptions set after a page exists only show on
	 * pages built later.
	 */
	private List<String> mediaDescriptions;
	private MediaActionListener actionListener;
	private ImageLongClickListener imageLongClickListener;
	private DismissListener dismissListener;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private boolean transparentHeader;
	/**
	 * Used only as the denominator of the complete button's count label.
	 */
	private int maxSelectCount = 0;
	/**
	 * The media item on the current page. setImagePosition and onPageSelected set it, and every
	 * MediaActionListener callback that takes a MediaVo receives it.
	 */
	private MediaVo currentMedia = null;
	/**
	 * Three states: -1 means unset, so long press works only in REVIEW_MODE; 1 forces long press
	 * on; 0 turns it off.
	 */
	private int supportLongPress = -1;
	/**
	 * Index of the item treated as the first page or cover. It starts at the first image of each
	 * list, and the choose button moves it to the current page.
	 */
	private int coverPosition;
	private String fromWhere;
	/**
	 * {@link com.ralsavex.base.preview.VideoCacheView}
	 */
	private WeakHashMap<Integer, VideoCacheView> itemViewList = new WeakHashMap<>();

	public LocalMediaPager(Context context) {
	    this(context, null);
	}

	/**
	 * Forwards to the current adapter. The value picks the page whose video plays on its own, and
	 * the page passed to onPageSelected after each setData. resetAdapter makes a fresh adapter, so
	 * call this again after it.
	 */
	public void setFirstPosition(int firstPosition) {
		adapter.setFirstPosition(firstPosition);
	}

	/**
	 * Applied only when a video starts with autoplay, as the resume point given to the video
	 * controller.
	 */
	public void setInitVideoPosition(long initVideoPosition) {
		adapter.setInitVideoPosition(initVideoPosition);
	}

	/**
	 * Returns the live map, so changes made by the caller affect lookups in loadVideo and
	 * onPageScrolled.
	 */
	public WeakHashMap<Integer, VideoCacheView> getItemViewList() {
	    return itemViewList;
	}

	public LocalMediaPager(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	/**
	 * Inflates the layout into this view, then attaches an empty adapter. The adapter has no pages
	 * until setMedia or setMediaWithSelection calls its setData.
	 */
	public LocalMediaPager(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    mContext = context;
	    mInflater = LayoutInflater.from(context);
	    mInflater.inflate(com.ralsavex.base.R.layout.local_image_pager_version_two, this);
	    viewPager = (HackyViewPager) findViewById(com.ralsavex.base.R.id.image_pager_viewpager);
	    viewPager.setOnPageChangeListener(this);
	    adapter = new MediaPagerAdapter();
	    viewPager.setAdapter(adapter);
	    viewPager.setCurrentItem(0);

	    // Photo taps on image pages come back through onClick with the photo view's id. In
	    // REVIEW_MODE they dismiss the preview.
	    adapter.setItemClickListener(this);
	    // transparentHeader is still false while the constructor runs. The transparent layout is
	    // applied afterwards by setTransparentHeader.
	    if (transparentHeader) {
	        // Only a RelativeLayout parent supports the BELOW rule, so other parent types are
	        // skipped.
	        RelativeLayout.LayoutParams layoutParams = viewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) viewPager.getLayoutParams() : null;
	        if (null != layoutParams) {
	            layoutParams.addRule(RelativeLayout.BELOW, 0);
	        }
	    }

	    headLayout = (ZZRelativeLayout) findViewById(com.ralsavex.base.R.id.image_pager_headlayout);
	    headLayout.setOnClickListener(this);
	    backButton = (ZZImageView) findViewById(com.ralsavex.base.R.id.back_btn);
	    checkLayout = (ZZLinearLayout) findViewById(com.ralsavex.base.R.id.image_pager_check_layout);
	    checkedIcon = (ZZImageView) findViewById(com.ralsavex.base.R.id.image_pager_item_check);
	    normalIcon = (ZZImageView) findViewById(com.ralsavex.base.R.id.image_pager_item_normal);
	    deleteButton = (ZZImageView) findViewById(com.ralsavex.base.R.id.image_pager_delete);
	    titleText = (ZZTextView) findViewById(com.ralsavex.base.R.id.image_pager_title);
	    chooseText = (ZZTextView) findViewById(com.ralsavex.base.R.id.choose_text);
	    // menuBar and menuBarLayout are looked up by the same id. REVIEW_MODE hides that bar
	    // through menuBar, and onPageSelected shows or hides it through menuBarLayout.
	    menuBar = findViewById(com.ralsavex.base.R.id.layout_menu_bar);
	    editText = (ZZTextView) findViewById(com.ralsavex.base.R.id.image_pager_edit);
	    completeText = (ZZTextView) findViewById(com.ralsavex.base.R.id.image_pager_complete);
	    menuBarLayout = (ZZRelativeLayout) findViewById(com.ralsavex.base.R.id.layout_menu_bar);

	    checkLayout.setOnClickListener(this);

	    // throttleFirst passes only the first tap in each one-second window, so a double tap sends
	    // a single onEdit. The guard skips the call when the current page index is not inside
	    // mediaList.
	    com.jakewharton.rxbinding.view.RxView.clicks(editText).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Void>() {
	        @Override
	        public void call(Void o) {
	            if (viewPager != null && mediaList != null && viewPager.getCurrentItem() < mediaList.size()) {
	                if (actionListener == null) {
	                    return;
	                }
	                actionListener.onEdit(currentMedia, viewPager.getCurrentItem());
	            }
	        }
	    });
	    completeText.setOnClickListener(this);
	    deleteButton.setOnClickListener(this);
	    chooseText.setOnClickListener(this);
	}

	public void setActionListener(MediaActionListener listener) {
		this.actionListener = listener;
	}

	public void setImageLongClickListener(ImageLongClickListener imageLongClickListener) {
		this.imageLongClickListener = imageLongClickListener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mOnPageChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == com.ralsavex.base.R.id.image_pager_check_layout) {
			// Asks for the opposite of the icon now shown: a visible checked icon requests false,
			// a visible normal icon requests true. If neither is visible the request stays false.
			// The listener decides, and the icons change only when setSelectedChange is called.
			boolean nCheckState = false;
			// 当前已经被选中
			if (checkedIcon.getVisibility() == View.VISIBLE) {
				nCheckState = false;
			} else if (normalIcon.getVisibility() == View.VISIBLE) {
				// 当前为选中
				nCheckState = true;
			}
			if (actionListener != null) {
				actionListener.onCheckChanged(currentMedia, nCheckState);
			}
		} else if (viewId == com.ralsavex.base.R.id.image_pager_complete) {
			if (actionListener != null) {
				// With nothing selected, the current item is reported as checked first, so the
				// caller completes with at least the item on screen.
				if (selectedMedia.size() == 0) {
					actionListener.onCheckChanged(currentMedia, true);
				}
				actionListener.onComplete();
			}
		} else if (viewId == com.ralsavex.base.R.id.image_pager_delete) {
			showDeleteDialog();
		}else if (v.getId() == com.ralsavex.base.R.id.image_pager_item_photoview) {
			if (mode.equals("REVIEW_MODE") && dismissListener != null) {
				dismissListener.onDismiss();
			}
		}else if (v.getId() == R.id.choose_text){
			// A tap on the page that is already the cover does nothing. Otherwise the current page
			// becomes the cover, the button is disabled by updateChooseButton, and the item is
			// reported as checked.
			if (coverPosition == viewPager.getCurrentItem()) {
				return;
			}
			coverPosition = viewPager.getCurrentItem();
			updateChooseButton();
			if (actionListener != null){
                actionListener.onCheckChanged(currentMedia, true);
            }
		}
	}

    /**
     * 删除对话框
     */
	private void showDeleteDialog() {
        // Shows a two-option confirmation. The callback acts only on event position 1002; every
        // other position falls to default and does nothing. mContext must be a BaseActivity
        // because of the cast used to show the dialog.
        DialogBuilder.create()
                .setToken("titleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle(AppUtils.getAppProvider().getString(R.string.image_pager_want_delete))
                        .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel), AppUtils.getAppProvider().getString(R.string.delete_picture)})
                )
                .setStyle(new DialogButtonConfig().setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        switch (event.getPosition()) {
                            case 1002:
                                if (viewPager != null && mediaList != null && viewPager.getCurrentItem() < mediaList.size()) {
                                    // The list is not changed here. A new list without the current
                                    // item is passed to onDelete, and the caller must push it back
                                    // with setMedia. Example: four items on page 2 give newPhotos
                                    // of items 0, 1 and 3, and onDelete(newPhotos, 2).
                                    int deletingPosition = viewPager.getCurrentItem();
                                    if (deletingPosition >= 0 && deletingPosition < mediaList.size()) {
                                        List<MediaVo> newPhotos = new ArrayList<>();
                                        for (int i = 0; i < mediaList.size(); i++) {
                                            if (i != deletingPosition) {
                                                newPhotos.add(mediaList.get(i));
                                            }
                                        }
                                        if (actionListener != null) {
                                            actionListener.onDelete(newPhotos, deletingPosition);
                                        }
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }).show(((BaseActivity) mContext).getSupportFragmentManager());
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		// A null listener is ignored, so the back button keeps any listener set before.
		if (listener != null) {
			backButton.setOnClickListener(listener);
		}
	}

	public void setOnDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	public void setImagePosition(int position) {
		// Positions at or past the list size are ignored. Title and cover button are refreshed
		// here as well, since selecting the page that is already current does not report a page
		// selection.
		if (viewPager != null && mediaList != null && mediaList.size() > position) {
			currentMedia = mediaList.get(position);
			viewPager.setCurrentItem(position);
			updateTitle(position);
			updateChooseButton();
		}
	}



	/**
	 * 设置图片
	 */
	public void setMediaWithSelection(List<MediaVo> imageList, List<MediaVo> selected , int curSelectMaxCount) {
		// Sets the cover to the first non-null item of type 0. If the list has no image,
		// coverPosition keeps its old value, which is 0 at first.
		if (imageList != null) {
			// 找到列表中第一张图片
			for (int i = 0; i < imageList.size(); i++) {
				if (imageList.get(i) != null && imageList.get(i).getType() == 0) {
					coverPosition = i;
					break;
				}
			}
		}
		// selected must be non-null, because its size is read for the label below.
		this.maxSelectCount = curSelectMaxCount;
		this.selectedMedia = selected;
		this.mediaList = imageList;
		if (adapter != null) {
			// The converted list shares its MediaVo objects with mediaList, so the URL rewrite in
			// getConvertMediaVos also changes the stored items.
			adapter.setData(getConvertMediaVos());
		}
		// 更新选择图片的数量
		completeText.setText(getResources()
				.getString(com.ralsavex.base.R.string.complete)
				+ " ("
				+ selectedMedia.size()
				+ "/"
				+ maxSelectCount
				+ ")");
	}

	public void setMedia(List<MediaVo> imageList) {
        LegoLog.debug("asdf","LocalImagePager setImages arg[1]");
		// Same cover search and adapter refresh as setMediaWithSelection, but the selection and
		// the count label stay as they were.
		if (imageList != null) {
			// 找到列表中第一张图片
			for (int i = 0; i < imageList.size(); i++) {
				if (imageList.get(i) != null && imageList.get(i).getType() == 0) {
					coverPosition = i;
					break;
				}
			}
		}
		this.mediaList = imageList;
		if (adapter != null) {
			adapter.setData(getConvertMediaVos());
		}
	}

	public void setMediaDescription(List<String> descriptions) {
		this.mediaDescriptions = descriptions;
	}

	public void setMode(String mode) {
		this.mode = mode;
		updateModeViews();
	}

	public void setSupportLongPress(boolean supportLongPress) {
		// Replaces the unset state (-1) with an explicit choice. It only affects image pages bound
		// after the call.
		this.supportLongPress = supportLongPress ? 1 : 0;
	}

	public void setTransparentHeader(boolean isTransparent) {
		transparentHeader = isTransparent;
		// Clearing BELOW with 0 lets the pager start at the top, under an overlaid header.
		// Otherwise the pager is placed below the header, and requestLayout applies the changed
		// rule.
		if (viewPager != null && viewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			if (isTransparent) {
				layoutParams.addRule(RelativeLayout.BELOW, 0);
			} else {
				layoutParams.addRule(RelativeLayout.BELOW, com.ralsavex.base.R.id.image_pager_headlayout);
			}
			viewPager.requestLayout();
		}
	}

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	/**
	 *
	 * 模式的显示隐藏状态
	 *
     */
	private void updateModeViews() {
        // Each known mode sets the visibility of five controls; an unknown mode leaves them as
        // they are. Only REVIEW_MODE touches the menu bar, hiding it. For image pages,
        // onPageSelected shows it again before calling back here.
        LegoLog.debug("asdf","mMode:" + mode);
		if (mode.equals("SELECT_MODE")) {
			checkLayout.setVisibility(View.VISIBLE);
			completeText.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			chooseText.setVisibility(View.GONE);
		} else if (mode.equals("DELETE_MODE")) {
			checkLayout.setVisibility(View.GONE);
			completeText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			chooseText.setVisibility(View.GONE);
		} else if (mode.equals("EDIT_MODE")) {
			checkLayout.setVisibility(View.GONE);
			completeText.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			chooseText.setVisibility(View.GONE);
		}else if (mode.equals("REVIEW_MODE")) {
			menuBar.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			completeText.setVisibility(View.GONE);
			editText.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			chooseText.setVisibility(View.GONE);
		}else if (mode.equals("COVER_EDIT_MODE")) {
			checkLayout.setVisibility(View.GONE);
			completeText.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			chooseText.setVisibility(View.VISIBLE);
		}
	}

	public void setSelectedChange(List<MediaVo> selected) {
		// Refreshes the check icons for the current item and the count label. The label reuses
		// maxSelectCount from the last setMediaWithSelection, so selected must be non-null.
		this.selectedMedia = selected;
		updateCheckState();
		// 更新选择图片的数量
		completeText.setText(getResources()
				.getString(com.ralsavex.base.R.string.complete)
				+ " ("
				+ selectedMedia.size()
				+ "/"
				+ maxSelectCount
				+ ")");
	}

	/**
	 * 获取界面上的图片列表
	 *
     */
	public List<MediaVo> getImages() {
		// Returns the live list, including any image URLs already rewritten from /tiny/ to /big/.
		return mediaList;
	}

	/**
	 * Positions whose pages getItemPosition reports as POSITION_NONE on the next data change, so
	 * the pager rebuilds them. Each position is used once and then removed.
	 */
	private List<Integer> refreshPages;

	public void setRefreshPage(int position) {
		// Replaces any earlier marks with this single position.
		if (refreshPages == null) {
			refreshPages = new ArrayList<Integer>();
		} else {
			refreshPages.clear();
		}
		refreshPages.add(position);
	}

	/**
	 * 设置要更新的页列表
	 *
     */
	public void setRefreshPage(List<Integer> positions) {
		// A null list leaves no page marked.
		if (refreshPages == null) {
			refreshPages = new ArrayList<Integer>();
		} else {
			refreshPages.clear();
		}
		if (positions != null) {
			refreshPages.addAll(positions);
		}
	}

	/**
	 * 重置adapter
	 */
	public void resetAdapter() {
		// The new adapter starts empty, with firstPosition 0, autoplay pending and no resume
		// point. Pages appear again only after the next setMedia or setMediaWithSelection, and any
		// setFirstPosition or setInitVideoPosition values must be set again.
		if (refreshPages != null) {
			refreshPages.clear();
		}
		adapter = new MediaPagerAdapter();
		adapter.setItemClickListener(this);
		viewPager.setAdapter(adapter);
	}

	/**
	 * items only supplies the page count. Page content is read from the outer mediaList by
	 * position, so the two lists must have the same length. Clicks are forwarded to
	 * itemClickListener.
	 */
	public class MediaPagerAdapter extends PagerAdapter implements OnClickListener {
		private View.OnClickListener itemClickListener;
		private List<MediaVo> items;
        /**
         * 首个视频是否还需自动播放
         */
        boolean autoPlayPending = true;
		private int firstPosition;
        /**
         * Passed as an int to the controller's setLastPosition when a video autoplays; values of 0
         * or less are ignored.
         */
        long initVideoPosition;

		MediaPagerAdapter() {
		}

		public void setFirstPosition(int firstPosition) {
			this.firstPosition = firstPosition;
		}

		/**
		 * 设置视频播放进度
		 * @param initVideoPosition
		 */
		private void setInitVideoPosition(long initVideoPosition) {
			this.initVideoPosition = initVideoPosition;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MediaVo mediaVo = mediaList.get(position);
			String description = AppUtils.getCollectionUtils().getItem(mediaDescriptions, position);
			View imageLayout = null;
			switch (mediaVo.getType()) {
				case 0:
					imageLayout = mInflater.inflate(com.ralsavex.base.R.layout.image_pager_item, container, false);
					bindImageItem(imageLayout, mediaVo, description, position);
					break;
				case 1:
					imageLayout = mInflater.inflate(com.ralsavex.base.R.layout.video_pager_item, container, false);
					bindVideoItem(imageLayout, mediaVo, position);
					break;
			}
			if (imageLayout != null) {
				imageLayout.setTag(position);
			}
			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;

		}

		/**
		 * 绑定视频
		 *
		 * @param it
		 * @param position
		 */
		private void bindVideoItem(View it, MediaVo vo, final int position) {
            // Registers the holder before any view setup, so loadVideo, which finds views only
            // through itemViewList, can reach this page later.
            VideoCacheView itemProgressView = new VideoCacheView(it);
            itemProgressView.setMediaVo(vo);
            // 将视频注册
            LocalMediaPager.this.itemViewList.put(position, itemProgressView);

            final VideoVo videoVo = (VideoVo) vo.getContent();
            final ZZVideoPlayer videoPlayer = (ZZVideoPlayer) it.findViewById(com.ralsavex.base.R.id.video_player_view);
            final ProgressWheel progressWheel = (ProgressWheel) it.findViewById(com.ralsavex.base.R.id.progress_wheel);
            final TextView errorText = (TextView) it.findViewById(com.ralsavex.base.R.id.error_tip);
            final SimpleDraweeView videoThumb = (SimpleDraweeView) it.findViewById(com.ralsavex.base.R.id.bg_first_pic);
            final ImageView playIcon = (ImageView) it.findViewById(com.ralsavex.base.R.id.play_icon);


			// The thumbnail and player height follow the video's aspect ratio at full screen
			// width, and the frame is square when either dimension is 0. Example: a 1080-pixel
			// screen and a 1920×1080 video give h = 1080 × 1080 / 1920 = 607.
			int w = AppUtils.getDeviceInfo().getScreenWidth();
			int h = w;
			if (videoVo.getWidth() != 0 && videoVo.getHeight() != 0) {
				h = (int) (w * 1.0f * videoVo.getHeight() / videoVo.getWidth());
			}
			ViewGroup.LayoutParams thumbParams = videoThumb.getLayoutParams();
			thumbParams.width = w;
			thumbParams.height = h;
			videoThumb.setLayoutParams(thumbParams);
			videoPlayer.setContainerHeight(h);

			// 本地视频直接播放
			if (!TextUtils.isEmpty(videoVo.getVideoLocalPath())
					&& isLocalFilePath(videoVo.getVideoLocalPath())
					&& new File(videoVo.getVideoLocalPath()).exists()) {
				progressWheel.setVisibility(View.GONE);
				videoPlayer.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.GONE);
				videoThumb.setVisibility(View.GONE);
				playIcon.setVisibility(View.GONE);
				//第一次自动播放视频
                if (position == firstPosition && autoPlayPending) {
                    playVideo(progressWheel, videoPlayer, videoVo.getVideoLocalPath(), position, videoVo, true);
                    autoPlayPending = false;
                } else {
                    playVideo(progressWheel, videoPlayer, videoVo.getVideoLocalPath(), position, videoVo, false);
                }
			} else {
            	// Remote videos first show a thumbnail requested at size 800 and a play icon. The
            	// download starts on tap, or at once for the pending autoplay page.
            	String thumbUrl = ImageUrlUtils.getImageUrl(videoVo.getPicUrl(), 800);
            	ImageUrlUtils.loadLocalOrRemoteImage(videoThumb, videoVo.getPicLocalPath(), thumbUrl);
                videoThumb.setVisibility(View.VISIBLE);

                progressWheel.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);

				playIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						playIcon.setVisibility(View.GONE);
						progressWheel.setVisibility(View.VISIBLE);
						progressWheel.setProgress(0);
						progressWheel.setText("0%");
						// Passes true for the first play, so a tapped video starts as soon as its
						// download finishes and uses initVideoPosition as its resume point.
						loadVideo(position, true);
						PreviewLogger.logEvent("pageVideoPre", "centerStartClick");
					}
				});

				//自动播放视频
				if (position == firstPosition && autoPlayPending) {
					playIcon.setVisibility(View.GONE);
					progressWheel.setVisibility(View.VISIBLE);
					progressWheel.setProgress(0);
					progressWheel.setText("0%");
					loadVideo(position, true);
					autoPlayPending = false;
				}
			}
		}

		/**
		 * 通过视频下载器 下载视频
		 * @param position
		 * @param isFirstPlay
		 */
		private void loadVideo(int position, final boolean isFirstPlay) {
			// Returns quietly when the position has no registered holder or the holder lacks its
			// view or item, as happens for image pages.
			VideoCacheView cacheView = itemViewList.get(position);
			if (cacheView == null) {
				return;
			}
			final View itemView = cacheView.getView();
			final MediaVo mediaVo  = cacheView.getMediaVo();
			if (itemView == null || mediaVo == null) {
				return;
			}
			final VideoVo videoVo = (VideoVo) mediaVo.getContent();

			final ZZVideoPlayer videoPlayer = (ZZVideoPlayer) itemView.findViewById(com.ralsavex.base.R.id.video_player_view);
			final ProgressWheel progressWheel = (ProgressWheel) itemView.findViewById(com.ralsavex.base.R.id.progress_wheel);
			final TextView errorText = (TextView) itemView.findViewById(com.ralsavex.base.R.id.error_tip);
			final SimpleDraweeView videoThumb = (SimpleDraweeView) itemView.findViewById(com.ralsavex.base.R.id.bg_first_pic);
			final ImageView playIcon = (ImageView) itemView.findViewById(com.ralsavex.base.R.id.play_icon);

			// Builds a downloader with the shared HTTP client and the video cache directory. Its
			// listener drives this page's views through start, progress and result.
			Downloader downloader = new Downloader.Builder(LocalMediaPager.this.getContext())
					.setClient(HttpClientProvider.getClient())
					.setCacheDir(VideoFileUtils.getVideoDownloadDir())
					.setListener(new DownloadListener() {
						@Override
						public void start() {
                            String thumbUrl = ImageUrlUtils.getImageUrl(videoVo.getPicUrl(), 800);
                            ImageUrlUtils.loadLocalOrRemoteImage(videoThumb, videoVo.getPicLocalPath(), thumbUrl);

                            videoThumb.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.VISIBLE);
                            videoPlayer.setVisibility(View.GONE);
                            errorText.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);

							progressWheel.setProgress(0);
							progressWheel.setText("0%");
						}

						@Override
						public void onProgress(String urlHash, long completed, long total, float progress) {
							// progress is read as a fraction: the wheel gets degrees and the text
							// gets a percentage. Example: 0.25 gives 90 degrees and "25%".
							progressWheel.setProgress((int) (360 * progress));
							progressWheel.setText((int) (progress * 100) + "%");
						}

						@Override
						public void onResult(@NonNull DownloadResult downloadResult) {
							videoThumb.setVisibility(View.GONE);
							// Code 0 plays the downloaded file. Integer.MIN_VALUE puts the page
							// back to thumbnail and play icon so it can be tapped again. Any other
							// code shows the video-gone message and logs the result.
							if (downloadResult.getCode() == 0) {
								progressWheel.setVisibility(View.GONE);
								videoPlayer.setVisibility(View.VISIBLE);
								errorText.setVisibility(View.GONE);
								String path = downloadResult.getAbsolutePath();
								// 播放视频
								playVideo(progressWheel, videoPlayer, downloadResult.getAbsolutePath(), position, videoVo, isFirstPlay);
							} else if (downloadResult.getCode() == Integer.MIN_VALUE) {
                                videoThumb.setVisibility(View.VISIBLE);
                                progressWheel.setVisibility(View.GONE);
                                videoPlayer.setVisibility(View.GONE);
                                errorText.setVisibility(View.GONE);
                                playIcon.setVisibility(View.VISIBLE);
							} else {
								errorText.setVisibility(View.VISIBLE);
								errorText.setText(AppUtils.getAppProvider().getString(R.string.video_delete_tip));
								progressWheel.setVisibility(View.GONE);
								videoPlayer.setVisibility(View.GONE);

								AppUtils.getLogger().info("LocalMediaPager", downloadResult.toString());
							}
						}
					})
					.build();

			// Without a network the page shows the offline message at once. The toast is shown
			// only for the firstPosition page, and only when the context is an Activity.
			if (AppUtils.getDeviceInfo().isNetworkConnected()) {
				// Enqueued under the video URL. onDetachedFromWindow cancels this queue when the
				// pager leaves its window.
				RequestQueue2.enqueue(videoVo.getVideoUrl(), downloader);
			} else {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(AppUtils.getAppProvider().getString(R.string.net_useless_tip));
				progressWheel.setVisibility(View.GONE);
				videoPlayer.setVisibility(View.GONE);
				videoThumb.setVisibility(View.GONE);

				if(mContext instanceof Activity && position == firstPosition) {
					Activity activity = (Activity) mContext;
					ToastBuilder.show(activity, AppUtils.getAppProvider().getString(R.string.net_useless_tip), ToastStyle.ALERT);
				}

			}



		}

		/**
		 * 播放视频
		 * @param progressWheel
		 * @param zzVideoPlayer
		 * @param url
		 * @param position
		 * @param vo
		 * @param autoPlay
		 */
		private void playVideo(final ProgressWheel progressWheel, final ZZVideoPlayer zzVideoPlayer, final String url, final int position, final VideoVo vo, final boolean autoPlay){
            // Each call builds a new controller. Its small-screen action clicks the back button,
            // so leaving full screen closes the preview the same way back does.
            progressWheel.setVisibility(View.GONE);
            zzVideoPlayer.setVisibility(View.VISIBLE);

            final BigImageController bigImageController = new BigImageController(getContext());
            bigImageController.setSmallScreenRunnable(new Runnable() {
                @Override
                public void run() {
                    if (backButton != null) {
                        backButton.performClick();
                    }
                }
            });
            bigImageController.setInitUi(vo.getRecordTime());
            bigImageController.loadImage(vo.getPicLocalPath(), vo.getPicUrl());


            zzVideoPlayer.setController(bigImageController);
            zzVideoPlayer.setUp(url, null);

            int prepareHeight;
            // Same aspect-ratio rule as bindVideoItem: screen width scaled by height over width,
            // and square when a dimension is 0.
            if (vo.getWidth() != 0 && vo.getHeight() != 0){
                prepareHeight = (int) (AppUtils.getDeviceInfo().getScreenWidth() * 1.0f * vo.getHeight() / vo.getWidth());
            } else {
                prepareHeight = AppUtils.getDeviceInfo().getScreenWidth();
            }
            bigImageController.setPreImageHeight(prepareHeight);
            // Only autoplay starts playback and applies the resume point, after start(). A
            // non-autoplay call just prepares the player with the URL.
            if (autoPlay) {
				zzVideoPlayer.start();
				if (initVideoPosition > 0){
					bigImageController.setLastPosition((int) initVideoPosition);
				}
            }

		}

		/**
		 * 绑定单个图片
		 *
		 * @param it
		 * @param v
		 * @param desciption 图片描述
		 */
		private void bindImageItem(View it, MediaVo v, final String desciption, final int position) {
			String imageUrl = (String) v.getContent();
			if (isLocalFilePath(imageUrl)) {
				imageUrl = "file://" + imageUrl;
			}

			// 描述文字
			final ZZTextView descriptionText = (ZZTextView) it.findViewById(com.ralsavex.base.R.id.image_pager_item_description);
			// The description stays hidden until the final image arrives, so it never shows over a
			// blank or failed page.
			descriptionText.setText("");
			descriptionText.setVisibility(View.GONE);
			final ExcellentDraweeView photoView = (ExcellentDraweeView) it.findViewById(com.ralsavex.base.R.id.image_pager_item_photoview);
			// Taps on the photo or on the area around it both pass the photo view itself, so
			// LocalMediaPager.onClick sees the photo-view id.
			photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if (itemClickListener != null) {
						itemClickListener.onClick(photoView);
					}
				}
			});
			photoView.setOnViewTapListener(new OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					if (itemClickListener != null) {
						itemClickListener.onClick(photoView);
					}
				}
			});

			final ProgressWheel progressWheel = (ProgressWheel) it.findViewById(com.ralsavex.base.R.id.progress_wheel);

			if (isLocalFilePath(imageUrl)) {
				progressWheel.setVisibility(View.GONE);
			} else {
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.setProgress(0);
				progressWheel.setText("0%");
			}

			// Long press is set up either when explicitly enabled, or when it is unset and the
			// mode is REVIEW_MODE. A value of 0 never sets it up.
			if ((supportLongPress == -1 && "REVIEW_MODE".equals(mode)) ||
					supportLongPress == 1) {
				photoView.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							if(imageLongClickListener != null) {
								imageLongClickListener.onImageLongClick(position);
							}
							return true;
						}
					}
				);
			}

			BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
					// When the final image arrives, the progress wheel hides, zoom matrix handling
					// turns on, the view takes the image size and a non-null description is shown.
					super.onFinalImageSet(id, imageInfo, anim);
					progressWheel.setVisibility(View.GONE);
					photoView.setEnableDraweeMatrix(true);
					if (imageInfo != null) {
						photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
						if (desciption != null) {
							// 设置描述文字
							descriptionText.setText(desciption);
							descriptionText.setVisibility(View.VISIBLE);
						}

					}

				}

				@Override
				public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
					super.onIntermediateImageSet(id, imageInfo);

					// Intermediate images also turn on zoom and set the size, but the wheel keeps
					// showing until the final image or a failure.
					photoView.setEnableDraweeMatrix(true);
					if (imageInfo != null) {
						photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
					}
				}

				@Override
				public void onIntermediateImageFailed(String id, Throwable throwable) {
					// A failure, intermediate or final, hides the wheel and turns off matrix
					// handling, so the failure image is not zoomed.
					super.onIntermediateImageFailed(id, throwable);
					progressWheel.setVisibility(View.GONE);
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
					progressWheel.setVisibility(View.GONE);
					photoView.setEnableDraweeMatrix(false);
				}
			};

			// 图片进度 progressBar
			Uri uri = Uri.parse(imageUrl);
			// The 800×800 resize caps the decoded bitmap size whatever the source resolution.
			ImageRequest imageRequest =
					ImageRequestBuilder
							.newBuilderWithSource(uri)
							.setResizeOptions(new ResizeOptions(800, 800))
							.build();
			AbstractDraweeController controller;
			if (UriUtil.isLocalFileUri(uri)) {
				controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(imageRequest)
						.setControllerListener(listener)
						.setTapToRetryEnabled(false)
						.setOldController(photoView.getController())
						.build();
			} else {
				controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(imageRequest)
						.setControllerListener(listener)
						.setTapToRetryEnabled(false)
						.setOldController(photoView.getController())
						.build();
			}

            // The image scales with FIT_CENTER and the failure image with FIT_XY. The progress
            // drawable only mirrors Fresco's level, which runs from 0 to 10000, into the wheel.
            // Example: level 5000 gives 180 degrees and "50%".
            GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(
                            ScalingUtils.ScaleType.FIT_CENTER)
                    .setFailureImage(mContext.getResources().getDrawable(R.drawable.publish_fail), ScalingUtils.ScaleType.FIT_XY)
                    .setProgressBarImage(new ProgressBarDrawable() {
                        @Override
                        protected boolean onLevelChange(int level) {
                            progressWheel.setProgress((int) (level / 10000.0 * 360));
                            progressWheel.setText(level / 100 + "%");
                            return true;
                        }
                    })
                    .build();

            // An OutOfMemoryError while attaching the controller or hierarchy is caught, followed
            // by garbage collection and finalization requests, and the page stays without an image
            // instead of crashing.
            try {
                photoView.setController(controller);
                photoView.setHierarchy(gdh);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                System.gc();
                System.runFinalization();
                System.gc();
            }
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, which instantiateItem returns.
			return view.equals(object);
		}

		public void setItemClickListener(View.OnClickListener listener) {
			this.itemClickListener = listener;
		}

		@Override
		public void onClick(View v) {
		    if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reads the position tag set in instantiateItem. A marked position returns
			// POSITION_NONE once and is removed. Example: with refreshPages [3], page 3 is rebuilt
			// on this change and reports the default on the next one.
			int index = (Integer) ((View) object).getTag();
			if (index >= 0 && refreshPages != null && refreshPages.contains(index)) {
				refreshPages.remove((Integer) index);
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		/**
		 * Replaces the page list and notifies the pager, which checks getItemPosition during the
		 * notify. Marks are cleared only afterwards, so they take effect in this refresh.
		 * onPageSelected(firstPosition) then syncs the header without waiting for a pager
		 * callback.
		 */
		private void setData(List<MediaVo> data) {
			if (items == null) {
				items = new ArrayList<>();
			} else {
				items.clear();
			}
			if (data != null) {
				items.addAll(data);
			}
			notifyDataSetChanged();
			if (refreshPages != null) {
				refreshPages.clear();
			}
			onPageSelected(firstPosition);
		}
	}

	private List<MediaVo> getConvertMediaVos() {
		// Returns null for a null list, which setData treats as empty.
		if (mediaList == null) {
			return null;
		}
		List<MediaVo> result = new ArrayList<>();
		for (MediaVo vo : mediaList) {
			// Image content is read as a URL string. For web URLs, the /tiny/ path segment becomes
			// /big/ and is written back into the same MediaVo, which mediaList shares.
			if (vo.getType() == 0) {
				String url = (String) vo.getContent();
                TextUtils.isEmpty(url);
                if (AppUtils.getUrlHelper().isWebUrl(url)) {
                    url = url.replace("/tiny/", "/big/");
                }
                vo.setContent(url);
			}
			result.add(vo);
		}
		return result;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
        VideoCacheView lastVideoCache = null;
        VideoCacheView nowVideoCache = null;
        if (positionOffset >= 0.5 && positionOffset < 0.8) {
            lastVideoCache = itemViewList.get(position+1);
            nowVideoCache = itemViewList.get(position);
        } else if (positionOffset > 0.2 && positionOffset < 0.5) {
            nowVideoCache = itemViewList.get(position+1);
            lastVideoCache = itemViewList.get(position);
        }
        if (lastVideoCache != null) {
     	  ZZVideoPlayer zzVideoPlayer = (ZZVideoPlayer) lastVideoCache.getView().findViewById(R.id.video_player_view);

            // A player that is playing or paused is paused, its current position is saved in the
            // holder and the player is released. Idle players are left alone.
            if (zzVideoPlayer != null && (zzVideoPlayer.isPlaying() || zzVideoPlayer.isPaused())) {
           		zzVideoPlayer.pause();
           		lastVideoCache.setPosition(zzVideoPlayer.getCurrentPosition());
           		zzVideoPlayer.release();
            }
        }
    }

	@Override
	public void onPageSelected(int position) {
		// An empty or null list returns before any state changes, so the header stays as it was.
		if (AppUtils.getCollectionUtils().isEmpty(mediaList)) {
			return;
		}

        // 设置当前Vo
		currentMedia = this.mediaList.get(position);
		// 设置title
		updateTitle(position);

		PreviewLogger.logEvent("pageImageBrowse", "topBigPhotoSlide");//左右滚动大图
		updateChooseButton();

		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(position);
		}

		// Video pages hide the menu bar and edit button. Image pages show the bar and apply the
		// mode again, since updateModeViews never shows the bar itself. Other types leave the
		// views unchanged.
		switch (currentMedia.getType()){
			case 1:
				menuBarLayout.setVisibility(GONE);
				editText.setVisibility(GONE);
				break;
			case 0:
				menuBarLayout.setVisibility(VISIBLE);
				updateModeViews();
				break;
		}

	}

	private void updateChooseButton() {
		if (viewPager == null || chooseText == null) {
			return;
		}
		// On the cover page the button shows the already-first text and is disabled. Every other
		// page enables it with white text.
		if (coverPosition == viewPager.getCurrentItem()) {
			chooseText.setText(AppUtils.getAppProvider().getString(R.string.has_been_first_page));
			chooseText.setTextColor(AppUtils.getAppProvider().getColor(R.color.choose_first_page_color));
			chooseText.setEnabled(false);
		}else {
			chooseText.setText(AppUtils.getAppProvider().getString(R.string.choose_to_first_page));
			chooseText.setTextColor(AppUtils.getAppProvider().getColor(R.color.white));
			chooseText.setEnabled(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private void updateTitle(int position) {
		if (titleText != null) {
			// Shows a 1-based position. Example: position 2 of 10 reads "3 / 10". mode must be
			// non-null because of the check below.
			titleText.setText(position + 1 + " / " + mediaList.size());
		}
		if (mode.equals("SELECT_MODE")) {
			updateCheckState();
		}
	}

	private void updateCheckState() {
		boolean hasSelected = false;
		// With no selection the normal icon shows at once. Otherwise the scan below shows the
		// checked icon only when an entry equals currentMedia.
		if (selectedMedia.size() == 0) {
			checkedIcon.setVisibility(View.GONE);
			normalIcon.setVisibility(View.VISIBLE);
			return;
		} else {
			for (int i = 0; i < selectedMedia.size(); i++) {
				if (selectedMedia.get(i).equals(currentMedia)) {
					hasSelected = true;
					break;
				}
				// Reaching the last entry without a match shows the normal icon and returns, so
				// the checked branch below runs only on a match.
				if (i == selectedMedia.size() - 1) {
					checkedIcon.setVisibility(View.GONE);
					normalIcon.setVisibility(View.VISIBLE);
                    return;
				}
			}
			if (hasSelected) {
				checkedIcon.setVisibility(View.VISIBLE);
				normalIcon.setVisibility(View.GONE);
			}
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the window cancels the RequestQueue2 queue that loadVideo fills.
		RequestQueue2.cancel();
	}

	private static boolean isLocalFilePath(String imageUrl) {
		return !TextUtils.isEmpty(imageUrl) && !AppUtils.getUrlHelper().isWebUrl(imageUrl);
	}

	/**
	 * Callbacks report user intent only. The pager does not change its own list or selection, so
	 * callers feed results back through setMedia or setSelectedChange.
	 */
	public interface MediaActionListener {
		void onEdit(MediaVo it, int index);

		void onCheckChanged(MediaVo media, boolean isChecked);

		void onDelete(List<MediaVo> imageList, int deletedPosition);

		void onComplete();
	}

	public interface DismissListener {
		void onDismiss();
	}
}
