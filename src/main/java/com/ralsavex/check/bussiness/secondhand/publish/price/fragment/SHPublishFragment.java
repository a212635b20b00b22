/*
 * Runs the second-hand publish price page. It loads a detail record, through a new-publish request
 * when no infoId was routed in or an edit request otherwise, keeps it in publishDetailVo and
 * pushes it to every child component through notifyChildrenChanged. Children report edits through
 * onModifyEvent, and amount changes or explicit requests fetch fees and deposit again through
 * requestRelatedMoney, which rolls back to backupDetailVo on failure and sets
 * needRecalculateDeposit. The pay button checks price, address and agreement before handing off to
 * the PublishManager singleton, and a PayResultEvent ends the page in finishWithResult. Detail
 * copies and the PublishDataHolder's weak page references are shared with PublishManager.
 */
package com.ralsavex.check.bussiness.secondhand.publish.price.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.consign.detail.view.LinkClickableSpan;
import com.ralsavex.check.bussiness.pay.event.PayResultEvent;
import com.ralsavex.check.bussiness.publish.controller.IPublishEventManager;
import com.ralsavex.check.bussiness.publish.event.PublishSubmitEvent;
import com.ralsavex.check.bussiness.publish.vo.DialogInfo;
import com.ralsavex.check.bussiness.publish.vo.PublishResultVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.bussiness.secondhand.publish.base.PublishStateHolder;
import com.ralsavex.check.bussiness.secondhand.publish.holder.PublishDataHolder;
import com.ralsavex.check.bussiness.secondhand.publish.manager.PublishManager;
import com.ralsavex.check.bussiness.secondhand.publish.price.event.PriceEvent;
import com.ralsavex.check.bussiness.secondhand.publish.price.event.PriceRefreshEvent;
import com.ralsavex.check.bussiness.secondhand.publish.price.request.EditPublishDetailRequest;
import com.ralsavex.check.bussiness.secondhand.publish.price.request.NewPublishDetailRequest;
import com.ralsavex.check.bussiness.secondhand.publish.price.request.RelatedMoneyRequest;
import com.ralsavex.check.bussiness.secondhand.publish.price.trace.SHPublishTrace;
import com.ralsavex.check.bussiness.secondhand.publish.price.vo.RelatedMoneyExtParamsVo;
import com.ralsavex.check.bussiness.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.check.bussiness.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.check.bussiness.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.check.bussiness.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.check.bussiness.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.check.common.util.ViewHelper;
import com.ralsavex.check.common.util.MoneyUtil;
import com.ralsavex.check.support.eventbus.EventBusHelper;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.state.ZZAutoSave;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.neko.child.ChildComponent;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderBinder;
import com.ralsavex.check.support.ui.toast.CheckToast;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.check.support.util.ImageUrlUtil;
import com.ralsavex.checkorder.base.vo.AddressVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogParam;
import com.ralsavex.uilib.dialog.entity.DialogCallbackEntity;
import com.ralsavex.uilib.dialog.module.DialogCallback;
import com.ralsavex.uilib.dialog.module.DialogEntry;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.core.UtilExport;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.core.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二手发布页面
 */
@RouteParam
public class SHPublishFragment extends SHPublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {

    /**
     * Together with savedInfoId this picks the mode: "0" gives in-sale edit and "1" gives relist,
     * but only when savedInfoId is non-empty. With any other value neither edit mode holds, so the
     * page title falls back to the publish text and getMode returns "0".
     */
    @ZZAutoSave
    @RouteParam(name = "editTag")
    private String editTag;  // 1 重新上架

    // 路由跳转的时候传入
    @ZZAutoSave
    @RouteParam(name = "infoId")
    private String infoId;
    /**
     * Snapshot of infoId taken in initView. Every mode check reads this field rather than infoId,
     * so a later setInfoId changes navigation in finishWithResult but not the page mode. It is not
     * auto-saved; initView copies it again from infoId each time the view is created.
     */
    private String savedInfoId;

    @ZZAutoSave
    @RouteParam(name = "spuId")
    private String spuId;

    @ZZAutoSave
    @RouteParam(name = "size")
    private String size;

    @ZZAutoSave
    @RouteParam(name = "from")
    private String from;

    @ZZAutoSave
    @RouteParam(name = "metric")
    private String metric;

    /**
     * String form of the certification flag, copied from the detail on every updatePayMarginButton
     * call and exposed through getIsBusinessCertified.
     */
    @ZZAutoSave
    private String isBusinessCertified;

    /**
     * 售卖类型
     */
    @ZZAutoSave
    private String sellType = "4";

    // 当前页面拉取的所有数据
    @ZZAutoSave
    private SHPublishDetailVo publishDetailVo;

    // 恢复用
    @ZZAutoSave
    private SHPublishDetailVo backupDetailVo;

    // 初始数据
    @ZZAutoSave
    private SHPublishDetailVo initialDetailVo;

    /**
     * Price for which related money last loaded successfully; it is written only in the success
     * callback of requestRelatedMoney.
     */
    @ZZAutoSave
    private transient String lastConfirmedPrice = "";

    /**
     * Twenty dp converted to pixels in initView and used as the absolute text size of the deposit
     * amount on the pay button.
     */
    private int dp20;
    private TextView bottomTipView;
    private ZZTextView depositTipView;
    private ZZTextView payMarginButton;
    /**
     * Set only when the button at position 1002 of the publish-result dialog is tapped, and it
     * stays true afterwards; read through isDialogConfirmed.
     */
    private boolean dialogConfirmed;

    /**
     * True after a related-money request fails and cleared when one succeeds. While it is true, a
     * pay-button tap fetches the amounts again instead of submitting.
     */
    @ZZAutoSave
    private boolean needRecalculateDeposit = false;

    /**
     * Fresco source for the cover-image decode. It is closed before a new fetch starts and again
     * in onDestroyView, so at most one subscription writes imageSize.
     */
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    /**
     * State holder of PublishManager's current node, bound in bindPublishManager and again on
     * PriceRefreshEvent. It stays null when the holder is not a PublishDataHolder or the activity
     * is not a CheckSupportBaseActivity.
     */
    private PublishDataHolder publishManager;
    private LottiePlaceHolderLayout placeHolderLayout;
    private View placeHolderTarget;
    private View mView;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Width and height of the decoded cover image. They are written from a background thread, set
     * to zero for a null bitmap and left unchanged when the decode fails.
     */
    private int[] imageSize = new int[2];

    @Override
    protected List<ChildComponent> createChildren() {
        // Child components come from SHPublishChildFactory and get this fragment, so they can call
        // back into it.
        return new SHPublishChildFactory()
                .create(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView must run before loadDetail, because loadDetail shows the
        // placeholder created there and isNewPublish reads the savedInfoId that initView copies.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initRecyclerView();

        List<ChildComponent> children = getChildren();
        for (int i = 0; i < UtilExport.getListUtil().getSize(children); i++) {
            ChildComponent childComponent = UtilExport.getListUtil().getItem(children, i);
            // Only children that implement PublishParentAware receive the back-reference; the
            // others are only bound with data in notifyChildrenChanged.
            if (childComponent instanceof PublishParentAware) {
                ((PublishParentAware) childComponent).setParent(this);
            }
        }

        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers below only
        // run while this view exists.
        EventBusHelper.register(this);
        // Binding comes before loadDetail, so in edit mode PublishManager.initEditInfo has run
        // before the detail request is sent.
        bindPublishManager();

        // A fresh start sends the detail request and records the page-show trace. On re-creation
        // with saved state, no request is made and refreshViews redraws from the fields as they
        // stand.
        if (savedInstanceState == null) {
            loadDetail();

            SHPublishTrace.trace(this, "PageShow");
        } else {
            refreshViews();
        }

        // Runs on both paths, so the cover dimensions are fetched again after re-creation.
        loadCoverImageSize();

        return mView;
    }

    private void loadCoverImageSize() {

        // Returns without fetching when the publish vo, its info-page vo or the cover URL is
        // missing; imageSize then keeps its current values.
        if (null == PublishManager.getInstance().getPublishVo() || null == PublishManager.getInstance().getPublishVo().getShInfoPageVo()) {
            return;
        }

        String coverImage = PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage();

        if (TextUtils.isEmpty(coverImage)) {
            return;
        }

        ImageRequest imageRequest = ImageRequest.fromUri(ImageUrlUtil.convertUrl(coverImage, 0));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Any earlier fetch is closed first, so an old result cannot overwrite the size of the new
        // one.
        closeImageDataSource();
        mDataSource = imagePipeline.fetchDecodedImage(imageRequest, UtilExport.getAppUtil().getApplicationContext());
        mDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null bitmap records 0 x 0 rather than leaving the previous size in place.
                imageSize[0] = null == bitmap ? 0 : bitmap.getWidth();
                imageSize[1] = null == bitmap ? 0 : bitmap.getHeight();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, new Executor() {
            @Override
            public void execute(@Nullable Runnable command) {
                if (command != null) {
                    new Thread(command).start();
                }
            }
        });
    }

    private void bindPublishManager() {
        // Only an edit or relist (non-empty infoId) primes PublishManager with the info id and
        // editTag.
        if (!TextUtils.isEmpty(infoId)) {
            PublishManager.getInstance().initEditInfo(infoId, editTag);
        }
        if (null != PublishManager.getInstance().getCurrentNode()) {
            PublishStateHolder<SHPublishVo> stateHolder = PublishManager.getInstance().getCurrentNode().getStateHolder();
            // Weak references let the holder reach the activity and fragment without keeping them
            // reachable after the page is destroyed.
            if (stateHolder instanceof PublishDataHolder && getActivity() instanceof CheckSupportBaseActivity) {
                publishManager = (PublishDataHolder) stateHolder;
                publishManager.setActivityRef(new WeakReference<>((CheckSupportBaseActivity) getActivity()));
                publishManager.setFragmentRef(new WeakReference<>(this));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyboard state comes from the gap between the root view height and the bottom of the
        // visible frame. Example: root 2000 px with bottom 1200 gives 800, which is over 100, so
        // the keyboard counts as shown; bottom 2000 gives 0, so it counts as hidden; gaps from 1
        // to 100 trigger nothing.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference == 0) {
                    onSoftKeyboardChanged(false);
                } else if (heightDifference > 100) {
                    onSoftKeyboardChanged(true);
                }
            }
        };

        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onViewCreated; mView still refers to the same root at this
        // point.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);

        closeImageDataSource();
    }

    private void closeImageDataSource() {
        // Skips a null source or one that is already closed, so repeated calls from
        // loadCoverImageSize and onDestroyView do no harm.
        if (mDataSource != null && !mDataSource.isClosed()) {
            mDataSource.close();
        }
    }

    @Override
    @Nullable
    protected RecyclerView findRecyclerView(View view) {
        return (RecyclerView) view.findViewById(R.id.a10);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gw;
    }

    private void initView() {
        // Copied before the mode checks below, which all read savedInfoId.
        savedInfoId = infoId;
        dp20 = UtilExport.getDimenUtil().dp2px(20.0F);

        placeHolderTarget = mView.findViewById(R.id.g4);
        depositTipView = (ZZTextView) mView.findViewById(R.id.c5);
        payMarginButton = (ZZTextView) mView.findViewById(R.id.a0y);
        mView.findViewById(R.id.qf).setOnClickListener(this);
        bottomTipView = (TextView) mView.findViewById(R.id.a9g);
        bottomTipView.setOnClickListener(this);
        TextView title = (TextView) mView.findViewById(R.id.title);
        if (isEditMode()) {
            title.setText("编辑");
        } else if (isRelistMode()) {
            title.setText("重新上架");
        } else {
            title.setText("发布");
        }

        // 占位布局的初始化
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        // Passing this fragment as the callback routes placeholder retry taps to onRetry, which
        // reloads the detail.
        PlaceHolderBinder.bind(placeHolderTarget, placeHolderLayout, this);
        payMarginButton.setOnClickListener(this);
        ViewHelper.setupTextView(payMarginButton);
    }

    private void loadDetail() {
        placeHolderLayout.showLoading();

        // Builds the state payload from PublishManager's state vo. For each non-null config item,
        // the ids of its selected options are joined with "|"; for example, options A (selected),
        // B and C (selected) give "A|C". Items with nothing selected are still added, with the
        // join of an empty list.
        List<SHStateItemVo.WrapperInfo> wrapperInfos = new ArrayList<>();
        if (null != PublishManager.getInstance().getPublishVo()) {
            SHStateVo shStateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
            List<SHStateItemVo> infoList = null == shStateVo ? null : shStateVo.getConfigInfoList();
            for (int i = 0; i < UtilExport.getListUtil().getSize(infoList); i++) {
                SHStateItemVo item = UtilExport.getListUtil().getItem(infoList, i);
                if (item != null) {
                    List<SHStateOptionVo> groupCells = item.getInfoList();
                    List<String> selectedOptions = new ArrayList<>();
                    for (int j = 0; j < UtilExport.getListUtil().getSize(groupCells); j++) {
                        SHStateOptionVo option = UtilExport.getListUtil().getItem(groupCells, j);
                        if (option != null && option.isSelected()) {
                            selectedOptions.add(option.getOptionId());
                        }
                    }
                    SHStateItemVo.WrapperInfo wrapperInfo = new SHStateItemVo.WrapperInfo(
                            item.getParamId(),
                            UtilExport.getListUtil().join(selectedOptions, "|"), item.getContent()
                    );
                    wrapperInfos.add(wrapperInfo);
                }
            }
        }

        if (null != PublishManager.getInstance().getPublishVo() && null != PublishManager.getInstance().getPublishVo().getPublishDetailVo()) {
            // Copy of any detail PublishManager already holds, taken before the request.
            // restoreFromInitialDetail lays its price, address, related money and agreement over
            // the fresh server data.
            initialDetailVo = PublishManager.getInstance().getPublishVo().getPublishDetailVo().copy();
        }

        IRequestDefinerImpl reqDefiner;
        // A new publish asks by spuId and size and sends the new-and-defect flag as "1" or "0",
        // with "0" when the page vo is missing. An edit or relist asks by infoId and editTag
        // instead.
        if (isNewPublish()) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            String newAndDefectGoods = "0";
            if (publishVo != null && publishVo.getShInfoPageVo() != null) {
                newAndDefectGoods = publishVo.getShInfoPageVo().isNewAndDefectGoods() ? "1" : "0";
            }
            reqDefiner = FormRequestEntity.get()
                    .addReqParamInfo(NewPublishDetailRequest.class)
                    .spuId(spuId)
                    .sellType(sellType)
                    .size(String.valueOf(size))
                    .stateInfo(UtilExport.getJsonUtil().toJson(wrapperInfos))
                    .from(from)
                    .isNewAndDefect(newAndDefectGoods);
        } else {
            reqDefiner = FormRequestEntity.get()
                    .addReqParamInfo(EditPublishDetailRequest.class)
                    .infoId(infoId)
                    .sellType(sellType)
                    .editTag(editTag)
                    .stateInfo(UtilExport.getJsonUtil().toJson(wrapperInfos))
                    .from(from);
        }

        reqDefiner.send(getCancellable(), new IReqWithEntityCaller<SHPublishDetailVo>() {
            @Override
            public void onSuccess(@Nullable SHPublishDetailVo data, IRequestEntity entity) {
                onDetailLoaded(data, entity);
            }

            // Order: store the data, give PublishManager its own copy, lay the initial values over
            // the data and start the related-money request, then take the backup (which therefore
            // already contains the laid-over values), publish the detail and redraw. refreshViews
            // runs after the asynchronous request has started, so its locally built relatedMoneyVo
            // shows until the response replaces it.
            public void onDetailLoaded(@Nullable SHPublishDetailVo data, IRequestEntity entity) {
                publishDetailVo = data;
                if (null != PublishManager.getInstance().getPublishVo()) {
                    PublishManager.getInstance().getPublishVo().setPublishDetailVoCopy(null == data ? null : data.copy());
                }
                restoreFromInitialDetail();
                if (publishDetailVo != null) {
                    backupDetailVo = publishDetailVo.copy();
                }
                if (null != PublishManager.getInstance().getPublishVo()) {
                    PublishManager.getInstance().getPublishVo().setPublishDetailVo(publishDetailVo);
                }
                refreshViews();
            }

            @Override
            public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                // A null detail makes refreshViews show the failed placeholder, whose retry goes
                // through onRetry back to loadDetail.
                publishDetailVo = null;
                refreshViews();
                CheckToast.makeText("加载失败，请稍后再试", ToastStyle.WARNING).show();
            }

            @Override
            public void onError(ReqError error, IRequestEntity entity) {
                publishDetailVo = null;
                refreshViews();
                CheckToast.makeText("加载失败，请稍后再试", ToastStyle.WARNING).show();
            }
        });
    }

    private void restoreFromInitialDetail() {
        // Values are copied only when both records exist. The related-money request below still
        // starts whenever a detail exists, even without initial data.
        if (initialDetailVo != null && publishDetailVo != null) {
            publishDetailVo.setCurrentPrice(initialDetailVo.getCurrentPrice());
            publishDetailVo.setReturnAddress(initialDetailVo.getReturnAddress());
            publishDetailVo.setReturnAddressId(initialDetailVo.getReturnAddressId());
            publishDetailVo.setRelatedMoneyVo(initialDetailVo.getRelatedMoneyVo());
            publishDetailVo.setAgreedProtocol(initialDetailVo.isAgreedProtocol());
        }
        if (publishDetailVo != null) {
            requestRelatedMoney();
        }
    }

    /**
     * Expects publishDetailVo to be non-null. An empty price clears the related money and redraws
     * locally without sending a request.
     */
    private void requestRelatedMoney() {
        if (TextUtils.isEmpty(publishDetailVo.getCurrentPrice())) {
            publishDetailVo.setRelatedMoneyVo(null);
            notifyChildrenChanged();
            updatePayMarginButton();
            return;
        }
        RelatedMoneyExtParamsVo extParamsVo = new RelatedMoneyExtParamsVo();
        String newAndDefectGoods = "0";
        // The new-and-defect flag comes from the page vo for a new publish and from the detail's
        // own string for an edit or relist.
        if (isNewPublish()) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            if (publishVo != null && publishVo.getShInfoPageVo() != null) {
                newAndDefectGoods = publishVo.getShInfoPageVo().isNewAndDefectGoods() ? "1" : "0";
            }
        } else {
            newAndDefectGoods = publishDetailVo.getIsNewAndDefectGoods();
        }
        extParamsVo.setSkuIsNew(newAndDefectGoods);

        String extParams = extParamsVo.toJson();

        FormRequestEntity.get()
                .addReqParamInfo(RelatedMoneyRequest.class)
                .spuId(spuId)
                .sellType(sellType)
                .amount(String.valueOf(publishDetailVo.getCurrentAmount()))
                .price(UtilExport.getStringUtil().or(publishDetailVo.getCurrentPrice()))
                .from(from)
                .extParams(extParams)
                .send(getCancellable(), new IReqWithEntityCaller<RelatedMoneyVo>() {
                    @Override
                    public void onSuccess(@Nullable RelatedMoneyVo data, IRequestEntity entity) {
                        onRelatedMoneyLoaded(data, entity);
                    }

                    // On success the flag is cleared, the price is recorded and the backup is
                    // refreshed, so a later failure rolls back to this state and not an older one.
                    public void onRelatedMoneyLoaded(@Nullable RelatedMoneyVo data, IRequestEntity entity) {
                        needRecalculateDeposit = false;
                        publishDetailVo.setRelatedMoneyVo(data);
                        lastConfirmedPrice = publishDetailVo.getCurrentPrice();
                        backupDetailVo = publishDetailVo.copy();
                        notifyChildrenChanged();
                        updatePayMarginButton();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity entity) {
                        CheckToast.makeText("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.WARNING).show();
                        // Restores the last good copy, which also discards the edit that triggered
                        // this request, such as a newly changed amount. The flag makes the next
                        // pay tap fetch the amounts again.
                        publishDetailVo = backupDetailVo.copy();
                        needRecalculateDeposit = true;
                        notifyChildrenChanged();
                        updatePayMarginButton();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        CheckToast.makeText("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.WARNING).show();
                        publishDetailVo = backupDetailVo.copy();
                        needRecalculateDeposit = true;
                        notifyChildrenChanged();
                        updatePayMarginButton();
                    }
                });
    }

    private void submitPublish() {
        // All publishing goes through PublishManager; the dialog, the pay button and
        // PublishSubmitEvent all end here.
        PublishManager.getInstance().publish();
    }

    public void showPublishDialog(PublishResultVo resultVo) {
        // Does nothing without dialog info.
        if (resultVo == null || resultVo.getDialogInfo() == null) return;
        final DialogInfo dialogInfo = resultVo.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder contentSpan = null;
        // The text between the first and last "@@" becomes a coloured clickable link once the
        // markers are removed. Example: "ab@@cd@@e" gives startIndex 2 and endIndex 6, the shown
        // text "abcde", and spans from 2 to 4 covering "cd". With a single marker, the start and
        // end indexes match and the plain content is used.
        if (content.contains("@@")) {
            int startIndex = content.indexOf("@@");
            int endIndex = content.lastIndexOf("@@");
            if (endIndex > startIndex) {
                String realContent = content.replaceAll("@@", "");
                contentSpan = new SpannableStringBuilder(realContent);
                contentSpan.setSpan(new ForegroundColorSpan(UtilExport.getAppUtil().getColor(R.color.du)), startIndex, endIndex - "@@".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentSpan.setSpan(new LinkClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The link navigates only when a jump URL is present; otherwise the tap
                        // does nothing.
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.build(dialogInfo.getJumpUrl()).navigateFrom(SHPublishFragment.this);
                        }
                    }
                }, startIndex, endIndex - "@@".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        DialogParam builder = new DialogParam<>();
        if (contentSpan == null) {
            builder.setContent(content);
        } else {
            builder.setSpanContent(contentSpan);
        }
        // Empty button texts fall back to the cancel and confirm defaults.
        String cancelText = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String sureText = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();
        builder.setTitle(dialogInfo.getTitle()).setButtonText(new String[]{cancelText, sureText});
        DialogEntry.getInstance()
                .setDialogType("contentDialogWithLink")
                .setParam(builder)
                .setConfig(new DialogConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onDialogClick(DialogCallbackEntity params) {
                        // Only position 1002 marks the dialog as confirmed and submits; any other
                        // position leaves the state unchanged.
                        switch (params.getPosition()) {
                            case 1002: {
                                dialogConfirmed = true;
                                submitPublish();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager());
    }

    private void refreshViews() {
        // Without a detail, the failed placeholder is shown and nothing else is touched.
        if (publishDetailVo == null) {
            placeHolderLayout.showFailed();
            return;
        }
        placeHolderLayout.showSuccess();

        // The deposit tip appears only for a new publish whose detail is business-certified and
        // has tip text.
        if (isNewPublish()) {
            if (publishDetailVo.isBusinessCertified() && !TextUtils.isEmpty(publishDetailVo.getDepositTipText())) {
                depositTipView.setVisibility(View.VISIBLE);
                depositTipView.setText(publishDetailVo.getDepositTipText());
            } else {
                depositTipView.setVisibility(View.GONE);
            }
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        // spuId is replaced by the detail's value, so later related-money requests and getSpuId
        // use the server's id.
        spuId = String.valueOf(publishDetailVo.getSpuId());

        // Replaces any held related money with one built from the detail's top-level fee fields.
        RelatedMoneyVo relatedMoneyVo = new RelatedMoneyVo();
        relatedMoneyVo.setServiceFeeMoney(publishDetailVo.getServiceFeeMoney());
        relatedMoneyVo.setDepositMoney(publishDetailVo.getDepositMoney());
        relatedMoneyVo.setEstimateRevenueMoney(publishDetailVo.getEstimateRevenueMoney());
        relatedMoneyVo.setServiceFeeListVo(publishDetailVo.getServiceFeeListVo());
        publishDetailVo.setRelatedMoneyVo(relatedMoneyVo);

        // Warns about a changed deposit only in edit or relist mode.
        if ((isEditMode() || isRelistMode()) && publishDetailVo.isDepositMoneyChanged()) {
            CheckToast.makeText("保证金发生变化", ToastStyle.WARNING).show();
        }

        // publishManager may be unbound when no PublishDataHolder was found; the tip is then hidden.
        if (publishManager != null && !TextUtils.isEmpty(publishManager.getBottomTip())) {
            bottomTipView.setText(publishManager.getBottomTip());
            bottomTipView.setVisibility(View.VISIBLE);
        } else {
            bottomTipView.setVisibility(View.GONE);
        }

        notifyChildrenChanged();
        updatePayMarginButton();
    }

    /**
     * 是否是全新的发布
     */
    public boolean isNewPublish() {
        return TextUtils.isEmpty(savedInfoId);
    }

    /**
     * 是否是在售编辑
     */
    public boolean isEditMode() {
        // Mode table: an empty savedInfoId means new; otherwise editTag "0" means edit and "1"
        // means relist, and any other tag satisfies none of the three.
        return !TextUtils.isEmpty(savedInfoId) && "0".equals(editTag);
    }

    /**
     * 是否是下架编辑
     */
    public boolean isRelistMode() {
        return !TextUtils.isEmpty(savedInfoId) && "1".equals(editTag);
    }

    /**
     * 更新下方支付保证金的布局
     */
    private void updatePayMarginButton() {
        // Expects publishDetailVo to be non-null. A missing or empty deposit is passed to
        // MoneyUtil.formatPrice as null.
        String originalDeposit = null;
        if (publishDetailVo.getRelatedMoneyVo() != null && !TextUtils.isEmpty(publishDetailVo.getRelatedMoneyVo().getDepositMoney())) {
            originalDeposit = publishDetailVo.getRelatedMoneyVo().getDepositMoney();
        }
        String deposit = MoneyUtil.formatPrice(originalDeposit);
        // The low-deposit case holds only when not in a new publish, the deposit is not flagged as
        // changed, related money exists, and its deposit equals the detail's deposit.
        boolean isLowDeposit = isNewPublish() || publishDetailVo.isDepositMoneyChanged() || publishDetailVo.getRelatedMoneyVo() == null
                ? false :
                UtilExport.getCompareUtil().isEqual(publishDetailVo.getRelatedMoneyVo().getDepositMoney(), publishDetailVo.getDepositMoney());

        isBusinessCertified = publishDetailVo.getIsBusinessCertified();

        boolean hasBusinessCertify = publishDetailVo.isBusinessCertified();
        // Uncertified sellers without a low deposit see the amount with the pay caption; everyone
        // else sees the mode's finish text.
        if (!hasBusinessCertify && !isLowDeposit) {
            // Adds a space after the currency sign. If the price were formatted as "¥100", it
            // would become "¥ 100" with length 5, and both spans would cover indexes 1 to 5,
            // making " 100" bold at dp20.
            deposit = deposit.replace("\u00a5", "\u00a5 ");
            SpannableString spannableString = new SpannableString(String.format("%s   支付保证金", deposit));
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    1,
                    deposit.length() + 1 - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            spannableString.setSpan(
                    new AbsoluteSizeSpan(dp20),
                    1,
                    deposit.length() + 1 - 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            payMarginButton.setText(spannableString);
        } else {
            // When editTag matches no mode, none of these branches runs and the button keeps its
            // previous text.
            if (isNewPublish()) {
                payMarginButton.setText("完成发布");
            } else if (isEditMode()) {
                payMarginButton.setText("完成编辑");
            } else if (isRelistMode()) {
                payMarginButton.setText("重新上架");
            }
        }

    }

    /**
     * Every pay result ends the page the same way; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEvent event) {

        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceEvent event) {
        // Only the close-publish type ends this page; the other PriceEvent types are ignored here.
        if (event.getType() == PriceEvent.TYPE_CLOSE_PUBLISH_PAGE) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceRefreshEvent event) {
        // Rebinds the holder in the same way as bindPublishManager, but without calling
        // initEditInfo again.
        if (null != PublishManager.getInstance().getCurrentNode()) {
            PublishStateHolder<SHPublishVo> stateHolder = PublishManager.getInstance().getCurrentNode().getStateHolder();
            if (stateHolder instanceof PublishDataHolder && getActivity() instanceof CheckSupportBaseActivity) {
                publishManager = (PublishDataHolder) stateHolder;
                publishManager.setActivityRef(new WeakReference<>((CheckSupportBaseActivity) getActivity()));
                publishManager.setFragmentRef(new WeakReference<>(this));
            }
        }
        // A reload goes through loadDetail, so the loading placeholder shows again and the initial
        // detail is copied anew.
        if (event.isNeedReload()) {
            loadDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishSubmitEvent event) {
        // Submits directly, skipping the price, address and agreement checks that the pay button
        // runs.
        submitPublish();
    }

    public void finishWithResult() {
        // Jumps to the on-sale detail only when infoId is set. The type follows the savedInfoId
        // mode, so a new publish whose infoId was set later reports type 1.
        if (!TextUtils.isEmpty(infoId)) {
            int publishType;
            if (isNewPublish()) {
                publishType = 1; // 新发
            } else if (isEditMode()) {
                publishType = 2; // 编辑
            } else if (isRelistMode()) {
                publishType = 3; //重新上架
            } else {
                publishType = 1;
            }

            Router.create().setTradeLine("goods").setPageType("onsaledetail").setAction("jump").putString("infoId", infoId)
                    .putBoolean("fromPublish", true).putInt("publishType", publishType).putString("metric", metric)
                    .navigate(getContext());
        }

        // Events are posted before the activity finishes with the custom transition.
        postPublishEvents();

        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.ac, R.anim.ag);
    }

    public void postPublishEvents() {
        // Only a new publish marks the vo as published and asks the select and search pages to
        // close.
        if (isNewPublish()) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            if (publishVo != null) {
                publishVo.setHasPublish(true);
            }
            EventBusHelper.post(new PriceEvent(PriceEvent.TYPE_CLOSE_SELECT_PAGE));
            EventBusHelper.post(new PriceEvent(PriceEvent.TYPE_CLOSE_SEARCH_PAGE));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only to PublishParentAware children, not to every child.
        List<ChildComponent> children = getChildren();
        for (int i = 0; i < UtilExport.getListUtil().getSize(children); i++) {
            ChildComponent childComponent = UtilExport.getListUtil().getItem(children, i);
            if (childComponent instanceof PublishParentAware) {
                childComponent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onModifyEvent(int type, Object value) {

        // Types 2, 3 and 5 only store a value; 4 stores the amount and fetches the related money
        // again; 6 validates the price and shows a toast without changing state; 8 only fetches
        // again. Any other type is ignored.
        switch (type) {

            case 2:
                if (publishDetailVo != null && value instanceof String) {
                    // Storing a price does not fetch the related money; that happens only through
                    // type 8 or another trigger.
                    publishDetailVo.setCurrentPrice((String) value);
                }
                break;

            case 3:
                if (publishDetailVo != null) {
                    if (value instanceof AddressVo) {
                        // Any value that is not an AddressVo, including null, clears the return
                        // address.
                        publishDetailVo.setReturnAddress((AddressVo) value);
                    } else {
                        publishDetailVo.setReturnAddress(null);
                    }
                }
                break;

            case 4:
                if (publishDetailVo != null && value instanceof Integer) {
                    publishDetailVo.setCurrentAmount((Integer) value);
                }
                requestRelatedMoney();
                break;

            case 5:
                if (publishDetailVo != null && value instanceof Boolean) {
                    publishDetailVo.setAgreedProtocol((Boolean) value);
                }
                break;
            case 6:
                // Examples: "1288" passes; "1280" fails the ending check; "1000008" ends in 8 but
                // is over 999999, so it is rejected.
                if (TextUtils.isEmpty(publishDetailVo.getCurrentPrice())) {
                    CheckToast.makeText("出价不能为空", ToastStyle.WARNING).show();
                    return;
                }
                if (!publishDetailVo.getCurrentPrice().endsWith("8")) {
                    CheckToast.makeText("出价必须以8结尾", ToastStyle.WARNING).show();
                    return;
                }
                if (!TextUtils.isEmpty(publishDetailVo.getCurrentPrice())) {
                    if (UtilExport.getParseUtil().parseDouble(publishDetailVo.getCurrentPrice()) > 999999.0) {
                        CheckToast.makeText("出价不能超过999999元", ToastStyle.WARNING).show();
                        return;
                    }
                }

                break;
            case 8:
                requestRelatedMoney();
                break;
        }
    }

    public void notifyChildrenChanged() {
        // Every child, aware or not, is bound to the same mutable detail object before the adapter
        // redraws.
        for (ChildComponent c : getChildren()) {
            c.bindData(publishDetailVo);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Reloads whatever placeholder state triggered the retry.
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: detail present, price non-empty, price ending in 8, price at most
        // 999999, return address with an id, agreement accepted, then any pending fetch of the
        // amounts. The first check that fails shows its toast and stops.
        if (v.getId() == R.id.a0y) {

            SHPublishTrace.trace(this, "PayMarginBtnClick");

            if (publishDetailVo == null) {
                return;
            }
            String currentPrice = publishDetailVo.getCurrentPrice();

            if (TextUtils.isEmpty(currentPrice)) {
                CheckToast.makeText("出价不能为空", ToastStyle.WARNING).show();
                return;
            }
            if (!currentPrice.endsWith("8")) {
                CheckToast.makeText("出价必须以8结尾", ToastStyle.WARNING).show();
                return;
            }
            if (UtilExport.getParseUtil().parseDouble(currentPrice) > 999999.0) {
                CheckToast.makeText("出价不能超过999999元", ToastStyle.WARNING).show();
                return;
            }
            if (publishDetailVo.getReturnAddress() == null || TextUtils.isEmpty(publishDetailVo.getReturnAddress().getId())) {
                CheckToast.makeText("请选择回寄地址", ToastStyle.WARNING).show();
                return;
            }
            if (!publishDetailVo.isAgreedProtocol()) {
                CheckToast.makeText("请阅读并同意卖家须知", ToastStyle.WARNING).show();
                return;
            }

            if (needRecalculateDeposit) {
                CheckToast.makeText("重新计算保证金", ToastStyle.WARNING).show();
                requestRelatedMoney();
                return;
            }

            // The limit is lowestPrice times the rate, divided by 10000 and then by 100, truncated
            // to int. Example: lowestPrice 50000 and rate 8000 give 50000 * 8000 / 10000 / 100 =
            // 400. A price of 388 is at or under 400, so a confirm dialog shows the formatted
            // lowest price, and only position 1002 submits.
            int lowestPriceLimit = (int) (UtilExport.getParseUtil().parseInt(publishDetailVo.getLowestPrice()) * 1.f * UtilExport.getParseUtil().parseInt(publishDetailVo.getLowestSellPriceRate()) / 10000 / 100);
            if (!TextUtils.isEmpty(publishDetailVo.getCurrentPrice()) && UtilExport.getParseUtil().parseDouble(publishDetailVo.getCurrentPrice()) <= lowestPriceLimit) {
                String price = MoneyUtil.formatPrice(publishDetailVo.getLowestPrice());
                DialogEntry.getInstance().setDialogType("CheckTitleContentLeftAndRightTwoBtnType")
                        .setParam(new DialogParam().setContent(String.format(UtilExport.getAppUtil().getString(R.string.n3), price)).setButtonText(new String[]{"取消", "确认"}))
                        .setConfig(new DialogConfig().setPosition(0))
                        .setCallback(new DialogCallback() {
                            @Override
                            public void onDialogClick(DialogCallbackEntity params) {
                                switch (params.getPosition()) {
                                    case 1002: {
                                        submitPublish();
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }).show(getFragmentManager());
            } else {
                submitPublish();
            }
        } else if (v.getId() == R.id.qf) {
            // Steps back through PublishManager when the current node has a state holder;
            // otherwise the page simply finishes. handleBackPressed does the same.
            if (null != PublishManager.getInstance().getCurrentNode() && null != PublishManager.getInstance().getCurrentNode().getStateHolder()) {
                PublishManager.getInstance().back();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.a9g) {
            PublishManager.getInstance().onBottomTipClick();
        }
    }

    /**
     * Always returns true, so the system back press is always consumed here.
     */
    @Override
    public boolean handleBackPressed() {
        if (null != PublishManager.getInstance().getCurrentNode() && null != PublishManager.getInstance().getCurrentNode().getStateHolder()) {
            PublishManager.getInstance().back();
        } else {
            finish();
        }
        return true;
    }

    public void onSoftKeyboardChanged(boolean visible) {

        // On hide, focus is cleared only from a focused EditText; showing the keyboard changes
        // nothing.
        if (!visible) {
            View view = getActivity().getCurrentFocus();
            if (view instanceof EditText) {
                view.clearFocus();
            }
        }
    }

    /**
     * May differ from the routed value once refreshViews has copied in the detail's spu id.
     */
    public String getSpuId() {
        return spuId;
    }

    public String getSize() {
        return size;
    }

    public String getSellType() {
        return sellType;
    }

    public String getFrom() {
        return from;
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    public String getMetric() {
        return metric;
    }

    public boolean isDialogConfirmed() {
        return dialogConfirmed;
    }

    /**
     * Changes only infoId; savedInfoId and the page mode stay as they were.
     */
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Returns the live array, so callers see later background writes; it holds zeros until a
     * decode succeeds.
     */
    public int[] getImageSize() {
        return imageSize;
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * Returns "1" for edit, "2" for relist and "0" for a new publish or an unrecognised editTag.
     */
    public String getMode() {
        if (isNewPublish()) {
            return "0";
        } else {
            if (isEditMode()) {
                return "1";
            } else if (isRelistMode()) {
                return "2";
            }
        }
        return "0";
    }
}
