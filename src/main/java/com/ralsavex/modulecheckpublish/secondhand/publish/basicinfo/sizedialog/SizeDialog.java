/*
 * Dialog presenter that lays out the selectable values of one SHBasicInfoParamVo as a four-column
 * grid of text blocks and reports the tapped value back. bindView keeps the root view and builds
 * the adapter and RecyclerView. initViews then reads the config data, sizes the root view to the
 * row count and hands the value list to the adapter, so it depends on bindView having run first. A
 * tap sends the item and releases the dialog.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.sizedialog;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.modulecheckpublish.common.decoration.GridDividerDecoration;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamItemVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoParamVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 尺码选择dialog
 */
@DialogDataType(name = "SECOND_HAND_PUBLISH_CHOOSE_SIZE_DIALOG")
public class SizeDialog extends BaseDialogPresenter<SHBasicInfoParamVo> {

    protected View mView;

    protected SizeAdapter adapter;
    protected RecyclerView recyclerView;

    private List<SHBasicInfoParamItemVo> valueList;

    /**
     * Per-instance bounds on the dialog height: half and a quarter of the screen height.
     */
    private final int maxHeight = AppUtils.getDeviceInfo().getScreenHeight()/2;
    private final int minHeight = AppUtils.getDeviceInfo().getScreenHeight()/4;

    /**
     * Static, so spacing and the block size are computed once when the class loads and are shared
     * by every dialog and view holder.
     */
    private static final int spacing = AppUtils.getDimensionProvider().dp2px(10f);
    /**
     * Screen width minus seven spacings, split over four columns; for example, a 1080 px screen
     * with 30 px spacing gives (1080 - 210) / 4 = 217 after integer division.
     */
    private static final int blockWidth = (AppUtils.getDeviceInfo().getScreenWidth() - spacing*7)/4;
    // width:height = 76.5:44
    private static final int blockHeight = (int) (blockWidth*44/76.5f);

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        mView = view;
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new SizeAdapter();
        recyclerView = mView.findViewById(R.id.dialog_size_box);
        recyclerView.addItemDecoration(new GridDividerDecoration(AppUtils.getDimensionProvider().dp2px(10f), Color.WHITE));
        // Four columns here must match the divisor used for blockWidth and for rowCount.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new OnItemClickListener<SHBasicInfoParamItemVo>() {
            @Override
            public void onItemClick(int position, SHBasicInfoParamItemVo item, View view) {
                // Passes the tapped item back with code 1000 and then releases the dialog, so one
                // tap both chooses and closes.
                sendData(1000, item);
                release();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_publish_dialog_choose_size;
    }

    @Override
    protected void initViews() {
        DialogConfig<SHBasicInfoParamVo> config = getConfig();
        // Without config data the dialog releases itself before touching the view or the adapter.
        if (config == null || config.getData() == null) {
            release();
            return;
        }
        valueList = config.getData().getValueList();

        // 动态计算高度
        int rowCount = (int) Math.ceil(AppUtils.getCollectionUtils().getSize(valueList) / 4f);
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // Rows of blocks plus spacings, clamped between minHeight and maxHeight. For example, 3
        // rows with block 124 and spacing 30 give 372 + 120 + 60 = 552, which stays as is on a
        // 1920 px screen (range 480 to 960), while 0 rows give 60 and are raised to 480.
        layoutParams.height = Math.min(Math.max(blockHeight*rowCount + spacing*(rowCount + 1) + spacing + spacing, minHeight), maxHeight);
        mView.setLayoutParams(layoutParams);

        adapter.setData(valueList);
    }

    /**
     * Adapter over the base class's data list; each item is a ZZTextView styled by SizeViewHolder
     * and showing the value's name.
     */
    public static class SizeAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SizeViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateItem(parent, viewType);
        }

        @NonNull
        public SizeViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
            return new SizeViewHolder(this, new ZZTextView(parent.getContext()));
        }

        public void bindItem(@NonNull SizeViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SHBasicInfoParamItemVo item = (SHBasicInfoParamItemVo) AppUtils.getCollectionUtils().getItem(data, position);
            if (item != null) {
                holder.textView.setText(item.getName());
            }
        }

        @Override
        public int getItemCount() {
            return AppUtils.getCollectionUtils().getSize(data);
        }
    }
    
    public static class SizeViewHolder extends ItemClickViewHolder {
        
        private TextView textView;

        /**
         * Styles the bare text view itself: centered, black 20 dp extra-bold text on the selector
         * background, with fixed blockWidth by blockHeight layout params so four blocks fit a row.
         */
        public SizeViewHolder(SizeAdapter sizeAdapter, @NonNull View itemView) {
            super(sizeAdapter, itemView);
            textView = (TextView) itemView;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(AppUtils.getAppProvider().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            textView.setBackgroundResource(R.drawable.check_publish_size_block_black_selector);
            textView.setLayoutParams(new RecyclerView.LayoutParams(blockWidth, blockHeight));
            TypefaceUtils.applyExtraBoldTypeface(textView);
        }
    }
}
