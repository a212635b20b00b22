/*
 * Presents a list of sections, each a RecyclerView adapter, as one adapter by laying their items
 * end to end in list order; null sections add no items. A global position is mapped to a section
 * and an inner position by walking the list and subtracting item counts. Each view type packs the
 * section's list index with that section's own view type, so holder creation can be routed back to
 * the right section. Holders made by a section are wrapped in SectionViewHolder and bound through
 * it. A SectionObserver is registered on the current sections and turns any change inside one
 * section into a full refresh.
 */
package com.ralsavex.checkorder.base.neko.parent;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.checkorder.base.neko.adapter.NekoSection;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 串联多个section，统一控制其更新，并提供替换其中section的方法。
 **/
public class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Starts empty; after setSections it is the caller's own list object, and replaceSection
     * writes into that list.
     */
    private List<NekoSection> sections = new ArrayList<>();

    private SectionObserver observer = new SectionObserver();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder only returns SectionViewHolder instances.
        bindSectionViewHolder((SectionViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parentView, final int viewType) {
        return createSectionViewHolder(parentView, viewType);
    }

    /**
     * 设置sections并刷新UI
     */
    public void setSections(final List<NekoSection> sectionList) {
        if (sectionList != null) {
            // Observers come off the old sections before the new list is attached, so sections
            // dropped from the list no longer trigger refreshes; a null list is ignored and the
            // current sections stay.
            observer.unregisterSections(sections);
            sections = sectionList;
            observer.registerSections(sections);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换指定的section，更新UI和adapters
     */
    public void replaceSection(final int index, final NekoSection section) {

        // An index outside 0..size-1 is ignored, which includes every index of an empty list; a
        // null section is accepted and leaves that slot empty.
        if (index >= 0 && index < AppUtils.getCollectionUtils().getSize(sections)) {

            NekoSection oldSection = sections.set(index, section);

            observer.unregisterSection(oldSection);
            observer.registerSection(section);

            notifyDataSetChanged();
        }
    }

    @Nullable
    public NekoSection getSectionAt(final int sectionIndex) {
        // Looks the section up by list position.
        return AppUtils.getCollectionUtils().getItem(sections, sectionIndex);
    }

    /**
     * 将全局位置转换为其所在 section 内的位置
     *
     * @param position 全局的位置
     * @return section 内的位置，找不到时为 -1
     */
    public int toSectionPosition(final int position) {
        // Example with item counts [3, null, 2]: position 4 passes the first section (counter 3),
        // and the null section adds 0. In the third section 4 < 3 + 2, giving 4 - 3 = 1. Position
        // 5 runs past every section and returns -1.
        int itemCounter = 0;
        for (NekoSection section : sections) {
            final int sectionItemCount = (section == null ? 0 : section.getItemCount());
            if (section != null && position < itemCounter + sectionItemCount) {
                return position - itemCounter;
            }
            itemCounter += sectionItemCount;
        }
        return -1;
    }

    public int getSpanSizeAt(final int position) {
        // Finds the section through the packed view type and asks it for the span of the inner
        // position; a missing section counts as span 1, which ParentFragment turns into a
        // full-width row.
        int viewType = getItemViewType(position);
        int sectionIndex = SectionAdapter.ViewTypes.getSectionIndex(viewType);
        int innerPosition = toSectionPosition(position);
        NekoSection section = AppUtils.getCollectionUtils().getItem(sections, sectionIndex);
        return section == null ? 1 : section.getSpanSize(innerPosition);
    }

    public SectionViewHolder createSectionViewHolder(final ViewGroup parentView, final int viewType) {
        int index = ViewTypes.getSectionIndex(viewType);
        int innerViewType = ViewTypes.getInnerViewType(viewType);

        RecyclerView.Adapter childAdapter = AppUtils.getCollectionUtils().getItem(sections, index);
        SectionViewHolder holder = null;
        // A section that is null or out of range gets an empty placeholder view whose holder has
        // no inner holder, so binding later skips it.
        if (childAdapter == null) {
            LegoLog.debug(TAG, "onCreateViewHolder: childAdapter is null, viewType=" + viewType + " index=" + index);
            holder = new SectionViewHolder(new View(parentView.getContext()));
        } else {
            // The section sees only its own view type, with the section index stripped off.
            RecyclerView.ViewHolder innerHolder = childAdapter.onCreateViewHolder(parentView, innerViewType);
            if (innerHolder == null) {
                holder = new SectionViewHolder(new View(parentView.getContext()));
            } else {
                holder = new SectionViewHolder(innerHolder);
            }
        }

        LegoLog.debug(TAG, "----------1onCreateViewHolder index=" + index + " innerViewType=" + innerViewType + " viewType=" + viewType + " ins:" + holder);
        return holder;
    }

    public void bindSectionViewHolder(final SectionViewHolder holder, final int position) {
        int index = -1;
        int currPosition = 0;
        int innerPosition = 0;
        // Same walk as getItemViewType: null sections are skipped, and the first section whose
        // item count exceeds the remaining offset owns the position.
        for (RecyclerView.Adapter childAdapter : sections) {
            index++;
            if (childAdapter == null) {
                continue;
            }
            int itemCount = childAdapter.getItemCount();
            innerPosition = position - currPosition;
            if (innerPosition >= itemCount) {
                currPosition += itemCount;
                continue;
            } else {
                // Placeholder holders carry no inner holder and are left unbound.
                if (holder != null && holder.innerHolder != null) {
                    childAdapter.onBindViewHolder(holder.innerHolder, innerPosition);
                }
                break;
            }
        }
        // The extra view-type lookup is done only for the debug log.
        if (ApiConfig.debug()) {
            int viewType = getItemViewType(position);
            int innerViewType = ViewTypes.getInnerViewType(viewType);
            LegoLog.debug(TAG, "1onBindViewHolder index=" + index + " innerViewType=" + innerViewType + " innerPos=" + innerPosition + " viewType=" + viewType + " ins:" + holder);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Null sections are skipped but still advance index, so the packed index equals the list
        // position used by getSectionAt and replaceSection. A position past the end yields
        // the last index with inner type 0.
        int index = -1;
        int currPosition = 0;
        int viewType = 0;
        for (RecyclerView.Adapter childAdapter : sections) {
            index++;
            if (childAdapter == null) {
                continue;
            }
            int itemCount = childAdapter.getItemCount();
            int innerPos = position - currPosition;
            if (innerPos < itemCount) {
                viewType = childAdapter.getItemViewType(innerPos);
                break;
            } else {
                currPosition += itemCount;
            }
        }
        return ViewTypes.makeViewType(index, viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : sections) {
            // Null slots count as zero items.
            count += adapter == null ? 0 : adapter.getItemCount();
        }
        return count;
    }

    /**
     * viewType解析类：高 16 位为 section 序号，低 16 位为 section 内的 viewType
     */
    public static class ViewTypes {

        public static int getSectionIndex(final int viewType) {
            return extractBits(viewType, 16, 0x0000FFFF);
        }

        public static int getInnerViewType(final int viewType) {
            return extractBits(viewType, 0, 0x0000FFFF);
        }

        /**
         * Example: section index 2 and inner type 5 give (2 << 16) | 5 = 131077, which
         * getSectionIndex and getInnerViewType split back into 2 and 5. Both parts must lie in
         * 0..65535, since higher bits are masked away.
         */
        public static int makeViewType(final int sectionIndex, final int viewType) {
            return packBits(sectionIndex, 16, 0xFFFF0000) | packBits(viewType, 0, 0x0000FFFF);
        }

        private static int extractBits(final int target, final int offset, final int bits) {
            return ((target >> offset) & bits);
        }

        private static int packBits(final int target, final int offset, final int bits) {
            return ((target << offset) & bits);
        }
    }

    /**
     * Registered on each section so that its notifications reach this adapter's observers.
     * Each change is forwarded as a full refresh.
     */
    private class SectionObserver extends RecyclerView.AdapterDataObserver {

        private void registerSections(final List<NekoSection> sectionList) {
            for (NekoSection section : sectionList) {
                registerSection(section);
            }
        }

        private void registerSection(final NekoSection section) {
            // A section that already has any observer is not registered again, so this observer is
            // attached only to sections with no observer yet.
            if (section != null && !section.hasObservers()) {
                section.registerAdapterDataObserver(this);
            }
        }

        private void unregisterSections(final List<NekoSection> sectionList) {
            for (NekoSection section : sectionList) {
                unregisterSection(section);
            }
        }

        private void unregisterSection(final NekoSection section) {
            if (section != null && section.hasObservers()) {
                try {
                    section.unregisterAdapterDataObserver(this);
                } catch (IllegalStateException ignored) {
                    // this observer was not attached to the section
                }
            }
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            // positionStart is relative to the section and is not passed on; the other range
            // callbacks drop their positions the same way.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
            notifyDataSetChanged();
        }
    }

    protected static class SectionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null for placeholder holders built from a bare View.
         */
        RecyclerView.ViewHolder innerHolder;

        public SectionViewHolder(final View itemView) {
            super(itemView);
        }

        public SectionViewHolder(final RecyclerView.ViewHolder innerHolder) {
            // The wrapper shares the section holder's itemView, so the RecyclerView tracks the
            // wrapper while the section binds its own holder.
            super(innerHolder.itemView);
            this.innerHolder = innerHolder;
        }
    }
}
