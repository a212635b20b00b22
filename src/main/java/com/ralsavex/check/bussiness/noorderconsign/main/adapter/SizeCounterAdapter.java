/*
 * Shows one counter row for each NOCGoods.SizeInfo, with a size label, a count and a deposit read
 * from a size-keyed SizeDeposit map given through setSizeDeposits. Plus and minus taps change that
 * map directly: the entry is created if missing, the count never goes below 0, and the row text is
 * updated on the spot without rebinding. SizeChangeListener then gets the size and the whole map.
 * The map must be set before any bind or tap, as both read it without a null check. Entries left
 * at count 0 stay in the map; DepositCart.replaceSizes drops them if the map is passed there.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.common.util.PriceFormatter;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.util.Map;

/**
 * 码数计数器适配
 *
 */
public class SizeCounterAdapter extends BaseRecyclerAdapter<NOCGoods.SizeInfo, RecyclerView.ViewHolder> {

    /**
     * Keyed by SizeInfo.getSize(); tapping a counter adds entries to this map and changes their
     * counts.
     */
    private Map<String, DepositCart.SizeDeposit> sizeDeposits;
    private SizeChangeListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCounter((SizeCounterHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public void setListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public void setSizeDeposits(Map<String, DepositCart.SizeDeposit> sizeDeposits) {
        this.sizeDeposits = sizeDeposits;
    }

    public Map<String, DepositCart.SizeDeposit> getSizeDeposits() {
        return sizeDeposits;
    }

    @NonNull
    public SizeCounterHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        return new SizeCounterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp, parent, false));
    }

    public void bindCounter(@NonNull SizeCounterHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position must be inside data, since data.get is called directly.
        NOCGoods.SizeInfo sizeInfo = data.get(position);
        if (sizeInfo == null) {
            return;
        }

        holder.sizeLabel.setText(String.format("%s码", sizeInfo.getFormatSize()));

        DepositCart.SizeDeposit sizeDeposit = sizeDeposits.get(sizeInfo.getSize());
        // A size missing from the map shows as 0.
        int count = sizeDeposit == null ? 0 : AppUtils.getNumberParser().toInt(sizeDeposit.getCount());
        holder.countText.setText(String.valueOf(count));
        // Minus is disabled at zero, so a count is not normally driven below 0.
        holder.decreaseButton.setEnabled(count > 0);
        // A size missing from the map passes an empty deposit to PriceFormatter.
        holder.depositText.setText(String.format("保证金 %s", PriceFormatter
                .formatPrice(sizeDeposit == null ? "" : sizeDeposit.getDeposit())));
    }

    public interface SizeChangeListener {

        /**
         * count is the value after the change, clamped at 0; sizeDeposits is the adapter's live
         * map, not a copy.
         */
        void onCountChanged(String size, int count, Map<String, DepositCart.SizeDeposit> sizeDeposits);
        void onSizeIncreased(String size);
        void onSizeDecreased(String size);
    }

    public class SizeCounterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ZZTextView sizeLabel;
        private ZZTextView depositText;
        private ZZTextView countText;
        private ZZImageView increaseButton;
        private ZZImageView decreaseButton;

        public SizeCounterHolder(@NonNull View itemView) {
            super(itemView);
            sizeLabel = (ZZTextView) itemView.findViewById(R.id.ua);
            depositText = (ZZTextView) itemView.findViewById(R.id.u_);
            countText = (ZZTextView) itemView.findViewById(R.id.al);
            increaseButton = (ZZImageView) itemView.findViewById(R.id.aj);
            decreaseButton = (ZZImageView) itemView.findViewById(R.id.ah);
            increaseButton.setOnClickListener(this);
            decreaseButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aj:
                    changeCount(getAdapterPosition(), 1);
                    break;
                case R.id.ah:
                    changeCount(getAdapterPosition(), -1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Reads the current count, adds change, clamps at 0, writes the result to the map and the
         * row, then notifies the listener.
         */
        private void changeCount(int position, int change) {
            NOCGoods.SizeInfo sizeInfo = data.get(position);
            if (sizeInfo == null) {
                return;
            }

            DepositCart.SizeDeposit sizeDeposit = sizeDeposits.get(sizeInfo.getSize());
            // A stored negative count starts from 0, so a stored -3 with +1 gives 1.
            int count = sizeDeposit == null ? 0 : AppUtils.getNumberParser().toInt(sizeDeposit.getCount());
            if (count < 0) {
                count = 0;
            }

            count += change;
            // With minus at 0, the count stays 0: 0 + (-1) = -1, which is clamped back to 0.
            if (count < 0) {
                count = 0;
            }

            if (sizeDeposit == null) {
                // A new entry starts with an empty deposit, as in DepositCart.updateSize.
                sizeDeposit = new DepositCart.SizeDeposit(sizeInfo.getSize(), sizeInfo.getFormatSize(), "", count);
            } else {
                sizeDeposit.setCount(count);
            }

            // Needed for a newly built entry; for an existing one it puts back the same object it
            // already holds.
            sizeDeposits.put(sizeInfo.getSize(), sizeDeposit);

            // The row is updated directly, so no notify call to the adapter is needed for this
            // change.
            countText.setText(String.valueOf(count));
            decreaseButton.setEnabled(count > 0);
            if (listener != null) {
                // The increase or decrease call comes before onCountChanged; a minus tap that was
                // clamped at 0 still fires onSizeDecreased.
                if (change == 1) {
                    listener.onSizeIncreased(sizeInfo.getSize());
                } else if (change == -1) {
                    listener.onSizeDecreased(sizeInfo.getSize());
                }
                listener.onCountChanged(sizeInfo.getSize(), count, sizeDeposits);
            }
        }
    }
}
