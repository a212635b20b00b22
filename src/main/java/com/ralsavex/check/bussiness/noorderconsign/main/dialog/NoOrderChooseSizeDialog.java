/*
 * Shows a dialog for one product in which the user sets a count for each size, with a deposit
 * figure for each size, and hands the result back on confirm. bindView sizes the dialog and wires
 * the confirm button, the top views and the size list. initViews then reads the product from the
 * dialog config, fills the header, merges the cart's saved sizes for this product with the
 * product's size list, and asks the server for deposits. The response writes a deposit into each
 * matching size entry and refreshes the list. Confirm sends the adapter's size map with code 1004,
 * and showing, clicks and closing are tracked.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.imagespan.CenteredImageSpan;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart.SizeDeposit;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.SizeCounterAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.request.DepositRequest;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.DepositPayText;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositReq;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCDepositResp;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 无订单寄售：选择尺码及数量的弹窗。
 */
@DialogDataType(name = "NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG")
public class NoOrderChooseSizeDialog extends BaseDialogPresenter<NOCGoods> {
    /**
     * Empty until initViews reads the "from" config value, so events tracked before that carry an
     * empty source.
     */
    private String fromSource = "";
    private View mView;
    /**
     * Set in initViews from the config data. It stays null when the config has none, and then the
     * confirm button skips sending.
     */
    private NOCGoods goods;
    private Paint mPaint = new Paint();
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    /**
     * Thickness in pixels of the line drawn between size rows.
     */
    private float dividerStroke = AppUtils.getDimensionProvider().dp2px(0.5f);
    /**
     * Jump text and link taken from the shared DepositCart; when it is null, the jump view is
     * hidden.
     */
    private DepositPayText depositText;

    @Override
    public void dismissWithResult(int result) {
        // Tracking runs after the base dismissal and uses the same from and spuId values as the
        // other events.
        super.dismissWithResult(result);
        trackClick("PanelClose");
    }

    @Override
    protected void bindView(BaseDialogPresenter<NOCGoods> presenter, @NonNull View view) {
        mView = view;
        // Height is fixed at 82% of the screen; for example, 1640 pixels on a screen 2000 pixels
        // tall.
        mView.getLayoutParams().height = (int) (0.82f * AppUtils.getDeviceInfo().getScreenHeight());
        mView.findViewById(R.id.zg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("ConfirmClick");
                if (goods != null && sizeAdapter != null) {
                    // Sends the adapter's size-to-deposit map. The dialog is released whether or
                    // not anything was sent.
                    NoOrderChooseSizeDialog.this.sendData(1004, sizeAdapter.getSizeDeposits());
                }
                release();
            }
        });
        // The paint color has to be set before the list's divider decoration draws with it.
        mPaint.setColor(AppUtils.getAppProvider().getColor(R.color.g6));
        initTopViews();
        initSizeList();
    }

    private ZZSimpleDraweeView productImage;
    private ZZTextView titleView;
    private ZZTextView numberView;
    private ZZTextView jumpView;

    private void initTopViews() {
        productImage = (ZZSimpleDraweeView) mView.findViewById(R.id.za);
        titleView = (ZZTextView) mView.findViewById(R.id.zc);
        numberView = (ZZTextView) mView.findViewById(R.id.zb);
        jumpView = (ZZTextView) mView.findViewById(R.id.zh);

        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates only when a jump URL exists; the same check decides in initViews
                // whether the trailing icon is shown.
                if (depositText != null && !TextUtils.isEmpty(depositText.getJumpUrl())) {
                    Router.parseUrl(depositText.getJumpUrl()).navigate(getContext());
                }
            }
        });
    }

    private RecyclerView sizeList;
    private SizeCounterAdapter sizeAdapter;

    private void initSizeList() {
        sizeList = (RecyclerView) mView.findViewById(R.id.zf);
        sizeList.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        sizeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(child);
                    // Every visible row except the last adapter position gets a line at its
                    // bottom, inset 12dp at both ends, so the list ends without a trailing
                    // divider.
                    if (position < sizeAdapter.getItemCount() - 1) {
                        c.drawLine(child.getLeft() + dp12, child.getBottom(), child.getRight() - dp12, child.getBottom() - dividerStroke, mPaint);
                    }
                }
            }
        });
        sizeAdapter = new SizeCounterAdapter();
        // Increase and decrease clicks are tracked together with the size; count changes are
        // ignored here.
        sizeAdapter.setListener(new SizeCounterAdapter.SizeChangeListener() {
            @Override
            public void onSizeIncreased(String size) {
                trackSizeClick("IncreaseClick", "size", size);
            }

            @Override
            public void onSizeDecreased(String size) {
                trackSizeClick("DecreaseClick", "size", size);
            }

            @Override
            public void onCountChanged(String size, int count, Map<String, SizeDeposit> sizeDeposits) {

            }
        });
        sizeList.setAdapter(sizeAdapter);
    }

    @Override
    protected void initViews() {
        // Nothing is filled when the config or its data is missing. The views used below are found
        // in bindView, which must run first.
        if (getConfig() != null && getConfig().getData() != null) {
            fromSource = getConfig().getString("from");
            goods = getConfig().getData();
            depositText = DepositCart.getInstance().getDepositPayText();
            productImage.setImageURI(ImageUrlUtils.getImageUrl(goods.getProductPic(), AppUtils.getDimensionProvider().dp2px(100)));
            titleView.setText(goods.getProductTitle());
            numberView.setText(String.format("货号：%s", goods.getProductNO()));
            if (depositText != null && !TextUtils.isEmpty(depositText.getDesc())) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(depositText.getDesc());
                if (!TextUtils.isEmpty(depositText.getJumpUrl())) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.r_);
                    if (drawable != null) {
                        int size = AppUtils.getDimensionProvider().dp2px(14);
                        drawable.setBounds(0, 0, size, size);
                        // A placeholder text is appended after the description and covered by a
                        // 14dp image span. With a 10-character description, the span covers
                        // characters 10 to 15.
                        spannableString.append("[img]");
                        int index = depositText.getDesc().length();
                        spannableString.setSpan(new CenteredImageSpan(drawable), index, index + "[img]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                jumpView.setText(spannableString);
                jumpView.setVisibility(View.VISIBLE);
            } else {
                jumpView.setVisibility(View.GONE);
            }

            // Starts from the cart's entries for this product and adds one entry for each size the
            // product lists. A size missing from the cart gets a new entry with its display size,
            // an empty deposit and 0. A size already present keeps its other values but has its
            // deposit cleared, so no earlier figure shows before the new response arrives.
            Map<String, SizeDeposit> nocSizeDeposits = DepositCart.getInstance().copySizesBySpu(goods.getSpuId());
            List<NOCGoods.SizeInfo> sizeInfos = goods.getSizeInfos();
            for (NOCGoods.SizeInfo sizeInfo : sizeInfos) {
                SizeDeposit sizeDeposit = nocSizeDeposits.get(sizeInfo.getSize());
                if (sizeDeposit == null) {
                    nocSizeDeposits.put(sizeInfo.getSize(), new SizeDeposit(sizeInfo.getSize(), sizeInfo.getFormatSize(), "", 0));
                } else {
                    sizeDeposit.setDeposit("");
                }
            }
            sizeAdapter.setSizeDeposits(nocSizeDeposits);
            sizeAdapter.setData(goods.getSizeInfos());
            // Deposits are requested after the adapter holds its map, because the response writes
            // into the adapter's map.
            requestDeposits();
            trackClick("PanelShow");
        }
    }

    private void requestDeposits() {
        List<NOCDepositReq> reqs = new ArrayList<>();
        // One request entry per size, each for a quantity of "1"; a null size list sends an empty
        // list.
        List<NOCGoods.SizeInfo> sizeInfos = goods.getSizeInfos();
        if (sizeInfos != null) {
            for (NOCGoods.SizeInfo item : sizeInfos) {
                reqs.add(new NOCDepositReq(goods.getSpuId(), item.getSize(), "1"));
            }
        }
        FormRequestEntity.get().addReqParamInfoWithType(DepositRequest.class)
                .withSpuList(reqs).sendWithType(getCancellable(), new IReqWithEntityCaller() {
            @Override
            public void onSuccess(@Nullable Object respObj, IRequestEntity requestEntity) {
                handleDepositResponse((NOCDepositResp) respObj, requestEntity);
            }

            public void handleDepositResponse(@Nullable NOCDepositResp resp, IRequestEntity requestEntity) {
                applyDeposits(resp != null ? resp.getDataList() : null);
            }

            // Errors and failures apply nothing, so every size keeps the empty deposit set in
            // initViews.
            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
            }
        });
    }

    private void applyDeposits(List<NOCDepositResp.Data> dataList) {
        // A null or empty list leaves the map untouched. Entries with no size, or with a size the
        // map lacks, are skipped.
        if (AppUtils.getCollectionUtils().isEmpty(dataList)) {
            return;
        }
        Map<String, SizeDeposit> sizeDeposits = sizeAdapter.getSizeDeposits();
        for (NOCDepositResp.Data data : dataList) {
            if (data == null || data.getSize() == null) {
                continue;
            }
            SizeDeposit sizeDeposit = sizeDeposits.get(data.getSize());
            if (sizeDeposit != null) {
                sizeDeposit.setDeposit(data.getDeposit());
            }
        }
        // One full refresh after all deposits are written.
        sizeAdapter.notifyDataSetChanged();
    }


    private void trackClick(String actionType){
        // spuId falls back to an empty string when an event fires before goods is set.
        LegoUtil.trackWithParams("NoOrderConsignSelectPanel", actionType, "from", fromSource, "spuId", goods != null ? goods.getSpuId() : "");
    }

    private void trackSizeClick(String actionType, String sizeKey, String sizeValue) {
        LegoUtil.trackWithParams("NoOrderConsignSelectPanel", actionType, "from", fromSource, "spuId", goods != null ? goods.getSpuId() : "", sizeKey, sizeValue);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg;
    }

}
