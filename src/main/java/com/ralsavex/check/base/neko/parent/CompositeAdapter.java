/*
 * Lays several child RecyclerView adapters end to end so they show as one list. A global position
 * belongs to the first non-null child whose running item total covers it, and that child's own
 * position is the remainder. Each view type packs the child index into its upper 16 bits and the
 * child's view type into its lower 16 bits. That lets creation be sent to the right child, and
 * each child holder is wrapped in WrapperViewHolder so binding can hand it back. One shared
 * ChildDataObserver turns any child change into a full refresh. Every lookup rescans the children,
 * since no offsets are cached.
 */
package com.ralsavex.check.base.neko.parent;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.check.base.BaseApp;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成型Adapter
 */
public class CompositeAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();

    /**
     * Children in display order; null entries are allowed and count as zero items.
     * setChildAdapters keeps the list reference it is given.
     */
    private List<BaseNekoAdapter> childAdapters = new ArrayList<>();
    /**
     * One observer instance shared by every child; being an inner class, its callbacks refresh
     * this adapter.
     */
    private ChildDataObserver childDataObserver = new ChildDataObserver();

    /**
     * A null list is ignored. Old children are unregistered before the swap so they stop
     * triggering refreshes, and all positions may shift, hence the full refresh.
     */
    public void setChildAdapters(List<BaseNekoAdapter> childAdapters) {
        if (childAdapters != null) {
            childDataObserver.unregisterAllObservers(this.childAdapters);
            this.childAdapters = childAdapters;
            childDataObserver.registerAllObservers(this.childAdapters);
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range index is ignored. The observer moves from the replaced child to the new one,
     * but registerObserver skips a child that already has any observer.
     */
    public void replaceChildAdapter(int index, BaseNekoAdapter adapter) {
        if (index >= 0 && index < AppUtils.getCollectionUtils().getSize(childAdapters)) {
            BaseNekoAdapter oldChildAdapter = childAdapters.set(index, adapter);
            childDataObserver.unregisterObserver(oldChildAdapter);
            childDataObserver.registerObserver(adapter);
            notifyDataSetChanged();
        }
    }

    @Nullable
    public BaseNekoAdapter getChildAdapter(int index) {
        return AppUtils.getCollectionUtils().getItem(childAdapters, index);
    }

    public int getChildAdapterCount() {
        return AppUtils.getCollectionUtils().getSize(childAdapters);
    }

    /**
     * Walks the children, adding up offsets; e.g. with counts 3, null, 5, position 4 passes the
     * first child (offset becomes 3), adds 0 for the null and lands in the third child as 4 - 3 =
     * 1. Returns -1 when the position is past the total.
     */
    public int getInnerPosition(int position) {
        int offset = 0;
        for (BaseNekoAdapter adapter : childAdapters) {
            int itemCount = (adapter == null ? 0 : adapter.getItemCount());
            if (adapter != null && position < offset + itemCount) {
                return position - offset;
            }
            offset += itemCount;
        }
        return -1;
    }

    /**
     * Inverse of getInnerPosition: sums the counts of the children before index, then adds
     * innerPos; e.g. counts 3 and 2, index 1, innerPos 1 gives 4. If index is not in the list, the
     * total count is returned and innerPos is never added.
     */
    public int getGlobalPosition(int index, int innerPos) {
        int globalPos = 0;
        for (int i = 0; i < childAdapters.size(); i++) {
            if (i == index) {
                globalPos += innerPos;
                break;
            }
            else {
                globalPos += (childAdapters.get(i) == null ? 0 : childAdapters.get(i).getItemCount());
            }
        }
        return globalPos;
    }

    /**
     * Decodes the child index from the view type and asks that child for the span at its own
     * position; 1 when no child sits there.
     */
    public int getItemSpanSize(int position) {
        int index = ViewTypeCodec.getAdapterIndex(getItemViewType(position));
        int innerPos = getInnerPosition(position);
        BaseNekoAdapter childAdapter = AppUtils.getCollectionUtils().getItem(childAdapters, index);
        return ((childAdapter == null) ? 1 : childAdapter.getSpanSize(innerPos));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWrappedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only WrapperViewHolder instances.
        WrapperViewHolder wrapperHolder = (WrapperViewHolder) holder;
        bindWrappedViewHolder(wrapperHolder, position);
    }

    /**
     * If the decoded child is missing or returns no holder, a bare View is wrapped with
     * innerHolder left null, and bindWrappedViewHolder then binds nothing for it.
     */
    public WrapperViewHolder createWrappedViewHolder(ViewGroup parent, int viewType) {
        final WrapperViewHolder holder;
        int index = ViewTypeCodec.getAdapterIndex(viewType);
        int innerType = ViewTypeCodec.getInnerViewType(viewType);
        RecyclerView.ViewHolder innerHolder;
        RecyclerView.Adapter childAdapter = AppUtils.getCollectionUtils().getItem(childAdapters, index);
        if (childAdapter == null) {
            LegoLog.debug(TAG, "onCreateViewHolder: childAdapter is null, viewType=" + viewType + " index=" + index);
            holder = new WrapperViewHolder(new View(parent.getContext()));
        }
        else {
            innerHolder = childAdapter.onCreateViewHolder(parent, innerType);
            if (innerHolder == null) {
                holder = new WrapperViewHolder(new View(parent.getContext()));
            }
            else {
                holder = new WrapperViewHolder(innerHolder);
            }
        }

        LegoLog.debug(TAG, "----------1" + "onCreateViewHolder index=" + index + " innerViewType=" + innerType + " viewType=" + viewType + " ins:" + holder);
        return holder;
    }

    /**
     * Same scan as getItemViewType: skip null children, stop at the first child that covers the
     * position, and bind its inner holder only if one exists.
     */
    public void bindWrappedViewHolder(WrapperViewHolder wrapperHolder, int position) {
        int baseItemCount = 0;
        int index = -1;
        int innerPos = 0;
        for (RecyclerView.Adapter adapter : childAdapters) {
            index++;
            if (adapter == null) {
                continue;
            }
            int itemCount = adapter.getItemCount();
            innerPos = position - baseItemCount;
            if (innerPos < itemCount) {
                if (wrapperHolder != null && wrapperHolder.innerHolder != null) {
                    adapter.onBindViewHolder(wrapperHolder.innerHolder, innerPos);
                }
                break;
            }
            else {
                baseItemCount += itemCount;
            }
        }
        // Recomputing the view type for the log line runs only in debug builds.
        if (BaseApp.debug()) {
            int viewType = getItemViewType(position);
            LegoLog.debug(TAG, "1" + "onBindViewHolder index=" + index + " innerViewType=" + ViewTypeCodec.getInnerViewType(viewType) + " innerPos=" + innerPos + " viewType=" + viewType + " ins:" + wrapperHolder);
        }
    }

    /**
     * E.g. counts 3 and 5 with position 4 give index 1, inner position 1 and the child's type T,
     * encoded as (1 << 16) | T. Past the end, index stays at the last child and innerType stays 0.
     */
    @Override
    public int getItemViewType(int position) {
        int baseItemCount = 0;
        int index = -1;
        int innerType = 0;
        for (RecyclerView.Adapter adapter : childAdapters) {
            index++;
            if (adapter == null) {
                continue;
            }
            int itemCount = adapter.getItemCount();
            int innerPosition = position - baseItemCount;
            if (innerPosition < itemCount) {
                innerType = adapter.getItemViewType(innerPosition);
                break;
            }
            baseItemCount += itemCount;
        }
        return ViewTypeCodec.makeViewType(index, innerType);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (RecyclerView.Adapter adapter : childAdapters) {
            itemCount += (adapter == null ? 0 : adapter.getItemCount());
        }
        return itemCount;
    }

    /**
     * The wrapper shares the child holder's itemView so the child's view is what gets laid out;
     * innerHolder is null when a bare View was wrapped.
     */
    protected static class WrapperViewHolder extends RecyclerView.ViewHolder {
        RecyclerView.ViewHolder innerHolder;

        public WrapperViewHolder(View itemView) {
            super(itemView);
        }

        public WrapperViewHolder(RecyclerView.ViewHolder innerHolder) {
            super(innerHolder.itemView);
            this.innerHolder = innerHolder;
        }
    }

    /**
     * The upper 16 bits carry the child index and the lower 16 bits the child's view type; e.g.
     * makeViewType(2, 7) is 0x00020007, which decodes back to 2 and 7. Only the low 16 bits of an
     * inner type survive, so -1 packs as 0xFFFF and decodes as 65535.
     */
    public static class ViewTypeCodec {
        private static final int ADAPTER_INDEX_BITS = 0x0000FFFF;
        private static final int ADAPTER_INDEX_OFFSET = 16;
        private static final int ADAPTER_INDEX_MASK = 0xFFFF0000;
        private static final int INNER_VIEW_TYPE_BITS = 0x0000FFFF;
        private static final int INNER_VIEW_TYPE_OFFSET = 0;
        private static final int INNER_VIEW_TYPE_MASK = 0x0000FFFF;

        public static int getAdapterIndex(int viewType) {
            return extractBits(viewType, ADAPTER_INDEX_OFFSET, ADAPTER_INDEX_BITS);
        }

        public static int getInnerViewType(int viewType) {
            return extractBits(viewType, INNER_VIEW_TYPE_OFFSET, INNER_VIEW_TYPE_BITS);
        }

        public static int makeViewType(int index, int innerViewType) {
            return packBits(index, ADAPTER_INDEX_OFFSET, ADAPTER_INDEX_MASK)
                    | packBits(innerViewType, INNER_VIEW_TYPE_OFFSET, INNER_VIEW_TYPE_MASK);
        }

        /**
         * The mask after the arithmetic shift drops sign bits carried down from a set top bit.
         */
        private static int extractBits(int rawData, int bitsOffset, int bitsMask) {
            return (rawData >> bitsOffset) & bitsMask;
        }

        /**
         * Bits shifted past the mask are discarded, so an index above 0xFFFF wraps.
         */
        private static int packBits(int bitsData, int bitsOffset, int bitsMask) {
            return (bitsData << bitsOffset) & bitsMask;
        }
    }

    /**
     * Ranges reported by a child are in that child's own positions and are not translated here, so
     * every callback refreshes the whole list.
     */
    private class ChildDataObserver extends RecyclerView.AdapterDataObserver {

        private void registerAllObservers(List<BaseNekoAdapter> childAdapters) {
            for (BaseNekoAdapter childAdapter : childAdapters) {
                registerObserver(childAdapter);
            }
        }

        /**
         * Registers only when the child has no observers at all, so a child already observed
         * elsewhere is never hooked up here.
         */
        private void registerObserver(BaseNekoAdapter childAdapter) {
            if (childAdapter != null && !childAdapter.hasObservers()) {
                childAdapter.registerAdapterDataObserver(this);
            }
        }

        private void unregisterAllObservers(List<BaseNekoAdapter> childAdapters) {
            for (BaseNekoAdapter childAdapter : childAdapters) {
                unregisterObserver(childAdapter);
            }
        }

        /**
         * Checks hasObservers first, so a child with no observers is skipped without calling
         * unregister.
         */
        private void unregisterObserver(BaseNekoAdapter childAdapter) {
            if (childAdapter != null && childAdapter.hasObservers()) {
                try {
                    childAdapter.unregisterAdapterDataObserver(this);
                } catch (IllegalStateException ignored) {
                    // this observer was not attached to the child
                }
            }
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    }
}
