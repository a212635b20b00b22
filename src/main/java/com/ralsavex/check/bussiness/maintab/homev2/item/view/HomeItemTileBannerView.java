/*
 * Builds a grid of home-page tiles from the module's tile banner list: each banner becomes one
 * horizontal row, and each line item becomes an image, wide image or text tile with a weighted
 * width. Text tiles that have a pending start or end time register their countdown TextView in a
 * map. One Rx interval ticks every second on the main thread and redraws all of those countdowns;
 * once one passes its end time, it stops ticking and posts a TabRefreshEvent. The ticking starts
 * and stops with bind, the module lifecycle hooks, visibility changes and window attachment, and
 * tile clicks route to the item's jumpUrl with tracking.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.util.TimeUtil;
import com.ralsavex.check.bussiness.maintab.homev2.item.event.TabRefreshEvent;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.base.util.TypefaceUtils;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class HomeItemTileBannerView extends LinearLayout implements View.OnClickListener, HomeItemModuleView {
    /**
     * 所在页面
     */
    private BaseFragment fragment;
    /**
     * tabId
     */
    private String tabId;
    /**
     * 根容器
     */
    private LinearLayout container;
    /**
     * 数据类
     */
    private HomeItemModuleVo moduleVo;
    /**
     * 数据类-简易图标集合
     */
    private List<HomeItemModuleVo.TileBanner> tileBanners;

    /**
     * At most one ticking subscription is kept; startCountdown stops any existing one before
     * creating another.
     */
    private Subscription countdownSubscription;
    /**
     * Maps each text tile's data to the TextView that shows its countdown; filled by
     * createTextTile and cleared on every rebuild so stale views stop updating.
     */
    private Map<HomeItemModuleVo.TileBanner.TileItem, TextView> countdownTextViews;

    /**
     * 单位转换
     */
    private int dp5 = AppUtils.getDimensionProvider().dp2px(5.f);
    private int dp6 = AppUtils.getDimensionProvider().dp2px(6.f);
    private int dp8 = AppUtils.getDimensionProvider().dp2px(8.f);
    private int dp10 = AppUtils.getDimensionProvider().dp2px(10.f);
    private int dp12 = AppUtils.getDimensionProvider().dp2px(12.f);
    private int dp16 = AppUtils.getDimensionProvider().dp2px(16.f);
    private int dp15 = AppUtils.getDimensionProvider().dp2px(15.f);
    private int dp18 = AppUtils.getDimensionProvider().dp2px(18.f);

    /**
     * 图片简易图标高度
     */
    private int imageTileHeight;
    /**
     * 宽图高度
     */
    private int wideTileHeight;

    public HomeItemTileBannerView(Context context) {
        this(context, null);
    }

    public HomeItemTileBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemTileBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.kh, this);
        countdownTextViews = new HashMap<>();
        container = findViewById(R.id.g7);
        // Content width is the screen width minus (16dp + 12dp) on each side, scaled against a
        // 638-unit design width: 226 units tall for image and text tiles and 160 for wide tiles.
        // For example, at 1080px wide with 3px per dp: 1080 - 168 = 912, so 912 / 638 * 226 ≈
        // 323px and 912 / 638 * 160 ≈ 228px.
        imageTileHeight = (int)((AppUtils.getDeviceInfo().getScreenWidth() * 1.f - (dp16 + dp12) * 2) / 638.f * 226);
        wideTileHeight = (int)((AppUtils.getDeviceInfo().getScreenWidth() * 1.f - (dp16 + dp12) * 2) / 638.f * 160);
    }

    /**
     * If the tag is not an Integer, moduleVo keeps its value from the previous bind; if moduleVo
     * is null, nothing in the view changes.
     */
    @Override
    public void bindData(BaseFragment fragment, HomeItemPageVo data, String tabId) {
        this.fragment = fragment;
        this.tabId = tabId;

        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(data.getModuleList(), (int) getTag());
        }

        if (moduleVo != null) {
            tileBanners = moduleVo.getTileBanner();

            if (AppUtils.getCollectionUtils().isEmpty(tileBanners)) {
                setVisibility(GONE);
            } else {
                // Clearing the countdown map together with the views stops the next tick from
                // writing into TextViews of tiles that were removed.
                container.removeAllViews();
                countdownTextViews.clear();

                for (int i = 0; i < AppUtils.getCollectionUtils().getSize(tileBanners); i++) {
                    HomeItemModuleVo.TileBanner bannerItem = AppUtils.getCollectionUtils().getItem(tileBanners, i);
                    // A null banner gives a count of 0, so an empty row is still added to the
                    // container.
                    int countInLine = bannerItem == null ? 0 : AppUtils.getCollectionUtils().getSize(bannerItem.getLineData());

                    LinearLayout linearLayout = new LinearLayout(getContext());

                    for (int j = 0; j < countInLine; j++) {
                        HomeItemModuleVo.TileBanner.TileItem item = AppUtils.getCollectionUtils().getItem(bannerItem.getLineData(), j);

                        if (item == null) {
                            continue;
                        }

                        // The row count passed is the full banner list size, including null
                        // banners, so the last-row bottom margin follows list position.
                        addTileItem(i, AppUtils.getCollectionUtils().getSize(tileBanners), j, countInLine, item, linearLayout);
                    }

                    // With a weight sum of 1, each tile's weight is a fraction of the row width;
                    // for example, two tiles of 0.5 split the row evenly.
                    linearLayout.setWeightSum(1);
                    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(linearLayout, params);
                }

                // Restarts ticking against the freshly filled map; if no text tile has a pending
                // time, nothing is started.
                startCountdown();
            }
        }
    }

    /**
     * onStart, onResume and visibility changes all restart ticking, and onStop, hiding and
     * onDestroyView stop it, so the interval runs only while the tab can be seen.
     */
    @Override
    public void onStart() {
        startCountdown();
    }

    @Override
    public void onResume() {
        startCountdown();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            startCountdown();
        } else {
            stopCountdown();
        }
    }

    @Override
    public void onStop() {
        stopCountdown();
    }

    @Override
    public void onDestroyView() {
        stopCountdown();
    }

    /**
     * 添加简易图标
     * @param rowPosition 位于第几行
     * @param rowCount 共几行
     * @param columnPosition 位于第几列
     * @param countInLine 该行共几个简易图标
     * @param item 简易图标数据类
     * @param parent 父容器
     */
    private void addTileItem(int rowPosition, int rowCount, int columnPosition, int countInLine,
                             HomeItemModuleVo.TileBanner.TileItem item, LinearLayout parent) {
        if (item == null || parent == null) {
            return;
        }

        // 埋点
        if (fragment instanceof HomeItemFragment) {
            // A show event is sent for each tile built, so every rebind tracks every tile again.
            HomeTrack.trackFragment((HomeItemFragment) fragment, "tileBannerShow", "opId", item.getOpId());
        }

        View view = null;

        int type = item.getType();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Only types 1, 2 and 3 produce a view; any other type leaves view null and the tile is
        // skipped.
        switch (type) {
            case 1:
                view = createImageTile(inflater, item, parent);
                break;
            case 2:
                view = createWideImageTile(inflater, item, parent);
                break;
            case 3:
                view = createTextTile(inflater, item, parent);
                break;
        }

        // LayoutParams here is LinearLayout.LayoutParams; inflating with a LinearLayout parent and
        // attachToRoot false gives that type, which is needed to set weight below.
        if (view == null || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }

        LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();

        switch (type) {
            case 1:
            case 3:
                // Text tiles share the image tile height, and createTextTile sizes its image from
                // that same height.
                layoutParams.height = imageTileHeight;
                break;
            case 2:
                layoutParams.height = wideTileHeight;
                break;
        }

        layoutParams.weight = (float) AppUtils.getNumberParser().parseDouble(item.getWeight());

        // Outer tiles get 12dp at the row edges. Each later tile gets a 6dp left margin as the
        // gap, or 3dp when the row has exactly two tiles; for example, a three-tile row gets left
        // margins of 12, 6, 6 and a 12dp right margin on the last tile.
        if (columnPosition == 0) {
            layoutParams.leftMargin = dp12;
        } else {
            if (countInLine == 2) {
                layoutParams.leftMargin = dp6 / 2;
            } else {
                layoutParams.leftMargin = dp6;
            }
        }

        // The first row gets a 15dp top margin and the others 12dp; only the last row gets an 8dp
        // bottom margin.
        if (rowPosition == 0) {
            layoutParams.topMargin = dp15;
        } else {
            layoutParams.topMargin = dp12;
        }

        if (columnPosition == countInLine - 1) {
            layoutParams.rightMargin = dp12;
        } else {
            layoutParams.rightMargin = 0;
        }

        if (rowPosition == rowCount - 1) {
            layoutParams.bottomMargin = dp8;
        } else {
            layoutParams.bottomMargin = 0;
        }

        view.setOnClickListener(this);
        // The tag carries the item to onClick, which ignores views without such a tag.
        view.setTag(item);

        parent.addView(view, layoutParams);
    }

    /**
     * 创建图片简易图标
     * @param inflater 填充器
     * @param item 简易图标数据类
     * @param parent 父容器
     * @return 图片简易图标视图
     */
    private View createImageTile(LayoutInflater inflater, HomeItemModuleVo.TileBanner.TileItem item,
                                 LinearLayout parent) {
        View view = inflater.inflate(R.layout.kl, parent, false);

        ZZSimpleDraweeView image = view.findViewById(R.id.image);
        ImageUrlUtils.loadImageUrlIfValid(image, ImageUrlUtils.getImageUrl(item.getImageUrl(), 640));

        return view;
    }

    /**
     * 创建宽图简易图标
     * @param inflater 填充器
     * @param item 简易图标数据类
     * @param parent 父容器
     * @return 宽图简易图标视图
     */
    private View createWideImageTile(LayoutInflater inflater, HomeItemModuleVo.TileBanner.TileItem item,
                                     LinearLayout parent) {
        View view = inflater.inflate(R.layout.km, parent, false);

        ZZSimpleDraweeView image = view.findViewById(R.id.image);
        ImageUrlUtils.loadImageUrlIfValid(image, ImageUrlUtils.getImageUrl(item.getImageUrl(), 640));

        return view;
    }

    /**
     * 创建文本简易图标
     * @param inflater 填充器
     * @param item 简易图标数据类
     * @param parent 父容器
     * @return 文本简易图标视图
     */
    private View createTextTile(LayoutInflater inflater, HomeItemModuleVo.TileBanner.TileItem item,
                                LinearLayout parent) {
        View view = inflater.inflate(R.layout.ki, parent, false);

        TextView title = view.findViewById(R.id.aav);
        TextView sessionName = view.findViewById(R.id.a7t);
        TextView countdown = view.findViewById(R.id.gh);
        TextView desc = view.findViewById(R.id.h7);
        ZZSimpleDraweeView textImage = view.findViewById(R.id.image);
        ZZSimpleDraweeView textImageOverlay = view.findViewById(R.id.qv);

        // The image side is the tile height minus 50dp of vertical space (18 + 6 + 8 + 10 + 8);
        // for example, 323px - 150px at 3px per dp gives 173px square.
        int imageSize = imageTileHeight - dp18 - dp6 - dp8 - dp10 - dp8;

        ViewGroup.LayoutParams params1 = textImage.getLayoutParams();

        if (params1 != null) {
            params1.width = imageSize;
            params1.height = imageSize;
            textImage.requestLayout();
        }

        ViewGroup.LayoutParams params2 = textImageOverlay.getLayoutParams();

        if (params2 != null) {
            params2.width = imageSize;
            params2.height = imageSize;
            textImageOverlay.requestLayout();
        }

        // Times are parsed with a default of 0 and compared against server time, not the device
        // clock.
        long startTime = AppUtils.getNumberParser().parseLong(item.getStartTime(), 0);
        long endTime = AppUtils.getNumberParser().parseLong(item.getEndTime(), 0);
        long targetTime;
        long currentTime = TimeUtil.getCurrentServerTime();

        // Before or at the start time the tile counts down to the start; at or after the end it
        // shows nothing; in between it counts down to the end. For example, start 1000, end 5000
        // and now 3000 give a target of 5000; missing times (both 0) give a target of 0 and hide
        // the countdown.
        if (currentTime <= startTime) {
            targetTime = startTime;
        } else if (currentTime >= endTime) {
            targetTime = 0;
        } else {
            targetTime = endTime;
        }

        if (targetTime == 0) {
            countdown.setVisibility(GONE);
        } else {
            countdown.setVisibility(VISIBLE);
            countdownTextViews.put(item, countdown);
        }

        TypefaceUtils.applyExtraBoldTypeface(countdown);

        title.setText(item.getTitle());
        sessionName.setVisibility(TextUtils.isEmpty(item.getSessionName()) ? GONE : VISIBLE);
        sessionName.setText(item.getSessionName());
        desc.setText(item.getDesc());
        desc.setTextColor(AppUtil.parseColorOrDefault(item.getDescColor(), AppUtils.getAppProvider().getColor(R.color.g9)));
        ImageUrlUtils.loadImageUrlIfValid(textImage, ImageUrlUtils.getImageUrl(item.getImageUrl(), 640));
        ImageUrlUtils.loadImageUrlIfValid(textImageOverlay, ImageUrlUtils.getImageUrl(item.getImageUrl2(), 640));

        return view;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // entrySet is a live view of the map, so the ticks read whatever entries the map holds at
        // each tick.
        final Set<Map.Entry<HomeItemModuleVo.TileBanner.TileItem, TextView>> countdownEntries = countdownTextViews.entrySet();

        if (countdownEntries.size() == 0) {
            return;
        }

        stopCountdown();

        // interval with an initial delay of 0 emits at once and then every second; ticks are
        // counted on the computation scheduler and delivered on the main thread so TextViews can
        // be updated.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        for (Map.Entry<HomeItemModuleVo.TileBanner.TileItem, TextView> entry : countdownEntries) {
                            final HomeItemModuleVo.TileBanner.TileItem tileItem = entry.getKey();
                            final TextView countView = entry.getValue();

                            if (tileItem == null || countView == null) {
                                continue;
                            }

                            // The target is recomputed on every tick, so a tile that reaches its
                            // start time switches to counting down to its end time.
                            long startTime = AppUtils.getNumberParser().parseLong(tileItem.getStartTime(), 0);
                            long endTime = AppUtils.getNumberParser().parseLong(tileItem.getEndTime(), 0);
                            long targetTime;
                            long currentTime = TimeUtil.getCurrentServerTime();

                            if (currentTime <= startTime) {
                                targetTime = startTime;
                            } else if (currentTime >= endTime) {
                                targetTime = 0;
                            } else {
                                targetTime = endTime;
                            }

                            // Integer division truncates toward zero, so up to 999ms past the
                            // target still gives 0 and shows 00:00:00. Only a target of 0 (end
                            // passed), which makes the difference roughly minus the current time,
                            // goes negative and ends the countdown.
                            long remainingTime = targetTime - TimeUtil.getCurrentServerTime();

                            remainingTime = remainingTime / 1000;
                            String timeStr;
                            if (remainingTime < 0) {
                                // Stopping unsubscribes the interval, but the loop still finishes
                                // this pass over the remaining entries before the refresh event
                                // reloads the tab.
                                timeStr = "00:00:00";
                                // 倒计时结束
                                HomeItemTileBannerView.this.stopCountdown();
                                // 刷新首页
                                HomeItemTileBannerView.this.notifyCountdownEnd();
                            } else {
                                // Seconds are converted back to milliseconds because
                                // formatDuration takes milliseconds; the round trip drops the
                                // sub-second part.
                                timeStr = formatDuration(remainingTime * 1000);
                            }

                            countView.setText(timeStr);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void notifyCountdownEnd() {
        EventBusHelper.post(new TabRefreshEvent(tabId));
    }

    /**
     * Safe to call repeatedly; nulling the field lets startCountdown create a fresh subscription
     * later.
     */
    private void stopCountdown() {
        if (countdownSubscription == null || countdownSubscription.isUnsubscribed()) {
            return;
        }

        countdownSubscription.unsubscribe();
        countdownSubscription = null;
    }

    /**
     * Formats as HH:mm:ss with days folded into the hours, so hours can exceed 24 and take more
     * than two digits; negative input becomes 0. For example, 90061000ms gives 90061s: seconds 1,
     * minutes 1, hours 25 % 24 = 1, days 1, so the result is 1 + 24, shown as "25:01:01".
     */
    public static String formatDuration(long ms) {
        long totalSeconds;
        long md;
        long seconds;
        long minutes;
        long hours;
        long days;

        if (ms < 0) {
            ms = 0;
        }

        totalSeconds = ms / 1000;

        seconds = totalSeconds % 60;
        minutes = (md = totalSeconds / 60) % 60;
        hours = (md / 60) % 24;
        days = ms / (1000 * 60 * 60 * 24);

        return formatTwoDigits(hours + days * 24) + ":" + formatTwoDigits(minutes) + ":" + formatTwoDigits(seconds);
    }

    /**
     * Pads values below 10 with a leading zero; larger values are returned as they are.
     */
    public static String formatTwoDigits(long n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /**
     * Ticking resumes when the view returns to a window, using the map built by the last bind.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopCountdown();
    }

    @Override
    public void onClick(View v) {
        // Only tile views carry a TileItem tag; the click opens the item's jumpUrl and sends a
        // click event when the host fragment is a HomeItemFragment.
        if (v.getTag() instanceof HomeItemModuleVo.TileBanner.TileItem) {
            HomeItemModuleVo.TileBanner.TileItem item = (HomeItemModuleVo.TileBanner.TileItem)v.getTag();

            Router.parseUrl(item.getJumpUrl()).navigate(getContext());

            // 埋点
            if (fragment instanceof HomeItemFragment) {
                HomeTrack.trackFragment((HomeItemFragment) fragment, "tileBannerClick", "opId", item.getOpId());
            }
        }
    }

}
