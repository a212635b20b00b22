/*
 * Runs the second-hand publish info step: it loads the info page from the picture-config endpoint
 * and hands it to the child fragments that edit it. On creation it wires the views, builds the
 * children and binds itself to the presenter at PublishManager's cursor. It then requests the page
 * using the state selections and brand category already held in the shared publish vo. A
 * successful response is merged with the previously saved page, stored back on the publish vo and
 * pushed to every child; a failure with no data shows an error placeholder whose retry reloads.
 * Next advances PublishManager only when every child can submit, and exit or back steps back or
 * finishes the activity.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishPresenter;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.PublishDataHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.adapter.SHInfoAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.request.SHPictureConfigRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceModeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The three route parameters below are sent unchanged with the page request, and spuId is also
 * given to the tips adapter.
 */
@RouteParam
public class SHInfoParentFragment extends ParentFragment implements View.OnClickListener {
    @RouteParam(name = "infoId")
    private String infoId;
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "size")
    private String size;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    private TextView submitAppraiseView;
    private RecyclerView mRecyclerView;
    private TextView titleView;
    private View rootView;
    /**
     * Stays null until the first successful load; updateInfoView shows the error state while it is
     * null.
     */
    private SHInfoPageVo shInfoPageVo;
    private PublishPresenter publishPage;
    private LinearLayout submitContainer;
    private String bigCateId;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Threshold in pixels for the keyboard check: a gap of more than 100dp below the visible frame
     * counts as an open keyboard.
     */
    private int dp100 = AppUtils.getDimensionProvider().dp2px(100.0F);
    private RecyclerView hintTipRecyclerView;private View separateLine;
    private SHInfoAdapter infoAdapter;
    /**
     * Kept so that a pending cover-image fetch can be closed on the next resume or when the view
     * is destroyed.
     */
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    /**
     * Holds the cover bitmap's width at index 0 and height at index 1, and stays at 0,0 until a
     * decode succeeds.
     */
    private int[] coverImageSize = new int[2];

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before bindPublishPage and loadInfoPage, because both use the submit
        // view and the placeholder it creates.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initChildren();
        bindPublishPage();
        loadInfoPage();
        EventBusHelper.register(this);
        // The mode defaults to "0" when there is no publish vo, so the page-show event is still
        // logged.
        String lastMode = "0";
        lastMode = PublishManager.getInstance().getPublishVo() != null ? PublishManager.getInstance().getPublishVo().getMode() : "0";
        if (PublishManager.getInstance().getPublishVo() != null) {
            bigCateId = PublishManager.getInstance().getPublishVo().getBigCateId();
        }
        IdentifyLog.logEvent("secondhandPublishPage2", "PageShow", "mode", lastMode, "cateId", bigCateId);
        return rootView;
    }

    /**
     * Binds only when the cursor's current holder is a PublishPresenter and the host is a
     * BaseActivity; both refs are weak, so the presenter does not keep this fragment or its
     * activity alive.
     */
    private void bindPublishPage() {
        if (PublishManager.getInstance().getCursor() != null) {
            PublishDataHolder<SHPublishVo> holder = PublishManager.getInstance().getCursor().getCurrent();
            if (holder instanceof PublishPresenter && getActivity() instanceof BaseActivity) {
                this.publishPage = (PublishPresenter) holder;
                this.publishPage.setActivityRef(new WeakReference<>((BaseActivity) getActivity()));
                this.publishPage.setFragmentRef(new WeakReference<>(this));
            }
        }
        // Without a bound presenter the submit button keeps the text from the layout.
        if (this.publishPage != null) {
            this.submitAppraiseView.setText(this.publishPage.getNextButtonText());
        }
    }

    /**
     * Each call shows the loading state first, so a retry from the error placeholder starts again
     * from loading.
     */
    private void loadInfoPage() {
        placeHolderLayout.showLoadingState();
        List<SHStateItemVo.WrapperInfo> wrapperList = new ArrayList<>();
        String cateId = null;
        if (PublishManager.getInstance().getPublishVo() != null) {
            SHStateVo stateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
            List<SHStateItemVo> list = stateVo == null ? null : stateVo.getConfigInfoList();
            // Builds one wrapper for each non-null state item, including items that have no
            // selected option.
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
                SHStateItemVo stateItemVo = AppUtils.getCollectionUtils().getItem(list, i);
                if (stateItemVo != null) {
                    List<SHStateOptionVo> infoList = stateItemVo.getInfoList();
                    List<String> infoIdList = new ArrayList<>();
                    for (int j = 0; j < AppUtils.getCollectionUtils().getSize(infoList); j++) {
                        SHStateOptionVo infoVo = AppUtils.getCollectionUtils().getItem(infoList, j);
                        if (infoVo != null && infoVo.isSelected()) {
                            infoIdList.add(infoVo.getOptionId());
                        }
                    }
                    // Selected option ids are joined with "|"; for example, selected options "a"
                    // and "c" give "a|c", and none selected gives the join of an empty list.
                    wrapperList.add(new SHStateItemVo.WrapperInfo(stateItemVo.getParamId(), AppUtils.getCollectionUtils().join(infoIdList, "|"), stateItemVo.getContent()));
                }
            }
        }
        if (PublishManager.getInstance().getPublishVo() != null) {
            SHBasicInfoVo basicVo = PublishManager.getInstance().getPublishVo().getShBasicInfoVo();
            if (basicVo != null && basicVo.getBrandInfo() != null && basicVo.getBrandInfo().getBrandVo() != null) {
                cateId = basicVo.getBrandInfo().getBrandVo().getCateId();
            }
        }
        // The same wrapper JSON is sent as both the picture and the goods config list, and cateId
        // stays null unless the saved brand vo provides one.
        FormRequestEntity.get()
                .addReqParamInfo(SHPictureConfigRequest.class)
                .setInfoId(infoId)
                .setSpuId(spuId)
                .setSize(size)
                .setCateId(cateId)
                .setSellType("4") //写死的
                .setPictureConfigRequestList(AppUtils.getJsonUtil().toJson(wrapperList))
                .setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(wrapperList))
                .setSource(PublishManager.getInstance().getPublishVo() != null ? PublishManager.getInstance().getPublishVo().getSource() : null)
                .send(getCancellable(), new IReqWithEntityCaller<SHInfoPageVo>() {
                    @Override
                    public void onSuccess(@Nullable SHInfoPageVo data, IRequestEntity requestEntity) {
                        onInfoPageLoaded(data, requestEntity);
                    }

                    // The copy is stored before merging and the merged result after it, because
                    // mergeSpuModelList reads the previously saved page vo from the publish vo;
                    // storing the new page first would make it merge with itself.
                    public void onInfoPageLoaded(@Nullable SHInfoPageVo data, IRequestEntity requestEntity) {
                        shInfoPageVo = data;
                        // 缓存一个copy数据
                        if (PublishManager.getInstance().getPublishVo() != null) {
                            PublishManager.getInstance().getPublishVo().setShInfoPageVoCopy(shInfoPageVo);
                        }
                        mergeSpuModelList();
                        if (PublishManager.getInstance().getPublishVo() != null) {
                            PublishManager.getInstance().getPublishVo().setShInfoPageVo(shInfoPageVo);
                        }
                        updateInfoView();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // updateInfoView runs on failure as well: with no earlier data it shows
                        // the error state, and if a page was loaded before, that page stays shown.
                        updateInfoView();
                        // A message from the server is shown only when it is not blank; otherwise
                        // a fixed alert is shown.
                        if (errorEntity != null && !AppUtils.getToolUtils().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                            ListenerRegistry.showMessage(errorEntity.getRespErrorMsg(), ToastStyle.ALERT);
                        } else {
                            ListenerRegistry.showMessage("服务端错误，请稍后重试", ToastStyle.ALERT);
                        }
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        updateInfoView();
                        ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.ALERT);
                    }
                });
    }

    /**
     * 把已保存的数据(用户输入和spuModelList)合并到新加载的shInfoPageVo中
     */
    private void mergeSpuModelList() {
        // The user content is always carried over. A saved model with a non-empty templateId
        // replaces the loaded entry with the same id, at the same position.
        if (shInfoPageVo != null && PublishManager.getInstance().getPublishVo() != null && PublishManager.getInstance().getPublishVo().getShInfoPageVo() != null) {
            // vo is the page saved by the last load or by the user's edits; shInfoPageVo is the
            // fresh response.
            SHInfoPageVo vo = PublishManager.getInstance().getPublishVo().getShInfoPageVo();
            shInfoPageVo.setUserContent(vo.getUserContent());
            List<SpuModelListVo> loadedList = shInfoPageVo.getSpuModelList();
            List<SpuModelListVo> savedList = vo.getSpuModelList();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(savedList); i++) {
                SpuModelListVo spuModelListVo = AppUtils.getCollectionUtils().getItem(savedList, i);
                // 不为空
                if (spuModelListVo != null) {
                    // index records an exact templateId match; descMatchIndex is used only when
                    // the saved id is "" or "-1".
                    int index = -1;
                    int descMatchIndex = -1;
                    for (int j = 0; j < AppUtils.getCollectionUtils().getSize(loadedList); j++) {
                        SpuModelListVo loadedModel = AppUtils.getCollectionUtils().getItem(loadedList, j);
                        // Example: loaded ids [7, 9] and a saved model with id "9" give index 1,
                        // so the saved model replaces position 1.
                        if (loadedModel != null && AppUtils.getToolUtils().isEqual(loadedModel.getTemplateId(), spuModelListVo.getTemplateId()) && !isEmptyTemplateId(spuModelListVo.getTemplateId())) {
                            // 找到了
                            index = j;
                            break;
                        } else if (loadedModel != null && isEmptyTemplateId(spuModelListVo.getTemplateId()) && AppUtils.getToolUtils().isEqual(loadedModel.getDesc(), spuModelListVo.getDesc())) {
                            // The scan does not stop on a desc match, so a later loaded entry with
                            // the same desc overrides the earlier one; because the saved model
                            // adopts the loaded id, a later entry with that id can then match by
                            // id.
                            descMatchIndex = j;
                            spuModelListVo.setTemplateId(loadedModel.getTemplateId());
                        }
                    }
                    if (index != -1) {
                        loadedList.set(index, spuModelListVo);
                    } else if (descMatchIndex != -1) {
                        // Example: a saved model with id "-1" and desc "front", checked against a
                        // loaded entry with id 7 and desc "front", takes id 7 and replaces that
                        // entry.
                        loadedList.set(descMatchIndex, spuModelListVo);
                    } else {
                        // A saved model with no match is marked "-1" and is appended only if it
                        // has a local file path or a remote url name; otherwise it is dropped.
                        spuModelListVo.setTemplateId("-1");
                        if (!TextUtils.isEmpty(spuModelListVo.getFilePath()) || !TextUtils.isEmpty(spuModelListVo.getRemoteUrlName())) {
                            // The loaded list may be absent, in which case a new list is created
                            // and set on the page before appending.
                            if (loadedList == null) {
                                loadedList = new ArrayList<>();
                                shInfoPageVo.setSpuModelList(loadedList);
                            }
                            loadedList.add(spuModelListVo);
                        }
                    }
                }
            }
        }

    }

    /**
     * Both "" and "-1" count as no template, and "-1" is also the mark given to saved models that
     * match nothing.
     */
    private boolean isEmptyTemplateId(String templateId) {
        return "".equals(templateId) || "-1".equals(templateId);
    }

    /**
     * With no page data the submit area is hidden, so Next cannot be pressed before a page has
     * loaded.
     */
    private void updateInfoView() {
        if (shInfoPageVo == null) {
            placeHolderLayout.showErrorState();
            submitContainer.setVisibility(View.GONE);
            return;
        }
        titleView.setText(shInfoPageVo.getTitle());
        placeHolderLayout.showSuccessState();
        submitContainer.setVisibility(View.VISIBLE);
        refreshChildren();
    }

    /**
     * Every child receives the same page vo object, so edits made by a child through it are
     * visible to the others and to the publish vo.
     */
    public void refreshChildren() {
        List<NekoChild> children = getChildren();
        for (NekoChild child : children) {
            child.handleArgs(shInfoPageVo);
        }
        // Rebinds the whole list after the children have taken the new data.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View rootView) {
        this.submitAppraiseView = (TextView) rootView.findViewById(R.id.tv_submit_appraise);
        this.submitAppraiseView.setOnClickListener(this);
        this.submitContainer = (LinearLayout) rootView.findViewById(R.id.ll_submit_appraise_container);
        this.mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rootView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_title);
        hintTipRecyclerView = (RecyclerView) rootView.findViewById(R.id.hint_tip_rv);
        separateLine = rootView.findViewById(R.id.separate_line);
        View container = rootView.findViewById(R.id.container);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        PlaceHolderAttacher.attach(container, placeHolderLayout, new PlaceHolderCallback(){

            @Override
            public void onRetry(IPlaceHolderLayout.State state) {
                // Retry runs the full load again, with the request rebuilt from the current
                // publish vo.
                loadInfoPage();
            }
        });

        // The tips adapter is bound to the hint list and separator, and it starts its tips request
        // at once with the route spuId.
        infoAdapter = new SHInfoAdapter(this, hintTipRecyclerView, separateLine);
        infoAdapter.setSpuId(spuId);
        infoAdapter.requestTips();

        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Example: with a screen height of 2340px and a visible frame bottom of 1500px,
                // the gap is 840px, which exceeds a 100dp threshold of 300px at density 3, so the
                // keyboard is treated as shown.
                int heightDiff = AppUtils.getDeviceInfo().getScreenHeight() - r.bottom;
                if (heightDiff > dp100) {
                    onKeyboardVisibilityChanged(true);
                } else {
                    onKeyboardVisibilityChanged(false);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * The submit button is hidden while the keyboard is shown and shown again when it closes; tips
     * follow the same visibility.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        infoAdapter.setTipsVisible(visible);
        if (visible) {
            submitAppraiseView.setVisibility(View.GONE);
        } else {
            submitAppraiseView.setVisibility(View.VISIBLE);
        }
        // The input event is logged each time the keyboard closes while user content is non-empty,
        // which can happen more than once.
        if (!visible && shInfoPageVo != null && !TextUtils.isEmpty(shInfoPageVo.getUserContent())) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            String lastMode = publishVo != null ? publishVo.getMode() : "0";
            IdentifyLog.logEvent("secondhandPublishPage2", "userHasInput", "mode", lastMode, "cateId", bigCateId);
        }
    }

    /**
     * 布局文件的layoutId
     *
     * @return @LayoutRes的layoutId
     */
    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_second_hand_publish_info;
    }

    /**
     * 获取recyclerView的实例
     *
     * @param mWorkView 当前的fragment的View
     * @return recyclerView的实例
     */
    @Override
    @NonNull
    protected RecyclerView findRecyclerView(View mWorkView) {
        return (RecyclerView) mWorkView.findViewById(R.id.recycler_view);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is detached.
        if (isActivityDetached() || v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_submit_appraise) {
            onNextClicked();
        } else if (id == R.id.img_head_bar_exit) {
            // Exit behaves like back: it steps back while the cursor has a current step and
            // otherwise closes the activity.
            if (PublishManager.getInstance().getCursor() != null && PublishManager.getInstance().getCursor().getCurrent() != null) {
                PublishManager.getInstance().stepBack();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (PublishManager.getInstance().getCursor() != null && PublishManager.getInstance().getCursor().getCurrent() != null) {
            PublishManager.getInstance().stepBack();
        } else {
            this.finish();
        }
        // Returns true so the host treats back as handled here in both branches.
        return true;
    }

    public void onNextClicked() {
        String lastMode = "0";
        lastMode = PublishManager.getInstance().getPublishVo() != null ? PublishManager.getInstance().getPublishVo().getMode() : "0";
        IdentifyLog.logEvent("secondhandPublishPage2", "clickNext", "mode", lastMode, "cateId", bigCateId);
        List<NekoChild> children = getChildren();
        // 不能发布,没有表单
        if (AppUtils.getCollectionUtils().isEmpty(children)) {
            return;
        }
        // Scanning stops at the first child that refuses, so later children are not asked.
        boolean canSubmit = true;
        if (children != null) {
            for (NekoChild child : children) {
                // Each child is cast to SHInfoBaseFragment, so every child made by
                // SHInfoChildrenBuilder is expected to be one.
                SHInfoBaseFragment baseChild = (SHInfoBaseFragment) child;
                if (baseChild != null && !baseChild.canSubmit()) {
                    canSubmit = false;
                    break;
                }
            }
        }
        if (!canSubmit) {
            return;
        }
        // Runs only when the list of children is non-empty and every one of them can submit.
        PublishManager.getInstance().stepForward();

    }

    @Override
    protected List<NekoChild> createChildren() {
        return new SHInfoChildrenBuilder().createItems(this);
    }

    public RecyclerView getHintTipRecyclerView() {
        return hintTipRecyclerView;
    }

    /**
     * Valid only after onCreateView, because infoAdapter is created in initViews.
     */
    public void bindInputText(EditText inputText) {
        infoAdapter.setEditText(inputText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener added in initViews and the EventBus registration made in
        // onCreateView, and closes any image fetch in progress.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        EventBusHelper.unregister(this);
        closeDataSource();
    }

    private void closeDataSource() {
        if (mDataSource != null && !mDataSource.isClosed()) {
            mDataSource.close();
        }
    }

    public void setUserContent(String content) {
        if (shInfoPageVo != null) {
            // An empty string is stored as null, so an empty page and a cleared input are the same
            // to later checks.
            shInfoPageVo.setUserContent(TextUtils.isEmpty(content) ? null : content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceModeVo vo) {
        // A switch to the second price mode closes this whole activity.
        if (vo.getPriceMode() == PriceModeVo.MODE_SECOND) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCoverImageSize();
    }

    /**
     * Runs on each resume and reads the cover image from the publish vo rather than from this
     * fragment's page field.
     */
    private void loadCoverImageSize() {
        if (PublishManager.getInstance().getPublishVo() != null && PublishManager.getInstance().getPublishVo().getShInfoPageVo() != null) {
            String coverImage = PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage();
            if (TextUtils.isEmpty(coverImage)) return;
            ImageRequest request = ImageRequest.fromUri(ImageUrlUtils.getImageUrl(coverImage, 0));
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The previous fetch is closed before a new one starts, so only the latest request
            // holds a data source.
            closeDataSource();
            mDataSource = imagePipeline.fetchDecodedImage(request, AppUtils.getAppProvider().getApplicationContext());
            mDataSource.subscribe(
                    new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                            // A null bitmap resets the size to 0,0; a failure leaves the last
                            // known size unchanged.
                            coverImageSize[0] = bitmap == null ? 0 : bitmap.getWidth();
                            coverImageSize[1] = bitmap == null ? 0 : bitmap.getHeight();
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    },
                    new Executor() {
                        @Override
                        public void execute(@Nullable Runnable command) {
                            // Each callback runs on its own new thread, so coverImageSize is
                            // written off the main thread.
                            if (command != null) {
                                new Thread(command).start();
                            }
                        }
                    });
        }
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * Returns the live array, so callers see later updates made by the decode callback.
     */
    public int[] getCoverImageSize() {
        return coverImageSize;
    }

    public String getBigCateId() {
        return bigCateId;
    }
}
