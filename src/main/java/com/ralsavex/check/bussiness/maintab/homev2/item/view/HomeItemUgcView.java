/*
 * Shows a UGC module made of a title, a "more" text, a scrolling comment marquee and a row of up
 * to three icon cards. bindData picks the module from the page's module list by the integer index
 * stored in the view's tag, then fills in the comments and the icons. Taps on the header, the
 * "more" text or any marquee item open the module's jump URL through Router. Each icon card opens
 * its own URL instead. Show and click events go to HomeTrack only when the fragment is a
 * HomeItemFragment. The marqueeStarted flag links bindComments to the attach and detach callbacks,
 * which pause and resume the marquee.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.common.view.ScrollMarqueeView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.List;

/**
 * 首页UGC模块
 */
public class HomeItemUgcView extends RelativeLayout implements View.OnClickListener, HomeItemModuleView {
    private BaseFragment fragment;
    private TextView mTitleTv;
    private TextView moreTv;
    private ScrollMarqueeView commentMarquee;
    private LinearLayout iconContainer;

    private HomeItemModuleVo moduleVo;
    private HomeItemModuleVo.UGCModuleVo ugcModule;
    /**
     * Read from the hx dimension resource rather than computed from 16 dp. It is used as the gap
     * between icon cards and also appears in the icon width calculation.
     */
    private int dp16 = (int) AppUtils.getAppProvider().getDimension(R.dimen.hx);
    private int dp4 = AppUtils.getDimensionProvider().dp2px(4.0f);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12.0f);
    private int dp100 = AppUtils.getDimensionProvider().dp2px(100.0f);
    private int iconWidth;
    /**
     * Set to true only when bindComments starts the marquee. Attach and detach check it so that a
     * marquee that was never started is not resumed or paused.
     */
    private boolean marqueeStarted = false;
    private int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();

    public HomeItemUgcView(Context context) {
        this(context, null);
    }

    public HomeItemUgcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemUgcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.kq, this);
        View topView = findViewById(R.id.g7);
        mTitleTv = (TextView) findViewById(R.id.aav);
        moreTv = (TextView) findViewById(R.id.h7);
        commentMarquee = (ScrollMarqueeView) findViewById(R.id.xi);
        // Set the marquee's item layout and sizes of 33 dp and 14 dp before any data is bound.
        commentMarquee.setItemResId(R.layout.ks);
        commentMarquee.setDimensions(AppUtils.getDimensionProvider().dp2px(33.0f), AppUtils.getDimensionProvider().dp2px(14.0f));
        iconContainer = (LinearLayout) findViewById(R.id.qr);
        // The screen width minus twice hx, twice 12 dp, 100 dp, 4 dp and twice dp16 is split three
        // ways. For example, a 1080 px screen with hx at 48 px and a density of 3 gives 1080 - 96
        // - 72 - 300 - 12 - 96 = 504, so each card is 168 px wide.
        iconWidth = (int) ((screenWidth - AppUtils.getAppProvider().getDimension(R.dimen.hx) * 2 - dp12 * 2 - dp100 - dp4 - dp16 * 2) / 3f);
        // The header and the "more" text share onClick, and both lead to openJumpUrl.
        topView.setOnClickListener(this);
        moreTv.setOnClickListener(this);
    }

    @Override
    public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
        this.fragment = fragment;
        // The show event is tracked on every bind, before the module is known to exist.
        if (this.fragment instanceof HomeItemFragment) {
            HomeTrack.trackFragment(((HomeItemFragment) this.fragment), "ugcModuleShow");
        }
        // If the tag is not an Integer, moduleVo keeps its earlier value. When it is null, the
        // views are left as they were.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (int) getTag());
        }
        if (moduleVo == null) {
            return;
        }
        ugcModule = moduleVo.getUgcModule();
        if (ugcModule != null) {
            mTitleTv.setText(ugcModule.getTitle());
            moreTv.setText(ugcModule.getDesc());

            // 评论轮播
            bindComments();
            // 图标列表
            bindIcons();
        }
    }

    /**
     * 渲染icon
     */
    private void bindIcons() {
        List<HomeItemModuleVo.UGCModuleVo.UGCIconVo> iconVoList = ugcModule.getIconList();
        if (ugcModule == null || AppUtils.getCollectionUtils().isEmpty(iconVoList)) {
            return;
        }
        // 限定长度
        if (AppUtils.getCollectionUtils().getSize(iconVoList) > 3) {
            iconVoList = iconVoList.subList(0, 3);
        }
        int count = AppUtils.getCollectionUtils().getSize(iconVoList);
        for (int i = 0; i < count; i++) {
            final HomeItemModuleVo.UGCModuleVo.UGCIconVo iconVo = AppUtils.getCollectionUtils().getItem(iconVoList, i);
            if (iconVo == null) {
                continue;
            }
            // The card is inflated against the container so it gets LinearLayout params, but it is
            // not attached until addView below.
            View iconView = LayoutInflater.from(getContext()).inflate(R.layout.kr, iconContainer, false);
            SimpleDraweeView imageIv = iconView.findViewById(R.id.image);
            TextView titleView = iconView.findViewById(R.id.title);
            TextView descView = iconView.findViewById(R.id.h6);

            ImageUrlUtils.loadImageUrlIfValid(imageIv, ImageUrlUtils.getImageUrl(iconVo.getImageUrl(), ImageConfig.ICON_IMAGE_SIZE));
            // title
            titleView.setText(iconVo.getTitle());
            // desc
            if (TextUtils.isEmpty(iconVo.getDesc())) {
                // INVISIBLE keeps the description's space in the layout, while GONE would remove
                // it.
                descView.setVisibility(INVISIBLE);
            } else {
                descView.setVisibility(VISIBLE);
            }
            descView.setText(iconVo.getDesc());

            // The item click is tracked even when the icon has no jump URL; navigation happens
            // only when the URL is non-empty.
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment instanceof HomeItemFragment) {
                        HomeTrack.trackFragment(((HomeItemFragment) fragment), "ugcModuleItemClick");
                    }

                    if (!TextUtils.isEmpty(iconVo.getJumpUrl())) {
                        Router.parseUrl(iconVo.getJumpUrl()).navigate(getContext());
                    }
                }
            });

            // A card is added only when its params are LinearLayout params. The last card gets no
            // right margin, so three cards leave two dp16 gaps.
            if (iconView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.width = iconWidth;
                if (i < count - 1) {
                    layoutParams.rightMargin = dp16;
                } else {
                    layoutParams.rightMargin = 0;
                }
                iconContainer.addView(iconView, layoutParams);
            }
        }
    }

    /**
     * 渲染评论区
     */
    private void bindComments() {
        if (AppUtils.getCollectionUtils().isEmpty(ugcModule.getCommentList())) {
            // 隐藏动画区
            commentMarquee.setVisibility(INVISIBLE);
            marqueeStarted = false;
        } else {
            commentMarquee.setVisibility(VISIBLE);
            // 绑定视图
            commentMarquee.setOnPageListener(new ScrollMarqueeView.OnPageListener() {
                @Override
                public void onItemRecycled(View view, final int position) {
                    // Marquee positions wrap around the comment list: with 3 comments, position 7
                    // shows comment 7 % 3 = 1.
                    int count = AppUtils.getCollectionUtils().getSize(ugcModule.getCommentList());
                    HomeItemModuleVo.UGCModuleVo.UGCCommentVo commentVo = AppUtils.getCollectionUtils().getItem(ugcModule.getCommentList(), position % count);
                    if (commentVo != null) {
                        SimpleDraweeView imageIv = view.findViewById(R.id.image);
                        TextView messageView = view.findViewById(R.id.g8);

                        ImageUrlUtils.loadImageUrlIfValid(imageIv, ImageUrlUtils.getImageUrl(commentVo.getAvatar(), 100));
                        messageView.setText(commentVo.getMessage());
                    } else {
                        // A missing comment hides both the avatar and the message of that recycled
                        // item view.
                        SimpleDraweeView imageIv = view.findViewById(R.id.image);
                        TextView messageView = view.findViewById(R.id.g8);

                        imageIv.setVisibility(GONE);
                        messageView.setVisibility(GONE);
                    }
                }

                @Override
                public void onItemClick(View view, final int position) {
                    // A marquee item click opens the module's jump URL, not a URL for that
                    // comment.
                    openJumpUrl();
                }
            });

            // The flag is set before starting, so attach and detach handling applies from now on.
            marqueeStarted = true;
            commentMarquee.startMarquee();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.g7) {
            openJumpUrl();
        } else if (viewId == R.id.h7) {
            openJumpUrl();
        }
    }

    /**
     * 打开跳转页面
     */
    private void openJumpUrl() {
        // This does nothing without a module or a non-empty jump URL. Otherwise it navigates and
        // then tracks "ugcModuleMoreClick", whichever of the header, the "more" text or a marquee
        // item triggered it.
        if (ugcModule != null && !TextUtils.isEmpty(ugcModule.getJumpUrl())) {
            Router.parseUrl(ugcModule.getJumpUrl()).navigate(getContext());

            if (fragment instanceof HomeItemFragment) {
                HomeTrack.trackFragment(((HomeItemFragment) fragment), "ugcModuleMoreClick");
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (commentMarquee != null && marqueeStarted) {
            commentMarquee.resumeMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (commentMarquee != null && marqueeStarted) {
            commentMarquee.pauseMarquee();
        }
    }
}
