/*
 * Builds the screen for publishing a new image post or editing an existing one. It collects up to
 * ten images, a title, body text, up to three topics and an optional product, then sends them in
 * one create or update request. Route parameters fill the entry fields, and a non-empty ugcId
 * switches to edit mode, which loads the stored article and prefills every section. Picker screens
 * are opened with request codes that onActivityResult matches back to the image, topic and product
 * handlers. Uploading is handed to an ImageUploadPresenter built with this fragment, and
 * publishing needs every image uploaded and the first image's size read for the cover dimensions.
 */
package com.ralsavex.check.bussiness.ugc.publish.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.R;
import com.ralsavex.check.base.dialog.punish.CheckUserPunishDialog;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.pictureselect.dialog.PicUploadFailDialog;
import com.ralsavex.check.base.pictureselect.view.ProgressDialog;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.discover.vo.ArticleInfo;
import com.ralsavex.check.bussiness.ugc.publish.ImageUploadPresenter;
import com.ralsavex.check.bussiness.ugc.publish.param.SpuIdHolder;
import com.ralsavex.check.bussiness.ugc.publish.gallery.ImageGridAdapter;
import com.ralsavex.check.bussiness.ugc.publish.request.CreateThemeRequest;
import com.ralsavex.check.bussiness.ugc.publish.request.SpuBaseInfoRequest;
import com.ralsavex.check.bussiness.ugc.publish.request.ThemeRequest;
import com.ralsavex.check.bussiness.ugc.publish.request.UpdateThemeRequest;
import com.ralsavex.check.bussiness.ugc.publish.vo.ImageInfo;
import com.ralsavex.check.bussiness.ugc.publish.vo.SpuBaseInfo;
import com.ralsavex.check.bussiness.ugc.publish.vo.UGCPublishResultVo;
import com.ralsavex.check.bussiness.ugc.topic.vo.Topic;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.ImagePreviewUtil;
import com.ralsavex.check.common.util.KeyboardHeightObserver;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZEditText;
import com.ralsavex.check.support.ui.common.ZZProgressBar;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Implements View.OnClickListener so the header, topic and product buttons all route through
 * onClick, and PlaceHolderCallback so the placeholder's retry reaches onRetry and reloads the
 * article.
 */
@RouteParam
public class UGCPublishFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback {
    /**
     * 入口参数：商品id
     */
    @RouteParam(name = "spuId")
    private String spuId = "";
    /**
     * 入口参数：来源
     */
    @RouteParam(name = "from")
    private String from = "";
    /**
     * 入口参数：id
     */
    @RouteParam(name = "ugcId")
    private String ugcId = "";
    /**
     * 入口参数：话题id
     */
    @RouteParam(name = "topicId")
    private String topicId = "";
    /**
     * 入口参数：话题名称
     */
    @RouteParam(name = "topicName")
    private String topicName = "";

    /**
     * 主视图占位布局
     */
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * {@link #ugcId}不为空时，加载出的文章信息
     */
    private ArticleInfo articleInfo;

    /**
     * 主视图
     */
    private View mView;
    private ScrollView scrollView; // 上下滚动
    /**
     * 发图区容器
     */
    private RecyclerView imageList;
    /**
     * 发图区适配器
     */
    private ImageGridAdapter imageAdapter;
    /**
     * 发图工具
     */
    private ImageUploadPresenter uploadPresenter = new ImageUploadPresenter(this);
    /**
     * 动态进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 标题输入框
     */
    private ZZEditText titleEdit;
    /**
     * 内容输入框
     */
    private ZZEditText contentEdit;
    /**
     * 内容字数计数器
     */
    private ZZTextView contentCounter;

    /**
     * 选取的话题列表
     */
    private FlexboxLayout topicLayout;
    /**
     * 选取的话题
     */
    private List<Topic> topics;

    /**
     * 是否允许选择商品信息
     */
    private boolean spuSelectable = true;
    /**
     * 选择的商品布局
     */
    private View spuLayout;
    /**
     * 已选商品的标题（型号）
     */
    private ZZTextView spuTitleText;
    /**
     * 已选商品的编号
     */
    private ZZTextView spuNoText;
    /**
     * 已选商品的主图
     */
    private ZZSimpleDraweeView spuImage;
    /**
     * 已选商品的重试按钮
     */
    private ZZTextView spuRetryText;
    /**
     * 已选商品的加载
     */
    private ZZProgressBar spuLoadingBar;
    /**
     * 加载完成的商品信息
     */
    private SpuBaseInfo spuInfo;

    /**
     * 选出的图片信息
     */
    private List<ImageInfo> images = new ArrayList<>();
    /**
     * 第一张图片的尺寸
     */
    private int[] picSize;

    /**
     * Pixel sizes computed once per instance for the image strip's item decoration: 20dp at the
     * outer edges and 8dp between cells.
     */
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20f);
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8f);

    /**
     * Callbacks from the image grid. Each position indexes directly into images, the same list
     * that is handed to the adapter through setData.
     */
    private ImageGridAdapter.Listener imageListener = new ImageGridAdapter.Listener() {
        @Override
        public void onAddClick() {
            // Passes the current paths so the picker opens with the existing selection. The limit
            // of 10 matches the ImageGridAdapter capacity, and request code 33537 is matched in
            // onActivityResult to send the result to handleImagesResult.
            Router.createJumpBus()
                    .setTradeLine("core").setPageType("CheckSelectPic").setAction("jump")
                    .putSerializable("key_for_pic_paths", getImagePaths())
                    .putInt("SIZE", 10)
                    .putString("key_max_pic_tip", String.format(Locale.getDefault(), "只能选择%d张图片哦", 10))
                    .putBoolean("key_can_click_btn_when_no_pic", false)
                    .putBoolean("SHOW_TIP_WIN", false)
                    .putBoolean("KEY_FOR_SHOULD_SHOW_FIRST_PAGE", false)
                    .putBoolean("key_perform_take_picture", false)
                    .putString("fromSource", from)
                    .setRequestCode(33537)
                    .navigate(UGCPublishFragment.this);
        }

        @Override
        public void onImageClick(ImageInfo info, int position) {
            // Preview paths come from getImagePaths, which keeps list order. When no entry is
            // null, position is therefore the same index the image has in images.
            if (!AppUtils.getCollectionUtils().isEmpty(images)) {
                ImagePreviewUtil.showMediaPreview(getFragmentManager(), PreviewHelper.mergeVideosAndPics(null, getImagePaths()), position, true);
            }
        }

        @Override
        public void onRetryClick(int position) {
            if (!AppUtils.getCollectionUtils().isEmpty(images)) {
                ImageInfo info = AppUtils.getCollectionUtils().getItem(images, position);
                if (info != null) {
                    // Sets the state back to init and the percent to zero before the cell is
                    // redrawn and the upload restarts, so the cell no longer shows the failed
                    // state.
                    info.setUploadState(ImageInfo.UPLOAD_STATE_INIT);
                    info.setPercent(0.0D);
                    imageAdapter.notifyItemChanged(position);
                    uploadPresenter.startUpload();
                }
            }
        }

        @Override
        public void onDeleteClick(int position) {
            // Removes the entry from the shared list, then hands the list back to the adapter so
            // the strip redraws without it.
            AppUtils.getCollectionUtils().removeItem(images, position);
            imageAdapter.setData(images);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container because the placeholder layout
        // becomes the fragment's view. attach couples mView with that wrapper and with this
        // fragment as the retry callback.
        mView = inflater.inflate(R.layout.k2, container, false);
        // 初始化主视图占位
        placeHolderLayout = new LottiePlaceHolderLayout(inflater.getContext());
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);
        // 初始化视图
        initView();
        // PageShow
        trackPageEvent("pageShow");
        // The wrapper, not mView, is returned, so its loading, error and success states decide
        // what the page shows.
        return placeHolderLayout;
    }

    /**
     * 页面事件跟踪
     */
    private void trackPageEvent(String action) {
        // Every page event carries from and isEdit, which is "1" in edit mode and "0" otherwise.
        LegoUtil.trackWithParams("ugcPublishPage", action,
                "from", from, "isEdit", isEditMode() ? "1" : "0");
    }

    /**
     * 发布事件跟踪
     */
    private void trackPublishEvent(String action, String k1, String v1, String k2, String v2) {
        // Carries the same fields as trackPageEvent plus two key/value pairs from the caller.
        // onPublishClick uses them for the title and content lengths.
        LegoUtil.trackWithParams("ugcPublishPage", action,
                "from", from, "isEdit", isEditMode() ? "1" : "0",
                k1, v1, k2, v2);
    }

    /**
     * 是否特殊来源，来源为特殊时，发布文案有所改变
     *
     * @return 是否是特殊来源
     */
    private boolean isFromSpecialSource() {
        // Only the exact string "1" counts. The only effect is which header title initView picks
        // when the page is not in edit mode.
        return TextUtils.equals(from, "1");
    }

    /**
     * 根据{@link #ugcId}是否为空决定是否编辑状态
     *
     * @return 是否编辑状态
     */
    private boolean isEditMode() {
        // Edit mode holds whenever ugcId is non-empty. It picks the header title, triggers
        // loadArticle instead of showing success at once, selects the update request in
        // submitArticle, and sets isEdit in tracking.
        return !TextUtils.isEmpty(ugcId);
    }

    /**
     * Sets up each section before loading anything, because loadArticle's result and the
     * entry-topic preset write into the image adapter, edit fields, topic layout and product
     * views. The header title favours edit mode over the special source: with ugcId set and from
     * "1", the title is still g4.
     */
    private void initView() {
        // 关闭发布页
        mView.findViewById(R.id.aab).setOnClickListener(this);
        // 发布点击
        mView.findViewById(R.id.ae6).setOnClickListener(this);
        // 滚动视图
        scrollView = mView.findViewById(R.id.g7);
        // 根据状态获取标题
        int titleId = isEditMode() ? R.string.g4 : isFromSpecialSource() ? R.string.n0 : R.string.mx;
        // 设置标题
        ((TextView) mView.findViewById(R.id.aam)).setText(AppUtils.getAppProvider().getString(titleId));
        // 初始化图片容器
        initImageList();
        // 初始化标题和内容模块
        initTitleAndContent();
        // 初始化选择话题模块
        initTopicLayout();
        // 初始化选择商品模块
        initSpuViews();
        // 是否编辑状态
        if (isEditMode()) {
            // 加载UGC文章内容
            loadArticle();
        } else {
            // View层显示加载成功状态
            placeHolderLayout.showSuccessState();
        }
        // 入口带有话题时预置该话题
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
            // 入口话题
            Topic topic = new Topic();
            // A topic is preset only when both topicId and topicName are non-empty. In edit mode
            // fillArticle also assigns topics, so whichever of the two assignments runs last
            // decides the chips shown.
            topic.setTopicId(topicId);
            topic.setTitle(topicName);
            // 选取的话题
            topics = new ArrayList<>();
            // A new list is created here so that later picks in handleTopicResult append to it.
            topics.add(topic);
            // 刷新话题视图
            refreshTopics();
        }
    }

    /**
     * 初始化图片容器
     */
    private void initImageList() {
        // 图片列表，UI区域
        imageList = mView.findViewById(R.id.ae4);
        // Images are laid out as a single horizontal, non-reversed strip.
        imageList.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets depend on layout position. With an item count of 3, item 0 gets left
                // 20dp, items 1 and 2 get left 8dp, and item 2 also gets right 20dp. A single item
                // gets 20dp on both sides.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // 当前item是否为第一个
                outRect.left = pos == 0 ? dp20 : dp8;
                // 当前item是否为最后一个
                if (pos == imageAdapter.getItemCount() - 1) {
                    outRect.right = dp20;
                }
            }
        });
        // 适配器数据源
        imageAdapter = new ImageGridAdapter(10);
        // The decoration above reads imageAdapter only when items are laid out, which happens
        // after the adapter is set here.
        imageAdapter.setListener(imageListener);
        // 绑定数据
        imageList.setAdapter(imageAdapter);
        // images is still empty at this point. It fills later in fillArticle or
        // handleImagesResult, and each of them calls setData again.
        imageAdapter.setData(images);
    }

    /**
     * 初始化标题和内容区域视图
     */
    private void initTitleAndContent() {
        // 标题、内容、字数计数器
        titleEdit = mView.findViewById(R.id.ae3);
        contentEdit = mView.findViewById(R.id.ado);
        contentCounter = mView.findViewById(R.id.adp);
        // Caps the title at 50 characters.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                if (len > 50) {
                    // Cutting the text inside afterTextChanged fires this watcher again with
                    // length 50, which passes the check, so the toast shows once per overflow.
                    // Pasting 60 characters keeps the first 50.
                    editable.delete(50, len);
                    ToastMaker.make(String.format(Locale.getDefault(),
                            "标题最长 %d 字哦~", 50), ToastStyle.ALERT).show();
                }
            }
        });
        // Caps the content at 500 characters and keeps the counter and its color in step with the
        // text.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                if (len > 500) {
                    editable.delete(500, len);
                    // len is read again after the cut so the counter shows the kept length. For
                    // example, 520 pasted characters become 500 and the counter reads 500/500.
                    len = editable.length();
                    ToastMaker.make(String.format(Locale.getDefault(),
                            "内容最长 %d 字哦~", 500), ToastStyle.ALERT).show();
                }
                int color = contentEdit.getCurrentTextColor();
                // Above 450 characters the counter uses color im, otherwise g9. For example, 451
                // shows im and 450 shows g9.
                if (len > 450) {
                    int red = AppUtils.getAppProvider().getColor(R.color.im);
                    if (color != red) {
                        contentCounter.setTextColor(red);
                    }
                } else {
                    int gray = AppUtils.getAppProvider().getColor(R.color.g9);
                    if (color != gray) {
                        contentCounter.setTextColor(gray);
                    }
                }
                // The counter shows the current length over the fixed maximum, for example 37/500.
                contentCounter.setText(String.format(Locale.getDefault(), "%d/%d", len, 500));
            }
        });
        // This is the starting text before any edit. Later, setText in fillArticle fires the
        // watcher, which rewrites the counter with the article's length.
        contentCounter.setText(String.format(Locale.getDefault(), "0/%d", 500));
        // 适配键盘弹出和收起时滚动显示出内容区域
        View anchorView = mView.findViewById(R.id.adn);
        // The observer watches mView for keyboard changes. When the keyboard appears, the scroll
        // view brings the top of anchor adn into view; when it hides, the scroll view returns to
        // the top.
        KeyboardHeightObserver observer = new KeyboardHeightObserver(mView);
        observer.addListener(new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // post runs the scroll as a later message on the UI thread, after layout work
                // already queued from the keyboard change.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, anchorView.getTop());
                    }
                });
            }

            @Override
            public void onKeyboardHidden() {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, 0);
                    }
                });
            }
        });
    }

    /**
     * 初始化话题区域
     */
    private void initTopicLayout() {
        // Clicks on adt go to onClick and then to onSelectTopicClick.
        mView.findViewById(R.id.adt).setOnClickListener(this);
        // 话题视图，UI区域
        topicLayout = mView.findViewById(R.id.ae2);
        // 话题视图，padding&分割线
        topicLayout.setDividerDrawable(AppUtils.getAppProvider().getDrawable(R.drawable.hi));
        // The hi drawable is drawn only between topic chips, not before the first or after the
        // last.
        topicLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        // 初始时不显示话题区域
        topicLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新话题视图
     */
    private void refreshTopics() {
        // Rebuilds every chip from topics on each call, so the layout always mirrors the list. An
        // empty list hides the whole area.
        if (AppUtils.getCollectionUtils().isEmpty(topics)) {
            // 没有选择话题，隐藏话题视图
            topicLayout.setVisibility(View.GONE);
        } else {
            topicLayout.setVisibility(View.VISIBLE);
            // 清空所有话题item
            topicLayout.removeAllViews();
            // 对每个已选的话题生成视图
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int num = AppUtils.getCollectionUtils().getSize(topics);
            for (int i = 0; i < num; i++) {
                Topic topic = topics.get(i);
                View view = inflater.inflate(R.layout.rw, null);
                ((ZZTextView) view.findViewById(R.id.ae8)).setText(topic.getTitle());
                // Each chip captures its own index. Removal is followed by a full rebuild, so
                // later chips get fresh indices: with topics A, B and C, closing B removes index 1
                // and the rebuild gives C index 1.
                final int index = i;
                view.findViewById(R.id.ae7).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topics.remove(index);
                        refreshTopics();
                    }
                });
                topicLayout.addView(view);
            }
        }
    }

    /**
     * 初始化商品选择视图
     */
    private void initSpuViews() {
        // Clicks on adq go to onClick and then to onSelectSpuClick, which does nothing once the
        // product is locked.
        mView.findViewById(R.id.adq).setOnClickListener(this);
        // 选择的商品信息
        spuLayout = mView.findViewById(R.id.adw);
        spuTitleText = mView.findViewById(R.id.ae1);
        spuNoText = mView.findViewById(R.id.ae0);
        spuImage = mView.findViewById(R.id.ady);
        spuRetryText = mView.findViewById(R.id.adx);
        spuLoadingBar = mView.findViewById(R.id.adz);
        // Retry reloads whatever spuId holds at the time of the tap.
        spuRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载商品信息
                loadSpuInfo(spuId);
            }
        });
        // 直接提供商品id时，不允许重新选择
        if (!TextUtils.isEmpty(spuId)) {
            // A spuId from the route locks the product. With spuSelectable false, onSelectSpuClick
            // returns early, and the picker entry adr is hidden.
            spuSelectable = false;
            // 隐藏选择商品视图
            mView.findViewById(R.id.adr).setVisibility(View.GONE);
        }
        // 加载商品信息
        loadSpuInfo(spuId);
    }

    /**
     * 加载商品信息
     */
    private void loadSpuInfo(final String spuIdArg) {
        // Card visibility follows the spuId field while the request uses spuIdArg, and every
        // caller in this class passes spuId. An empty id hides the product card and sends no
        // request.
        if (TextUtils.isEmpty(spuId)) {
            // 准备容器，如果没有商品，商品信息不显示出来
            spuLayout.setVisibility(View.GONE);
        } else {
            // Until a result arrives, only the loading bar is visible inside the card.
            spuLayout.setVisibility(View.VISIBLE);
            // 显示loading
            spuLoadingBar.setVisibility(View.VISIBLE);
            spuRetryText.setVisibility(View.GONE);
            spuTitleText.setVisibility(View.GONE);
            spuNoText.setVisibility(View.GONE);
            spuImage.setVisibility(View.GONE);
            // 构建请求
            FormRequestEntity.get()
                    .addReqParamInfoWithType(SpuBaseInfoRequest.class)
                    .setSpuId(spuIdArg)
                    .requestSpuBaseInfo(getCancellable(), new ResultCallback<SpuBaseInfo>() {
                        @Override
                        public void onResult(SpuBaseInfo info) {
                            // Drops stale responses. If the user picks product B while A is still
                            // loading, spuId is already B when A's answer arrives, so A's result
                            // is ignored.
                            if (TextUtils.equals(spuIdArg, spuId)) {
                                // 保存商品信息
                                spuInfo = info;
                                // 刷新商品信息
                                refreshSpuInfo();
                            }
                        }
                    });
        }
    }

    /**
     * 刷新商品信息
     */
    private void refreshSpuInfo() {
        // A null result counts as a failure and shows only the retry text. A non-null result hides
        // the loading bar and retry text and shows the title, number and image.
        spuLayout.setVisibility(View.VISIBLE);
        if (spuInfo == null) {
            spuLoadingBar.setVisibility(View.GONE);
            spuRetryText.setVisibility(View.VISIBLE);
            spuTitleText.setVisibility(View.GONE);
            spuNoText.setVisibility(View.GONE);
            spuImage.setVisibility(View.GONE);
        } else {
            spuLoadingBar.setVisibility(View.GONE);
            spuRetryText.setVisibility(View.GONE);
            spuTitleText.setVisibility(View.VISIBLE);
            spuNoText.setVisibility(View.VISIBLE);
            spuImage.setVisibility(View.VISIBLE);
            // 主标题（型号）
            spuTitleText.setText(spuInfo.getSpuTitle());
            // 货号
            spuNoText.setText(String.format("货号：%s", spuInfo.getSpuNo()));
            // 商品主图
            spuImage.setImageURI(ImageUrlUtils.getImageUrl(spuInfo.getSpuPic(),
                    AppUtils.getDimensionProvider().dp2px(65f)));
        }
    }

    /**
     * 加载Theme文章详情
     */
    private void loadArticle() {
        // 显示主视图加载状态
        placeHolderLayout.showLoadingState();
        // 请求文章详情
        FormRequestEntity.get()
                .addReqParamInfoWithType(ThemeRequest.class)
                .setId(ugcId)
                .requestTheme(getCancellable(), new ResultCallback<ArticleInfo>() {
                    // A null article shows the placeholder's error state, and its retry returns
                    // through onRetry to loadArticle. On success, the article is stored before
                    // fillArticle reads it.
                    @Override
                    public void onResult(ArticleInfo info) {
                        if (info == null) {
                            // 显示主视图错误状态
                            placeHolderLayout.showErrorState();
                        } else {
                            // 显示主视图正常状态
                            placeHolderLayout.showSuccessState();
                            // 保存文章详情
                            articleInfo = info;
                            // 填充文章详情
                            fillArticle();
                        }
                    }
                });
    }

    /**
     * 填充文章详情
     */
    private void fillArticle() {
        // setText fires the title and content watchers, so stored text longer than 50 or 500
        // characters is cut, and the content counter is refreshed.
        if (articleInfo == null) {
            // 没有文章详情时，直接退出
            return;
        }
        // 标题
        titleEdit.setText(articleInfo.getTitle());
        // 内容
        contentEdit.setText(articleInfo.getContent());
        // 商品id
        spuId = articleInfo.getSpuId();
        // spuId is replaced by the article's product before loading, so the card and later
        // submission use the article's product.
        loadSpuInfo(spuId);
        // 文章话题
        topics = articleInfo.getChannelVOs();
        // The article's topic list becomes topics itself, so closing chips or adding picked topics
        // changes that same list.
        refreshTopics();
        // 文章图片资源
        String[] mediaUrls = articleInfo.getMediaUrls();
        // With no media URLs, images stays as it was and the adapter is not refreshed.
        if (AppUtils.getCollectionUtils().isEmpty(mediaUrls)) {
            // 没有图片时，不需要填充图片数据源
            return;
        }
        // 逐个生成已上传的图片信息
        for (String mediaUrl : mediaUrls) {
            // Each stored URL becomes an entry marked fully uploaded with no local path.
            // getImagePaths and checkImageSize therefore use its remote URL.
            ImageInfo imageInfo = new ImageInfo();
            // 远程路径
            imageInfo.setRemotePath(ImageUrlUtils.getImageUrl(mediaUrl, 0));
            // 上传率最大值
            imageInfo.setPercent(1.0);
            // 上传成功
            imageInfo.setUploadState(ImageInfo.UPLOAD_STATE_SUCCESS);
            // 收集起来
            images.add(imageInfo);
        }
        // 更新数据源、刷新
        imageAdapter.setData(images);
    }

    /**
     * @return 获取选择的图片信息列表
     */
    public List<ImageInfo> getImages() {
        // Returns the images field itself, so whoever holds the result sees later additions and
        // removals. It is public and not called inside this class.
        return images;
    }

    /**
     * 通知图片列表更新
     *
     * @param position 图片位置
     */
    public void notifyImageChanged(int position) {
        // imageAdapter stays null until initImageList runs, so calls that arrive before the view
        // exists are ignored.
        if (imageAdapter != null) {
            imageAdapter.notifyItemChanged(position);
        }
    }

    public void clearImages() {
        // Cancels uploads before emptying the list. The adapter is not refreshed here;
        // handleImagesResult calls setData afterwards.
        uploadPresenter.cancelUpload();
        images.clear();
    }

    @NonNull
    private ArrayList<String> getImagePaths() {
        // Prefers the local path and falls back to the remote one: a newly picked file yields its
        // file path, and an article image yields its URL. Null entries are skipped, and no images
        // gives an empty list.
        ArrayList<String> pics = new ArrayList<>();
        if (!AppUtils.getCollectionUtils().isEmpty(images)) {
            for (ImageInfo imageInfo : images) {
                if (imageInfo != null) {
                    if (TextUtils.isEmpty(imageInfo.getLocalPath())) {
                        pics.add(imageInfo.getRemotePath());
                    } else {
                        pics.add(imageInfo.getLocalPath());
                    }
                }
            }
        }
        return pics;
    }

    /**
     * 更新上传进度
     *
     * @param progress 进度百分比
     */
    public void updateUploadProgress(double progress) {
        // Nothing happens unless a dialog is showing. Within this class, that dialog is created
        // only by the retry choice in onPublishClick.
        if (progressDialog != null && progressDialog.isShowing()) {
            // Values below 1 move the dialog. Reaching 1 dismisses it and clears the field, so
            // later calls do nothing until the retry in onPublishClick creates a new dialog.
            if (progress < 1f) {
                progressDialog.updateProgress(1.0f, 0, (float) progress, 0);
            } else {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed falls to default and is ignored.
        switch (v.getId()) {
            case R.id.aab:
                // 是否已经编辑过
                if (confirmExitIfEdited()) {
                    // 已弹出确认退出提示
                } else {
                    this.finish();
                }
                break;
            case R.id.ae6:
                // 发布
                onPublishClick();
                break;
            case R.id.adt:
                // 选择话题
                onSelectTopicClick();
                break;
            case R.id.adq:
                // 选择商品
                onSelectSpuClick();
                break;
            default:
                break;
        }
    }

    /**
     * 点击选择话题
     */
    private void onSelectTopicClick() {
        // The click is tracked even when the limit then blocks the picker.
        trackPageEvent("selectTopicClick");
        // Three topics is the cap. handleTopicResult checks it again because the picker route is
        // not given any limit.
        if (AppUtils.getCollectionUtils().getSize(topics) >= 3) {
            ToastMaker.make("最多添加3个话题哦～", ToastStyle.NONE).show();
            return;
        }
        // Request code 33538 sends the chosen topic back through onActivityResult to
        // handleTopicResult.
        Router.createJumpBus()
                .setTradeLine("ugc").setPageType("topicList").setAction("jump").putString("type", "0")
                .setRequestCode(33538)
                .navigate(this);
    }

    private void onSelectSpuClick() {
        // When the product is locked by the route, the method returns before tracking, so no event
        // is sent.
        if (!spuSelectable) {
            return;
        }
        trackPageEvent("selectSpuClick");
        // Request code 33539 sends the chosen product id back to handleSpuResult.
        Router.createJumpBus()
                .setTradeLine("goods").setPageType("spuChooseList").setAction("jump")
                .setRequestCode(33539)
                .navigate(this);
    }

    /**
     * 点击发布按钮
     */
    private void onPublishClick() {
        // The trimmed text is both tracked and submitted. An empty title or content is not
        // rejected here.
        final String title = titleEdit.getText().toString().trim();
        final String content = contentEdit.getText().toString().trim();
        trackPublishEvent("publishClick",
                "titleLen", String.valueOf(title.length()),
                "contentLen", String.valueOf(content.length()));
        // 是否有上传的图片
        if (AppUtils.getCollectionUtils().isEmpty(images)) {
            ToastMaker.make("请选择至少一张图片~", ToastStyle.ALERT).show();
            return;
        }
        // 检查是否都上传成功了
        List<String> pendingImages = getPendingUploadPaths();
        // Publishing continues only when no image is pending. Otherwise a dialog lists the pending
        // local paths.
        if (AppUtils.getCollectionUtils().isEmpty(pendingImages)) {
            // 显示提示界面
            toggleLoadingMessage(true, "正在发布...", false);
            // 1、检验图片是否存在，且获取到图片的大小
            checkImageSize(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // A null or false result means the first image's size could not be read.
                    // submitArticle needs that size for the cover width and height, so the loading
                    // view started above is closed and a failure toast shown.
                    if (result == null || !result) {
                        // 2、如果失败，直接提示失败
                        toggleLoading(false);
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.FAILURE).show();
                    } else {
                        // 3、如果成功，直接提交
                        submitArticle(title, content);
                    }
                }
            });
        } else {
            // 给出提示让重传
            com.ralsavex.uilib.dialog.presenter.DialogBuilder.create().setToken("picUploadFailDialog")
                    .setConfig(new DialogConfig().setData(new PicUploadFailDialog.UploadFailDialogConfig(pendingImages, false)))
                    .setStyle(new DialogButtonConfig().setPosition(0).setCancelable(false).setCloseOnBack(true)).setCallback(new DialogCallback() {
                @Override
                public void onEvent(DialogEvent event) {
                    // Only event position 1002 acts. It shows a fresh progress dialog at zero and
                    // calls startUpload; updateUploadProgress then moves the dialog and dismisses
                    // it.
                    if (event != null && event.getPosition() == 1002) {
                        progressDialog = new ProgressDialog(getActivity(), null);
                        progressDialog.updateProgress(1.0f, 0, 0, 0);
                        progressDialog.show();
                        uploadPresenter.startUpload();
                    }
                }
            }).show(getFragmentManager());
        }
    }

    /**
     * 请求提交文章
     */
    private void submitArticle(String title, String content) {
        // title, content, coverWidth, coverHeight, spuId, channelIds, mediaUrls, source
        boolean edit = isEditMode();

        // Both branches yield a CreateThemeRequest, so the setters below serve create and update
        // alike. Only the update branch carries ugcId.
        CreateThemeRequest themeRequest = edit ? FormRequestEntity.get().addReqParamInfoWithType(UpdateThemeRequest.class).setId(ugcId)
                : FormRequestEntity.get().addReqParamInfoWithType(CreateThemeRequest.class);
        // picSize is filled by checkImageSize just before this call. Sizes, joined topic ids and
        // joined image names are all sent as strings.
        themeRequest
                .setTitle(title) // 标题
                .setContent(content) // 内容
                .setSpuId(spuId) // 商品spuId
                .setCoverWidth(String.valueOf(picSize[0])) // 第一张图片的宽度
                .setCoverHeight(String.valueOf(picSize[1])) // 第一张图片的高度
                .setChannelIds(getTopicIdsJoined()) // 话题id
                .setMediaUrls(getImageNamesJoined()) // 图片名称
                .setSource(from) // 来源
                .send(getCancellable(), new IReqWithEntityCaller<UGCPublishResultVo>() {
                    @Override
                    public void onSuccess(@Nullable UGCPublishResultVo result, IRequestEntity requestEntity) {
                        // Delegates to handleResult, which both closes the loading view and picks
                        // the outcome.
                        handleResult(result, requestEntity);
                    }

                    protected void handleResult(@Nullable UGCPublishResultVo resultVo, IRequestEntity requestEntity) {
                        // 停止loading
                        toggleLoading(false);
                        // The loading view is closed before the activity check, and nothing more
                        // is shown once the fragment has no activity.
                        if (getActivity() == null) {
                            // 界面消失后，不需要处理结果
                            return;
                        }
                        // A null result gives a generic failure toast. Success shows a review
                        // toast, posts the product id on the event bus and closes the page.
                        // Otherwise the punishment dialog appears only when alert info is present.
                        if (resultVo == null) {
                            ToastMaker.make("发布失败，请稍后再试", ToastStyle.FAILURE).show();
                        } else if (resultVo.isSuccess()) {
                            ToastMaker.make("内容审核中，审核通过后将进行展示~", ToastStyle.SUCCESS).show();
                            EventBusHelper.post(new SpuIdHolder(spuId));
                            // 关闭发布页
                            finish();
                        } else if (resultVo.getAlertWinInfo() != null) {
                            CheckUserPunishDialog.create(getActivity(), resultVo.getAlertWinInfo()).showDialog();
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // 停止loading
                        toggleLoading(false);
                        // The server's message is shown when it is non-empty; otherwise the
                        // generic failure text is used.
                        if (TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            ToastMaker.make("发布失败，请稍后再试", ToastStyle.FAILURE).show();
                        } else {
                            ToastMaker.make(errorEntity.getRespErrorMsg(), ToastStyle.FAILURE).show();
                        }
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        // 停止loading
                        toggleLoading(false);
                        // A request error always ends in the generic failure toast.
                        ToastMaker.make("发布失败，请稍后再试", ToastStyle.FAILURE).show();
                    }
                });
    }

    /**
     * 检验图片是否完好，同时得到图片的尺寸
     *
     * @param callback {@link Boolean} 是否成功，成功时{@link #picSize}才是准确的
     */
    private void checkImageSize(@Nullable final ResultCallback<Boolean> callback) {
        // 取第一张图
        ImageInfo imageInfo = AppUtils.getCollectionUtils().getItem(images, 0);
        // With no first image, false is reported at once, on the calling thread.
        if (imageInfo == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // A local file is measured synchronously and always reports true, so the callback runs
        // before checkImageSize returns.
        if (!TextUtils.isEmpty(imageInfo.getLocalPath())) {
            picSize = ImageUrlUtils.getImageSize(imageInfo.getLocalPath());
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // 异步获取尺寸
            ImageRequest request = ImageRequest.fromUri(ImageUrlUtils.getImageUrl(imageInfo.getRemotePath(), 0));
            ImagePipeline pipeline = Fresco.getImagePipeline();
            // A remote first image is fetched and decoded through Fresco only to read its width
            // and height.
            DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(request, AppUtil.getContext());
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap == null) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        // For example, a 1080×1440 bitmap gives picSize {1080, 1440}, which
                        // submitArticle sends as cover width 1080 and height 1440.
                        picSize = new int[2];
                        picSize[0] = bitmap.getWidth();
                        picSize[1] = bitmap.getHeight();
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }, new Executor() {
                @Override
                public void execute(@NonNull Runnable command) {
                    // Posting to the main looper makes the result, and the UI work in
                    // onPublishClick's callback, run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(command);
                }
            });

        }
    }

    /**
     * 拼接好的话题id
     *
     * @return 拼接好的话题id
     */
    private String getTopicIdsJoined() {
        // Topic ids are joined with "|": ids 12 and 34 give "12|34". No topics gives an empty
        // string.
        if (AppUtils.getCollectionUtils().isEmpty(topics)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Topic topic : topics) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(topic.getTopicId());
        }
        return builder.toString();
    }

    /**
     * 拼接好的图片
     *
     * @return 拼接好的图片
     */
    private String getImageNamesJoined() {
        if (AppUtils.getCollectionUtils().isEmpty(images)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ImageInfo info : images) {
            // Entries without a remote path are skipped. The separator is added only once
            // something has been written, so no leading or doubled "|" appears.
            if (info == null || TextUtils.isEmpty(info.getRemotePath())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("|");
            }
            // 去掉 ? 及之后的参数，再取最后一个 / 之后的部分作为图片名称
            String str = info.getRemotePath();
            // For example, "a/b/pic.jpg?w=1" is cut at "?" to "a/b/pic.jpg", then cut after the
            // last "/" to "pic.jpg". Because the checks are pos > 0, a "?" or "/" at index 0 is
            // left in place, so "/pic.jpg" stays "/pic.jpg".
            int pos = str.indexOf('?');
            if (pos > 0) {
                str = str.substring(0, pos);
            }
            pos = str.lastIndexOf('/');
            if (pos > 0) {
                str = str.substring(pos + 1);
            }
            // 拼接图片名称
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * 获取未上传完成的图片
     *
     * @return 获取未上传完成的图片
     */
    private List<String> getPendingUploadPaths() {
        // Collects the local path of every image not marked upload-completed, in list order.
        // onPublishClick hands these paths to the retry dialog.
        List<String> result = new ArrayList<>();
        for (ImageInfo info : images) {
            if (!info.isUploadCompleted()) {
                result.add(info.getLocalPath());
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, whatever its request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The request codes are the ones each picker was launched with: 33537 for images, 33538
        // for topics and 33539 for products.
        switch (requestCode) {
            case 33537:
                // 图片选择结果
                handleImagesResult(data);
                break;
            case 33538:
                // 话题选择结果
                handleTopicResult(data);
                break;
            case 33539:
                // 商品选择结果
                handleSpuResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * 处理图片选择结果的数据
     *
     * @param data 图片选择结果数据
     */
    private void handleImagesResult(Intent data) {
        // Any OK result replaces the whole selection. Uploads are cancelled and images cleared
        // even if the result has no list, which leaves the page with no images.
        clearImages();
        if (data != null && data.hasExtra("dataListWithData")) {
            List<ImageViewVo> vos = data.getParcelableArrayListExtra("dataListWithData");
            if (!AppUtils.getCollectionUtils().isEmpty(vos)) {
                for (ImageViewVo vo : vos) {
                    ImageInfo imageInfo = new ImageInfo();
                    // Network pictures are marked already uploaded with their path as the remote
                    // path. Local pictures keep the default state with only a local path set.
                    if (vo.isNetworkPic()) {
                        // 网络图
                        // 远程路径
                        imageInfo.setRemotePath(vo.getActualPath());
                        // 上传率最大值
                        imageInfo.setPercent(1.0);
                        // 上传成功
                        imageInfo.setUploadState(ImageInfo.UPLOAD_STATE_SUCCESS);
                    } else {
                        // 本地图
                        imageInfo.setLocalPath(vo.getActualPath());
                    }
                    // 收集起来
                    images.add(imageInfo);
                }
                // The upload starts only when the result contained at least one picture.
                uploadPresenter.startUpload();
            }
        }
        // 更新数据源，刷新
        imageAdapter.setData(images);
    }

    /**
     * 处理话题选择结果
     *
     * @param data 话题选择结果数据
     */
    private void handleTopicResult(Intent data) {
        // Adds the picked topic unless three are already chosen or its id is already present.
        // Picking the same topic twice leaves one chip.
        if (data != null && data.hasExtra("topic")) {
            Topic selectTopic = (Topic) data.getParcelableExtra("topic");
            if (selectTopic != null) {
                if (topics == null) {
                    // The first pick creates the list, so the limit and duplicate checks are
                    // needed only in the other branch.
                    topics = new ArrayList<>();
                } else {
                    if (AppUtils.getCollectionUtils().getSize(topics) >= 3) {
                        return;
                    }
                    for (Topic topic : topics) {
                        if (TextUtils.equals(topic.getTopicId(), selectTopic.getTopicId())) {
                            return;
                        }
                    }
                }
                topics.add(selectTopic);
                refreshTopics();
            }
        }
    }

    /**
     * 处理商品选择结果
     *
     * @param data 商品选择结果数据
     */
    private void handleSpuResult(Intent data) {
        if (data != null && data.hasExtra("spuId")) {
            String selectSpuId = data.getStringExtra("spuId");
            if (!TextUtils.isEmpty(selectSpuId)) {
                // A non-empty picked id replaces spuId and reloads the card. An older load still
                // in flight is then dropped by the id check in loadSpuInfo.
                spuId = selectSpuId;
                // 加载商品信息
                loadSpuInfo(spuId);
            }
        }
    }

    /**
     * 是否已经编辑过，当想退出时，检查一下是否需要弹窗提示退出
     *
     * @return 是否弹出了确认退出的提示
     */
    private boolean confirmExitIfEdited() {
        // The page counts as edited when the trimmed title or content, the topics or the images
        // are non-empty. A title of only spaces still lets the page close without asking.
        String title = titleEdit != null ? titleEdit.getText().toString().trim() : null;
        if (TextUtils.isEmpty(title)) {
            String content = contentEdit != null ? contentEdit.getText().toString().trim() : null;
            if (TextUtils.isEmpty(content)) {
                if (AppUtils.getCollectionUtils().isEmpty(topics)) {
                    if (AppUtils.getCollectionUtils().isEmpty(images)) {
                        return false;
                    }
                }
            }
        }
        // 编辑过，此处弹出提示
        com.ralsavex.uilib.dialog.presenter.DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnTypeNoHigh")
                .setConfig(new DialogConfig().setTitle("确认退出发布吗").setOptions(new String[]{"我再想想", "确认"}))
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only event position 1002 closes the page.
                        if (event.getPosition() == 1002) {
                            finish();
                        }
                    }
                })
                .show(getFragmentManager());
        // True tells callers the dialog now decides whether the page closes.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // 是否已经编辑过
        if (confirmExitIfEdited()) {
            // 已弹出确认退出提示
        } else {
            // Without edits, back handling goes to the base class. With edits, the press is
            // consumed while the dialog is shown.
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view cancels uploads and empties images; a view created again starts with an
        // empty image list.
        clearImages();
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Within this class, the error state is entered only from loadArticle, so retry always
        // reloads the article.
        loadArticle();
    }
}
