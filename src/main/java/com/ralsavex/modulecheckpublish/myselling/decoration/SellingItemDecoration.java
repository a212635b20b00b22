/*
 * Gives a RecyclerView list a gray backdrop with fixed vertical spacing. onDraw fills the whole
 * RecyclerView area with the gray paint, and because ItemDecoration.onDraw runs before the item
 * views are drawn, the gray shows only in the gaps. getItemOffsets reserves those gaps: 12dp above
 * the first item and 12dp below every item. Between two neighbouring items the gap is therefore
 * 12dp, not 24.
 */
package com.ralsavex.modulecheckpublish.myselling.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.modulecheckpublish.R;
import com.ralsavex.util.device.AppUtils;

/**
 * 销售管理 item 装饰器
 */
public class SellingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted to pixels once, when the class loads, and shared by every instance.
     */
    private static final int dp12 = AppUtils.getDimensionProvider().dp2px(12f);

    private Paint mPaint;

    public SellingItemDecoration() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(AppUtils.getAppProvider().getContext(), R.color.colorViewBgGray));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        //绘制背景
        c.drawRect(new Rect(0, 0, parent.getWidth(), parent.getHeight()), mPaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        //第一个 item 距顶部的间距
        outRect.top = (parent.getChildAdapterPosition(view) == 0) ? dp12 : 0;
        //item 底部间距
        outRect.bottom = dp12;

        // Horizontal offsets are zero, so items span the full width of the list.
        outRect.left = 0;
        outRect.right = 0;
    }

}
