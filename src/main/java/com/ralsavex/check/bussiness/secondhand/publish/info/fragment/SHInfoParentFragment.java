/*
 * Shows a step of the second-hand publish flow: it gathers the selected state options, requests
 * the page data, merges in models saved from an earlier visit, and hands the result to child
 * components. onCreateView binds views, attaches the current step's presenter and starts the
 * request. Success or failure then drives the placeholder and content visibility through
 * refreshPageState. A layout listener treats a tall gap under the visible window as an open
 * keyboard. Each resume fetches the saved cover image to record its pixel size. The Next button
 * moves on only when every child reports valid input.
 */
package com.ralsavex.check.bussiness.secondhand.publish.info.fragment;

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

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.secondhand.publish.info.helper.InfoListHelper;
import com.ralsavex.check.bussiness.secondhand.publish.info.request.SHInfoRequest;
import com.ralsavex.check.bussiness.secondhand.publish.info.vo.SHInfoPageVo;
import com.ralsavex.check.bussiness.secondhand.publish.manager.PublishManager;
import com.ralsavex.check.bussiness.secondhand.publish.presenter.PublishDataHolder;
import com.ralsavex.check.bussiness.secondhand.publish.price.event.PriceEvent;
import com.ralsavex.check.bussiness.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.check.bussiness.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.check.bussiness.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.check.common.analytics.Analytics;
import com.ralsavex.check.support.event.EventBusHelper;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZRecyclerView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.neko.child.ChildComponent;
import com.ralsavex.check.support.ui.neko.parent.ParentFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.util.ImageUrlUtil;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.provider.UtilProvider;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteParam
public class SHInfoParentFragment extends ParentFragment implements View.OnClickListener {

    private View emptyView;
    private RecyclerView infoRecyclerView;
    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    private LottiePlaceHolderLayout placeHolderLayout;
    private ZZLinearLayout contentLayout;
    private ZZTextView nextButton;
    private ZZTextView titleView;
    private ZZRecyclerView recyclerView;
    /**
     * Pixel threshold for keyboard detection, computed once when the fragment is constructed; at
     * density 3 it is 300 px.
     */
    private int dp100 = UtilProvider.dimen().dp2px(100.0F);
    @RouteParam(name = "infoId")
    private String infoId;
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "size")
    private String size;
    private SHInfoPageVo infoPageVo;
    private PublishDataHolder statePresenter;
    private InfoListHelper infoListHelper;
    /**
     * The one in-flight cover image fetch; it is closed before a new fetch starts and when the
     * view is destroyed.
     */
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    /**
     * Width at index 0 and height at index 1 of the last decoded cover bitmap; both stay 0 until a
     * decode succeeds, and a null bitmap resets them to 0.
     */
    private int[] coverSize = new int[2];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // bindViews must run first: initPublishState writes to nextButton and loadInfoPage calls
        // placeHolderLayout.showLoading.
        bindViews(rootView);
        setupChildren();
        initPublishState();
        loadInfoPage();
        // Registration is matched by the unregister in onDestroyView.
        EventBusHelper.register(this);

        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        Analytics.trace("secondhandPublishPage2", "PageShow", "mode", publishVo != null ? publishVo.getMode() : "0");
        return rootView;
    }

    private void initPublishState() {
        // The presenter is taken only when the current step exists, its presenter is a
        // PublishDataHolder and the host is a CheckSupportBaseActivity; otherwise statePresenter
        // stays null and the button keeps its layout text.
        if (PublishManager.getInstance().getCurrentStep() != null
                && PublishManager.getInstance().getCurrentStep().getPresenter() instanceof PublishDataHolder
                && getActivity() instanceof CheckSupportBaseActivity) {
            statePresenter = (PublishDataHolder) PublishManager.getInstance().getCurrentStep().getPresenter();
            // The presenter gets weak references, so it does not keep this fragment or its
            // activity alive.
            statePresenter.setActivityRef(new WeakReference<>((CheckSupportBaseActivity) getActivity()));
            statePresenter.setFragmentRef(new WeakReference<>(this));
        }
        if (statePresenter != null) {
            nextButton.setText(statePresenter.getNextText());
        }
    }

    private void loadInfoPage() {
        placeHolderLayout.showLoading();
        // One WrapperInfo is built per non-null state item, even if none of its options is
        // selected.
        List<SHStateItemVo.WrapperInfo> list = new ArrayList<>();
        if (PublishManager.getInstance().getPublishVo() != null) {
            List<SHStateItemVo> configInfoList = PublishManager.getInstance().getPublishVo().getShStateVo() == null ? null : PublishManager.getInstance().getPublishVo().getShStateVo().getConfigInfoList();
            for (int i = 0; i < UtilProvider.list().getSize(configInfoList); i++) {
                SHStateItemVo stateItemVo = UtilProvider.list().getItem(configInfoList, i);
                if (stateItemVo != null) {
                    List<SHStateOptionVo> infoList = stateItemVo.getInfoList();
                    List<String> infoIdList = new ArrayList<>();
                    for (int j = 0; j < UtilProvider.list().getSize(infoList); j++) {
                        SHStateOptionVo optionVo = UtilProvider.list().getItem(infoList, j);
                        if (optionVo != null && optionVo.isSelected()) {
                            infoIdList.add(optionVo.getOptionId());
                        }
                    }
                    // Selected option ids are joined with "|"; with options A, B and C where A and
                    // C are selected, the value is "A|C", and with none selected it is the result
                    // of joining an empty list.
                    list.add(new SHStateItemVo.WrapperInfo(stateItemVo.getParamId(),
                            UtilProvider.list().join(infoIdList, "|"), stateItemVo.getContent()));
                }
            }
        }
        FormRequestEntity.get().addReqParamInfo(SHInfoRequest.class)
                .infoId(infoId)
                .spuId(spuId)
                .size(size)
                .scene("4")
                .stateInfo(UtilProvider.json().toJson(list))
                .send(getCancellable(), new IReqWithEntityCaller<SHInfoPageVo>() {
                    @Override
                    public void onSuccess(@Nullable SHInfoPageVo response, IRequestEntity requestEntity) {
                        // The response may be null; refreshPageState then shows the error
                        // placeholder.
                        infoPageVo = response;
                        if (PublishManager.getInstance().getPublishVo() != null) {
                            // The copy is stored before merging, so it holds the response as the
                            // server sent it.
                            PublishManager.getInstance().getPublishVo().setShInfoPageVoCopy(infoPageVo);
                        }
                        // Merging must run before setShInfoPageVo below, because mergeSpuModels
                        // reads the page saved from the previous load and this line would
                        // overwrite it.
                        mergeSpuModels();
                        if (PublishManager.getInstance().getPublishVo() != null) {
                            PublishManager.getInstance().getPublishVo().setShInfoPageVo(infoPageVo);
                        }
                        refreshPageState();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // A failed reload keeps any page loaded earlier, so content from a
                        // previous success stays visible.
                        refreshPageState();
                        if (errorEntity != null && !UtilProvider.string().isEmpty(errorEntity.getRespErrorMsg(), true)) {
                            CheckToast.make(errorEntity.getRespErrorMsg(), ToastStyle.ERROR).show();
                        } else {
                            CheckToast.make("服务端错误，请稍后重试", ToastStyle.ERROR).show();
                        }
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        refreshPageState();
                        CheckToast.make("加载失败，请稍后再试", ToastStyle.ERROR).show();
                    }
                });
    }

    /**
     * 将之前保存的页面数据合并到新数据中
     */
    private void mergeSpuModels() {
        // Returns without changes when there is no publish data, no saved page, or no fresh
        // response.
        if (PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        if (PublishManager.getInstance().getPublishVo().getShInfoPageVo() == null) {
            return;
        }
        if (this.infoPageVo == null) {
            return;
        }
        // The local infoPageVo is the previously saved page, while this.infoPageVo is the fresh
        // response; oldSpuModelList therefore holds the fresh models and newSpuModelList the saved
        // ones.
        SHInfoPageVo infoPageVo = PublishManager.getInstance().getPublishVo().getShInfoPageVo();
        // The user's text and the new-and-defect flag come from the saved page, overriding the
        // values in the response.
        this.infoPageVo.setUserContent(infoPageVo.getUserContent());
        this.infoPageVo.setIsNewAndDefectGoods(infoPageVo.isNewAndDefectGoods());
        List<SpuModelListVo> oldSpuModelList = this.infoPageVo.getSpuModelList();
        List<SpuModelListVo> newSpuModelList = infoPageVo.getSpuModelList();
        for (int i = 0; i < UtilProvider.list().getSize(newSpuModelList); i++) {
            SpuModelListVo newSpuModelListVo = UtilProvider.list().getItem(newSpuModelList, i);
            if (newSpuModelListVo == null) {
                continue;
            }
            // templateId 为 "" 或 "-1" 时按描述匹配
            int hasIndex = -1;
            for (int j = 0; j < UtilProvider.list().getSize(oldSpuModelList); j++) {
                SpuModelListVo oldSpuModelListVo = UtilProvider.list().getItem(oldSpuModelList, j);
                if (oldSpuModelListVo == null) {
                    continue;
                }
                // A non-empty templateId that equals a fresh entry's id is matched, and the search
                // stops at that first match.
                if (UtilProvider.string().isEqual(oldSpuModelListVo.getTemplateId(), newSpuModelListVo.getTemplateId())
                        && !isEmptyValue(newSpuModelListVo.getTemplateId())) {
                    hasIndex = j;
                    break;
                }
                // A saved model with an empty templateId is matched by description and has no
                // break, so the last fresh entry with an equal desc wins. The saved model adopts
                // that entry's templateId.
                if (isEmptyValue(newSpuModelListVo.getTemplateId()) && UtilProvider.string().isEqual(oldSpuModelListVo.getDesc(), newSpuModelListVo.getDesc())) {
                    hasIndex = j;
                    newSpuModelListVo.setTemplateId(oldSpuModelListVo.getTemplateId());
                }
            }

            if (hasIndex != -1) {
                // The matched fresh entry is replaced by the saved model, keeping its position in
                // the list.
                oldSpuModelList.set(hasIndex, newSpuModelListVo);
            } else {
                // An unmatched saved model is marked "-1" and is kept only if it has a local file
                // path or a remote name; otherwise it is dropped.
                newSpuModelListVo.setTemplateId("-1");
                if (!TextUtils.isEmpty(newSpuModelListVo.getFilePath()) || !TextUtils.isEmpty(newSpuModelListVo.getRemoteUrlName())) {
                    // The fresh page may have no model list, so one is created and set on it
                    // before the first append.
                    if (oldSpuModelList == null) {
                        oldSpuModelList = new ArrayList<>();
                        this.infoPageVo.setSpuModelList(oldSpuModelList);
                    }
                    oldSpuModelList.add(newSpuModelListVo);
                }
            }
        }
    }

    private boolean isEmptyValue(String value) {
        return "".equals(value) || "-1".equals(value);
    }

    private void refreshPageState() {
        // A null page shows the error state, whose retry callback calls loadInfoPage again.
        if (infoPageVo == null) {
            placeHolderLayout.showError();
            contentLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(infoPageVo.getTitle());
            placeHolderLayout.showSuccess();
            contentLayout.setVisibility(View.VISIBLE);
            notifyChildrenUpdate();
        }
    }

    /**
     * Every child receives the same page object, so edits made by children change the page stored
     * in PublishManager.
     */
    public void notifyChildrenUpdate() {
        for (ChildComponent childComponent : getChildren()) {
            childComponent.setData(infoPageVo);
        }
        childAdapter.notifyDataSetChanged();
    }

    private void bindViews(final View rootView) {
        nextButton = (ZZTextView) rootView.findViewById(R.id.aau);
        nextButton.setOnClickListener(this);

        contentLayout = (ZZLinearLayout) rootView.findViewById(R.id.vb);
        recyclerView = (ZZRecyclerView) rootView.findViewById(R.id.a21);
        rootView.findViewById(R.id.qf).setOnClickListener(this);
        titleView = (ZZTextView) rootView.findViewById(R.id.aay);
        infoRecyclerView = (RecyclerView) rootView.findViewById(R.id.p0);
        emptyView = rootView.findViewById(R.id.a5w);

        View parent = rootView.findViewById(R.id.g4);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        // The placeholder is bound to the container looked up just above; its retry repeats the
        // whole request, including showing the loading state.
        PlaceHolderBinder.bind(parent, placeHolderLayout, new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State state) {
                loadInfoPage();
            }
        });

        infoListHelper = new InfoListHelper(this, infoRecyclerView, emptyView);
        infoListHelper.init();

        // 可见区域比屏幕矮 100dp 以上时视为键盘弹起
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = UtilProvider.device().getScreenHeight();
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference > dp100) {
                    setKeyboardVisible(true);
                } else {
                    setKeyboardVisible(false);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

    }

    private void setKeyboardVisible(boolean visible) {
        // The list helper is told about every change, before the Next button is hidden or shown.
        infoListHelper.onKeyboardVisibleChanged(visible);
        if (visible) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        // The "userHasInput" event is traced whenever the keyboard is judged hidden and the page
        // holds user text, which can happen on repeated layouts.
        if (!visible && infoPageVo != null && !TextUtils.isEmpty(infoPageVo.getUserContent())) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            Analytics.trace("secondhandPublishPage2", "userHasInput", "mode", publishVo != null ? publishVo.getMode() : "0");
        }
    }

    @Override
    @NonNull
    protected RecyclerView findRecyclerView(View view) {
        // This looks up the same view that bindViews stores in recyclerView.
        return (RecyclerView) view.findViewById(R.id.a21);
    }

    @Override
    public void onClick(View view) {
        // Clicks blocked by the parent fragment's check are ignored before any view is examined.
        if (isClickBlocked()) {
            return;
        }
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.aau:
                onNextClicked();
                break;
            case R.id.qf:
                // With a current step and presenter, navigation goes through PublishManager;
                // without them the page just closes.
                if (PublishManager.getInstance().getCurrentStep() != null
                        && PublishManager.getInstance().getCurrentStep().getPresenter() != null) {
                    PublishManager.getInstance().goBack();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // The event is always consumed; it either goes back a step or finishes the page.
        if (PublishManager.getInstance().getCurrentStep() != null
                && PublishManager.getInstance().getCurrentStep().getPresenter() != null) {
            PublishManager.getInstance().goBack();
        } else {
            finish();
        }
        return true;
    }

    public void onNextClicked() {
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        Analytics.trace("secondhandPublishPage2", "clickNext", "mode", publishVo != null ? publishVo.getMode() : "0");
        List<ChildComponent> components = getChildren();
        // Without children the step never advances.
        if (UtilProvider.list().isEmpty(components)) {
            return;
        }
        boolean allFilled = true;
        if (components != null) {
            for (ChildComponent component : components) {
                // Every child is cast to InfoChildComponent, and the loop stops at the first child
                // whose input is not valid.
                InfoChildComponent infoComponent = (InfoChildComponent) component;
                if (infoComponent != null && !infoComponent.isInputValid()) {
                    allFilled = false;
                    break;
                }
            }
        }

        if (!allFilled) {
            return;
        }

        // goNext is reached only when every child is valid.
        PublishManager.getInstance().goNext();
    }

    @Override
    protected List<ChildComponent> createChildren() {
        ChildrenFactory factory = new ChildrenFactory();
        // The parent fragment calls createChildren to get the children that notifyChildrenUpdate
        // and onNextClicked iterate.
        return factory.build(this);
    }

    public RecyclerView getInfoRecyclerView() {
        return infoRecyclerView;
    }

    public void bindEditText(EditText editText) {
        // Delegates to the list helper, which also receives keyboard changes from
        // setKeyboardVisible.
        infoListHelper.bindEditText(editText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener and event subscription added in onCreateView are removed here, and any
        // pending cover fetch is closed.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        EventBusHelper.unregister(this);
        releaseDataSource();
    }

    private void releaseDataSource() {
        // A source that is already closed is skipped, so calling this twice is harmless.
        if (mDataSource != null && !mDataSource.isClosed()) {
            mDataSource.close();
        }
    }

    public void setUserContent(String userContent) {
        if (infoPageVo != null) {
            // Empty text is stored as null, so the TextUtils.isEmpty checks elsewhere see the same
            // result either way.
            infoPageVo.setUserContent(TextUtils.isEmpty(userContent) ? null : userContent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceEvent event) {
        // Only the close type finishes the page; other price events are ignored.
        if (event.getType() == PriceEvent.TYPE_CLOSE) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cover is fetched on every resume, so the size is refreshed after returning from
        // another page.
        loadCoverImage();
    }

    private void loadCoverImage() {
        if (PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        if (PublishManager.getInstance().getPublishVo().getShInfoPageVo() == null) {
            return;
        }
        // The cover comes from the page saved in PublishManager, not from the infoPageVo field, so
        // it is available only after a successful load or a page stored earlier.
        String coverImage = PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage();
        if (TextUtils.isEmpty(coverImage)) {
            return;
        }
        final ImageRequest imageRequest = ImageRequest.fromUri(ImageUrlUtil.getImageUrl(coverImage, 0));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The previous fetch is closed before mDataSource is replaced, so at most one fetch is
        // held open.
        releaseDataSource();
        mDataSource = imagePipeline
                .fetchDecodedImage(imageRequest, UtilProvider.app().getApplicationContext());
        mDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // The callback runs on a thread started by the executor below, so coverSize is
                // written off the main thread with no synchronization.
                coverSize[0] = bitmap == null ? 0 : bitmap.getWidth();
                coverSize[1] = bitmap == null ? 0 : bitmap.getHeight();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, new Executor() {
            @Override
            public void execute(@Nullable Runnable command) {
                // Each callback gets its own new thread; a null command is dropped.
                if (command == null) {
                    return;
                }
                new Thread(command).start();
            }
        });
    }

    public String getInfoId() {
        return infoId;
    }

    public int[] getCoverSize() {
        // The live array is returned, so callers see later updates written by the fetch callback.
        return coverSize;
    }

    @Override
    public boolean isFullScreenPage() {
        // Reports to the parent framework that this page is shown full screen.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h2;
    }

}
