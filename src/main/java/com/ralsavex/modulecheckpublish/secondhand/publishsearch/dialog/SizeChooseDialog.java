/*
 * Shows a four-column grid of sizes from an SpuSizeInfoResp in a dialog whose token in show()
 * matches its @DialogDataType name. bindView stores the inflated view and wires the grid, adapter,
 * item click and cancel button. initViews then reads the config's data list, sizes the grid to its
 * rows within a quarter to half of screen height, and hands the list to the adapter. Cell size and
 * spacing are static, computed once from the screen size.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.dialog;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.common.decoration.GridDividerDecoration;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SizeInfo;
import com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo.SpuSizeInfoResp;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 尺码选择弹窗
 *
 */
@DialogDataType(name = "SECOND_HAND_PUBLISH_SEARCH_CHOOSE_SIZE_DIALOG")
public class SizeChooseDialog extends BaseDialogPresenter<SpuSizeInfoResp> {
    /**
     * Builds each cell in code: the item view is cast to a TextView (the ZZTextView from
     * newHolder) and sized to the shared cellWidth by cellHeight, so every cell matches the height
     * math in initViews.
     */
    public static class SizeViewHolder extends ItemClickViewHolder {
        private TextView sizeText;

        public SizeViewHolder(SizeAdapter adapter, @NonNull View itemView) {
            super(adapter, itemView);
            sizeText = (TextView) itemView;
            sizeText.setGravity(Gravity.CENTER);
            sizeText.setTextColor(AppUtils.getAppProvider().getColor(com.ralsavex.modulecheckpublish.R.color.black));
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sizeText.setBackgroundResource(com.ralsavex.modulecheckpublish.R.drawable.check_publish_size_block_black_selector);
            sizeText.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellHeight));
            TypefaceUtils.applyExtraBoldTypeface(sizeText);
        }
    }

    /**
     * Adapter over its data field. Both item count and item lookup go through the collection utils.
     */
    public static class SizeAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindSize((SizeViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        @NonNull
        public SizeViewHolder newHolder(@NonNull ViewGroup parent, int viewType) {
            return new SizeViewHolder(this, new ZZTextView(parent.getContext()));
        }

        public void bindSize(@NonNull SizeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SizeInfo sizeInfo = (SizeInfo) AppUtils.getCollectionUtils().getItem(data, position);
            // When getItem yields null the text is left alone, so a recycled cell keeps whatever
            // it showed before.
            if (sizeInfo != null) {
                holder.sizeText.setText(sizeInfo.getShowSize());
            }
        }

        @Override
        public int getItemCount() {
            return AppUtils.getCollectionUtils().getSize(data);
        }
    }

    private final static int spacing = AppUtils.getDimensionProvider().dp2px(10);
    /**
     * Four columns share the screen width after seven spacings are taken out; a 1080px screen with
     * 30px spacing gives (1080 - 210) / 4 = 217px, integer division dropping the half pixel.
     */
    private final static int cellWidth = (AppUtils.getDeviceInfo().getScreenWidth() - spacing * 7) / 4;
    /**
     * Keeps a 44:76.5 height-to-width ratio; a 217px cell gives (int)(217 * 44 / 76.5) = 124px.
     */
    private final static int cellHeight = (int) (cellWidth * 44f / 76.5f);

    /**
     * Clamp bounds for the grid height set in initViews: at most half, at least a quarter of
     * screen height.
     */
    private final int maxListHeight = AppUtils.getDeviceInfo().getScreenHeight() / 2;
    private final int minListHeight = AppUtils.getDeviceInfo().getScreenHeight() / 4;

    protected View mView;
    protected RecyclerView sizeRecycler;
    protected SizeAdapter sizeAdapter;

    private List<SizeInfo> sizeList;

    /**
     * initViews uses sizeRecycler and sizeAdapter, which only setupViews creates, so it needs this
     * method to have run first.
     */
    @Override
    protected void bindView(BaseDialogPresenter dialogPresenter, @NonNull View view) {
        mView = view;
        setupViews();
    }

    private void setupViews() {
        sizeAdapter = new SizeAdapter();
        sizeRecycler = (RecyclerView) mView.findViewById(com.ralsavex.modulecheckpublish.R.id.publish_search_dialog_size_box);
        sizeRecycler.addItemDecoration(new GridDividerDecoration(AppUtils.getDimensionProvider().dp2px(10), -1));
        sizeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        sizeRecycler.setAdapter(sizeAdapter);

        sizeAdapter.setItemClickListener(new OnItemClickListener<SizeInfo>() {
            @Override
            public void onItemClick(int position, SizeInfo sizeInfo, View view) {
                // sendData reports the tapped SizeInfo with code 1000, then the dialog releases
                // itself; the cancel button below only releases, sending nothing.
                sendData(1000, sizeInfo);
                release();
            }
        });
        mView.findViewById(com.ralsavex.modulecheckpublish.R.id.publish_search_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return com.ralsavex.modulecheckpublish.R.layout.check_publish_second_hand_publish_search_choose_size_dialog;
    }

    @Override
    protected void initViews() {
        DialogConfig<SpuSizeInfoResp> config = getConfig();
        // With no config or data there is nothing to list, so the dialog releases itself and skips
        // sizing.
        if (config == null || config.getData() == null) {
            release();
            return;
        }
        sizeList = config.getData().getDataList();
        // Rows are the item count over four, rounded up: 9 sizes give ceil(2.25) = 3 rows, and a
        // count of 0 gives 0 rows.
        int rowSize = (int) Math.ceil(AppUtils.getCollectionUtils().getSize(sizeList) / 4f);
        ViewGroup.LayoutParams layoutParams = sizeRecycler.getLayoutParams();
        // Cells plus rowSize + 1 gaps plus two more spacings, clamped to the bounds: 3 rows at
        // 124px with 30px spacing give 372 + 180 = 552px, kept on a 1920px screen (480 to 960).
        // Zero rows give 90px, raised to 480px.
        layoutParams.height = Math.min(Math.max(cellHeight * rowSize + (rowSize + 1) * spacing + spacing + spacing, minListHeight), maxListHeight);
        sizeRecycler.setLayoutParams(layoutParams);
        sizeAdapter.setData(sizeList);
    }

    public static void show(BaseFragment fragment, SpuSizeInfoResp response, DialogCallback callback) {
        DialogBuilder.create()
                .setToken("SECOND_HAND_PUBLISH_SEARCH_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig<SpuSizeInfoResp>().setData(response))
                .setStyle(new DialogButtonConfig().setCancelable(true).setCloseOnBack(true).setPosition(1))
                .setCallback(callback)
                .show(fragment.getFragmentManager());

    }
}
