/*
 * Multi-select size picker for a goods item. initViews turns the GoodsDetailVo's size-with-price
 * list into SizeItem rows, pre-selects sizes found in the collected size list, grows the dialog
 * height to fit the rows and hands them to a four-column SizeAdapter. Tapping a cell flips its
 * selected flag and redraws the grid. The iz button clears every flag, and the j1 button sends the
 * selected size strings under code 1004 and then releases the dialog. sizeItems is the shared list
 * that the click handlers change and the adapter displays.
 */
package com.ralsavex.check.bussiness.goods.dialog;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.decoration.DividerItemDecoration;
import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@DialogDataType(name = "GOODS_DETAIL_COLLECT_CHOOSE_SIZE_DIALOG")
public class CollectSizeDialog extends BaseDialogPresenter<GoodsDetailVo> implements View.OnClickListener {

    // size网格的item间距10dp
    private static final int gridSpacing = AppUtils.getDimensionProvider().dp2px(10f);
    // item宽度
    private static final int itemWidth = (AppUtils.getDeviceInfo().getScreenWidth() - gridSpacing * 7) / 4;

    // item高度
    private static final int itemHeight = (int) (itemWidth * 44f/76.5f);

    protected RecyclerView sizeRecyclerView;
    protected SizeAdapter sizeAdapter;
    private GoodsDetailVo goodsDetail;
    /**
     * Holds the same SizeItem instances that the adapter shows, so a flag changed through either
     * one is seen by both.
     */
    private List<SizeItem> sizeItems;
    protected View mView;

    /**
     * Pairs one size entry with its selection flag. The dialog and the adapter read and write the
     * flag directly, and no copy is made.
     */
    public static class SizeItem{
        private ISizePrice sizePrice;
        private boolean selected = false;

        public SizeItem(ISizePrice sizePrice, boolean selected) {
            this.sizePrice = sizePrice;
            this.selected = selected;
        }
    }

    @Override
    protected void bindView(BaseDialogPresenter dialog, @NonNull final View view) {
        mView = view;
        view.findViewById(R.id.iz).setOnClickListener(this);
        view.findViewById(R.id.j1).setOnClickListener(this);
        // The adapter is created here so that initViews, which runs afterwards, can give it data.
        initSizeList();
    }

    private void initSizeList() {
        sizeAdapter = new SizeAdapter();
        sizeRecyclerView = (RecyclerView) mView.findViewById(R.id.j0);
        sizeRecyclerView.addItemDecoration(new DividerItemDecoration(AppUtils.getDimensionProvider().dp2px(10f), Color.WHITE));
        // Four columns match the static itemWidth formula, which splits the screen width into four
        // cells.
        sizeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        sizeRecyclerView.setAdapter(sizeAdapter);
        sizeAdapter.setItemClickListener(new OnItemClickListener<SizeItem>() {
            @Override
            public void onItemClick(int position, SizeItem sizeItem, View view) {
                // The clicked item is the same object held in sizeItems, so confirmSelection sees
                // the toggle. The whole grid is then redrawn.
                sizeItem.selected = !sizeItem.selected;
                sizeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initViews() {
        DialogConfig<GoodsDetailVo> dialogConfig = getConfig();
        if (dialogConfig == null || dialogConfig.getData() == null) {
            release();
            return;
        }
        goodsDetail = dialogConfig.getData();
        List<SizeWithPrice> sizeList = goodsDetail.getSizeWithPriceList();
        List<String> collectedSizes = goodsDetail.getCollectedSizeList();

        // Builds one SizeItem per size, in server order. A null size list gives an empty grid, and
        // a null collected list leaves every item unselected.
        sizeItems = new ArrayList<>();
        if (sizeList != null) {
            for (SizeWithPrice size : sizeList) {
                sizeItems.add(new SizeItem(size, collectedSizes!=null&&collectedSizes.contains(size.getSize())));
            }
        }

        // The float division rounds a partial last row up. For example, 9 items give ceil(2.25) =
        // 3 rows, where integer division would give 2 and clip the last cell.
        int sizeRow = (int) Math.ceil((float) AppUtils.getCollectionUtils().getSize(sizeItems) / 4);
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // Height is the rows of cells, plus one spacing above and below each row (rows + 1), plus
        // a fixed 55dp and two more spacings. For 3 rows this is 3 × itemHeight + 6 × gridSpacing
        // + 55dp.
        layoutParams.height =
                sizeRow * itemHeight + gridSpacing * (sizeRow + 1) + AppUtils.getDimensionProvider().dp2px(55f) + gridSpacing + gridSpacing;
        mView.setLayoutParams(layoutParams);

        sizeAdapter.setData(sizeItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ha;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iz:
                clearSelection();
                break;

            case R.id.j1:
                confirmSelection();
                break;
        }
    }

    /**
     * 清空
     */
    private void clearSelection() {
        if(sizeItems != null) {
            for(SizeItem sizeItem : sizeItems) {
                sizeItem.selected = false;
            }
        }
        // Passes the same list back to the adapter after the flags are cleared, so the cells show
        // the unselected state.
        sizeAdapter.setData(sizeItems);
    }

    /**
     * 确认选择
     */
    private void confirmSelection() {
        List<String> data = new ArrayList<>();
        // Collects sizes in grid order and skips items without a size entry. With nothing
        // selected, an empty list is still sent before the dialog closes.
        for(SizeItem sizeItem : sizeItems) {
            if(sizeItem.selected && sizeItem.sizePrice != null) {
                data.add(sizeItem.sizePrice.getSize());
            }
        }
        sendData(1004, data);
        release();
    }

    /**
     * Builds each cell in code. The view passed in must be a TextView, and every cell gets the
     * fixed itemWidth × itemHeight taken from the static screen-width math.
     */
    public static class SizeViewHolder extends ItemClickViewHolder {
        private TextView sizeText;

        public SizeViewHolder(SizeAdapter adapter, @NonNull View view) {
            super(adapter, view);
            sizeText = (TextView) view;
            sizeText.setGravity(Gravity.CENTER);
            sizeText.setTextColor(AppUtils.getAppProvider().getColor(R.color.ac));
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            sizeText.setBackgroundResource(R.drawable.jf);
            sizeText.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            TypefaceUtils.applyExtraBoldTypeface(sizeText);
        }
    }

    /**
     * Untyped adapter over the inherited data list. Each element is cast to SizeItem, so only
     * SizeItem lists may be passed to setData.
     */
    public static class SizeAdapter extends BaseRecyclerAdapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SizeViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createSizeViewHolder(parent, viewType);
        }

        @NonNull
        public SizeViewHolder createSizeViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SizeViewHolder(this, new ZZTextView(parent.getContext()));
        }

        public void bindItem(@NonNull SizeViewHolder holder, int position) {
            // The base binding runs first, and the size text and selected state are applied on top
            // of it.
            super.onBindViewHolder(holder, position);
            if(((SizeItem) data.get(position)).sizePrice != null) {
                holder.sizeText.setText(((SizeItem) data.get(position)).sizePrice.getSize());
            }
            // The view's selected state mirrors the item's flag, so a toggle followed by
            // notifyDataSetChanged updates the cell's look.
            holder.itemView.setSelected(((SizeItem) data.get(position)).selected);
        }

        @Override
        public int getItemCount() {
            return AppUtils.getCollectionUtils().getSize(data);
        }
    }
}
