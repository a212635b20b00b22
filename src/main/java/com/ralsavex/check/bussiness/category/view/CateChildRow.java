/*
 * Shows one row of category cells with an expandable panel below it that holds the tapped cell's
 * sub-categories. A tap reaches onClick through the cell's Integer tag. A cell with no sub-list
 * navigates to its jump URL. A cell with a sub-list fills the flexbox panel, animates its height
 * open, and posts a SubCateSelectedEvent. Every attached row listens for that event on the
 * EventBus, and any expanded row the event does not point back to collapses its panel. The row's
 * layout params need a pixel width before setData, since the cell size is derived from that width.
 */
package com.ralsavex.check.bussiness.category.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.category.CategoryListActivity;
import com.ralsavex.check.bussiness.category.event.SubCateSelectedEvent;
import com.ralsavex.check.bussiness.category.model.SubCateSet.Cell;
import com.ralsavex.check.bussiness.category.model.SubCateSet.CellSet;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CateChildRow extends ZZLinearLayout implements View.OnClickListener {
    private LinearLayout cellRow;
    private FlexboxLayout subCellFlexbox;

    /**
     * 0 means not yet computed. setData sets it once from the first layout width, and it is then
     * reused for cell size, sub-cell size and panel height.
     */
    private int cellSize = 0;
    private List<CellSet> cellSets;
    private int row;
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private int cellPadding;
    private int dp4;

    /**
     * True from expand until collapse; while true, a tap on any cell only posts an event and does
     * not expand.
     */
    private boolean expanded = false;
    /**
     * Kept so that a new animation can cancel one that is still running.
     */
    private ValueAnimator expandAnimator = null;
    private ValueAnimator collapseAnimator = null;

    /**
     * Scrolled when the opened panel would reach past the bottom of the screen; when null, no
     * scrolling happens.
     */
    private RecyclerView mRecyclerView;
    private String leftCateId = "";
    private String leftCateName = "";
    private int leftPos = -1;

    public CateChildRow(Context context) {
        super(context);
        init();
    }

    public CateChildRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Stacks two children vertically: cellRow, which lays the cells out horizontally, and the
     * wrapping flexbox below it for sub-cells. Both use the same side padding, so the sub-cells
     * line up with the cell columns.
     */
    private void init() {
        cellPadding = AppUtils.getDimensionProvider().dp2px(6.5f);
        dp4 = AppUtils.getDimensionProvider().dp2px(4);

        setOrientation(LinearLayout.VERTICAL);

        cellRow = new ZZLinearLayout(getContext());
        cellRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cellRow.setOrientation(HORIZONTAL);
        cellRow.setPadding(cellPadding, 0, cellPadding, 0);
        addView(cellRow);

        subCellFlexbox = new FlexboxLayout(getContext());
        subCellFlexbox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        subCellFlexbox.setFlexWrap(1); // wrap
        subCellFlexbox.setBackgroundResource(R.color.ej);
        subCellFlexbox.setPadding(cellPadding, 0, cellPadding, 0);
        addView(subCellFlexbox);
    }

    public void setLeftCateId(String leftCateId) {
        this.leftCateId = leftCateId;
    }

    public void setLeftCateName(String leftCateName) {
        this.leftCateName = leftCateName;
    }

    public void setLeftPos(int leftPos) {
        this.leftPos = leftPos;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setData(List<CellSet> cellSetList, int rowIndex) {
        this.cellSets = cellSetList;
        this.row = rowIndex;
        // Both containers are emptied, so a row that receives new data keeps no old cells or
        // sub-cells.
        cellRow.removeAllViews();
        subCellFlexbox.removeAllViews();
        if (AppUtils.getCollectionUtils().isEmpty(this.cellSets)) {
            return;
        }

        if (cellSize == 0) {
            // Example: a width of 1080 px with cellPadding of 20 px gives (1080 - 40) / 3 = 346 px
            // per cell.
            cellSize = (getLayoutParams().width - cellPadding - cellPadding) / 3;
        }

        for (int i = 0, size = cellSets.size(); i < size; i++) {
            final CellSet cellSet = cellSets.get(i);
            // A null entry gets no view, but i still counts it, so each tag holds the index in the
            // list.
            if (cellSet == null) continue;

            CellContainer view = new CellContainer(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
            // onClick reads this tag back to find the CellSet. CellContainer.bind sets the same
            // value again.
            view.setTag(i);
            view.setOnClickListener(this);

            view.bind(cellSet, i);
            cellRow.addView(view);
        }
    }

    /**
     * Only running animators are cancelled and cleared; a finished animator stays referenced until
     * it is replaced.
     */
    private void cancelAnimators() {
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
            expandAnimator = null;
        }

        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
            collapseAnimator = null;
        }
    }

    private void collapse() {
        cancelAnimators();

        // The flag is cleared before the animation, so a tap during the 100 ms shrink is handled
        // as a fresh expand.
        expanded = false;

        // All arrows return to visible with the default image, undoing the hide and highlight done
        // by expand.
        for (int i = 0, size = cellRow.getChildCount(); i < size; i++) {
            CellContainer container = (CellContainer) cellRow.getChildAt(i);
            if (container == null) continue;

            container.showArrow();
            container.resetArrow();
        }

        // Shrinks from the panel's current height to 0. Each frame writes the height into the
        // layout params and reassigns them so the layout is requested again.
        collapseAnimator = ValueAnimator.ofInt(subCellFlexbox.getLayoutParams().height, 0);
        collapseAnimator.setDuration(100);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = subCellFlexbox.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                subCellFlexbox.setLayoutParams(params);
            }
        });
        // On either end or cancel, the panel is hidden and emptied, so the next expand starts from
        // an empty flexbox.
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                subCellFlexbox.setVisibility(GONE);
                subCellFlexbox.removeAllViews();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                subCellFlexbox.setVisibility(GONE);
                subCellFlexbox.removeAllViews();
            }
        });
        collapseAnimator.start();
    }

    public void expand(CellSet cellSet, int pos) {
        // Ignored while already expanded or when there is no sub-list, so a row never shows more
        // than one panel.
        if (expanded || cellSet == null || AppUtils.getCollectionUtils().isEmpty(cellSet.getCateList())) return;
        expanded = true;

        subCellFlexbox.removeAllViews();
        subCellFlexbox.setVisibility(VISIBLE);
        for (int i = 0, size = cellSet.getCateList().size(); i < size; i++) {
            Cell cell = cellSet.getCateList().get(i);
            addSubCell(cell, pos, i);
        }

        // Sub-cells are cellSize wide and cellSize/2 tall, three to a wrapped line. Example: 7
        // sub-cells with a cellSize of 346 give ceil(7/3) = 3 lines × 173 = 519 px.
        int height = (int) Math.ceil(cellSet.getCateList().size() / 3f) * (cellSize / 2);

        for (int i = 0, size = cellRow.getChildCount(); i < size; i++) {
            CellContainer container = (CellContainer) cellRow.getChildAt(i);
            if (container == null) continue;

            // The tapped cell's arrow is highlighted and every other arrow is hidden; INVISIBLE
            // keeps their space, so the cells do not shift.
            if (i == pos) {
                container.showArrow();
                container.highlightArrow();
            } else {
                container.hideArrow();
            }
        }

        int listOffset = 0;
        // The extra offset only applies when this row sits in a CategoryListActivity; in any other
        // context it stays 0.
        if (getContext() instanceof CategoryListActivity) {
            listOffset = ((CategoryListActivity) getContext()).getExpandedHeight();
        }

        // Other expanded rows collapse on this event. This row is now expanded, holds the set and
        // has the same row index, so its own handler returns without collapsing.
        EventBusHelper.post(new SubCateSelectedEvent(cellSet, row, height));

        cancelAnimators();

        // Grows the panel from 0 to the computed height over 200 ms, using the same per-frame
        // layout update as collapse.
        expandAnimator = ValueAnimator.ofInt(0, height);
        expandAnimator.setDuration(200);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = subCellFlexbox.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                subCellFlexbox.setLayoutParams(params);
            }
        });
        expandAnimator.start();

        // scroll the list so the expanded sub cells fit on screen
        Rect rect = new Rect();
        // Fills rect with this row's visible bounds in screen coordinates.
        getGlobalVisibleRect(rect);
        // Space left below the expanded area, plus the activity's getExpandedHeight value. Example: screen
        // 1920, row bottom 1700, height 519 and offset 0 give -299, so the list scrolls by 299 px.
        int remaining = AppUtils.getDeviceInfo().getScreenHeight() - rect.bottom - height + listOffset;
        // Scrolls only when the panel would overflow the screen and a RecyclerView was given. A
        // positive dy moves the content up by the overflow.
        if (remaining < 0 && mRecyclerView != null) {
            mRecyclerView.smoothScrollBy(0, -remaining);
        }
    }

    /**
     * cellPos is the tapped cell's index; rightPos is this sub cell's index, reported as rightPos.
     */
    private void addSubCell(final Cell cell, final int cellPos, final int rightPos) {
        // A null sub-cell gets no view, so the following sub-cells close the gap in the flexbox.
        if (cell == null) return;

        TextView textView = new ZZTextView(getContext());
        textView.setText(cell.getCateName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.ec));
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(dp4, 0, dp4, 0);

        // The cellSize by cellSize/2 size is what expand assumes when it computes the panel
        // height.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(cellSize, cellSize / 2);
        textView.setLayoutParams(params);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.parseUrl(cell.getJumpUrl()).navigate(getContext());

                // Tracked as level 3, with rightPos being the index within the tapped cell's
                // sub-list.
                LegoUtil.trackWithParams("CategoryPage",
                        "RightBtnClick",
                        "leftCateId", leftCateId,
                        "leftCateName", leftCateName,
                        "leftPos", String.valueOf(leftPos),
                        "rightCateId", cell.getCateId(),
                        "rightCateName", cell.getCateName(),
                        "rightPos", String.valueOf(rightPos),
                        "cateLevel", "3");
            }
        });

        subCellFlexbox.addView(textView);
    }

    public void onCellClicked(int pos) {
        // While expanded, a tap neither navigates nor expands. It only posts a
        // SubCateSelectedEvent built without a set or row, and each registered row decides in
        // onEventHideSubCell whether to collapse.
        if (expanded) {
            EventBusHelper.post(new SubCateSelectedEvent());
        } else {
            final CellSet cell = AppUtils.getCollectionUtils().getItem(cellSets, pos);
            // A null result from getItem ends the tap with no effect.
            if (cell == null) return;

            if (AppUtils.getCollectionUtils().isEmpty(cell.getCateList())) {
                // A cell with neither a sub-list nor a jump URL ignores the tap.
                if (TextUtils.isEmpty(cell.getJumpUrl())) {
                    return;
                }
                Router.parseUrl(cell.getJumpUrl()).navigate(getContext());

                // rightPos is the index across the whole set. Example: row 2, cell 1 gives 2 * 3 +
                // 1 = 7, tracked at level 2.
                LegoUtil.trackWithParams("CategoryPage",
                        "RightBtnClick",
                        "leftCateId", leftCateId,
                        "leftCateName", leftCateName,
                        "leftPos", String.valueOf(leftPos),
                        "rightCateId", cell.getCateId(),
                        "rightCateName", cell.getCateName(),
                        "rightPos", String.valueOf(row * 3 + pos),
                        "cateLevel", "2");
            } else {
                // A cell with a sub-list opens the panel instead of navigating.
                expand(cell, pos);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        // Only the Integer tags set in setData lead to a cell click; any other tag is ignored.
        if (tag instanceof Integer) {
            onCellClicked((Integer) tag);
        }
    }

    /**
     * Delivered on the main thread, because collapse changes views and starts an animator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideSubCell(SubCateSelectedEvent event) {
        // Only an expanded row that has data reacts to the event.
        if (event == null || AppUtils.getCollectionUtils().isEmpty(cellSets) || !expanded) return;

        // The panel stays open only when the event carries a set from this row's list and this
        // row's index, which is the event this row posts from expand. Any other event, including
        // the bare one from a tap, collapses the panel.
        if (event.getCellSet() != null && cellSets.contains(event.getCellSet())
                && row == event.getRow()) {
            return;
        } else {
            collapse();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rows receive events only while attached. They register here and unregister in
        // onDetachedFromWindow, so a detached row is no longer collapsed by events.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }
}
