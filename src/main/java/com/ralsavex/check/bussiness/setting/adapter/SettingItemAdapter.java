/*
 * Renders the rows of one settings group directly into a given ViewGroup and routes each row tap
 * to its screen or action. notifyDataSetChanged rebuilds the whole container: for each item it
 * inflates a row, binds it, and inserts a thin divider before every row except the first. Binding
 * picks a background from the row's place in the group, shows a red dot only on the about row when
 * a newer version is cached, and sets the title. A tap is dispatched on the item's opId in
 * onItemClick, which opens a routed page, an activity or the app store, or clears caches.
 */
package com.ralsavex.check.bussiness.setting.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.bussiness.address.ChooseAddressActivity;
import com.ralsavex.check.bussiness.maintab.mine.adapter.MineBaseAdapter;
import com.ralsavex.check.bussiness.maintab.mine.holder.MineBaseViewHolder;
import com.ralsavex.check.bussiness.setting.model.SettingItemVo;
import com.ralsavex.check.bussiness.setting.model.SettingStatusVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.CacheCleaner;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.common.ZZRedDotView;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class SettingItemAdapter extends MineBaseAdapter<SettingItemVo, SettingItemAdapter.ItemViewHolder> {

    /**
     * Divider thickness of 0.5dp and side inset of 12dp, both converted to pixels once at class
     * load.
     */
    private static final int dividerHeight = AppUtils.getDimensionProvider().dp2px(0.5f);
    private static final int dividerMargin = AppUtils.getDimensionProvider().dp2px(12.0f);

    public static class ItemViewHolder extends MineBaseViewHolder {

        private ZZTextView titleView;
        private ZZRedDotView redDotView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (ZZTextView) itemView.findViewById(R.id.u9);
            redDotView = (ZZRedDotView) itemView.findViewById(R.id.ug);
        }

    }

    /**
     * Target for the rows. notifyDataSetChanged empties it and adds rows and dividers, and the
     * dividers use LinearLayout parameters.
     */
    private ViewGroup container;

    public SettingItemAdapter(ViewGroup container) {
        this.container = container;
    }

    public ItemViewHolder createViewHolder(final int position, ViewGroup parent) {
        // The row is inflated against the parent to get its layout parameters but is not attached
        // (false). notifyDataSetChanged adds it itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mg, parent, false));
    }

    public void bindViewHolder(final int position, ItemViewHolder holder) {
        final SettingItemVo item = items.get(position);
        holder.itemView.setBackgroundResource(getBackgroundResource(position));
        // The listener captures this row's position and item, which stay as bound until the rows
        // are rebuilt.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, item);
            }
        });
        // Visibility is set in every branch, so each row's dot state comes only from this bind. On
        // the about row the dot shows when compareVersion ranks the installed version below the
        // one cached under onlineVersionName.
        if (item.getOpId() == SettingItemVo.OPID_ABOUT_CHECK) {
            String versionName = AppUtil.getAppVersion();
            String onlineVersionName = KVCache.getInstance().get("onlineVersionName", "");
            if (AppUtil.compareVersion(versionName, onlineVersionName) < 0) {
                holder.redDotView.setVisibility(View.VISIBLE);
            } else {
                holder.redDotView.setVisibility(View.GONE);
            }
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle());
    }

    /**
     * Chooses the row background from the group size and the row's place. A lone row gets its own
     * drawable; otherwise the first, last and middle rows each get one. For 3 rows, position 0 is
     * first, position 2 (itemCount - 1) is last and position 1 is middle. With no items it returns
     * 0, which setBackgroundResource treats as no background.
     */
    private int getBackgroundResource(int position) {
        int itemCount = getItemCount();
        switch (itemCount) {
            case 0:
                break;
            case 1:
                return R.drawable.du;
            default:
                if (position == 0) {
                    return R.drawable.d2;
                } else if (position == itemCount - 1) {
                    return R.drawable.d0;
                } else {
                    return R.drawable.d1;
                }
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        container.removeAllViews();
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            ItemViewHolder holder = createViewHolder(i, container);
            bindViewHolder(i, holder);
            // Dividers go only between rows, so n rows produce n - 1 dividers. For 3 rows the
            // order is row, divider, row, divider, row.
            if (i != 0) {
                // 添加分隔符
                View view = new View(container.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                params.leftMargin = dividerMargin;
                params.rightMargin = dividerMargin;
                view.setLayoutParams(params);
                view.setBackgroundResource(R.color.eo);
                container.addView(view);
            }
            container.addView(holder.itemView);
        }
    }

    private void onItemClick(View view, int position, SettingItemVo itemVo) {
        // Dispatches on opId. Ids with no matching case fall to default and do nothing.
        switch (itemVo.getOpId()) {
            case SettingItemVo.OPID_PERSONAL_INFO:
                //编辑账号详情
                Router.createJumpBus().setTradeLine("core").setPageType("persionalInfo").setAction("jump").navigate(view.getContext());
                break;
            case SettingItemVo.OPID_IDENTIFICATION:
                // 实名认证
                if (itemVo instanceof SettingStatusVo) {
                    Router.parseUrl(("https://m.shop.example/platform/appsupport/index.html#/realpersonauth/state?from=check_setting_page&isme=1&verified=" + ((SettingStatusVo) itemVo).getStatus())).navigate(view.getContext());
                }
                break;
            case SettingItemVo.OPID_ADDRESS:
                // 地址列表
                Intent intent = new Intent(view.getContext(), ChooseAddressActivity.class);
                // The address screen receives a title string and enter_state_type_key 1.
                intent.putExtra("CHOOSE_TITLE_KEY", AppUtils.getAppProvider().getString(R.string.in));
                intent.putExtra("enter_state_type_key", 1);
                view.getContext().startActivity(intent);
                break;
            case SettingItemVo.OPID_PRIVACY_SETTING:
                Router.createJumpBus().setTradeLine("core").setPageType("privacySetting").setAction("jump").navigate(view.getContext());
                break;
            case SettingItemVo.OPID_NOTIFICATION_SETTING:
                //消息与通知
                Router.createJumpBus().setTradeLine("core").setPageType("notificationSetting").setAction("jump").navigate(view.getContext());
                break;
            case SettingItemVo.OPID_CACHE_CLEAR:
                // The loading overlay is shown only when the row sits inside a
                // CheckSupportBaseActivity. Clearing the caches runs either way.
                if (view.getContext() instanceof CheckSupportBaseActivity ) {
                    ((CheckSupportBaseActivity)view.getContext()).setLoadingText(true, AppUtils.getAppProvider().getString(R.string.gn));
                }
                CacheCleaner.clearCaches();
                //清除缓存
                break;
            case SettingItemVo.OPID_ABOUT_CHECK:
                // 关于
                Router.createJumpBus().setTradeLine("core").setPageType("aboutCheck").setAction("jump").navigate(view.getContext());
                break;
            case SettingItemVo.OPID_GOTO_MARKET:
                // 去评分
                openMarket();
                break;
            default:
        }
    }

    /**
     * Opens this package's store listing through a market: URI. Because the activity is started
     * from the application context, FLAG_ACTIVITY_NEW_TASK is required. Any Throwable, such as no
     * app handling the URI, is logged and the tap does nothing further.
     */
    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + App.get().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.get().startActivity(intent);
        } catch (Throwable throwable) {
            AppUtils.getLogger().error("goto market error", throwable);
        }
    }
}
