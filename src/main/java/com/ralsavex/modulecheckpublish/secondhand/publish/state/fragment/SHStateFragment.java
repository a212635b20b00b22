/*
 * Runs the condition step of the second-hand publish flow. On view creation it attaches itself to
 * the current PublishPresenter from PublishManager's cursor, requests the condition list through
 * ConditionRequest, and renders it in an adapter behind a placeholder with loading, error and
 * success states. The loaded SHStateVo is merged with selections already held in the shared
 * publish VO and stored back there; adapter callbacks then change those same item objects in
 * place. Next checks required items before PublishManager.stepForward, and a global layout
 * listener scrolls the focused row above the soft keyboard.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.page.CheckBaseFragment;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.checkidentify.log.IdentifyLog;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.chain.PublishDataHolder;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.action.PublishPresenter;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.event.PriceModeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.adapter.SHStateAdapter;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.condition.ConditionRequest;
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
import com.ralsavex.zzrouter.dispatch.Router;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe 二手编辑输入页面
 */
@RouteParam
public class SHStateFragment extends CheckBaseFragment implements View.OnClickListener, SHStateAdapter.SHStateAdapterListener, PlaceHolderCallback {

    private TextView mTitleTv;
    private SHStateAdapter stateAdapter;
    private TextView submitTv;
    private RecyclerView mRecyclerView;
    /**
     * Set only in initChain, and only when the cursor's current step is a PublishPresenter and the
     * host is a BaseActivity; otherwise it stays null and the submit button keeps its layout text.
     */
    private PublishPresenter publishCallback;
    /**
     * 编辑传infoId
     */
    @RouteParam(name = "infoId")
    private String infoId;
    @RouteParam(name = "spuId")
    private String spuId;
    @RouteParam(name = "size")
    private String size;
    /**
     * Only when this is true and infoId is empty does initChain ask PublishManager to prepare a
     * new chain for spuId and size.
     */
    @RouteParam(name = "needInitChain")
    private boolean needInitChain = true;
    /**
     * Read from the publish VO in initViews and attached to every log event; it stays null when
     * there is no publish VO.
     */
    private String bigCateId;

    private View mView;
    //region 键盘弹出和隐藏监听
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * Last keyboard state acted on, so scrollForKeyboard scrolls once per change rather than on
     * every layout pass.
     */
    private boolean keyboardShown = false;
    /**
     * dp变px
     */
    private int dp100;
    //endregion
    private SHStateVo stateVo;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;

    public SHStateFragment() {
        // Used as the keyboard threshold: the keyboard counts as shown when the visible frame's
        // bottom sits more than this many pixels above the screen height.
        dp100 = AppUtils.getDimensionProvider().dp2px(100.0F);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.check_publish_fragment_second_hand_state, container, false);
        // initViews must run first, because initChain writes to submitTv and requestStateData uses
        // placeHolderLayout, and both are created there.
        initViews(rootView);

        initChain();
        requestStateData();
        // Paired with the unregister in onDestroyView, so PriceModeVo events reach the page only
        // while its view exists.
        EventBusHelper.register(this);
        return rootView;
    }


    /**
     * For a new listing (needInitChain set and no infoId) it prepares a fresh chain first. It then
     * adopts the cursor's current step as publishCallback and shows that step's next-button text.
     */
    private void initChain() {
        if (needInitChain) {
            if (TextUtils.isEmpty(infoId)) {
                PublishManager.getInstance().prepareSpu(spuId, size);
            }
        }
        // With no cursor the page runs without a presenter.
        if (PublishManager.getInstance().getCursor() != null) {
            PublishDataHolder<SHPublishVo> curCallback = PublishManager.getInstance().getCursor().getCurrent();
            if (curCallback instanceof PublishPresenter && getActivity() instanceof BaseActivity) {
                publishCallback = (PublishPresenter) curCallback;
                // Weak references let the presenter reach the activity and fragment without
                // keeping them in memory after they are destroyed.
                publishCallback.setActivityRef(new WeakReference<>((BaseActivity) getActivity()));
                publishCallback.setFragmentRef(new WeakReference<>(this));
            }
        }

        if (publishCallback != null) {
            submitTv.setText(publishCallback.getNextButtonText());
        }
    }

    /**
     * Shows the loading state, then sends the request built from the route params, the selected
     * brand's category and the publish VO's source. A non-null reply is bound; every other outcome
     * shows the error state, whose retry comes back here.
     */
    private void requestStateData() {
        placeHolderLayout.showLoadingState();

        // cateId stays null unless the publish VO carries basic info with a brand info and brand
        // VO; each link in that chain is null-checked.
        String cateId = null;
        if (PublishManager.getInstance().getPublishVo() != null) {
            SHBasicInfoVo shBasicInfoVo = PublishManager.getInstance().getPublishVo().getShBasicInfoVo();
            if (shBasicInfoVo!= null&& shBasicInfoVo.getBrandInfo()!=null&& shBasicInfoVo.getBrandInfo().getBrandVo()!=null) {
                cateId= shBasicInfoVo.getBrandInfo().getBrandVo().getCateId();
            }
        }

        FormRequestEntity.get().addReqParamInfo(ConditionRequest.class)
                .setInfoId(infoId)
                .setSpuId(spuId)
                .setSize(size)
                .setSellType("4")
                .setCateId(cateId)
                .setSource(PublishManager.getInstance().getPublishVo() == null ? null : PublishManager.getInstance().getPublishVo().getSource())
                .send(getCancellable(), new IReqWithEntityCaller<SHStateVo>() {
                    @Override
                    public void onSuccess(@Nullable SHStateVo shStateVo, IRequestEntity requestEntity) {
                        // A successful reply with no body is shown as an error, so the user can
                        // retry from the placeholder.
                        if (shStateVo == null) {
                            placeHolderLayout.showErrorState();
                            return;
                        }

                        placeHolderLayout.showSuccessState();
                        bindStateVo(shStateVo);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        // Both failure paths show the error state and report the error through
                        // ListenerRegistry.
                        placeHolderLayout.showErrorState();
                        ListenerRegistry.showResponseError(responseErrorEntity);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        placeHolderLayout.showErrorState();
                        ListenerRegistry.showRequestError(reqError);
                    }
                });
    }

    /**
     * The steps run in a fixed order: store the copy, merge earlier choices into the new response,
     * and only then replace the publish VO's state and hand it to the adapter.
     */
    private void bindStateVo(SHStateVo vo) {
        stateVo = vo;
        String title = stateVo == null ? null : stateVo.getPageTitle();
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getAppProvider().getString(R.string.check_publish_second_hand_state);
        }

        mTitleTv.setText(title);

        if (PublishManager.getInstance().getPublishVo() != null) {
            PublishManager.getInstance().getPublishVo().setShStateVoCopy(this.stateVo);
        }

        syncSelectedOptions();

        if (PublishManager.getInstance().getPublishVo() != null) {
            // This must stay after syncSelectedOptions, because the sync reads the earlier state
            // from getShStateVo(). Swapping the two would merge stateVo with itself and lose the
            // earlier choices.
            PublishManager.getInstance().getPublishVo().setShStateVo(this.stateVo);
        }

        stateAdapter.setStateVo(stateVo);
    }

    /**
     * For each item in the new response, this finds the first earlier item with the same paramId.
     * For types 1 and 2 it copies the selected flag of every option matched by optionId; for type
     * 3 it copies the typed content. Example: the earlier item P had option A selected, and the
     * new item P lists A and B; A becomes selected and B keeps the server's flag.
     */
    private void syncSelectedOptions() {
        if (PublishManager.getInstance().getPublishVo() == null) {
            return;
        }
        SHStateVo publishStateVo = PublishManager.getInstance().getPublishVo().getShStateVo();
        // Nothing is merged on the first load, when the publish VO holds no state yet.
        if (publishStateVo == null || stateVo == null) {
            return;
        }

        List<SHStateItemVo> curStateVoList = publishStateVo.getConfigInfoList();
        List<SHStateItemVo> allStateVoList = stateVo.getConfigInfoList();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(allStateVoList); i++) {
            SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(allStateVoList, i);
            if (itemVo == null) {
                continue;
            }
            List<SHStateOptionVo> allOptVo = itemVo.getInfoList();
            for (int j = 0; j < AppUtils.getCollectionUtils().getSize(curStateVoList); j++) {
                SHStateItemVo curItemVo = AppUtils.getCollectionUtils().getItem(curStateVoList, j);
                if (curItemVo == null) {
                    continue;
                }
                if (!AppUtils.getToolUtils().isEqual(curItemVo.getParamId(), itemVo.getParamId())) {
                    continue;
                }

                // Types 1 and 2 carry option lists, and type 3 carries free text; other types
                // carry over nothing.
                if (itemVo.getType() == 1 || itemVo.getType() == 2) {
                    List<SHStateOptionVo> curOptVo = curItemVo.getInfoList();
                    for (int k = 0; k < AppUtils.getCollectionUtils().getSize(allOptVo); k++) {
                        SHStateOptionVo optionVo = AppUtils.getCollectionUtils().getItem(allOptVo, k);
                        for (int l = 0; l < AppUtils.getCollectionUtils().getSize(curOptVo); l++) {
                            SHStateOptionVo curOptionVo = AppUtils.getCollectionUtils().getItem(curOptVo, l);
                            if (curOptionVo == null) {
                                continue;
                            }
                            if (AppUtils.getToolUtils().isEqual(curOptionVo.getOptionId(), optionVo.getOptionId())) {
                                optionVo.setSelected(curOptionVo.isSelected());
                                break;
                            }
                        }
                    }
                } else if (itemVo.getType() == 3) {
                    itemVo.setContent(curItemVo.getContent());
                }
                // Once the first earlier item with this paramId is merged, any later item with the
                // same paramId is ignored.
                break;
            }
        }
    }

    private void initViews(View rootView) {
        mView = rootView;
        rootView.findViewById(R.id.img_head_bar_exit).setOnClickListener(this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        submitTv = (TextView) rootView.findViewById(R.id.tv_submit);
        mTitleTv = (TextView) rootView.findViewById(R.id.tv_title);
        // With change animations off, notifyItemChanged after tapping an option rebinds the row
        // without a cross-fade.
        if (mRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        View container = rootView.findViewById(R.id.container);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // The placeholder covers the container, and its retry calls back into this fragment's
        // onRetry.
        PlaceHolderAttacher.attach(container, placeHolderLayout, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        stateAdapter = new SHStateAdapter(getContext());
        mRecyclerView.setAdapter(stateAdapter);
        stateAdapter.setListener(this);

        submitTv.setOnClickListener(this);

        // 页面键盘的收起和弹出监听
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                // Example: with dp100 = 300 px at density 3, a 1920 px screen and a visible frame
                // bottom of 1100 give 820, which is above 300, so the keyboard is treated as
                // shown.
                if (AppUtils.getDeviceInfo().getScreenHeight() - rect.bottom > dp100) {
                    scrollForKeyboard(true);
                } else {
                    scrollForKeyboard(false);
                }
            }
        };
        mView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // mode falls back to "0" only when there is no publish VO.
        String mode = "0";
        if (PublishManager.getInstance().getPublishVo() != null) {
            mode = PublishManager.getInstance().getPublishVo().getMode();
        }
        if (PublishManager.getInstance().getPublishVo() != null) {
            bigCateId = PublishManager.getInstance().getPublishVo().getBigCateId();
        }
        IdentifyLog.logEvent("secondhandPublishPage1", "PageShow", "mode", mode, "cateId", bigCateId);
    }

    /**
     * Targets the row whose focused EditText has an Integer tag holding its adapter position, or
     * otherwise the last row. On show it places the row's top at the list's visible height minus
     * the row height, so the row sits at the bottom of the visible area. On hide it uses the
     * negated offset.
     */
    private void scrollForKeyboard(boolean shown) {
        if (keyboardShown == shown) {
            return;
        }
        keyboardShown = shown;
        // With an empty adapter this is -1.
        int adapterPos = stateAdapter.getItemCount() - 1;
        if (getActivity() != null && getActivity().getCurrentFocus() instanceof EditText) {
            Object tagPos = getActivity().getCurrentFocus().getTag();
            if (tagPos instanceof Integer) {
                adapterPos = (int) tagPos;
            }
        }

        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
            View fv = layoutManager.findViewByPosition(adapterPos);
            Rect rect = new Rect();
            mRecyclerView.getGlobalVisibleRect(rect);
            // This is the list's on-screen visible height, not its full layout height.
            int rvHeight = rect.bottom - rect.top;

            // Example: a visible height of 800 and a row height of 200 give an offset of 600. If
            // the row is not laid out, findViewByPosition returns null and the offset is the full
            // 800.
            int offset = rvHeight - (fv == null ? 0 : fv.getMeasuredHeight());

            layoutManager.scrollToPositionWithOffset(adapterPos, shown ? offset : -offset);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.img_head_bar_exit) {
            onBackPressed();
        } else if (vId == R.id.tv_submit) {
            validateAndNext();
        }
    }

    /**
     * The first required item that fails stops the check with a warning toast. Type 3 needs
     * non-empty content, and types 1 and 2 need at least one selected option. Other types, and
     * items that are not required, always pass. stepForward is reached only when every item passes.
     */
    private void validateAndNext() {
        String mode = "0";
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null) {
            mode = publishVo.getMode();
        }
        IdentifyLog.logEvent("secondhandPublishPage1", "clickNext", "mode", mode, "cateId", bigCateId);
        if (stateVo != null) {
            List<SHStateItemVo> stateList = stateVo.getConfigInfoList();
            for (int i = 0; i < AppUtils.getCollectionUtils().getSize(stateList); i++) {
                SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(stateList, i);
                if (itemVo == null) {
                    continue;
                }

                boolean validated = true;
                if (itemVo.isRequired()) {
                    if (itemVo.getType() == 3) {
                        if (TextUtils.isEmpty(itemVo.getContent())) {
                            validated = false;
                        }
                    } else if (itemVo.getType() == 1 || itemVo.getType() == 2) {
                        validated = false;
                        List<SHStateOptionVo> optionVos = itemVo.getInfoList();
                        for (int j = 0; j < AppUtils.getCollectionUtils().getSize(optionVos); j++) {
                            SHStateOptionVo optVo = AppUtils.getCollectionUtils().getItem(optionVos, j);
                            if (optVo == null) {
                                continue;
                            }

                            if (optVo.isSelected()) {
                                validated = true;
                                break;
                            }
                        }
                    }
                }

                if (!validated) {
                    // The prompt reads "fill in" for type 3 and "choose" for the other types,
                    // followed by the item's title.
                    ListenerRegistry.showMessage("请" + (itemVo.getType() == 3 ? "填写" : "选择") + itemVo.getTitle(), ToastStyle.ALERT);
                    return;
                }
            }
        }
        // With no loaded stateVo there is nothing to check, so the flow moves on.
        PublishManager.getInstance().stepForward();
    }

    @Override
    public boolean onBackPressed() {

        // With no current step the page closes itself; otherwise PublishManager moves back one
        // step. The press is always reported as handled.
        if (PublishManager.getInstance().getCursor() == null || PublishManager.getInstance().getCursor().getCurrent() == null) {
            finish();
        } else {
            PublishManager.getInstance().stepBack();
        }

        return true;
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Every retry, in any state, reissues the whole request and shows the loading state again.
        requestStateData();
    }

    @Override
    public void onLinkClick(int position, SHStateItemVo itemVo) {
        if (itemVo != null) {
            // Navigates to the item's jump URL with this fragment as the source; a null itemVo is
            // ignored.
            Router.parseUrl(itemVo.getJumpUrl()).navigate(SHStateFragment.this);
        }
    }

    @Override
    public void onRadioSelected(int position, SHStateItemVo itemVo, int selectPos) {
        // Single choice: clears every option of the item, then selects the one at selectPos. If no
        // option is found there, all stay cleared and the log records an empty optionId.
        List<SHStateOptionVo> optionVoList = itemVo.getInfoList();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(optionVoList); i++) {
            SHStateOptionVo curOptionVo = AppUtils.getCollectionUtils().getItem(optionVoList, i);
            if (curOptionVo != null) {
                curOptionVo.setSelected(false);
            }
        }
        SHStateOptionVo curOptionVo = AppUtils.getCollectionUtils().getItem(optionVoList, selectPos);
        if (curOptionVo != null) {
            curOptionVo.setSelected(true);
        }
        // The options were changed on the shared item objects, so only the tapped row needs to be
        // rebound.
        stateAdapter.notifyItemChanged(position);
        String mode = "0";
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null) {
            mode = publishVo.getMode();
        }
        IdentifyLog.logEvent("secondhandPublishPage1", "selectOption", "optionId", curOptionVo == null ? "" : curOptionVo.getOptionId(), "mode", mode, "cateId", bigCateId);
    }

    @Override
    public void onCheckSelected(int position, SHStateItemVo itemVo, int selectPos) {
        // Multi choice: toggles the option at selectPos. Only a toggle to selected is logged, so
        // deselecting an option sends no event.
        String mode = "0";
        List<SHStateOptionVo> optionVoList = itemVo.getInfoList();
        SHStateOptionVo curOptionVo = AppUtils.getCollectionUtils().getItem(optionVoList, selectPos);
        if (curOptionVo != null) {
            curOptionVo.setSelected(!curOptionVo.isSelected());
        }
        stateAdapter.notifyItemChanged(position);
        if (curOptionVo != null && curOptionVo.isSelected()) {
            SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
            if (publishVo != null) {
                mode = publishVo.getMode();
            }
            IdentifyLog.logEvent("secondhandPublishPage1", "selectOption", "optionId", curOptionVo.getOptionId(), "mode", mode, "cateId", bigCateId);
        }
    }

    @Override
    public void onInputChanged(int adapterPos, SHStateItemVo vo, String input) {
        // Adapter positions include header rows, so the header count is subtracted to index
        // configInfoList; the vo argument is not used. Example: with one header, adapter position
        // 3 maps to item 2.
        int pos = adapterPos - stateAdapter.getHeaderCount();
        SHStateItemVo itemVo = AppUtils.getCollectionUtils().getItem(stateVo.getConfigInfoList(), pos);
        if (itemVo != null) {
            // Empty input is stored as null, so a required type 3 item reads as unfilled in
            // validateAndNext.
            itemVo.setContent(TextUtils.isEmpty(input) ? null : input);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceModeVo vo) {
        // Only MODE_FIRST closes the page; other price modes are ignored.
        if (vo.getPriceMode() == PriceModeVo.MODE_FIRST) {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // Removing the listener added in initViews stops scrollForKeyboard from running after the
        // view is destroyed.
        mView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }
}
