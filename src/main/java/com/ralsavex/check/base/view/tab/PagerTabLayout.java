/*
 * A horizontally scrolling tab strip kept in step with a ViewPager, which draws a rounded
 * indicator bar and three ball bitmaps under the selected tab. setViewPager registers the page
 * listener and rebuilds the tabs through a PagerTabAdapter; if no adapter was set, a default
 * TextView adapter is installed. Page callbacks update currentPosition and positionOffset, scroll
 * the strip and invalidate, and onDraw moves the indicator and balls between the current tab and
 * the next tab by that offset. Call setAdapter before setViewPager, because tabs are built only in
 * notifyDataSetChanged.
 */
package com.ralsavex.check.base.view.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.base.R;
import com.ralsavex.util.device.AppUtils;

import java.util.Locale;

public class PagerTabLayout extends HorizontalScrollView {

    /**
     * Callback for a tab tap, called before the pager is asked to switch page.
     */
    public interface OnTabClickListener {

        void onTabClick(View v, int position);

    }


    /**
     * Set by setHomePageTabClickListener; when it is null, clicks only change the page.
     */
    OnTabClickListener tabClickListener;

    /**
     * A single instance, added to the pager in setViewPager and reused for all page callbacks.
     */
    private final PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * 当前Tab的位置
     */
    private int currentPosition = 0;
    /**
     * 当前Tab的滑动偏移比例
     */
    private float positionOffset = 0f;

    /**
     * 标签布局
     */
    private LinearLayout tabContainer;
    /**
     * Tab总数
     */
    private int tabCount;
    // 相关配置
    /**
     * 滚动偏移量
     */
    private int scrollOffset = 52;
    /**
     * 左右留白的距离
     */
    private int tabPadding = 20;
    /**
     * 指示器的颜色
     */
    private int indicatorColor = 0xFFFF0000;
    /**
     * 指示器的高度
     */
    private int indicatorHeight = 3;
    /**
     * 指示器的宽度
     */
    private int indicatorWidth = 15;
    /**
     * 文字选中时的大小
     */
    private int tabTextSelSize = 20;
    /**
     * 文字未选中时的大小
     */
    private int tabTextUnSelSize = 14;
    /**
     * 文字选中时的颜色
     */
    private int selTextColor = 0xFF000000;
    /**
     * 文字未选中时的颜色
     */
    private int unSelTextColor = 0XFF888888;
    /**
     * Shared by the indicator and the ball bitmaps; the constructor gives it indicatorColor.
     */
    private Paint paint;

    /**
     * Kept and reused across onDraw calls rather than allocated for each frame.
     */
    private RectF indicatorRect = new RectF();
    private Locale locale;
    /**
     * 文字样式
     */
    private Typeface textTypeface = null;
    /**
     * 上次滚动到的x距离
     */
    private int lastScrollX = 0;
    /**
     * 为true时，选中状态变化不改变文字颜色，默认改变
     */
    private boolean ignoreTextColor = false;

    private final int tabOffset = -8;

    /**
     * 当前选中的视图
     */
    private View selectedTabView;
    /**
     * When this is null at tab-building time, a ViewPagerTabAdapter is created and attached.
     */
    private PagerTabAdapter adapter;

    /**
     * 记录每个Item的LayoutParams，方便进行调整
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    /**
     * 用于实现球的动画效果
     */
    private int[] ballResIds = { R.drawable.support_ic_ball_pink,
            R.drawable.support_ic_ball_blue, R.drawable.support_ic_ball_green };
    /**
     * Parallel to ballResIds and ballInterpolators: index 1 is the middle ball, 0 sits left of it
     * and 2 sits right of it.
     */
    private Bitmap[] ballBitmaps = new Bitmap[ballResIds.length];
    /**
     * Each ball follows its own curve, so during a swipe the three balls spread apart and then
     * meet again.
     */
    private Interpolator[] ballInterpolators = new Interpolator[ballResIds.length];

    /**
     * Raw pixels, never converted from dp; the distance from a tab's right edge to the middle ball
     * when no name text is found.
     */
    private int defaultBallInset = 80;
    /**
     * 10dp converted to pixels; the top y of every ball.
     */
    private int defaultVerticalOffset = AppUtils.getDimensionProvider().dp2px(10.0F);
    /**
     * 绘制小球时所需的变量
     */
    private int ballRightInset = defaultBallInset;
    private int verticalOffset = defaultVerticalOffset;
    /**
     * Pixel gap between the middle ball and each side ball.
     */
    private int ballSpacing = 7;

    /**
     * 是否显示小球
     */
    private boolean showBall = true;

    /**
     * Needed before any tab is built; notifyDataSetChanged returns early while it or its adapter
     * is null.
     */
    private ViewPager viewPager;

    public PagerTabLayout(Context context) {
        this(context, null);
    }

    public PagerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the single tab container, loads the balls, converts the dp defaults, applies XML
     * attributes and sets up the paint.
     */
    public PagerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the container stretch to the full width when the tabs together are narrower than
        // the view.
        this.setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator and balls are drawn there.
        this.setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // HorizontalScrollView holds only one direct child, and every tab view goes into this
        // container.
        addView(tabContainer);

        // 加载图片
        for (int i = 0; i < ballResIds.length; i++) {
            // Decoded with the app-wide context's resources, not with this view's context.
            ballBitmaps[i] = BitmapFactory.decodeResource(AppUtils.getAppProvider().getContext().getResources(), ballResIds[i]);
        }
        // 设置Interpolator
        ballInterpolators[0] = new AccelerateInterpolator();
        ballInterpolators[1] = new LinearInterpolator();
        ballInterpolators[2] = new DecelerateInterpolator();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dp defaults become pixels before the XML lookup, so XML values replace them; at
        // density 2.0, scrollOffset 52 becomes 104.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerTabLayout);
        indicatorColor = a.getColor(R.styleable.PagerTabLayout_indicatorColor, indicatorColor);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerTabLayout_tabPaddingLeftRight, tabPadding);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerTabLayout_indicatorHeight, indicatorHeight);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.PagerTabLayout_indicatorWidth, indicatorWidth);
        // Text sizes stay in dp: the attribute is read in pixels, divided by density and rounded,
        // so 45px at density 3 gives 15.
        tabTextSelSize = Math.round(a.getDimension(R.styleable.PagerTabLayout_tabTextSelSize, tabTextSelSize * dm.density) / dm.density);
        tabTextUnSelSize = Math.round(a.getDimension(R.styleable.PagerTabLayout_tabTextUnSelSize, tabTextUnSelSize * dm.density) / dm.density);
        // Falls back to the 10dp default, not to any earlier value of verticalOffset.
        verticalOffset = a.getDimensionPixelSize(R.styleable.PagerTabLayout_verticalOffset, defaultVerticalOffset);
        showBall = a.getBoolean(R.styleable.PagerTabLayout_showBall, true);
        selTextColor = a.getColor(R.styleable.PagerTabLayout_indicatorSelTextColor, selTextColor);
        unSelTextColor = a.getColor(R.styleable.PagerTabLayout_indicatorUnSelTextColor, unSelTextColor);
        ignoreTextColor = a.getBoolean(R.styleable.PagerTabLayout_ignoreTextColor, false);
        // The TypedArray must be recycled once its values have been read.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);

        // The default for every tab: wrap its content in width and fill the strip's height. The
        // same instance is shared by all tabs.
        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * 设置Tab Item的布局参数，方便调整位置
     */
    public void setTabItemLayoutParams(LinearLayout.LayoutParams params) {
        // addTab reads it, so the change applies only at the next rebuild.
        this.tabLayoutParams = params;
    }

    /**
     * 设置ViewPager
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager.addOnPageChangeListener(pageChangeListener);
        // Builds the tabs right away, using any adapter already set.
        notifyDataSetChanged();
    }

    /**
     * 配置Adapter
     */
    public void setAdapter(PagerTabAdapter adapter) {
        // Does not rebuild the tabs; they change at the next notifyDataSetChanged, for example
        // from setViewPager or the adapter's notifyDataChanged.
        this.adapter = adapter;
        this.adapter.attach(this);
    }

    /**
     * Rebuilds every tab view from the adapter, then scrolls to the pager's current item after the
     * next layout.
     */
    public void notifyDataSetChanged() {
        // Clearing comes first, so the strip is left empty even when the method returns early.
        tabContainer.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            // 为null不做任何操作
            return;
        }
        if (adapter == null) {
            adapter = new ViewPagerTabAdapter();
            adapter.attach(this);
        }
        // The count comes from the tab adapter, which may differ from the pager's page count.
        this.tabCount = adapter.getCount();
        tabContainer.setGravity(Gravity.LEFT);
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
        // Tab left edges are known only after layout, so the scroll waits for one layout pass. The
        // listener then removes itself.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed at Jelly Bean, so older platforms need the old
                // name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
            }
        });
    }

    /**
     * 添加TAB
     */
    private void addTab(final int position) {
        if (adapter == null) {
            adapter = new ViewPagerTabAdapter();
            adapter.attach(this);
        }
        // Each tab is created and bound, then styled as selected or unselected.
        View tabView = adapter.createTabView(position, tabContainer);
        adapter.bindTabView(position, tabView);

        // Only the initial state is decided here; later changes come from onPageSelected.
        if (position == viewPager.getCurrentItem()) {
            selectedTabView = tabView;
            adapter.onTabSelected(tabView);
        } else {
            adapter.onTabUnselected(tabView);
        }

        tabView.setFocusable(true);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(v, position);
                }
                // Switching the page triggers the page callbacks, which restyle the tabs and
                // scroll the strip.
                viewPager.setCurrentItem(position);
            }
        });
        // Replaces any horizontal padding that the tab view's own layout set.
        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        // Inserted at its own index, so the child index matches the page position that onDraw and
        // the listener use.
        tabContainer.addView(tabView, position, tabLayoutParams);
    }

    /**
     * 滚动到指定position的Tab，offset为相对该Tab左侧的偏移
     */
    private void scrollToTab(int position, int offset) {
        if (tabCount == 0) {
            return;
        }

        // 当前View的x坐标值
        int newScrollX = tabContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest stays flush at 0; for example, a tab at left 300 with offset
        // 0 and scrollOffset 104 gives scrollX 196.
        if (position > 0 || offset > 0) {
            // 偏移
            newScrollX -= scrollOffset;
        }

        // Skips scrollTo when the target is unchanged, since onPageScrolled calls this on every
        // frame of a swipe.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        // 取得视图的高度
        final int height = getHeight();

        // draw indicator line
        final View currentTabView = tabContainer.getChildAt(currentPosition);
        // getChildAt returns null when currentPosition lies outside the container's children.
        if (currentTabView == null) {
            return;
        }

        float lineLeft = currentTabView.getLeft();
        float lineRight = currentTabView.getRight();
        float lineOffsetWidth = lineRight - lineLeft;
        // Centres an indicatorWidth bar in the tab: a tab from 100 to 300 with width 30 gives a
        // bar from 185 to 215.
        float lineLeftCenter = lineLeft + (lineOffsetWidth - indicatorWidth) / 2;
        float lineRightCenter = lineRight - (lineOffsetWidth - indicatorWidth) / 2;
        float ballTop = verticalOffset;

        // 球的X坐标
        float[] ballLeft = new float[ballBitmaps.length];
        int rightCenter;
        // 确定球的位置
        if (adapter instanceof TabLayoutAdapter) {
            TextView nameTextView = (TextView) currentTabView
                    .findViewById(R.id.tab_name);
            rightCenter = currentTabView.getRight() - ballRightInset;
            if (nameTextView != null) {

                int measureWidth;
                // The measured width is 0 before layout, so the text width is then measured with
                // the paint.
                if (nameTextView.getMeasuredWidth() > 0) {
                    measureWidth = nameTextView.getMeasuredWidth();
                } else {
                    measureWidth = (int) nameTextView.getPaint()
                            .measureText(nameTextView.getText().toString());
                }
                // A tab with right edge 300, width 200 and text width 80 gives 300 - 60 + 8 = 248.
                rightCenter = (int) (currentTabView.getRight() - (lineOffsetWidth - measureWidth) / 2);
                rightCenter += 8;
            }
            // The side balls are placed ballSpacing to each side of the middle ball.
            ballLeft[1] = rightCenter;
            ballLeft[0] = ballLeft[1] - ballSpacing;
            ballLeft[2] = ballLeft[1] + ballSpacing;
        } else {
            rightCenter = currentTabView.getRight() - ballRightInset;
            ballLeft[1] = rightCenter;
            ballLeft[0] = ballLeft[1] - ballSpacing;
            ballLeft[2] = ballLeft[1] + ballSpacing;
        }

        // Only while swiping toward the following tab; on the last tab there is no next tab to
        // move toward.
        if (positionOffset > 0f && currentPosition < (tabCount - 1)) {

            // 取下一个Tab的View
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            // 下一个Tab的左侧位置
            final float nextTabLeft = nextTab.getLeft();
            // 下一个Tab的右侧位置
            final float nextTabRight = nextTab.getRight();
            // Tab宽度
            final float nextTabWidth = nextTabRight - nextTabLeft;
            // 指示条中心的左侧位置
            final float nextOffsetLineLeft = nextTabLeft + (nextTabWidth - indicatorWidth) / 2;
            // 指示条中心的右侧位置
            final float nextOffsetLineRight = nextTabRight - (nextTabWidth - indicatorWidth) / 2;

            // 滑动到下一个Tab时，按偏移比例插值指示条位置
            lineLeftCenter = (positionOffset * nextOffsetLineLeft + (1f - positionOffset) * lineLeftCenter);
            // Linear blend between the two bars; with offset 0.25, each edge is 0.25 of the next
            // tab's position plus 0.75 of this tab's.
            lineRightCenter = (positionOffset * nextOffsetLineRight + (1f - positionOffset) * lineRightCenter);

            TextView nextNameTextView = (TextView) nextTab
                    .findViewById(R.id.tab_name);
            // The target ball position is found as for the current tab, using tab_name whenever
            // the next tab has one, whatever the adapter type.
            int nextRightCenter = nextTab.getRight() - ballRightInset;
            if (nextNameTextView != null) {
                int measureWidth;
                if (nextNameTextView.getMeasuredWidth() > 0) {
                    measureWidth = nextNameTextView.getMeasuredWidth();
                } else {
                    measureWidth = (int) nextNameTextView.getPaint()
                            .measureText(nextNameTextView.getText().toString());
                }
                nextRightCenter = (int) (nextTab.getRight() - (nextTabWidth - measureWidth) / 2);
                nextRightCenter += 8;
            }
            for (int i = 0; i < ballBitmaps.length; i++) {
                // Over a 200px move at offset 0.5, the accelerate ball moves 50, the linear ball
                // 100 and the decelerate ball 150.
                ballLeft[i] += (nextRightCenter - rightCenter) * ballInterpolators[i].getInterpolation(positionOffset);
            }
        }

        // An indicator height of 0 hides the bar while the balls are still drawn.
        if (indicatorHeight > 0) {
            indicatorRect.left = lineLeftCenter;
            indicatorRect.top = height - indicatorHeight;
            indicatorRect.right = lineRightCenter;
            indicatorRect.bottom = height;

            // 绘制指示条
            canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, paint);
        }

        // The middle ball is drawn last, so it stays on top where it overlaps the side balls.
        if (showBall) {
            // 绘制球
            canvas.drawBitmap(ballBitmaps[0], ballLeft[0], ballTop, paint);
            canvas.drawBitmap(ballBitmaps[2], ballLeft[2], ballTop, paint);
            canvas.drawBitmap(ballBitmaps[1], ballLeft[1], ballTop, paint);
        }

    }

    /**
     * Turns pager scrolling and selection into strip scrolling, redraws and tab restyling.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(final int state) {
            // Once the pager settles, the strip snaps to the current item with no partial offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // The pager reports the left page of the visible pair; positionOffset runs from 0 to 1
            // toward position + 1.
            currentPosition = position;
            PagerTabLayout.this.positionOffset = positionOffset;

            // Guards the time before tabs are built, when the container has fewer children than
            // the pager has pages.
            if (tabContainer.getChildCount() > position) {
                // The offset is the swipe fraction of the tab's width: 0.5 of a 200px tab scrolls
                // 100px past its left edge.
                scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
            }

            // The indicator and balls depend on the new position and offset, so a redraw is
            // needed.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the selected styling from the old tab to the new one; with no adapter or no
            // such child, styling is left as it is.
            if (adapter != null && tabContainer.getChildCount() > position) {
                if (selectedTabView != null) {
                    adapter.onTabUnselected(selectedTabView);
                }
                selectedTabView = tabContainer.getChildAt(position);
                adapter.onTabSelected(selectedTabView);
            }
        }
    }

    /**
     * Supplies the tab views: the count, then creation and binding of each tab, then selection
     * styling. notifyDataChanged works only after attach, because it calls the attached layout.
     */
    public static abstract class PagerTabAdapter {
        private PagerTabLayout pagerTabLayout;

        public void attach(PagerTabLayout pagerTabLayout) {
            this.pagerTabLayout = pagerTabLayout;
        }

        public void notifyDataChanged() {
            pagerTabLayout.notifyDataSetChanged();
        }

        public abstract int getCount();

        public abstract View createTabView(int position, ViewGroup parent);

        public abstract void bindTabView(int position, View tabView);

        public abstract void onTabSelected(View tabView);

        public abstract void onTabUnselected(View tabView);

    }

    /**
     * Default adapter for ViewPager
     */
    public class ViewPagerTabAdapter extends PagerTabAdapter {

        @Override
        public int getCount() {
            // Returns 0 without a pager or pager adapter, which leaves the strip empty.
            return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }

        @Override
        public View createTabView(int position, ViewGroup parent) {
            // getContext is the enclosing PagerTabLayout's, since this is an inner class.
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setSingleLine();
            // Starts dimmed; addTab then applies selected or unselected styling.
            tabView.setAlpha(0.7f);
            return tabView;
        }

        @Override
        public void bindTabView(int position, View tabView) {
            ((TextView) tabView).setText(viewPager.getAdapter().getPageTitle(position));
        }

        @Override
        public void onTabSelected(View tabView) {
            TextView textview = ((TextView) tabView);
            // tabTextSelSize is already in dp, as the constructor keeps it.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSelSize);
            textview.setTypeface(textTypeface, Typeface.BOLD);
            textview.setAlpha(1.0f);
            // When ignoreTextColor is true, selection changes only size, weight and alpha.
            if (!ignoreTextColor) {
                textview.setTextColor(selTextColor);
            }
        }

        @Override
        public void onTabUnselected(View tabView) {
            TextView textview = ((TextView) tabView);
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextUnSelSize);
            textview.setTypeface(textTypeface, Typeface.NORMAL);
            textview.setAlpha(0.7f);
            if (!ignoreTextColor) {
                textview.setTextColor(unSelTextColor);
            }
        }
    }

    /**
     * Carries currentPosition through saved instance state.
     */
    static class SavedState extends BaseSavedState {
        int position;


        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.position);
        }

        /**
         * Required by Parcelable to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state that onSaveInstanceState returned.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Used by onDraw until a page callback or the post-layout step in notifyDataSetChanged
        // replaces it.
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Passing null removes the callback.
     */
    public void setHomePageTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }
}
