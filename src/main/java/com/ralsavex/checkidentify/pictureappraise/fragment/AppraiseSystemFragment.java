/*
 * Shows one qcChainOrderId, routed in as taskId, as a photo list above a slide-up panel of result
 * buttons, and submits the result the user picks. On creation two requests go out at once. The
 * basic-info request drives the placeholder states, the adapter and the share and history buttons.
 * The template request supplies result groups, which are drawn as a two-column flexbox grid. The
 * fold icon's selected flag tracks whether the panel is expanded, and bus events and group taps
 * toggle the panel through that icon's click handler. Tapping a group opens a reason dialog, whose
 * confirm event posts the result and closes the activity on success.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.base.callback.ShareListener;
import com.ralsavex.check.base.callback.param.ShareContent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.checkorder.base.view.CheckOrderLottiePlaceHolderLayout;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.pictureappraise.adapter.PictureAppraiseAdapter;
import com.ralsavex.checkidentify.pictureappraise.base.PictureAppraiseBase;
import com.ralsavex.checkidentify.pictureappraise.dialog.vo.AppraiseReasonData;
import com.ralsavex.checkidentify.pictureappraise.request.QueryQcBasicInfoRequest;
import com.ralsavex.checkidentify.pictureappraise.request.QueryQcTemplateRequest;
import com.ralsavex.checkidentify.pictureappraise.request.SubmitQcResultRequest;
import com.ralsavex.checkidentify.pictureappraise.vo.AppraiseResultGroupVo;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkidentify.pictureappraise.vo.PhotoParamVo;
import com.ralsavex.checkidentify.pictureappraise.vo.QcBasicInfoVo;
import com.ralsavex.checkidentify.pictureappraise.vo.QcShareVo;
import com.ralsavex.checkidentify.pictureappraise.vo.QcTemplateVo;
import com.ralsavex.checkidentify.share.IdentifyConfig;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastBuilder;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The router fills annotated fields, and the class itself is the listener for its view clicks,
 * share progress, adapter photo taps and placeholder retries.
 */
@RouteParam
public class AppraiseSystemFragment extends BaseFragment implements View.OnClickListener, ShareListener, PictureAppraiseAdapter.OnPhotoClickListener, PlaceHolderCallback {

    /**
     * Filled from the route's "taskId" parameter and used as the id for the basic-info request,
     * the template request and the data given to each group dialog.
     */
    @RouteParam(name = "taskId")
    private String qcChainOrderId;
    private ImageView foldIcon;
    private FlexboxLayout stateLayout;
    private RecyclerView mRecyclerView;
    private PictureAppraiseAdapter adapter;
    private CheckOrderLottiePlaceHolderLayout placeHolderLayout;
    /**
     * Cached template: once it is non-null, loadTemplate returns early. A failure or a null
     * response leaves it null, so the next fold tap or retry requests it again.
     */
    private QcTemplateVo template;
    /**
     * Null until basic info arrives with a body; the share and history click handlers read it.
     */
    private QcBasicInfoVo basicInfo;
    private View container;
    private View bottomLayout;
    private View historyView;
    private View shareView;
    private View exitView;
    private View mView;
    /**
     * Outer margin of the state grid: left of the first column, right of the last column and above
     * the first row.
     */
    private int horizontalPadding;
    /**
     * Read only by computeMargins; the cell width in renderTemplate divides by 2 and subtracts a
     * single gap on its own, so both must describe the same layout.
     */
    private int columnCount = 2;
    /**
     * Horizontal gap between neighbouring cells, used as the left margin of every cell not in the
     * first column.
     */
    private int itemGap;
    /**
     * Border stroke width of each state cell.
     */
    private int dp0_5;
    private int unusedPadding;
    /**
     * Top margin of every grid row after the first.
     */
    private int rowGap;
    /**
     * Bottom margin given only to cells in the last grid row.
     */
    private int dp13;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.check_identify_fragment_appraise_system, container, false);
        // initView must run before loadBasicInfo, which uses the placeholder layout and adapter
        // created there; the bus registration is undone in onDestroy.
        initView();
        loadBasicInfo();
        EventBusHelper.register(this);
        return mView;
    }

    private void initView() {
        // Dimensions are converted to pixels once here and reused by renderTemplate and
        // computeMargins.
        horizontalPadding = AppUtils.getDimensionProvider().dp2px(20);
        unusedPadding = AppUtils.getDimensionProvider().dp2px(8);
        itemGap = AppUtils.getDimensionProvider().dp2px(15);
        rowGap = AppUtils.getDimensionProvider().dp2px(12);
        dp13 = AppUtils.getDimensionProvider().dp2px(13);
        dp0_5 = AppUtils.getDimensionProvider().dp2px(0.5f);
        container = mView.findViewById(R.id.container);
        exitView = mView.findViewById(R.id.head_bar_exit);
        historyView = mView.findViewById(R.id.tv_appraise_history);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        foldIcon = mView.findViewById(R.id.fold_iv);
        stateLayout = mView.findViewById(R.id.stateLayout);
        bottomLayout = mView.findViewById(R.id.bottomLayout);
        // Wrapping lets the fixed-width cells break into rows of two.
        stateLayout.setFlexWrap(FlexWrap.WRAP);
        shareView = mView.findViewById(R.id.title_bar_share);
        placeHolderLayout = new CheckOrderLottiePlaceHolderLayout(getContext());
        // Attaching with this fragment as callback routes the placeholder's retry to onRetry.
        PlaceHolderAttacher.attach(container, placeHolderLayout, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        shareView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        foldIcon.setOnClickListener(this);
        // The selected flag means expanded; it starts false and renderTemplate sets it true once
        // cells exist.
        foldIcon.setSelected(false);
        historyView.setOnClickListener(this);
        adapter = new PictureAppraiseAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last adapter item gets extra space, 60dp below it; all other items keep
                // the default offsets.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = AppUtils.getDimensionProvider().dp2px(60);
                }
            }
        });
        adapter.setOnPhotoClickListener(this);
    }

    private void loadBasicInfo() {
        // The loading state covers the container until the success or error state replaces it.
        placeHolderLayout.showLoadingState();
        FormRequestEntity.get().addReqParamInfo(QueryQcBasicInfoRequest.class)
                .setQcChainOrderId(qcChainOrderId)
                .send(getCancellable(), new IReqWithEntityCaller<QcBasicInfoVo>() {
                    @Override
                    public void onSuccess(@Nullable QcBasicInfoVo qcBasicInfoVo, IRequestEntity requestEntity) {
                        // A success with a null body still shows the success state, passes null to
                        // the adapter and hides both the share and history buttons.
                        basicInfo = qcBasicInfoVo;
                        placeHolderLayout.showSuccessState();
                        adapter.setBasicInfo(qcBasicInfoVo);
                        if (basicInfo == null || basicInfo.getShareParam() == null) {
                            shareView.setVisibility(View.GONE);
                        } else {
                            shareView.setVisibility(View.VISIBLE);
                        }
                        // History is shown only for a non-empty URL, so the later click handler
                        // can get by with a null check.
                        if (basicInfo == null || TextUtils.isEmpty(basicInfo.getHistoryUrl())) {
                            historyView.setVisibility(View.GONE);
                        } else {
                            historyView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // The error state offers retry through onRetry; the toast shows the
                        // server's message, or a fixed fallback text when it is absent or empty.
                        placeHolderLayout.showErrorState();
                        ToastBuilder.make(errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        placeHolderLayout.showErrorState();
                        ToastBuilder.make(error == null || TextUtils.isEmpty(error.getMessage()) ? "服务端错误，请稍后重试" : error.getMessage(), ToastStyle.ALERT).show();
                    }
                });
        // Sent right after the basic-info request without waiting for its result, so both requests
        // run in parallel.
        loadTemplate();
    }

    private void loadTemplate() {
        if (template != null) {
            return;
        }
        FormRequestEntity.get().addReqParamInfo(QueryQcTemplateRequest.class)
                .setQcChainOrderId(qcChainOrderId)
                .send(getCancellable(), new IReqWithEntityCaller<QcTemplateVo>() {
                    @Override
                    public void onSuccess(@Nullable QcTemplateVo qcTemplateVo, IRequestEntity requestEntity) {
                        renderTemplate(qcTemplateVo);
                    }

                    // Template failures are silent; template stays null and is requested again on
                    // the next fold tap or retry.
                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                    }
                });
    }

    private void renderTemplate(QcTemplateVo qcTemplate) {
        // Assigned even when null, and old cells are removed before the null check, so a null
        // template leaves an empty grid and keeps loadTemplate retrying.
        template = qcTemplate;
        stateLayout.removeAllViews();
        if (qcTemplate == null) {
            return;
        }
        // Marks the panel as expanded now that it has content.
        foldIcon.setSelected(true);
        // Two cells plus the left padding, one gap and the right padding fill the screen; for
        // example a 1080px screen with 60px padding and a 45px gap gives (1080 - 120 - 45) / 2 =
        // 457px per cell.
        int width = (AppUtils.getDeviceInfo().getScreenWidth() - horizontalPadding * 2 - itemGap) / 2;
        int height = AppUtils.getDimensionProvider().dp2px(36);
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(qcTemplate.getGroups()); index++) {
            AppraiseResultGroupVo groupVo = AppUtils.getCollectionUtils().getItem(qcTemplate.getGroups(), index);
            TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.check_identify_item_appraise_state_view, stateLayout, false);
            // Missing or unparseable colour strings fall back to a black background and border
            // with white text.
            int bgColor = ListenerRegistry.parseColorWithHash(groupVo.getBgColor(), Color.BLACK);
            int borderColor = ListenerRegistry.parseColorWithHash(groupVo.getBorderColor(), Color.BLACK);
            int textColor = ListenerRegistry.parseColorWithHash(groupVo.getTextColor(), Color.WHITE);
            Drawable drawable = AppUtils.getAppProvider().getDrawable(R.drawable.check_identify_bg_appraise_reason_dialog_submit);
            if (drawable instanceof GradientDrawable) {
                // mutate gives this cell its own drawable state, so setColor and setStroke do not
                // leak into other drawables loaded from the same resource.
                drawable = drawable.mutate();
                ((GradientDrawable) drawable).setColor(bgColor);
                ((GradientDrawable) drawable).setStroke(dp0_5, borderColor);
            }
            itemView.setBackground(drawable);
            itemView.setTextColor(textColor);
            itemView.setText(groupVo.getGroupName());
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            int[] margins = new int[4];
            // The array is filled in left, top, right, bottom order to match setMargins.
            computeMargins(margins, index, AppUtils.getCollectionUtils().getSize(qcTemplate.getGroups()));
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            stateLayout.addView(itemView, params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the panel through the fold handler before the dialog opens; the
                    // loadTemplate call there returns at once because the template is set.
                    foldIcon.performClick();
                    // The group object itself is the dialog's data, so the id is copied onto it
                    // here.
                    groupVo.setQcChainOrderId(qcChainOrderId);
                    DialogBuilder.create().setToken("CheckOrderAppraiseSystemReasonDialog")
                            .setConfig(new DialogConfig().setData(groupVo))
                            .setStyle(new DialogButtonConfig()
                                    .setCancelable(false)
                                    .setCloseOnBack(true)
                                    .setPosition(1)
                                    .setSoftInputMode(0))
                            .setCallback(new DialogCallback() {
                                @Override
                                public void onEventWithHandle(DialogEvent event, DialogHandle handle) {
                                    super.onEventWithHandle(event, handle);
                                    // A submit happens only for an event at position 1002 that
                                    // carries AppraiseReasonData; any other event just goes to the
                                    // base callback.
                                    if (event.getPosition() == 1002 && event.getData() instanceof AppraiseReasonData) {
                                        AppraiseReasonData data = (AppraiseReasonData) event.getData();
                                        // Loading is switched on before the request and switched
                                        // off in each of its three callbacks.
                                        toggleLoading(true);
                                        // The submit uses the id carried in the dialog's reason
                                        // data rather than reading the field.
                                        FormRequestEntity.get().addReqParamInfo(SubmitQcResultRequest.class)
                                                .setQcChainOrderId(data.qcChainOrderId)
                                                .setCheckDesc(data.checkDesc)
                                                .setResult(data.result)
                                                .send(getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                                                    @Override
                                                    public void onSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                                                        toggleLoading(false);
                                                        ToastBuilder.make("提交成功", ToastStyle.SUCCESS).show();
                                                        // The activity is finished only while the fragment
                                                        // is still attached.
                                                        if (getActivity() != null) {
                                                            getActivity().finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                                                        toggleLoading(false);
                                                        ToastBuilder.make(errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg()) ? "服务端错误，请稍后重试" : errorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                                                    }

                                                    @Override
                                                    public void onError(ReqError error, IRequestEntity requestEntity) {
                                                        toggleLoading(false);
                                                        ToastBuilder.make(error == null || TextUtils.isEmpty(error.getMessage()) ? "服务端错误，请稍后重试" : error.getMessage(), ToastStyle.ALERT).show();
                                                    }
                                                });
                                    }
                                }
                            }).show(getFragmentManager());
                }
            });
        }
    }

    // Fills left, top, right and bottom margins of a cell in the state grid.
    private void computeMargins(int[] margins, int index, int size) {
        // With two columns, even indexes start a row and get the outer padding on the left, and
        // odd indexes get the gap; indexes 0 and 1 form the first row and get the outer padding on
        // top.
        if (index % columnCount == 0) {
            margins[0] = horizontalPadding;
        } else {
            margins[0] = itemGap;
        }
        if (index < columnCount) {
            margins[1] = horizontalPadding;
        } else {
            margins[1] = rowGap;
        }
        if (index % columnCount == columnCount - 1) {
            margins[2] = horizontalPadding;
        } else {
            margins[2] = 0;
        }
        // The threshold is size minus the number of cells in the last row: for size 5 it is 5 - 1
        // = 4, so only index 4 gets dp13, and for size 4 it is 4 - 2 = 2, so indexes 2 and 3 get
        // it.
        if (index < size - (size % columnCount == 0 ? columnCount : (size % columnCount))) {
            margins[3] = 0;
        } else {
            margins[3] = dp13;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_bar_exit) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.fold_iv) {
            // First requests the template if none is cached; that request is asynchronous, so the
            // animation below uses the current flag.
            loadTemplate();
            // An expanded panel slides down and a collapsed one slides up.
            if (foldIcon.isSelected()) {
                hideBottomLayout();
            } else {
                showBottomLayout();
            }
        } else if (id == R.id.title_bar_share) {
            QcShareVo shareParam = basicInfo.getShareParam();
            // The content carries the "checkAppraiseSystem" tag and this fragment as share
            // listener, and is handed to the globally configured provider only when one is set.
            if (shareParam != null && IdentifyConfig.provider != null) {
                ShareContent content = new ShareContent(getActivity(), shareParam.getTitle(), shareParam.getContent(), shareParam.getIcon(), "checkAppraiseSystem", shareParam.getUrl(), "", this);
                IdentifyConfig.provider.onResult(content);
            }
        } else if (id == R.id.tv_appraise_history) {
            if (basicInfo != null && basicInfo.getHistoryUrl() != null) {
                Router.parseUrl(basicInfo.getHistoryUrl()).navigate(getContext());
            }
        }
    }

    private void hideBottomLayout() {
        // Moves the bottom layout down by the grid's measured height over 200ms, then flips the
        // flag to collapsed.
        ObjectAnimator translateTo = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, stateLayout.getMeasuredHeight());
        translateTo.setDuration(200);
        translateTo.start();
        foldIcon.setSelected(!foldIcon.isSelected());
    }

    private void showBottomLayout() {
        // The reverse of hideBottomLayout: it slides the layout back to zero offset and flips the
        // flag to expanded.
        ObjectAnimator translateTo = ObjectAnimator.ofFloat(bottomLayout, "translationY", stateLayout.getMeasuredHeight(), 0);
        translateTo.setDuration(200);
        translateTo.start();
        foldIcon.setSelected(!foldIcon.isSelected());
    }

    /**
     * Share progress callbacks are ignored.
     */
    @Override
    public void onShareStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onShareError() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PictureAppraiseBase event) {
        // Every PictureAppraiseBase event posted on the bus toggles the panel on the main thread
        // by the same click path as the fold icon.
        foldIcon.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Every placeholder state retries the full load, which also resends the template request
        // while none is cached.
        loadBasicInfo();
    }

    @Override
    public void onPhotoClick(List<PhotoParamVo> photoList, int position) {
        // Collects picture strings and skips null photos and empty pics; for example three photos
        // whose middle one has no pic give a two-item list.
        List<String> pics = new ArrayList<>();
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(photoList); index++) {
            PhotoParamVo photoParam = AppUtils.getCollectionUtils().getItem(photoList, index);
            if (photoParam != null && !TextUtils.isEmpty(photoParam.getPic())) {
                pics.add(photoParam.getPic());
            }
        }
        // The preview gets no video list, only the collected pictures, and opens at the position
        // the adapter reported.
        PreviewHelper.showReviewMode(getFragmentManager(), PreviewHelper.mergeVideosAndPics(null, pics), position);
    }
}
