/*
 * Runs the basic-information step of a second-hand publish flow. It loads the category, brand and
 * goods-name blocks for the route's cateId, and lets the user pick a category, a brand on a routed
 * selection page, and a chain of dependent parameter levels, checking them before the shared
 * PublishManager flow moves on. Data comes from two network requests into SHBasicInfoVo and
 * SHBasicInfoExtraVo, is merged with earlier choices kept on the publish object, and goes to
 * BasicInfoAdapter for display. User actions return through the adapter's ActionListener
 * callbacks, which change the selected flags on those value objects and rebuild the parameter
 * list. Adapter positions become parameter levels by subtracting the adapter's header count, and
 * each level after the first only offers the values that pathList allows for the choices made in
 * earlier levels.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.base.state.ZZAutoSave;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.decoration.LastItemSpaceDecoration;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishPresenter;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.adapter.BasicInfoAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.request.CategoryListRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.request.ParameterDetailRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoBrandInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoCategoryInfoItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoCategoryInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoExtraVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoGoodsNameVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.PublishDataHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceModeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.modulecheckpublish.selectbrand.vo.BrandVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks, the adapter's action callbacks and the placeholder's retry callback itself, so
 * every user input on this page comes back into this class.
 */
@RouteParam
public class SHBasicInfoFragment extends CheckBaseFragment
        implements View.OnClickListener, BasicInfoAdapter.ActionListener, PlaceHolderCallback {
    @ZZAutoSave
    @RouteParam(name = "from")
    private String from;
    /**
     * Parent category for the category request; it is also passed to
     * PublishManager.prepareCategory and attached to every log event on this page.
     */
    @ZZAutoSave
    @RouteParam(name = "cateId")
    private String cateId;
    /**
     * Current page data; it is handed to the publish object whenever it changes, and selection
     * flags and the goods name are written straight into its nested objects.
     */
    @ZZAutoSave
    private SHBasicInfoVo shBasicInfoVo;
    /**
     * Cached by refreshTitle only to name the category block in the hint that onBrandClick shows.
     */
    @ZZAutoSave
    private SHBasicInfoCategoryInfoVo categoryInfo;
    /**
     * Set only by onCategorySelected; while it is null, onBrandClick refuses to open the brand
     * page.
     */
    @ZZAutoSave
    private SHBasicInfoCategoryInfoItemVo selectedCategory;

    private View mView;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private BasicInfoAdapter adapter;
    private CheckOrderLottiePlaceHolderLayout placeholderLayout;
    private TextView submitTv;
    private PublishPresenter publishHelper;
    /**
     * Kept so that onDestroyView can remove the same listener instance that bindViews added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Last keyboard state acted on; adjustScrollForKeyboard returns early when the new state
     * equals it, so repeated layout passes do not scroll again.
     */
    private boolean keyboardShown = false;

    /**
     * Height difference above which the visible window is taken to be shrunk by the soft keyboard,
     * e.g. 300px at density 3.
     */
    private int dp100 = AppUtils.getDimensionProvider().dp2px(100.0f);
    /**
     * Parameter levels and their allowed value paths for the chosen brand's category; null before
     * loading and set back to null when the category changes.
     */
    private SHBasicInfoExtraVo extraInfoVo;
    /**
     * For each parameter level index, every value of that level keyed by id. Unlike the value
     * lists inside extraInfoVo, which buildParamVo replaces with filtered lists, these maps keep
     * the full set.
     */
    private SparseArray<Map<String, SHBasicInfoParamItemVo>> paramItemMaps;

    /**
     * bindViews must run first, because initPublishState writes to submitTv and loadBasicInfo uses
     * placeholderLayout, and both are created there. The event bus registration made here is
     * undone in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_publish_fragment_second_hand_basic_info, container, false);
        bindViews(view);
        initPublishState();
        loadBasicInfo();
        EventBusHelper.register(this);
        IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "pageShow", "cateId", cateId);
        return view;
    }

    /**
     * prepareCategory runs before the cursor is read. The presenter is wired only when the
     * cursor's current holder is a PublishPresenter and the host is a BaseActivity, and it gets
     * weak references so it does not keep the activity or fragment reachable. Otherwise
     * publishHelper stays null and the submit button keeps its layout text.
     */
    private void initPublishState() {
        PublishManager.getInstance().prepareCategory(cateId);
        if (PublishManager.getInstance().getCursor() != null) {
            PublishDataHolder<SHPublishVo> holder = PublishManager.getInstance().getCursor().getCurrent();
            if (holder instanceof PublishPresenter && getActivity() instanceof BaseActivity) {
                publishHelper = (PublishPresenter) holder;
                publishHelper.setActivityRef(new WeakReference<>((BaseActivity) getActivity()));
                publishHelper.setFragmentRef(new WeakReference<>(this));
            }
        }
        if (publishHelper != null) {
            submitTv.setText(publishHelper.getNextButtonText());
        }
    }

    /**
     * Shows the loading state and requests the category block for cateId. A null body counts as an
     * error, just like a failed or broken request, and all three end in the error state, whose
     * retry calls this method again through onRetry.
     */
    private void loadBasicInfo() {
        placeholderLayout.showLoadingState();

        FormRequestEntity.get().addReqParamInfo(CategoryListRequest.class)
                .setSellType("4")
                .setParentId(cateId)
                .setFrom(from)
                .send(getCancellable(), new IReqWithEntityCaller<SHBasicInfoVo>() {
                    @Override
                    public void onSuccess(@Nullable SHBasicInfoVo shBasicInfoVo, IRequestEntity requestEntity) {
                        if (shBasicInfoVo == null) {
                            placeholderLayout.showErrorState();
                        } else {
                            placeholderLayout.showSuccessState();
                            setBasicInfo(shBasicInfoVo);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        placeholderLayout.showErrorState();
                        ListenerRegistry.showResponseError(responseErrorEntity);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        placeholderLayout.showErrorState();
                        ListenerRegistry.showRequestError(reqError);
                    }
                });
    }

    /**
     * With no data loaded, falls back to the default page title and empty header blocks; otherwise
     * the title and the header blocks come from the response.
     */
    private void refreshTitle() {
        if (shBasicInfoVo == null) {
            mTitleTv.setText(AppUtils.getAppProvider().getString(R.string.check_publish_second_hand_basic_info));
            categoryInfo =null;
            adapter.setHeaderData(null, null, null);
        } else {
            mTitleTv.setText(shBasicInfoVo.getPageTitle());
            categoryInfo =shBasicInfoVo.getCategoryInfo();
            adapter.setHeaderData(shBasicInfoVo.getCategoryInfo(), shBasicInfoVo.getBrandInfo(), shBasicInfoVo.getGoodsName());
        }
    }

    /**
     * The order matters. The fresh response is first passed to setShBasicInfoVoCopy. Then
     * syncSelectionsFromPublish reads the publish object's older getShBasicInfoVo and copies the
     * user's earlier choices into the new data. Only after that is the older value replaced.
     * Setting it before the sync would make the sync compare the response with itself.
     */
    private void setBasicInfo(SHBasicInfoVo shBasicInfoVo) {
        if (shBasicInfoVo == null) {
            return;
        }
        this.shBasicInfoVo = shBasicInfoVo;

        if (PublishManager.getInstance().getPublishVo() != null) {
            PublishManager.getInstance().getPublishVo().setShBasicInfoVoCopy(this.shBasicInfoVo);
        }
        syncSelectionsFromPublish();
        if (PublishManager.getInstance().getPublishVo() != null) {
            PublishManager.getInstance().getPublishVo().setShBasicInfoVo(this.shBasicInfoVo);
        }
        refreshTitle();
    }

    /**
     * Restores earlier choices after a reload. Category selected flags are matched by cateId, with
     * the first matching old item winning. The brand is copied over and its parameters requested,
     * and the typed goods name is carried across. Each part is skipped when either side lacks that
     * block.
     */
    private void syncSelectionsFromPublish() {
        if (PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        SHBasicInfoVo publish = PublishManager.getInstance().getPublishVo().getShBasicInfoVo();
        if (publish == null || shBasicInfoVo == null) {
            return;
        }
        SHBasicInfoCategoryInfoVo oldCategory = publish.getCategoryInfo();
        SHBasicInfoCategoryInfoVo newCategory = shBasicInfoVo.getCategoryInfo();
        if (newCategory != null && oldCategory != null) {
            List<SHBasicInfoCategoryInfoItemVo> oldList = oldCategory.getCategoryList();
            List<SHBasicInfoCategoryInfoItemVo> newList = newCategory.getCategoryList();
            // Category items that appear only in the new list keep the selection state the server
            // sent.
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(newList); i++) {
                SHBasicInfoCategoryInfoItemVo newItem = AppUtils.getCollectionUtils().getItem(newList, i);
                if (newItem == null) {
                    continue;
                }
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(oldList); j++) {
                    SHBasicInfoCategoryInfoItemVo oldItem = AppUtils.getCollectionUtils().getItem(oldList, j);
                    if (oldItem == null) {
                        continue;
                    }
                    if (AppUtils.getToolUtils().isEqual(oldItem.getCateId(), newItem.getCateId())) {
                        newItem.setSelected(oldItem.isSelected());
                        break;
                    }
                }
            }
        }

        SHBasicInfoBrandInfoVo oldBrand = publish.getBrandInfo();
        SHBasicInfoBrandInfoVo newBrand = shBasicInfoVo.getBrandInfo();
        if (oldBrand != null && newBrand != null) {
            newBrand.setBrandVo(oldBrand.getBrandVo());
            // The parameter request uses the restored brand's cateId; loadExtraInfo makes no
            // request when that brand is null or has an empty cateId.
            loadExtraInfo();
        }

        SHBasicInfoGoodsNameVo oldGoods = publish.getGoodsName();
        SHBasicInfoGoodsNameVo newGoods = shBasicInfoVo.getGoodsName();
        if (oldGoods != null && newGoods != null) {
            newGoods.setContent(oldGoods.getContent());
        }
    }

    private void bindViews(View view) {
        this.mView = view;
        mTitleTv = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        submitTv = view.findViewById(R.id.tv_submit);
        // Change animations are turned off so that the frequent setParamList and setHeaderData
        // refreshes of existing rows are not animated.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        View container = view.findViewById(R.id.container);
        placeholderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // The placeholder wraps the container and reports retries to this fragment's onRetry.
        PlaceHolderAttacher.attach(container, placeholderLayout, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BasicInfoAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        adapter.setActionListener(this);
        // Adds extra space after the last row: 60dp converted to pixels.
        mRecyclerView.addItemDecoration(new LastItemSpaceDecoration(AppUtils.getDimensionProvider().dp2px(60f)));
        submitTv.setOnClickListener(this);

        // 监听键盘的弹出与隐藏，用于商品名称的滑动
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mView.getWindowVisibleDisplayFrame(r);
                // Screen height minus the bottom of the visible frame. For example, on a 2000px
                // screen whose frame ends at 1200px the difference is 800px, which is above dp100
                // (300px at density 3), so the keyboard counts as shown.
                int heightDiff = AppUtils.getDeviceInfo().getScreenHeight() - r.bottom;
                if (heightDiff > dp100) {
                    adjustScrollForKeyboard(true);
                } else {
                    adjustScrollForKeyboard(false);
                }
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null) {
            publishVo.getMode();
        }
    }

    /**
     * Scrolls the row being edited into view when the keyboard appears, and back when it hides.
     * The row is the focused EditText's integer tag, read as an adapter position, or position 3
     * otherwise. With a visible list height of 900px and a 150px row, offset is 750. On show, the
     * row's top goes 750px below the list top, so its bottom meets the list bottom; on hide, the
     * offset is -750. A row not laid out yet has no view, so the offset becomes the full list
     * height.
     */
    private void adjustScrollForKeyboard(boolean show) {
        if (keyboardShown == show) {
            return;
        }
        keyboardShown = show;
        int adapterPosition = 3; // 被展示的item
        if (getActivity() != null) {
            View focusView = getActivity().getCurrentFocus();
            if (focusView instanceof EditText && focusView.getTag() instanceof Integer) {
                adapterPosition = (int) focusView.getTag(); // 被展示的item，为有焦点的输入商品信息的那个item
            }
        }
        // Scrolling with an offset needs a LinearLayoutManager; any other manager leaves the list
        // where it is.
        if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(adapterPosition);
        Rect rect = new Rect();
        mRecyclerView.getGlobalVisibleRect(rect);
        int spaceHeight = rect.bottom - rect.top;
        int offset = spaceHeight - (view == null ? 0 : view.getMeasuredHeight());
        layoutManager.scrollToPositionWithOffset(adapterPosition, show ? offset : -offset);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_bar_exit) {
            onBackPressed();
        } else if (id == R.id.tv_submit) {
            onNextClicked();
        }
    }

    /**
     * Checks run in page order: category, brand, goods name, then every parameter level. The first
     * gap shows a hint, logs the reason and stops. Only when all checks pass does the publish flow
     * step forward.
     */
    private void onNextClicked() {
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null) {
            publishVo.getMode();
        }

        // When no basic info has loaded, every check below is skipped and the flow moves forward.
        if (shBasicInfoVo != null) {
            SHBasicInfoCategoryInfoVo categoryInfo = shBasicInfoVo.getCategoryInfo();
            // The category check applies only when the block exists, and it passes if any item is
            // flagged selected.
            if (categoryInfo != null) {
                boolean selected = false;
                List<SHBasicInfoCategoryInfoItemVo> list = categoryInfo.getCategoryList();
                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
                    SHBasicInfoCategoryInfoItemVo item = AppUtils.getCollectionUtils().getItem(list, i);
                    if (item != null && item.isSelected()) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    ListenerRegistry.showMessage("请选择" + categoryInfo.getTitle(), ToastStyle.ALERT);
                    IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "clickNext", "rejectReason", categoryInfo.getTitle(), "cateId", cateId);
                    return;
                }
            }
            SHBasicInfoBrandInfoVo brandInfo = shBasicInfoVo.getBrandInfo();
            // Without a brand block the hint falls back to a fixed label; with one, the block's
            // title names the missing choice.
            if (brandInfo == null || brandInfo.getBrandVo() == null) {
                String hint = brandInfo == null ? "品牌" : brandInfo.getTitle();
                ListenerRegistry.showMessage("请选择" + hint, ToastStyle.ALERT);
                IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "clickNext", "rejectReason", hint, "cateId", cateId);
                return;
            }

            SHBasicInfoGoodsNameVo goodsName = shBasicInfoVo.getGoodsName();
            // A goods-name block that is absent is not required, but one with empty content blocks
            // the step.
            if (goodsName != null && TextUtils.isEmpty(goodsName.getContent())) {
                ListenerRegistry.showMessage("请填写" + goodsName.getTitle(), ToastStyle.ALERT);
                IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "clickNext", "rejectReason", goodsName.getTitle(), "cateId", cateId);
                return;
            }

            // The number of levels is the adapter's rows minus its header rows.
            // getSelectedParamItem can change state here: it may restore a value from the publish
            // object's earlier list or, for the first level, select that level's first value. A
            // missing level whose title is empty stops the step silently, with no hint and no log.
            for (int i = 0; i < adapter.getItemCount() - adapter.getHeaderCount(); i++) {
                SHBasicInfoParamItemVo selectedParam = getSelectedParamItem(i);
                if (selectedParam == null) {
                    List<SHBasicInfoParamVo> list = extraInfoVo == null ? null : extraInfoVo.getParameterList();
                    SHBasicInfoParamVo param = AppUtils.getCollectionUtils().getItem(list, i);
                    if (param != null && !TextUtils.isEmpty(param.getTitle())) {
                        ListenerRegistry.showMessage(String.format(AppUtils.getAppProvider().getString(R.string.check_publish_select_sth_hint), param.getTitle()), ToastStyle.ALERT);
                        IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "clickNext", "rejectReason", param.getTitle(), "cateId", cateId);
                    }
                    return;
                }
            }
        }
        IdentifyLog.logEvent("secondhandPublishGoodsInfoInputPage", "clickNext", "cateId", cateId);
        PublishManager.getInstance().stepForward();
    }

    /**
     * Steps the publish flow back while the cursor has a current holder, and closes the page
     * otherwise. It always returns true, so the back press counts as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (PublishManager.getInstance().getCursor() != null && PublishManager.getInstance().getCursor().getCurrent() != null) {
            PublishManager.getInstance().stepBack();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Any placeholder retry reloads the category block, whatever state is passed in.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadBasicInfo();
    }

    /**
     * Closes the page when a PriceModeVo event arrives with MODE_FIRST. Events are delivered on
     * the main thread while the page is registered, between onCreateView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceModeVo vo) {
        if (vo.getPriceMode() == PriceModeVo.MODE_FIRST) {
            finish();
        }
    }

    /**
     * Removes the global layout listener added in bindViews, so keyboard checks stop together with
     * the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * position is an adapter position; subtracting the header count gives the parameter level.
     * Every earlier level must already have a value: with 3 header rows and position 5, levels 0
     * and 1 are checked, and the first gap shows its hint and stops. Otherwise the chosen index
     * becomes vo's only selected value, and buildParamList works out the options of every later
     * level again from the new choice.
     */
    @Override
    public void onParamItemSelected(int position, SHBasicInfoParamVo vo, int index) {
        for (int i = 0; i < position - adapter.getHeaderCount(); i++) {
            SHBasicInfoParamItemVo selectedParam = getSelectedParamItem(i);
            if (selectedParam == null) {
                List<SHBasicInfoParamVo> list = extraInfoVo == null ? null : extraInfoVo.getParameterList();
                SHBasicInfoParamVo param = AppUtils.getCollectionUtils().getItem(list, i);
                if (param != null && !TextUtils.isEmpty(param.getTitle())) {
                    ListenerRegistry.showMessage(String.format(AppUtils.getAppProvider().getString(R.string.check_publish_select_sth_hint), param.getTitle()), ToastStyle.ALERT);
                }
                return;
            }
        }
        if (vo != null) {
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(vo.getValueList()); i++) {
                SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(vo.getValueList(), i);
                if (item != null) {
                    item.setSelected(false);
                }
            }
            SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(vo.getValueList(), index);
            if (item != null) {
                item.setSelected(true);
            }
        }
        adapter.setParamList(buildParamList());
    }

    /**
     * A new category makes the brand and its parameters invalid. The brand is cleared in the data
     * and in the header, and extraInfoVo is dropped, so the rebuilt parameter list lacks that data
     * and also replaces the publish object's list. With a null view or item, the previous
     * selectedCategory stays, and the brand is still cleared if a category was chosen before.
     */
    @Override
    public void onCategorySelected(TextView textView, SHBasicInfoCategoryInfoItemVo vo) {
        if (textView != null && vo != null) {
            selectedCategory = vo;
            textView.setText(selectedCategory.getCateName());
        }
        if (selectedCategory != null) {
            if (shBasicInfoVo.getBrandInfo() != null) {
                shBasicInfoVo.getBrandInfo().setBrandVo(null);
            }
            adapter.setHeaderData(shBasicInfoVo.getCategoryInfo(), shBasicInfoVo.getBrandInfo(), shBasicInfoVo.getGoodsName());
        }
        extraInfoVo = null;
        adapter.setParamList(buildParamList());
    }

    /**
     * Opens the brand selection page limited to the chosen category's id. Request code 1001 is the
     * code that onActivityResult checks when the result comes back.
     */
    @Override
    public void onBrandClick(SHBasicInfoBrandInfoVo brandInfo) {
        if (selectedCategory == null) {
            ListenerRegistry.showMessage("请先选择" + (categoryInfo == null ? "品类" : categoryInfo.getTitle()), ToastStyle.ALERT);
            return;
        }
        Router.createJumpBus().setTradeLine("goods").setPageType("selectBrand").setAction("jump")
                .putString("parentId", selectedCategory.getCateId())
                .setRequestCode(1001)
                .navigate(this);
    }

    /**
     * Keeps the typed goods name in the data object, where onNextClicked and
     * syncSelectionsFromPublish read it.
     */
    @Override
    public void onGoodsNameChanged(String text) {
        if (shBasicInfoVo != null && shBasicInfoVo.getGoodsName() != null) {
            shBasicInfoVo.getGoodsName().setContent(text);
        }
    }

    /**
     * Retry for the adapter's failed-parameters state, which loadExtraInfo's error callbacks turn
     * on.
     */
    @Override
    public void onParamsRetry() {
        loadExtraInfo();
    }

    @Override
    public void onParamClick(SHBasicInfoParamVo paramVo, int position) {
        if (paramVo == null) {
            return;
        }
        // This uses the same rule as onParamItemSelected: all earlier levels must have a value
        // before the dialog opens.
        for (int i = 0; i < position - adapter.getHeaderCount(); i++) {
            SHBasicInfoParamItemVo selectedParam = getSelectedParamItem(i);
            if (selectedParam == null) {
                List<SHBasicInfoParamVo> list = extraInfoVo ==null? null: extraInfoVo.getParameterList();
                SHBasicInfoParamVo param = AppUtils.getCollectionUtils().getItem(list, i);
                if (param != null && !TextUtils.isEmpty(param.getTitle())) {
                    ListenerRegistry.showMessage(String.format(AppUtils.getAppProvider().getString(R.string.check_publish_select_sth_hint), param.getTitle()), ToastStyle.ALERT);
                }
                return;
            }
        }

        // 弹出选择规格对话框
        DialogBuilder.create()
                .setToken("SECOND_HAND_PUBLISH_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(paramVo))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        // Only an event carrying a value item counts as a choice; any other event
                        // data changes nothing. The chosen item becomes the level's single
                        // selected value, and rebuilding the list refreshes the options of later
                        // levels.
                        if (event != null && event.getData() instanceof SHBasicInfoParamItemVo) {
                            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(paramVo.getValueList()); i++) {
                                SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(paramVo.getValueList(), i);
                                if (item != null) {
                                    item.setSelected(false);
                                }
                            }
                            SHBasicInfoParamItemVo item = (SHBasicInfoParamItemVo) event.getData();
                            item.setSelected(true);
                            adapter.setParamList(buildParamList());
                        }
                    }
                })
                .show(getFragmentManager());
    }

    /**
     * Handles only the brand page's result, meaning request code 1001 with RESULT_OK and a brand
     * extra. The brand goes into the data, which is handed to the publish object again. Then the
     * header is refreshed and the parameters are reloaded for the new brand's cateId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("brand")) {
                BrandVo brand = (BrandVo) data.getSerializableExtra("brand");
                if (shBasicInfoVo != null && shBasicInfoVo.getBrandInfo() != null) {
                    shBasicInfoVo.getBrandInfo().setBrandVo(brand);
                    if (PublishManager.getInstance().getPublishVo() != null) {
                        PublishManager.getInstance().getPublishVo().setShBasicInfoVo(shBasicInfoVo);
                    }
                }
                if (shBasicInfoVo != null) {
                    adapter.setHeaderData(shBasicInfoVo.getCategoryInfo(), shBasicInfoVo.getBrandInfo(), shBasicInfoVo.getGoodsName());
                } else {
                    adapter.setHeaderData(null, null, null);
                }
                loadExtraInfo();
            }
        }
    }

    /**
     * Parameters are requested by the selected brand's own cateId, not by the page's cateId. With
     * no brand or an empty id, no request is made and the parameter list is left as it is.
     */
    private void loadExtraInfo() {
        String brandCateId = null;
        if (shBasicInfoVo != null && shBasicInfoVo.getBrandInfo()!=null && shBasicInfoVo.getBrandInfo().getBrandVo()!=null ){
            brandCateId = shBasicInfoVo.getBrandInfo().getBrandVo().getCateId();
        }
        if (TextUtils.isEmpty(brandCateId)) {
            return;
        }
        FormRequestEntity.get().addReqParamInfo(ParameterDetailRequest.class)
                .setSellType("4")
                .setCateId(brandCateId)
                .send(getCancellable(), new IReqWithEntityCaller<SHBasicInfoExtraVo>() {
                    @Override
                    public void onSuccess(@Nullable SHBasicInfoExtraVo shBasicInfoExtraVo, IRequestEntity requestEntity) {
                        // paramItemMaps is rebuilt before buildParamList because buildParamVo
                        // filters each level through these maps.
                        extraInfoVo = shBasicInfoExtraVo;
                        paramItemMaps = buildParamItemMaps();
                        adapter.setParamList(buildParamList());
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        adapter.showLoadFailed();
                        ListenerRegistry.showResponseError(responseErrorEntity);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        adapter.showLoadFailed();
                        ListenerRegistry.showRequestError(reqError);
                    }
                });
    }

    /**
     * Index i of the result maps level i's value ids to their items. Each item is stamped with its
     * position j in the server list, and buildParamVo later sorts by that position to restore the
     * server order after filtering. A null level still gets an empty map so the indices stay
     * aligned; when an id repeats, the later item is kept.
     */
    private SparseArray<Map<String, SHBasicInfoParamItemVo>> buildParamItemMaps() {
        SparseArray<Map<String, SHBasicInfoParamItemVo>> paramItemMaps = new SparseArray<>();
        List<SHBasicInfoParamVo> parameterList = extraInfoVo== null? null: extraInfoVo.getParameterList();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(parameterList); i++) {
            Map<String, SHBasicInfoParamItemVo> map = new HashMap<>();
            SHBasicInfoParamVo vo = AppUtils.getCollectionUtils().getItem(parameterList, i);
            if (vo != null) {
                List<SHBasicInfoParamItemVo> list = vo.getValueList();
                for (int j = 0; j < AppUtils.getCollectionUtils().getSize(list); j++) {
                    SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(list, j);
                    if (item != null) {
                        item.set_inner_id(j);
                        map.put(item.getId(), item);
                    }
                }
            }
            paramItemMaps.put(i, map);
        }
        return paramItemMaps;
    }

    /**
     * Finds level i's chosen value in three steps, and can mark items selected along the way.
     * First, any value already flagged selected in the current list. Second, the first entry in
     * the publish object's parameter list with the same paramId: the id of its first selected
     * value is looked up among the current values, every match is flagged, and the last match is
     * returned. Third, for level 0 only, the first value is selected as a default. Later levels
     * with no choice return null.
     */
    private SHBasicInfoParamItemVo getSelectedParamItem(int i) {
        List<SHBasicInfoParamVo> parameterList = extraInfoVo ==null ? null: extraInfoVo.getParameterList();
        SHBasicInfoParamVo paramVo = AppUtils.getCollectionUtils().getItem(parameterList, i);
        SHBasicInfoParamItemVo selected = null;

        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        List<SHBasicInfoParamVo> publishParamVoList = (publishVo == null || publishVo.getShBasicInfoParamVoList() == null)? null : publishVo.getShBasicInfoParamVoList();

        if (paramVo != null) {
            List<SHBasicInfoParamItemVo> list = paramVo.getValueList();
            for (int j = 0; j < AppUtils.getCollectionUtils().getSize(list); j++) {
                SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(list, j);
                if (item != null && item.isSelected()) {
                    selected = item;
                    break;
                }
            }
            if (selected == null) {
                for (int k = 0; k < AppUtils.getCollectionUtils().getSize(publishParamVoList); k++) {
                    SHBasicInfoParamVo oldVo = AppUtils.getCollectionUtils().getItem(publishParamVoList, k);
                    if (oldVo ==null || !AppUtils.getToolUtils().isEqual(oldVo.getParamId(), paramVo.getParamId())) {
                        continue;
                    }
                    List<SHBasicInfoParamItemVo> oldList = oldVo.getValueList();
                    for (int j = 0; j < AppUtils.getCollectionUtils().getSize(oldList); j++) {
                        SHBasicInfoParamItemVo item = AppUtils.getCollectionUtils().getItem(oldList, j);
                        if (item != null && item.isSelected()) {
                            String oldId = item.getId();
                            for (int n = 0; n < AppUtils.getCollectionUtils().getSize(paramVo.getValueList()); n++) {
                                SHBasicInfoParamItemVo newItem = AppUtils.getCollectionUtils().getItem(paramVo.getValueList(),n);
                                if (newItem != null && AppUtils.getToolUtils().isEqual(oldId, newItem.getId())) {
                                    newItem.setSelected(true);
                                    selected = newItem;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if (i == 0 && selected == null && paramVo != null && paramVo.getValueList() != null) {
            selected = AppUtils.getCollectionUtils().getItem(paramVo.getValueList(), 0);
            if (selected != null) {
                selected.setSelected(true);
            }
        }
        return selected;
    }

    /**
     * Levels are built in order because each later level's options depend on values already
     * chosen. Level i is built from the selections of levels 0 to i-1, and then its own selection
     * is recorded for the levels after it. A level with no selection records null, which matches
     * no path, so the next level's value list comes out empty. The result also replaces the
     * publish object's parameter list, which getSelectedParamItem reads back.
     */
    private List<SHBasicInfoParamVo> buildParamList() {
        List<SHBasicInfoParamVo> paramList = new ArrayList<>();
        List<SHBasicInfoParamVo> parameterList =extraInfoVo ==null? null: extraInfoVo.getParameterList();
        SparseArray<String> realSelectedParams = new SparseArray<>(); // 真正被选中的参数
        for (int i = 0; i <AppUtils.getCollectionUtils().getSize(parameterList); i++) {
            paramList.add(buildParamVo(i, realSelectedParams));
            SHBasicInfoParamItemVo selected = getSelectedParamItem(i);
            realSelectedParams.put(i, selected == null ? null : selected.getId());
        }
        if (PublishManager.getInstance().getPublishVo() != null) {
            PublishManager.getInstance().getPublishVo().setShBasicInfoParamVoList(paramList);
        }
        return paramList;
    }

    /**
     * Level 0 is returned unchanged, with all its values. For later levels, the allowed ids from
     * getParamPathValues are looked up in that level's full map, sorted back into server order by
     * the stamped position, and written into the level object itself with setValueList, so
     * extraInfoVo's list now holds the filtered values. Without paramItemMaps, a later level ends
     * up with an empty value list.
     */
    private SHBasicInfoParamVo buildParamVo(int index, SparseArray<String> realSelectedParams) {
        List<SHBasicInfoParamVo> parameterList = extraInfoVo == null? null : extraInfoVo.getParameterList();
        SHBasicInfoParamVo vo = null;
        List<SHBasicInfoParamItemVo> valueList = new ArrayList<>();
        if (index == 0) {
            return AppUtils.getCollectionUtils().getItem(parameterList, 0);
        } else {
            vo = AppUtils.getCollectionUtils().getItem(parameterList, index);
            if (paramItemMaps != null) {
                Map<String, SHBasicInfoParamItemVo> itemMap = paramItemMaps.get(index);
                List<String> ids = getParamPathValues(index, realSelectedParams);
                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(ids); i++) {
                    SHBasicInfoParamItemVo item = itemMap.get(AppUtils.getCollectionUtils().getItem(ids, i));
                    if (item != null) {
                        valueList.add(item);
                    }
                }
            }
        }
        if (vo != null) {
            AppUtils.getCollectionUtils().sort(valueList, new Comparator<SHBasicInfoParamItemVo>() {
                @Override
                public int compare(SHBasicInfoParamItemVo o1, SHBasicInfoParamItemVo o2) {
                    if (o1 == null && o2 == null) {
                        return 0;
                    } else if (o1 == null) {
                        return -1;
                    } else if (o2 == null) {
                        return 1;
                    }
                    // The stamped positions are parsed back to ints for the comparison; the null
                    // branches would put null items first, but only non-null items are added.
                    return AppUtils.getNumberParser().parseInt(o1.get_inner_id()) -AppUtils.getNumberParser().parseInt( o2.get_inner_id());
                }
            });
            vo.setValueList(valueList);
        }
        return vo;
    }

    /**
     * 根据参数分组获取该参数真正应该使用的值id
     */
    private List<String> getParamPathValues(int index, SparseArray<String> realSelectedParams) {
        // Each pathList entry lists one value id per level. A path is kept when its ids for levels
        // 0 to index-1 equal the recorded selections, and its id at index is collected; the
        // LinkedHashMap keys drop duplicates but keep first-seen order. With paths [a,x], [a,y],
        // [b,x], [a,x] and level 0 set to a, index 1 yields [x, y].
        List<List<String>> pathList = extraInfoVo == null? null: extraInfoVo.getPathList();
        // 参数分组
        Map<String, String> allPaths = new LinkedHashMap<>();
        for (int j = 0; j < AppUtils.getCollectionUtils().getSize(pathList); j++) {
            boolean matchedSelected = true;
            List<String> paths = AppUtils.getCollectionUtils().getItem(pathList, j);
            for (int i = 0; i < index; i++) {
                String path = AppUtils.getCollectionUtils().getItem(paths, i);
                if (path ==null || realSelectedParams==null || !path.equals(realSelectedParams.get(i))) {
                    matchedSelected = false;
                    break;
                }
            }
            if (matchedSelected) {
                allPaths.put(AppUtils.getCollectionUtils().getItem(paths, index), null);
            }
        }
        return new ArrayList(allPaths.keySet());
    }

}
