/*
 * Runs the final price step of a second-hand goods flow, which covers a new publish, an edit or a
 * relist, with the mode fixed once from the initial infoId and editTag. It loads a detail from the
 * server, merges in values the user had already set, and then asks the server to recalculate the
 * related fees whenever the price or amount changes, keeping a backup copy to roll back to when
 * that request fails. Child items in the RecyclerView receive the detail through handleArgs and
 * report user changes back through onModifyEvent with integer event codes. The publish button
 * validates the price, address and agreement, then hands control to PublishManager.stepForward.
 * EventBus events can reload the detail, close the page, open the on-sale detail or start
 * publishing.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.modulecheckpublish.common.view.NoUnderlineClickableSpan;
import com.ralsavex.modulecheckpublish.publish.controller.IPublishEventManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishPresenter;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.PublishDataHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceFlagVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceModeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.CalculatedRelateMoneyRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.SecondhandGoodsEditDetailRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.request.SecondhandGoodsPublishDetailRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.util.PublishTrackUtil;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.DialogInfo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyExtParamsVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.SHPublishDetailVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateOptionVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.vo.SHStateVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.modulecheckpublish.util.PriceFormatUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestDefinerImpl;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderAttacher;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 发布/编辑/二次上架
 */
@RouteParam
public class SHPublishFragment extends SHPublishBaseParentFragment implements View.OnClickListener, IPublishEventManager, PlaceHolderCallback {

    /**
     * Root view returned by the base class. It is used for every findViewById here and for the
     * keyboard layout listener.
     */
    private View mView;
    private CheckOrderLottiePlaceHolderLayout placeholderLayout;
    private View containerView;
    private TextView publishButton;
    private TextView titleBarRightView;
    private TextView depositTipView;
    /**
     * Twenty dp in pixels, computed in initView. It is used as the absolute text size of the
     * deposit amount on the publish button.
     */
    private int dp20;

    /**
     * 区别于RouteParam的infoId，这个值初始化后不会改变
     */
    private String initialInfoId;
    /**
     * An empty value means a new publish. setInfoId can change it later, but the mode checks read
     * initialInfoId instead, so the mode never changes.
     */
    @RouteParam(name = "infoId")
    @ZZAutoSave
    private String infoId;
    @RouteParam(name = "spuId")
    @ZZAutoSave
    private String spuId;
    @RouteParam(name = "size")
    @ZZAutoSave
    private String size;
    /**
     * Compared against "0" for edit mode and "1" for relist mode. Any other value with a non-empty
     * infoId matches neither mode.
     */
    @RouteParam(name = "editTag")
    @ZZAutoSave
    private String editTag;
    @RouteParam(name = "from")
    @ZZAutoSave
    private String from;
    /**
     * Sent unchanged with the detail request and with every fee request.
     */
    @ZZAutoSave
    private String sellType = "4";
    /**
     * Copied from the detail each time the publish button is updated, and exposed only through its
     * getter.
     */
    @ZZAutoSave
    private String isBusinessCertified;
    @RouteParam(name = "metric")
    @ZZAutoSave
    private String metric;

    /**
     * Holds the price of the last successful fee calculation.
     */
    @ZZAutoSave
    private transient String lastValidPrice = "";
    /**
     * Set when a fee request fails and cleared when one succeeds. While it is set, tapping the
     * publish button starts a new fee request instead of publishing.
     */
    @ZZAutoSave
    private boolean needRecalculate = false;
    /**
     * Working detail shown by the children and edited through onModifyEvent. A null value makes
     * refreshView show the error placeholder.
     */
    @ZZAutoSave
    private SHPublishDetailVo publishDetail;

    // 最近一次请求成功后的详情备份，请求失败时用于恢复
    @ZZAutoSave
    private SHPublishDetailVo originalDetail;
    // 用户已修改过的数据
    @ZZAutoSave
    private SHPublishDetailVo editedDetail;
    /**
     * The current holder of the PublishManager cursor, kept only when it is a PublishPresenter.
     * refreshView reads its skip text for the title bar button.
     */
    private PublishPresenter publishController;

    /**
     * Kept as a field so onDestroyView removes the same listener instance that onViewCreated
     * added.
     */
    private ViewTreeOnGlobalLayoutListener globalLayoutListener;

    /**
     * Fresco fetch for the cover image. It is closed before a new fetch starts and when the view
     * is destroyed.
     */
    private DataSource<CloseableReference<CloseableImage>> mDataSource;
    /**
     * Width and height of the decoded cover, in that order. Both stay 0 until a decode succeeds
     * and are reset to 0 when the bitmap is null.
     */
    private int[] imageSize = new int[2];
    /**
     * Set only when the user confirms the dialog built in showPublishDialog. It is read through
     * isConfirmedDialog.
     */
    private boolean confirmedDialog;

    /**
     * Children are built by PriceTabsAdapter with this fragment passed in, and they are later fed
     * publishDetail through notifyChildrenChanged.
     */
    @Override
    protected List<NekoChild> createChildren() {
        return new PriceTabsAdapter().createItems(this);
    }

    /**
     * The order matters. initView sets initialInfoId, which the mode checks need. Children get
     * this fragment as their event manager before any data arrives, and EventBus is registered
     * before loading. The presenter is bound before the first refreshView, which reads its skip
     * text. With saved state, the view is redrawn from the fields as they are, with no new request
     * and no second PageShow track.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initChildren();
        // 处理回调
        List<NekoChild> children = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof PublishChildFragment) {
                PublishChildFragment f = (PublishChildFragment) child;
                f.setEventManager(this);
            }
        }
        EventBusHelper.register(this);
        initPublishController();
        if (savedInstanceState == null) {
            loadPublishDetail();
            PublishTrackUtil.track(this, "PageShow");
        } else {
            refreshView();
        }
        loadCoverImageSize();
        return mView;
    }

    /**
     * Fetches the decoded cover through Fresco only to learn its pixel size, which is stored in
     * imageSize. It returns early with imageSize unchanged when there is no publish vo, no info
     * page vo or an empty cover URL. A failed fetch also leaves imageSize unchanged.
     */
    private void loadCoverImageSize() {
        if (PublishManager.getInstance().getPublishVo() == null || PublishManager.getInstance().getPublishVo().getShInfoPageVo() == null) {
            return;
        }
        String imageUrl = PublishManager.getInstance().getPublishVo().getShInfoPageVo().getCoverImage();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(ImageUrlUtils.getImageUrl(imageUrl, 0));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Closes any earlier fetch before the field is replaced by the new one.
        closeDataSource();
        mDataSource = imagePipeline.fetchDecodedImage(request, AppUtils.getAppProvider().getApplicationContext());
        mDataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                imageSize[0] = bitmap == null ? 0 : bitmap.getWidth();
                imageSize[1] = bitmap == null ? 0 : bitmap.getHeight();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, new Executor() {
            // Each callback delivery starts a new thread, so onNewResultImpl writes imageSize off
            // the main thread. A null command is ignored.
            @Override
            public void execute(@Nullable Runnable command) {
                if (command != null) {
                    new Thread(command).start();
                }
            }
        });
    }

    /**
     * When an infoId is present, PublishManager.prepareEditInfo is called before the cursor is
     * read. The cursor's current holder is adopted only when it is a PublishPresenter and the
     * activity is a BaseActivity. Otherwise the field keeps its earlier value, which is null on
     * the first call.
     */
    private void initPublishController() {
        if (!TextUtils.isEmpty(infoId)) {
            PublishManager.getInstance().prepareEditInfo(infoId, editTag);
        }
        if (PublishManager.getInstance().getCursor() != null) {
            PublishDataHolder<SHPublishVo> publishController = PublishManager.getInstance().getCursor().getCurrent();
            if (publishController instanceof PublishPresenter && getActivity() instanceof BaseActivity) {
                this.publishController = (PublishPresenter) publishController;
                // The presenter gets only weak references, so it does not by itself keep this
                // activity or fragment reachable.
                this.publishController.setActivityRef(new WeakReference<>((BaseActivity) getActivity()));
                this.publishController.setFragmentRef(new WeakReference<>(this));
            }
        }
    }

    /**
     * Adds the keyboard detector to the root view tree. onDestroyView removes it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globalLayoutListener = new ViewTreeOnGlobalLayoutListener();
        mView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Undoes what onCreateView and onViewCreated set up: the layout listener, the EventBus
     * registration and any open cover fetch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        EventBusHelper.unregister(this);
        closeDataSource();
    }

    private void closeDataSource() {
        if (mDataSource != null && !mDataSource.isClosed()) {
            mDataSource.close();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_fragment_publish;
    }

    @Nullable
    @Override
    protected RecyclerView findRecyclerView(View view) {
        return view.findViewById(R.id.publish_recycler);
    }

    /**
     * Captures initialInfoId once, so later changes to infoId do not switch the mode or the title.
     * The placeholder is attached around the container, and onRetry is its callback.
     */
    private void initView() {
        this.initialInfoId = infoId;
        this.dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);
        containerView = mView.findViewById(R.id.container);
        depositTipView = mView.findViewById(R.id.bail_desc_tv);
        publishButton = mView.findViewById(R.id.publish_btn);
        mView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        titleBarRightView = mView.findViewById(R.id.title_bar_right_btn);
        titleBarRightView.setOnClickListener(this);
        TextView titleView = mView.findViewById(R.id.title);
        if (isEditMode()) {
            titleView.setText("编辑");
        } else if (isRelistMode()) {
            titleView.setText("重新上架");
        } else {
            titleView.setText("发布");
        }

        placeholderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        PlaceHolderAttacher.attach(containerView, placeholderLayout, this);
        publishButton.setOnClickListener(this);
        TypefaceUtils.applyExtraBoldTypeface(publishButton);
    }

    /**
     * 加载发布详情
     */
    private void loadPublishDetail() {
        placeholderLayout.showLoadingState();
        IRequestDefinerImpl request;
        // For each state config item, the ids of its selected options are joined with "|" and
        // stored with the item's param id and content. For example, options A and C selected out
        // of A, B and C give "A|C". An item with no selection still gets an entry.
        List<SHStateItemVo.WrapperInfo> reqWrapper = new ArrayList<>();
        if (PublishManager.getInstance().getPublishVo() != null) {
            SHStateVo stateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
            List<SHStateItemVo> itemVos = stateVo == null ? null : stateVo.getConfigInfoList();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(itemVos); i++) {
                SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(itemVos, i);
                if (itemVo == null) { continue; }
                List<SHStateOptionVo> infoList = itemVo.getInfoList();
                List<String> optionList = new ArrayList<>();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(infoList); j++) {
                    SHStateOptionVo stateOptionVo = AppUtils.getCollectionUtils().getItem(infoList, j);
                    if (stateOptionVo != null && stateOptionVo.isSelected()) {
                        optionList.add(stateOptionVo.getOptionId());
                    }
                }
                SHStateItemVo.WrapperInfo wrapper = new SHStateItemVo.WrapperInfo(itemVo.getParamId(), AppUtils.getCollectionUtils().join(optionList, "|"), itemVo.getContent());
                reqWrapper.add(wrapper);
            }
        }
        // editedDetail takes the detail the publish vo already holds, so price, address and
        // similar values set earlier can be merged into the fresh server response.
        if (PublishManager.getInstance().getPublishVo() != null && PublishManager.getInstance().getPublishVo().getPublishDetailVo() != null) {
            editedDetail = PublishManager.getInstance().getPublishVo().getPublishDetailVo().copy();
        }
        // A new publish on a weak spu sends the selected basic-info attributes instead of spuId
        // and size. A normal new publish sends spuId and size. Edit and relist send infoId and
        // editTag.
        if (isNewPublish()) {
            // Unlike the check above, this reads getPublishVo() with no null check in both
            // new-publish branches.
            if (PublishManager.getInstance().getPublishVo().isWeakSpu()) {
                List<SHBasicInfoParamVo> paramVos = PublishManager.getInstance().getPublishVo().getShBasicInfoParamVoList();
                List<SHStateItemVo.WrapperInfo> attributesList = new ArrayList<>();
                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(paramVos); i++) {
                    SHBasicInfoParamVo paramVo = AppUtils.getCollectionUtils().getItem(paramVos, i);
                    if (paramVo == null) { continue; }
                    List<SHBasicInfoParamItemVo> infoList = paramVo.getValueList();
                    List<String> optionList = new ArrayList<>();
                    for (int j = 0; j < AppUtils.getCollectionUtils().getSize(infoList); j++) {
                        SHBasicInfoParamItemVo stateOptionVo = AppUtils.getCollectionUtils().getItem(infoList, j);
                        if (stateOptionVo != null && stateOptionVo.isSelected()) {
                            optionList.add(stateOptionVo.getId());
                        }
                    }
                    // An empty join becomes null, so a param with nothing selected is sent with
                    // null content. State items above keep whatever join returns.
                    String content = AppUtils.getCollectionUtils().join(optionList, "|");
                    if (TextUtils.isEmpty(content)) {
                        content = null;
                    }
                    SHStateItemVo.WrapperInfo wrapper = new SHStateItemVo.WrapperInfo(paramVo.getParamId(), content, null);
                    attributesList.add(wrapper);
                }
                // The same state JSON is sent as both the picture config list and the goods config
                // list.
                request = FormRequestEntity.get().addReqParamInfo(SecondhandGoodsPublishDetailRequest.class)
                        .setSellType(sellType)
                        .setPictureConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                        .setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                        .setFrom(from)
                        .setSource(PublishManager.getInstance().getPublishVo().getSource())
                        .setGoodsAttributesList(AppUtils.getJsonUtil().toJson(attributesList));
            } else {
                request = FormRequestEntity.get().addReqParamInfo(SecondhandGoodsPublishDetailRequest.class)
                        .setSpuId(spuId).setSellType(sellType).setSize(String.valueOf(size))
                        .setPictureConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                        .setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                        .setFrom(from).setSource(PublishManager.getInstance().getPublishVo().getSource());
            }
        } else {
            request = FormRequestEntity.get().addReqParamInfo(SecondhandGoodsEditDetailRequest.class)
                    .setInfoId(infoId).setSellType(sellType).setEditTag(editTag)
                    .setPictureConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                    .setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper))
                    .setFrom(from);
        }
        request.send(getCancellable(), new IReqWithEntityCaller<SHPublishDetailVo>() {
            @Override
            public void onSuccess(@Nullable SHPublishDetailVo publishDetailVo, IRequestEntity requestEntity) {
                handleDetail(publishDetailVo, requestEntity);
            }

            // On success, the raw data is first stored on the publish vo as its copy. The earlier
            // edits are then merged, which also starts a fee request. The merged result is backed
            // up in originalDetail and set on the publish vo before redrawing.
            private void handleDetail(@Nullable SHPublishDetailVo data, IRequestEntity requestEntity) {
                publishDetail = data;
                if (PublishManager.getInstance().getPublishVo() != null) {
                    PublishManager.getInstance().getPublishVo().setPublishDetailVoCopy(data);
                }
                mergeEditedDetail();
                if (publishDetail != null) {
                    originalDetail = publishDetail.copy();
                }
                if (PublishManager.getInstance().getPublishVo() != null) {
                    PublishManager.getInstance().getPublishVo().setPublishDetailVo(publishDetail);
                }
                refreshView();
            }

            // Both failure paths clear the detail, so refreshView shows the error placeholder and
            // a retry reloads everything.
            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                publishDetail = null;
                refreshView();
                ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                publishDetail = null;
                refreshView();
                ListenerRegistry.showMessage("加载失败，请稍后再试", ToastStyle.ALERT);
            }
        });
    }


    /**
     * Copies the user-editable values from editedDetail: price, return address, address id,
     * related money and protocol agreement. The amount is not carried over. A fee request then
     * follows whenever a detail exists, even with no earlier edits.
     */
    private void mergeEditedDetail() {
        if (editedDetail != null && publishDetail != null) {
            publishDetail.setCurrentPrice(editedDetail.getCurrentPrice());
            publishDetail.setReturnAddress(editedDetail.getReturnAddress());
            publishDetail.setReturnAddressId(editedDetail.getReturnAddressId());
            publishDetail.setRelatedMoneyVo(editedDetail.getRelatedMoneyVo());
            publishDetail.setAgreedProtocol(editedDetail.isAgreedProtocol());
        }
        if (publishDetail != null) {
            requestRelatedMoney();
        }
    }

    /**
     * 请求修改价格重新计算相关费用
     */
    private void requestRelatedMoney() {
        // 价格为空时不请求，清空相关费用
        if (TextUtils.isEmpty(publishDetail.getCurrentPrice())) {
            publishDetail.setRelatedMoneyVo(null);
            notifyChildrenChanged();
            updatePublishButton();
            return;
        }
        // The state payload is rebuilt here exactly as in loadPublishDetail, so current option
        // selections go into the fee calculation. This method needs publishDetail to be non-null.
        List<SHStateItemVo.WrapperInfo> reqWrapper = new ArrayList<>();
        if (PublishManager.getInstance().getPublishVo() != null) {
            SHStateVo stateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
            List<SHStateItemVo> itemVos = stateVo == null ? null : stateVo.getConfigInfoList();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(itemVos); i++) {
                SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(itemVos, i);
                if (itemVo == null) { continue; }
                List<SHStateOptionVo> infoList = itemVo.getInfoList();
                List<String> optionList = new ArrayList<>();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(infoList); j++) {
                    SHStateOptionVo stateOptionVo = AppUtils.getCollectionUtils().getItem(infoList, j);
                    if (stateOptionVo != null && stateOptionVo.isSelected()) {
                        optionList.add(stateOptionVo.getOptionId());
                    }
                }
                SHStateItemVo.WrapperInfo wrapper = new SHStateItemVo.WrapperInfo(itemVo.getParamId(), AppUtils.getCollectionUtils().join(optionList, "|"), itemVo.getContent());
                reqWrapper.add(wrapper);
            }
        }
        // For a weak spu, extParams carries the brand's cateId, which is null if any link of the
        // chain is missing, plus the goods config and the attributes. Otherwise it carries the
        // goods config and the infoId, which is empty for a new publish.
        String extParams;
        if (PublishManager.getInstance().getPublishVo() != null && PublishManager.getInstance().getPublishVo().isWeakSpu()) {
            String cateId = PublishManager.getInstance().getPublishVo() == null
                    || PublishManager.getInstance().getPublishVo().getShBasicInfoVo() == null
                    || PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo() == null
                    || PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo().getBrandVo() == null ? null : PublishManager.getInstance().getPublishVo().getShBasicInfoVo().getBrandInfo().getBrandVo().getCateId();
            List<SHBasicInfoParamVo> paramVos = PublishManager.getInstance().getPublishVo().getShBasicInfoParamVoList();
            List<SHStateItemVo.WrapperInfo> attributesList = new ArrayList<>();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(paramVos); i++) {
                SHBasicInfoParamVo paramVo = AppUtils.getCollectionUtils().getItem(paramVos, i);
                if (paramVo == null) { continue; }
                List<SHBasicInfoParamItemVo> infoList = paramVo.getValueList();
                List<String> optionList = new ArrayList<>();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(infoList); j++) {
                    SHBasicInfoParamItemVo stateOptionVo = AppUtils.getCollectionUtils().getItem(infoList, j);
                    if (stateOptionVo != null && stateOptionVo.isSelected()) {
                        optionList.add(stateOptionVo.getId());
                    }
                }
                String content = AppUtils.getCollectionUtils().join(optionList, "|");
                if (TextUtils.isEmpty(content)) {
                    content = null;
                }
                SHStateItemVo.WrapperInfo wrapper = new SHStateItemVo.WrapperInfo(paramVo.getParamId(), content, null);
                attributesList.add(wrapper);
            }
            RelatedMoneyExtParamsVo extParamsVo = new RelatedMoneyExtParamsVo();
            extParamsVo.setCateId(cateId);
            extParamsVo.setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper));
            extParamsVo.setGoodsAttributesList(AppUtils.getJsonUtil().toJson(attributesList));
            extParams = extParamsVo.toJson();
        } else {
            RelatedMoneyExtParamsVo extParamsVo = new RelatedMoneyExtParamsVo();
            extParamsVo.setGoodsConfigRequestList(AppUtils.getJsonUtil().toJson(reqWrapper));
            extParamsVo.setInfoId(infoId);
            extParams = extParamsVo.toJson();
        }
        // The amount is sent as text and the price passes through toRequestPrice. The reply is
        // handled by Caller, which updates the fees or rolls the detail back.
        FormRequestEntity.get().addReqParamInfo(CalculatedRelateMoneyRequest.class)
                .setSpuId(spuId).setSellType(sellType)
                .setSellNum(String.valueOf(publishDetail.getCurrentAmount()))
                .setSellPrice(AppUtils.getPriceFormatter().toRequestPrice(publishDetail.getCurrentPrice()))
                .setFrom(from)
                .setExtParams(extParams)
                .send(getCancellable(), new Caller());
    }

    /**
     * 发布上架
     */
    private void requestPublish() {
        PublishManager.getInstance().stepForward();
    }

    /**
     * Shows the server's publish dialog. Nothing is shown when the result or its dialog info is
     * missing. The dialog cannot be cancelled, and the button labels fall back to defaults when
     * the server sends empty text.
     */
    public void showPublishDialog(PublishResultVo vo) {
        if (vo == null || vo.getDialogInfo() == null) {
            return;
        }
        DialogInfo dialogInfo = vo.getDialogInfo();
        String content = dialogInfo.getContent();
        SpannableStringBuilder stringBuilder = null;
        if (content.contains("@@")) {
            // The span runs from the first to the last "@@" marker. With a single marker,
            // start equals end, so no span is built and the text is shown with the marker still in
            // it.
            final int start = content.indexOf("@@");
            final int end = content.lastIndexOf("@@");
            if (end > start) {
                final int spanEnd = content.substring(0, end).replaceAll("@@", "").length();
                content = content.replaceAll("@@", "");
                stringBuilder = new SpannableStringBuilder(content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppUtils.getAppProvider().getColor(R.color.check_publish_deep_purple));
                // The end is shifted back by the length of every marker before it, as those are
                // removed. For example, "a@@bc@@d" gives start 1 and end 5; after
                // stripping, "abcd" is spanned from 1 to 3, which covers "bc".
                stringBuilder.setSpan(colorSpan, start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                NoUnderlineClickableSpan linkSpan = new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if (!TextUtils.isEmpty(dialogInfo.getJumpUrl())) {
                            Router.parseUrl(dialogInfo.getJumpUrl()).navigate(SHPublishFragment.this);
                        }
                    }
                };
                stringBuilder.setSpan(linkSpan, start, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        DialogConfig config = new DialogConfig();
        if (stringBuilder == null) {
            config.setContent(content);
        } else {
            config.setContentSpanned(stringBuilder);
        }
        // An empty or null cancel text or sure text falls back to "取消" and "确定".
        String leftButton = TextUtils.isEmpty(dialogInfo.getCancelText()) ? "取消" : dialogInfo.getCancelText();
        String rightButton = TextUtils.isEmpty(dialogInfo.getSureText()) ? "确定" : dialogInfo.getSureText();

        config.setTitle(dialogInfo.getTitle()).setOptions(new String[]{leftButton, rightButton});
        DialogBuilder.create().setToken("contentDialogWithLink").setConfig(config)
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only position 1002 marks the dialog as confirmed and continues
                        // publishing. Any other position leaves publishing undone.
                        switch (event.getPosition()) {
                            case 1002:
                                confirmedDialog = true;
                                requestPublish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * With no detail it shows the error state. Otherwise it shows the deposit tip only for a new
     * publish with non-empty tip text. It takes spuId from the server, so later fee requests use
     * that value. It then rebuilds the related money from the detail's own fee fields, replacing
     * any earlier value, until the next fee reply replaces it again.
     */
    private void refreshView() {
        if (publishDetail == null) {
            placeholderLayout.showErrorState();
            return;
        }
        placeholderLayout.showSuccessState();
        if (isNewPublish()) {
            if (TextUtils.isEmpty(publishDetail.getDepositTipText())) {
                depositTipView.setVisibility(View.GONE);
            } else {
                depositTipView.setVisibility(View.VISIBLE);
                depositTipView.setText(publishDetail.getDepositTipText());
            }
        } else {
            depositTipView.setVisibility(View.GONE);
        }
        this.spuId = publishDetail.getSpuId();
        RelatedMoneyVo relatedMoneyVo = new RelatedMoneyVo();
        relatedMoneyVo.setServiceFeeMoney(publishDetail.getServiceFeeMoney());
        relatedMoneyVo.setDepositMoney(publishDetail.getDepositMoney());
        relatedMoneyVo.setEstimateRevenueMoney(publishDetail.getEstimateRevenueMoney());
        relatedMoneyVo.setServiceFeeListVo(publishDetail.getServiceFeeListVo());
        publishDetail.setRelatedMoneyVo(relatedMoneyVo);
        // Only edit and relist can warn that the deposit changed. A new publish never shows this
        // toast.
        if (isEditMode() || isRelistMode()) {
            if (publishDetail.isDepositMoneyChanged()) {
                ListenerRegistry.showMessage("保证金发生变化", ToastStyle.ALERT);
            }
        }
        // The skip button in the title bar is shown only when a presenter is bound and it supplies
        // non-empty text.
        if (publishController != null && !TextUtils.isEmpty(publishController.getSkipText())) {
            titleBarRightView.setText(publishController.getSkipText());
            titleBarRightView.setVisibility(View.VISIBLE);
        } else {
            titleBarRightView.setVisibility(View.GONE);
        }
        notifyChildrenChanged();
        updatePublishButton();
    }

    /**
     * True only when the initial infoId is empty. This mode does not depend on editTag.
     */
    public boolean isNewPublish() {
        return TextUtils.isEmpty(initialInfoId);
    }

    /**
     * An initial infoId with an editTag other than "0" or "1" is neither edit nor relist. In that
     * case the title reads "发布", yet isNewPublish is false.
     */
    public boolean isEditMode() {
        return !TextUtils.isEmpty(initialInfoId) && "0".equals(editTag);
    }

    public boolean isRelistMode() {
        return !TextUtils.isEmpty(initialInfoId) && "1".equals(editTag);
    }

    /**
     * 更新底部按钮文案
     */
    private void updatePublishButton() {
        String price = PriceFormatUtil.formatPrice(publishDetail.getRelatedMoneyVo() != null
                && !TextUtils.isEmpty(publishDetail.getRelatedMoneyVo().getDepositMoney())
                ? publishDetail.getRelatedMoneyVo().getDepositMoney() : null);
        // Because || binds tighter than ?:, this is false for a new publish. It is also false when
        // the deposit is flagged as changed or the related money is missing. Otherwise it is true
        // only when the recalculated deposit equals the detail's original deposit.
        boolean depositUnchanged = isNewPublish() ? false :
                publishDetail.isDepositMoneyChanged()
                        || publishDetail.getRelatedMoneyVo() == null ? false : AppUtils.getToolUtils().isEqual(publishDetail.getRelatedMoneyVo().getDepositMoney(), publishDetail.getDepositMoney());

        isBusinessCertified = publishDetail.getIsBusinessCertified();
        // Certified sellers and unchanged deposits get a mode label. When no mode matches, the
        // button text is left as it was.
        if (publishDetail.isBusinessCertified() || depositUnchanged) {
            if (isNewPublish()) {
                publishButton.setText("完成发布");
            } else if (isEditMode()) {
                publishButton.setText("完成编辑");
            } else if (isRelistMode()) {
                publishButton.setText("重新上架");
            }
        } else {
            // If formatPrice returns "¥100", the display becomes "¥ 100" with length 5. The bold
            // and size spans then run from 1 to 5, covering " 100" and leaving the currency sign
            // at normal style.
            String priceDisplay = price.replace("¥", "¥ ");
            SpannableString spannableString = new SpannableString(String.format("%s   支付保证金", priceDisplay));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, priceDisplay.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(dp20), 1, priceDisplay.length() + 1 - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            publishButton.setText(spannableString);
        }
    }

    /**
     * An account change sends the user straight to the on-sale detail and closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        openOnSaleDetail();
    }

    /**
     * Only MODE_THIRD closes this page. postPublishEvents here posts MODE_FIRST and MODE_SECOND,
     * which this handler ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceModeVo vo) {
        if (vo.getPriceMode() == PriceModeVo.MODE_THIRD) {
            finish();
        }
    }

    /**
     * Closes the whole activity, and does nothing once the fragment is detached.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Rebinds the presenter the same way initPublishController does, but without preparing edit
     * info. It reloads the detail only when the flag is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceFlagVo event) {
        if (PublishManager.getInstance().getCursor() != null) {
            PublishDataHolder<SHPublishVo> publishController = PublishManager.getInstance().getCursor().getCurrent();
            if (publishController instanceof PublishPresenter && getActivity() instanceof BaseActivity) {
                this.publishController = (PublishPresenter) publishController;
                this.publishController.setActivityRef(new WeakReference<>((BaseActivity) getActivity()));
                this.publishController.setFragmentRef(new WeakReference<>(this));
            }
        }
        if (event.isEnabled()) {
            loadPublishDetail();
        }
    }

    /**
     * Publishes directly, without the button's validation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonCheckBase event) {
        requestPublish();
    }

    /**
     * Opens the on-sale detail only when an infoId is known. The publish events are posted and the
     * activity closes either way. The weak-spu check comes first, so a weak spu reports type 1
     * even when editing. These types 1 to 3 differ from the "0" to "2" codes that getMode returns.
     */
    public void openOnSaleDetail() {
        if (!TextUtils.isEmpty(infoId)) {
            int type = 1;
            if (PublishManager.getInstance().getPublishVo().isWeakSpu() || isNewPublish()) {
                type = 1;
            } else if (isEditMode()) {
                type = 2;
            } else if (isRelistMode()) {
                type = 3;
            }
            Router.createJumpBus()
                    .setTradeLine("goods")
                    .setPageType("onsaledetail")
                    .setAction("jump")
                    .putString("infoId", infoId)
                    .putBoolean("fromPublish", true)
                    .putInt("publishType", type)
                    .putString("metric", metric)
                    .navigate(getContext());
        }
        postPublishEvents();
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Only a new publish marks the publish vo as published and then posts MODE_FIRST followed by
     * MODE_SECOND. Edit and relist post nothing.
     */
    public void postPublishEvents() {
        if (isNewPublish()) {
            // 发布成功
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            if (publishVo != null) {
                publishVo.setHasPublish(true);
            }
            EventBusHelper.post(new PriceModeVo(PriceModeVo.MODE_FIRST));
            EventBusHelper.post(new PriceModeVo(PriceModeVo.MODE_SECOND));
        }
    }

    /**
     * Forwards results only to children that are PublishChildFragment, after the base class has
     * handled them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<NekoChild> children = getChildren();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(children); i++) {
            NekoChild child = AppUtils.getCollectionUtils().getItem(children, i);
            if (child instanceof PublishChildFragment) {
                child.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every child receives the same publishDetail object before the adapter redraws all rows.
     * Children therefore read, and may hold, the live working detail.
     */
    public void notifyChildrenChanged() {
        List<NekoChild> children = getChildren();
        for (NekoChild child : children) {
            child.handleArgs(publishDetail);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Event codes: 2 sets the price without recalculating fees, and event 8 triggers that
     * recalculation. 3 sets the return address without touching its separate id. 4 sets the amount
     * and always recalculates. 5 sets the agreement. 6 only checks the price and toasts. Values of
     * the wrong type are ignored.
     */
    @Override
    public void onModifyEvent(int eventType, Object value) {
        switch (eventType) {
            case 2:
                if (publishDetail != null && value instanceof String) {
                    publishDetail.setCurrentPrice((String) value);
                }
                break;
            case 3:
                if (publishDetail != null) {
                    // Any value that is not an AddressVo clears the return address.
                    if (value instanceof AddressVo) {
                        publishDetail.setReturnAddress((AddressVo) value);
                    } else {
                        publishDetail.setReturnAddress(null);
                    }
                }
                break;
            case 4:
                if (publishDetail != null && value instanceof Integer) {
                    publishDetail.setCurrentAmount((Integer) value);
                }
                requestRelatedMoney();
                break;
            case 5:
                if (publishDetail != null && value instanceof Boolean) {
                    publishDetail.setAgreedProtocol((Boolean) value);
                }
                break;
            case 6:
                // Runs the same three price checks as the publish button, in the same order, but
                // only shows a toast. Nothing else changes.
                if (TextUtils.isEmpty(publishDetail.getCurrentPrice())) {
                    ListenerRegistry.showMessage("出价不能为空", ToastStyle.ALERT);
                    return;
                }
                if (!publishDetail.getCurrentPrice().endsWith("8")) {
                    ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.ALERT);
                    return;
                }
                if (!TextUtils.isEmpty(publishDetail.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(publishDetail.getCurrentPrice()) > 999999) {
                    ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.ALERT);
                    return;
                }
                break;
            case 8:
                requestRelatedMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Any placeholder state reloads the whole detail, including a new fee request after it
     * succeeds.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadPublishDetail();
    }

    /**
     * The publish button checks these in order, stopping at the first failure with a toast: detail
     * present, price non-empty, price ending in 8, price at most 999999, address with an id,
     * agreement given, and fees up to date. For example, "1238" passes the price checks, while
     * "1230" fails the ending check.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_btn) {
            // 底部上架发布
            PublishTrackUtil.track(this, "PayMarginBtnClick");
            if (publishDetail == null) {
                return;
            }
            String sellPrice = publishDetail.getCurrentPrice();
            if (TextUtils.isEmpty(sellPrice)) {
                ListenerRegistry.showMessage("出价不能为空", ToastStyle.ALERT);
                return;
            }
            if (!sellPrice.endsWith("8")) {
                ListenerRegistry.showMessage("出价必须以8结尾", ToastStyle.ALERT);
                return;
            }
            if (AppUtils.getNumberParser().parseDouble(sellPrice) > 999999) {
                ListenerRegistry.showMessage("出价不能超过999999元", ToastStyle.ALERT);
                return;
            }
            if (publishDetail.getReturnAddress() == null || TextUtils.isEmpty(publishDetail.getReturnAddress().getId())) {
                ListenerRegistry.showMessage("请选择回寄地址", ToastStyle.ALERT);
                return;
            }
            if (!publishDetail.isAgreedProtocol()) {
                ListenerRegistry.showMessage("请阅读并同意卖家须知", ToastStyle.ALERT);
                return;
            }
            // After a failed fee request, the first tap only retries the calculation. The user
            // must tap again once it succeeds.
            if (needRecalculate) {
                ListenerRegistry.showMessage("重新计算保证金", ToastStyle.ALERT);
                requestRelatedMoney();
                return;
            }
            int lowestPriceValue = AppUtils.getNumberParser().parseInt(publishDetail.getLowestPrice());
            int sellPriceRate = AppUtils.getNumberParser().parseInt(publishDetail.getLowestSellPriceRate());
            // Both inputs are parsed as ints, multiplied in float, divided by 10000 and then by
            // 100, and truncated. For example, lowest price 50000 and rate 8000 give 400. A price
            // of 398 then opens the confirmation dialog, while 408 publishes directly.
            int lowestPrice = (int) (lowestPriceValue * 1F * sellPriceRate / 10000 / 100);
            if (!TextUtils.isEmpty(publishDetail.getCurrentPrice()) && AppUtils.getNumberParser().parseDouble(publishDetail.getCurrentPrice()) <= lowestPrice) {
                // The dialog shows the formatted raw lowest price, not the computed threshold it
                // was compared with.
                String lowestPriceText = PriceFormatUtil.formatPrice(publishDetail.getLowestPrice());
                DialogBuilder.create().setToken("CheckTitleContentLeftAndRightTwoBtnType").setConfig(new DialogConfig()
                        .setContent(String.format(AppUtils.getAppProvider().getString(R.string.check_publish_too_low_price_tip), lowestPriceText))
                        .setOptions(new String[]{"取消", "确认"}))
                        .setStyle(new DialogButtonConfig().setPosition(0)).setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        switch (event.getPosition()) {
                            // 确认后继续执行发布流程
                            case 1002:
                                requestPublish();
                                break;
                            default:
                                break;
                        }
                    }
                }).show(getFragmentManager());
                return;
            }
            // 发布（上架／编辑／重新上架）
            requestPublish();
        } else if (v.getId() == R.id.img_head_bar_exit) {
            // With no cursor or holder, there is no task to return to, so the activity closes.
            // Otherwise PublishManager steps back in the flow.
            if (PublishManager.getInstance().getCursor() == null || PublishManager.getInstance().getCursor().getCurrent() == null) {
                finish();
            } else {
                PublishManager.getInstance().stepBack();
            }
        } else if (v.getId() == R.id.title_bar_right_btn) {
            // Delegates skipping to PublishManager. The button is visible only when the presenter
            // supplied skip text.
            PublishManager.getInstance().skipTask();
        }
    }

    /**
     * Behaves the same as the exit button and always returns true, so the back press is consumed
     * here.
     */
    @Override
    public boolean onBackPressed() {
        if (PublishManager.getInstance().getCursor() == null || PublishManager.getInstance().getCursor().getCurrent() == null) {
            finish();
        } else {
            PublishManager.getInstance().stepBack();
        }
        return true;
    }

    /**
     * When the keyboard hides, a focused EditText loses focus. When it shows, nothing happens.
     */
    public void handleKeyboardVisible(boolean visible) {
        if (!visible) {
            View view = getActivity().getCurrentFocus();
            if (view instanceof EditText) {
                view.clearFocus();
            }
        }
    }

    /**
     * Handles fee replies. Success commits the new fees and refreshes the backup. Failure restores
     * the last backup, so price and amount edits made since the last success are lost, and it
     * forces a recalculation before publishing.
     */
    class Caller implements IReqWithEntityCaller<RelatedMoneyVo> {

        @Override
        public void onSuccess(@Nullable RelatedMoneyVo data, IRequestEntity requestEntity) {
            handleRelatedMoney(data, requestEntity);
        }

        private void handleRelatedMoney(@Nullable RelatedMoneyVo data, IRequestEntity requestEntity) {
            needRecalculate = false;
            publishDetail.setRelatedMoneyVo(data);
            lastValidPrice = publishDetail.getCurrentPrice();
            // The backup now includes the price and amount that produced these fees, so a later
            // failure rolls back to this point.
            originalDetail = publishDetail.copy();
            notifyChildrenChanged();
            updatePublishButton();
        }

        @Override
        public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
            ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT);
            // This relies on originalDetail having been set by a successful load or fee reply.
            publishDetail = originalDetail.copy();
            needRecalculate = true;
            notifyChildrenChanged();
            updatePublishButton();
        }

        @Override
        public void onError(ReqError error, IRequestEntity requestEntity) {
            ListenerRegistry.showMessage("当前网络不稳定，修改失败，请您稍后重试~", ToastStyle.ALERT);
            publishDetail = originalDetail.copy();
            needRecalculate = true;
            notifyChildrenChanged();
            updatePublishButton();
        }
    }

    /**
     * Detects the soft keyboard from the height hidden below the visible frame. For example, a
     * 2000 px root with a visible bottom of 1200 gives 800, which counts as shown. Exactly 0
     * counts as hidden, and values from 1 to 100 px trigger neither.
     */
    class ViewTreeOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = mView.getRootView().getHeight();
            int keypadHeight = screenHeight - rect.bottom;
            if (keypadHeight == 0) {
                // 键盘关闭
                handleKeyboardVisible(false);
            } else if (keypadHeight > 100) {
                // 键盘开启
                handleKeyboardVisible(true);
            }
        }
    }

    /**
     * After refreshView this returns the spu id from the server, not the route value.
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

    public boolean isConfirmedDialog() {
        return confirmedDialog;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    /**
     * Returns the live array, so callers see both values stay 0 until the cover decode finishes on
     * its background thread.
     */
    public int[] getImageSize() {
        return imageSize;
    }

    public String getInfoId() {
        return infoId;
    }

    /**
     * Returns "0" for a new publish, "1" for edit and "2" for relist. An infoId with any other
     * editTag also falls back to "0".
     */
    public String getMode() {
        if (isNewPublish()) {
            return "0";
        } else if (isEditMode()) {
            return "1";
        } else if (isRelistMode()) {
            return "2";
        }
        return "0";
    }
}
