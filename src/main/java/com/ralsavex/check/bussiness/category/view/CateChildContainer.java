/*
 * Shows one SubCateSet as a block: an optional text title with a divider, then its cells split
 * into rows, each row built as a CateChildRow. The caller sets the RecyclerView and the left
 * category id, name and position before bind, because createRow copies these values into each row
 * when the row is built; setting them after bind does not reach rows that already exist. Each bind
 * removes the previous rows first, so the same container can be bound again with a new set.
 */
package com.ralsavex.check.bussiness.category.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ListUtil;
import com.ralsavex.check.bussiness.category.model.SubCateSet;
import com.ralsavex.check.bussiness.category.model.SubCateSet.CellSet;
import com.ralsavex.check.support.ui.common.ZZLinearLayout;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

import java.util.List;

public class CateChildContainer extends ZZLinearLayout {
    private View titleDivider;
    private ZZTextView titleView;
    private ZZSimpleDraweeView titleImage;
    private LinearLayout rowContainer;

    private SubCateSet subCateSet;
    private int mPosition;

    private RecyclerView recyclerView;
    /**
     * Defaults used when the caller never sets them; createRow hands them to each row as they are.
     */
    private String leftCateId = "";
    private String leftCateName = "";
    private int leftPos = -1;

    public CateChildContainer(Context context) {
        super(context);
        init();
    }

    public CateChildContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.l5, this, true);

        titleDivider = findViewById(R.id.aan);
        titleView = (ZZTextView) findViewById(R.id.title);
        titleImage = (ZZSimpleDraweeView) findViewById(R.id.aap);
        rowContainer = (LinearLayout) findViewById(R.id.a9j);
    }

    public void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    public void bind(SubCateSet cateSet, int position) {
        subCateSet = cateSet;
        mPosition = position;

        // Old rows are removed before the null check, so a null set leaves the container both
        // hidden and empty.
        rowContainer.removeAllViews();

        if (cateSet == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // titleImage is hidden only on this branch; with an empty title its visibility is left
        // unchanged.
        if (!TextUtils.isEmpty(cateSet.getTitle())) {
            titleDivider.setVisibility(VISIBLE);
            titleImage.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            titleView.setText(cateSet.getTitle());
        } else {
            titleDivider.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }

        List<CellSet> cellSets = cateSet.getCateList();
        if (cellSets != null && cellSets.size() > 0) {
            rowContainer.setVisibility(VISIBLE);

            // 把cellSets中的CellSet分行显示
            final List<List<CellSet>> rows = ListUtil.partition(cellSets, 3);
            // Cells are grouped three at a time, which matches the width/3 cell size each
            // CateChildRow uses. The index i becomes the row's own index, which the row uses to
            // match SubCateSelectedEvents and to compute tracked positions as row * 3 + cell
            // index.
            for (int i = 0, size = rows.size(); i < size; i++) {
                View row = createRow(rows.get(i), i);
                rowContainer.addView(row);
            }
        } else {
            rowContainer.setVisibility(GONE);
        }
    }

    private View createRow(List<CellSet> cellSets, int row) {
        CateChildRow view = new CateChildRow(getContext());
        // The row takes this container's layout width. Layout params must therefore be set on the
        // container before bind, with a width in pixels, because CateChildRow divides that width
        // by three to size its cells.
        view.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLeftCateId(leftCateId);
        view.setLeftCateName(leftCateName);
        view.setLeftPos(leftPos);
        view.setRecyclerView(recyclerView);
        // setData runs last, after the tracking values and RecyclerView are in place, and builds
        // the row's cell views.
        view.setData(cellSets, row);
        return view;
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
}
