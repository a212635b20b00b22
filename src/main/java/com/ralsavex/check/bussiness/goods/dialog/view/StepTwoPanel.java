/*
 * A full-width panel that slides in from the right edge and shows two lists: a horizontal row of
 * sizes with prices and, below it, a vertical list of action buttons for one size. bindData stores
 * the sizes and a selected index, and both lists are rebuilt from them; the button list shows the
 * buttons of the size at that index. Clicks on a size, on a button or on either of the two other
 * wired views are not handled here but forwarded to the BuyDemandListener, and the panel never
 * changes its own selection, so only a later bindData changes what is shown. slideIn and slideOut
 * share the animating flag, so a slide requested while another one runs is dropped.
 */
package com.ralsavex.check.bussiness.goods.dialog.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.dialog.adapter.OpButtonAdapter;
import com.ralsavex.check.bussiness.goods.dialog.adapter.SizeSimpleAdapter;
import com.ralsavex.check.bussiness.goods.dialog.callback.BuyDemandListener;
import com.ralsavex.check.bussiness.goods.dialog.vo.OpBtnVo;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.check.support.ui.common.ZZRelativeLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class StepTwoPanel extends ZZRelativeLayout implements View.OnClickListener {

    private RecyclerView sizeListView;
    private RecyclerView buttonListView;
    private View contentView;
    private View closeView;
    private SizeSimpleAdapter sizeAdapter;
    private OpButtonAdapter buttonAdapter;
    /**
     * May stay null; every use checks it first, so events are simply dropped until setCallback is
     * called.
     */
    protected BuyDemandListener callback;
    /**
     * Kept from the last bindData by reference and read again by refreshButtons.
     */
    private List<ISizePrice> sizePrices;
    /**
     * Stays -1 until bindData runs; a slideIn before that scrolls the size list to position 0.
     */
    private int selectedPos = -1;

    // 读取写入都在主线程, 所以不需要同步
    private boolean animating = false;

    /**
     * Every constructor ends in init(), so the layout and both lists are set up however the view
     * is created.
     */
    public StepTwoPanel(Context context) {
        super(context);
        init();
    }

    public StepTwoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StepTwoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to the panel, which is why
        // the findViewById calls below find them.
        inflate(getContext(), R.layout.rt, this);

        findViewById(R.id.kt).setOnClickListener(this);

        closeView = findViewById(R.id.d3);
        contentView = findViewById(R.id.d2);
        closeView.setOnClickListener(this);

        sizeListView = (RecyclerView) findViewById(R.id.a8a);
        // 尺码列表
        sizeListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The first size gets no left gap and every later one 8dp, while the last also gets 16dp
        // on its right; with three sizes the left offsets are 0, 8dp, 8dp and only the third has
        // the right padding.
        sizeListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                int p = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                rect.left = p == 0 ? 0 : dp8;
                // sizeAdapter is assigned only after this decoration is added; that works because
                // offsets are asked for during layout, after init has finished.
                if (p == sizeAdapter.getItemCount() - 1) {
                    rect.right = dp16;
                }
            }
        });
        sizeAdapter = new SizeSimpleAdapter();
        sizeAdapter.setItemClickListener(new OnItemClickListener<ISizePrice>() {
            @Override
            public void onItemClick(int pos, ISizePrice iSizePrice, View view) {
                // The button list goes back to its top before the listener hears of the new size;
                // selectedPos is not touched, so the highlighted size and its buttons stay until
                // bindData is called again.
                RecyclerScrollUtils.smoothScrollToPosition(buttonListView, 0);
                if (callback != null) {
                    callback.onSizeSelected(pos, iSizePrice);
                }
            }
        });
        sizeListView.setAdapter(sizeAdapter);

        // 下面的列表
        buttonListView = (RecyclerView) findViewById(R.id.cy);
        buttonListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Every button row gets the same 20dp side margins and a 12dp gap below, the last row
        // included.
        buttonListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.left = dp20;
                rect.right = dp20;
                rect.bottom = dp12;
            }
        });
        buttonAdapter = new OpButtonAdapter();
        buttonAdapter.setItemClickListener(new OnItemClickListener<OpBtnVo>() {
            @Override
            public void onItemClick(int i, OpBtnVo vo, View view) {
                if (callback != null) {
                    callback.onOpButtonSelected(vo);
                }
            }
        });
        buttonListView.setAdapter(buttonAdapter);
    }

    /**
     * Field initializers run right after super(...) returns and before the constructor body calls
     * init(), so these values are set before any decoration can read them.
     */
    private final int dp8 = AppUtils.getDimensionProvider().dp2px(8.0F);
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private final int dp16 = AppUtils.getDimensionProvider().dp2px(16.0F);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);

    public void setCallback(BuyDemandListener callback) {
        this.callback = callback;
    }

    /**
     * selectedPos indexes vos. A null vos leaves both lists as they were.
     */
    public void bindData(List<ISizePrice> vos, int selectedPos) {
        this.sizePrices = vos;
        this.selectedPos = selectedPos;
        refreshSizes();
        refreshButtons();
    }

    private void refreshSizes() {
        if (sizePrices == null) {
            return;
        }
        sizeAdapter.setSelectedPos(selectedPos);
        sizeAdapter.setData(sizePrices);
    }

    private void refreshButtons() {
        if (sizePrices == null) {
            return;
        }
        // If the lookup at selectedPos gives null, the button list keeps whatever it showed
        // before.
        ISizePrice vo = AppUtils.getCollectionUtils().getItem(sizePrices, selectedPos);
        if (vo != null) {
            List<OpBtnVo> list = vo.getButtons();
            buttonAdapter.setData(list);
        }
    }

    public void slideIn() {
        // animating turns true only in onAnimationStart and false in onAnimationEnd, so a call
        // made while a slide runs returns without effect.
        if (animating) {
            return;
        }
        // Made visible first because slideOut leaves the panel GONE, and a gone view would not be
        // seen moving in.
        setVisibility(VISIBLE);
        // translationX runs from the screen width to 0 over 360 ms; on a 1080 px wide screen the
        // panel starts 1080 px to the right and ends in place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", new float[]{AppUtils.getDeviceInfo().getScreenWidth(), 0.0F}).setDuration(360L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        // 滚动到指定的位置
        post(new Runnable() {
            @Override
            public void run() {
                RecyclerScrollUtils.smoothScrollToPosition(sizeListView, selectedPos > 0 ? selectedPos - 1 : 0);
            }
        });
    }

    public void slideOut() {
        if (animating) {
            return;
        }
        // Mirror of slideIn, from 0 to the screen width in 360 ms; visibility is left alone until
        // the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0F, AppUtils.getDeviceInfo().getScreenWidth()}).setDuration(360L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is set only after the panel has left the screen, so it stays visible while
                // it moves and afterwards takes no space and gets no touches.
                setVisibility(GONE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // d3 plays the content animation and asks for a refresh. kt only reports
        // onCancel. Neither one slides the panel out.
        switch (view.getId()) {
            case R.id.d3:
                refreshWithAnimation();
                break;
            case R.id.kt:
                notifyCancel();
                break;
        }
    }

    private void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void refreshWithAnimation() {
        // The animation plays on contentView whether or not a listener is set; only onRefresh
        // depends on callback.
        contentView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.a_));
        if (callback != null) {
            callback.onRefresh();
        }
    }
}
