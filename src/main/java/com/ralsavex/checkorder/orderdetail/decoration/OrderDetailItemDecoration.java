/*
 * Adds vertical space after the last row of each section of a sectioned RecyclerView, and a larger
 * space after the final row of the whole list. getItemOffsets reserves the space. onDraw paints a
 * rectangle of the same height below each such row, so drawing and spacing use the same two
 * heights. Both rely on isListEnd and isSectionEnd, which map an adapter position to its section
 * and in-section index through the SectionAdapter passed to the constructor.
 */
package com.ralsavex.checkorder.orderdetail.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.NekoSection;
import com.ralsavex.checkorder.base.neko.parent.SectionAdapter;
import com.ralsavex.util.device.AppUtils;

public class OrderDetailItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives the section layout. When it is null, onDraw falls back to the default and both end
     * tests return false.
     */
    private SectionAdapter adapter;
    /**
     * Used directly as outRect.bottom and as a canvas height, so it is in pixels.
     */
    private int mDividerHeight;
    /**
     * Fixed 200-pixel gap after the last row of the list; the constructor cannot change it.
     */
    private int lastItemHeight = 200;

    public OrderDetailItemDecoration(SectionAdapter adapter, int dividerHeight) {
        this.adapter = adapter;
        mDividerHeight = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (adapter == null||parent == null){
            super.onDraw(c, parent, state);
            return;
        }
        final int childCount = parent.getChildCount();
        int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == null){
                continue;
            }
            int position = parent.getChildAdapterPosition(child);
            //根据adapter position获取当前的sectionIndex
            int sectionIndex = SectionAdapter.ViewTypes.getSectionIndex(parent.getAdapter().getItemViewType(position));
            //转换adapter position为section内部的position
            int internalPosition = adapter.toSectionPosition(position);
            NekoSection section = adapter.getSectionAt(sectionIndex);
            if (position == -1) {
                continue;
            } else {
                Paint paint = new Paint();
                paint.setColor(AppUtils.getAppProvider().getColor(R.color.transparent));
                // The two tests cannot both be true, because isSectionEnd requires a position
                // other than the last.
                if (isListEnd(adapter,position,section,internalPosition)) {
                    int top = child.getBottom();
                    Rect rect = new Rect(0, top, screenWidth, top + lastItemHeight);
                    c.drawRect(rect, paint);
                } else if (isSectionEnd(adapter, position, section, internalPosition)) {
                    int top = child.getBottom();
                    Rect rect = new Rect(0, top, screenWidth, top + mDividerHeight);
                    c.drawRect(rect, paint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        //根据adapter position获取当前的sectionIndex
        int sectionIndex = SectionAdapter.ViewTypes.getSectionIndex(parent.getAdapter().getItemViewType(position));
        //转换adapter position为section内部的position
        int internalPosition = adapter.toSectionPosition(position);
        NekoSection section = adapter.getSectionAt(sectionIndex);
        if (section != null) {
            section.applyItemOffsets(outRect, internalPosition);
        }
        // Example: in a 10-item adapter, position 9 whose in-section index is 5 in a 6-item
        // section gets bottom 200. A section-final row elsewhere gets mDividerHeight.
        if (isListEnd(adapter,position,section,internalPosition)) {
            outRect.bottom = lastItemHeight;
        } else if (isSectionEnd(adapter, position, section, internalPosition)) {
            //使用section的垂直间距填充该item的bottom,达到section之间存在间距的目的
            outRect.bottom = mDividerHeight;
        }
    }

    /**
     * Example: in a 10-item adapter, position 3 with in-section index 3 in a 4-item section is
     * true. Position 9 is always false here, because isListEnd handles it.
     */
    private boolean isSectionEnd(SectionAdapter sectionListAdapter, int position, NekoSection section, int internalPosition) {
        //not the last section
        boolean isSectionEnd = sectionListAdapter != null && sectionListAdapter.getItemCount() - 1 != position;
        isSectionEnd = isSectionEnd && section != null && section.getItemCount() - 1 == internalPosition;
        return isSectionEnd;
    }
    /**
     * Requires both the last adapter position and the last index of its section. If the final
     * adapter row is not the last item of its section, this returns false.
     */
    private boolean isListEnd(SectionAdapter sectionListAdapter, int position, NekoSection section, int internalPosition) {
        boolean isListEnd = sectionListAdapter != null && sectionListAdapter.getItemCount() - 1 == position;
        isListEnd = isListEnd && section != null && section.getItemCount() - 1 == internalPosition;
        return isListEnd;
    }
}
