package com.ralsavex.check.bussiness.message.business.msgcenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.App;
import com.ralsavex.check.R;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.message.business.msgcenter.adapter.MessageGroupAdapter;
import com.ralsavex.check.bussiness.message.business.msgcenter.praise.PraiseIndexRequest;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.MessageGroup;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.MessageItem;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.PraiseDataVo;
import com.ralsavex.check.bussiness.message.business.msgcenter.vo.PraiseDataWrapperVo;
import com.ralsavex.check.bussiness.message.core.util.TimeFormatter;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.facade.listener.ContactsListenerBase;
import com.ralsavex.im.sdk.core.facade.listener.ImStateListener;
import com.ralsavex.im.sdk.core.facade.listener.ImEventListener;
import com.ralsavex.im.sdk.core.facade.listener.ImChangeListener;
import com.ralsavex.im.sdk.core.facade.listener.LoginListenerBase;
import com.ralsavex.im.sdk.core.facade.listener.SystemMessageListenerBase;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.bean.ContactsVo;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 消息中心
 */
@RouteParam
public class MessageCenterFragment extends CheckSupportBaseFragment implements View.OnClickListener {
    private PtrFrameLayout refreshLayout;
    private ScrollView scrollView;
    private LinearLayout messageListContainer;
    private View notificationTipView;

    private View mView;

    // ========== 消息数据管理 ==========
    // System and transaction items
    private MessageItem systemItem;
    private MessageItem transactionItem;
    // Praise items
    private MessageItem commentItem;  // From praise comment
    private MessageItem likeItem;     // From praise thumb

    // Adapter filling the message list container
    private MessageGroupAdapter messageAdapter;
    // Message list
    private List<MessageGroup> messageGroups = new ArrayList<>();

    // Loading states for each data source
    private boolean isLoadingSystem = false;
    private boolean isLoadingTransaction = false;
    private boolean isLoadingPraise = false;

    // Praise data
    private PraiseDataWrapperVo praiseData;

    // Reload trigger
    private ReloadTrigger reloadTrigger;

    // IM listeners
    private ImChangeListener systemMessageListener;
    private ImEventListener loginListener;
    private ImStateListener contactsListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ix, null);

        // Order matters: initView must run before initDefaultItems, because the adapter is built
        // on messageListContainer. setupReloadTrigger must come last, because its first load reads
        // systemItem, transactionItem and messageAdapter.
        initView();
        registerImListeners();

        initDefaultItems();
        setupReloadTrigger();

        return mView;
    }

    private void bindViews() {
        notificationTipView = mView.findViewById(R.id.xv);
        mView.findViewById(R.id.xw).setOnClickListener(this);
        mView.findViewById(R.id.xy).setOnClickListener(this);
    }

    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (PtrFrameLayout) mView.findViewById(R.id.ml);
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout)).setRefreshHandler(new PullRefreshHandler());

        bindViews();

        scrollView = (ScrollView) mView.findViewById(R.id.mm);
        messageListContainer = (LinearLayout) mView.findViewById(R.id.mk);
    }

    /**
     * 初始化默认消息条目
     */
    private void initDefaultItems() {
        // 初始化系统消息
        systemItem = new MessageItem(
                300L,
                R.drawable.rn,  // 系统消息图标
                AppUtils.getAppProvider().getString(R.string.iz),
                "暂无官方消息",
                UnreadStore.getUnreadCountProxy().getUnreadCount(300L),
                ""
        );

        // 初始化交易消息
        transactionItem = new MessageItem(
                303L,
                R.drawable.rl,  // 交易消息图标
                AppUtils.getAppProvider().getString(R.string.ix),
                "暂无交易动态",
                UnreadStore.getUnreadCountProxy().getUnreadCount(303L),
                ""
        );

        // 初始化点赞评论消息
        commentItem = new MessageItem(
                -101L,
                R.drawable.rk,  // 评论图标
                AppUtils.getAppProvider().getString(R.string.iv),
                "暂时还没有人给你评论哦",
                0,
                "",
                true
        );

        // The comment and like items start with zero unread. Only the praise request callback
        // fills them later.
        likeItem = new MessageItem(
                -102L,
                R.drawable.rm,  // 点赞图标
                AppUtils.getAppProvider().getString(R.string.iy),
                "暂时还没有人给你点赞哦",
                0,
                "",
                true
        );

        // 从本地会话记录读取最新数据
        List<Long> gids = new ArrayList<>();
        // These match the ids of systemItem and transactionItem. Only conversations with these
        // uids update an item.
        gids.add(300L);
        gids.add(303L);

        // Seed the system and transaction items from locally stored conversations before any
        // network load. Null entries are skipped.
        List<ContactsVo> conversations = UnreadStore.getUnreadCountProxy().queryContacts(gids);
        if (!AppUtils.getCollectionUtils().isEmpty(conversations)) {
            for (ContactsVo conversation : conversations) {
                if (conversation == null) {
                    continue;
                }

                long uid = AppUtils.getNumberParser().unboxLong(conversation.getUid());
                if (uid == 300L) {
                    SystemMessageVo latestMsg = conversation.getLatestSysMsg();
                    // Without a latest message, the placeholder text and an empty time are kept.
                    systemItem.setContent(latestMsg != null ? latestMsg.getSubTitle() : "暂无官方消息");
                    systemItem.setUnreadCount(AppUtils.getNumberParser().toInt(conversation.getUnreadCount()));
                    systemItem.setTime(latestMsg != null ? TimeFormatter.formatRelativeTime(latestMsg.getTime()) : "");
                } else if (uid == 303L) {
                    SystemMessageVo latestMsg = conversation.getLatestSysMsg();
                    transactionItem.setContent(latestMsg != null ? latestMsg.getSubTitle() : "暂无交易动态");
                    transactionItem.setUnreadCount(AppUtils.getNumberParser().toInt(conversation.getUnreadCount()));
                    transactionItem.setTime(latestMsg != null ? TimeFormatter.formatRelativeTime(latestMsg.getTime()) : "");
                }
            }
        }

        // Build message groups
        messageGroups.clear();
        // Group 1: System + Transaction
        List<MessageItem> group1Items = new ArrayList<>();
        group1Items.add(systemItem);
        group1Items.add(transactionItem);
        messageGroups.add(new MessageGroup(group1Items));

        // Group 2: Comment + Like
        List<MessageItem> group2Items = new ArrayList<>();
        group2Items.add(commentItem);
        group2Items.add(likeItem);
        messageGroups.add(new MessageGroup(group2Items));

        // Initialize adapter
        messageAdapter = new MessageGroupAdapter(messageListContainer);
        // The adapter is handed the same list every time. Items are changed in place and then
        // passed to replaceItems again, so the groups are built once per view.
        messageAdapter.replaceItems(messageGroups);
    }

    /**
     * 设置重载触发器
     */
    private void setupReloadTrigger() {
        reloadTrigger = new ReloadTrigger();

        // Every reload request passes through this chain before loadLatestMessages runs. onNext
        // ignores the Boolean, so forced and unforced reloads behave the same. onError is empty,
        // so a stream error passes silently.
        Observable
                .create(reloadTrigger)
                .debounce(600L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        loadLatestMessages();
                    }
                });

        // Load once right away, without waiting for the first trigger.
        loadLatestMessages();
    }

    /**
     * 加载最新消息
     */
    private void loadLatestMessages() {
        // A reload that arrives while either system-side load is in flight is dropped, not queued.
        // Praise loading is not checked here.
        if (isLoadingSystem || isLoadingTransaction) {
            return;
        }

        // 加载系统消息
        isLoadingSystem = true;
        UnreadStore.getSystemMessageProxy().getSystemMessages(
                systemItem.getId(),
                Long.MAX_VALUE,
                1,
                new ResponseCallback<List<SystemMessageVo>>() {
                    @Override
                    public void onSuccess(List<SystemMessageVo> result) {
                        // Clear the flag before onMessagesLoaded so tryStopRefresh sees this load
                        // as finished and can end the refresh if it was the last one.
                        isLoadingSystem = false;
                        onMessagesLoaded(result);
                    }

                    @Override
                    public void onError(IException iException) {
                        isLoadingSystem = false;
                        // On failure, null is passed through. Item text stays as it was, but
                        // unread counts are still re-read and the refresh can still end.
                        onMessagesLoaded(null);
                    }
                }
        );

        // 加载交易消息
        isLoadingTransaction = true;
        UnreadStore.getSystemMessageProxy().getSystemMessages(
                transactionItem.getId(),
                Long.MAX_VALUE,
                1,
                new ResponseCallback<List<SystemMessageVo>>() {
                    @Override
                    public void onSuccess(List<SystemMessageVo> result) {
                        isLoadingTransaction = false;
                        onMessagesLoaded(result);
                    }

                    @Override
                    public void onError(IException iException) {
                        isLoadingTransaction = false;
                        onMessagesLoaded(null);
                    }
                }
        );
    }

    /**
     * 注册IM监听器
     */
    private void registerImListeners() {
        systemMessageListener = new SystemMessageListener();
        UnreadStore.addSystemMessageListener(systemMessageListener);

        loginListener = new LoginStateListener();
        UnreadStore.addLoginListener(loginListener);

        contactsListener = new ContactsChangeListener();
        UnreadStore.addChangeListener(contactsListener);
    }

    /**
     * 消息加载完成回调
     */
    private void onMessagesLoaded(List<SystemMessageVo> msgs) {
        if (AppConfig.DEBUG) {
            Logger.d("%s -> %s : %s", TAG, "onRespSuccess", AppUtils.getJsonUtil().toJson(msgs));
        }

        tryStopRefresh();

        // Only the first message is read. Its group id, not the request that fetched it, decides
        // which item changes. A group other than 300 or 303 changes no text.
        SystemMessageVo msg = AppUtils.getCollectionUtils().getItem(msgs, 0);
        if (msg != null) {
            if (AppUtils.getNumberParser().unboxLong(msg.getGroupId()) == 300L) {
                systemItem.setContent(msg.getSubTitle());
                systemItem.setTime(TimeFormatter.formatRelativeTime(msg.getTime()));
            } else if (AppUtils.getNumberParser().unboxLong(msg.getGroupId()) == 303L) {
                transactionItem.setContent(msg.getSubTitle());
                transactionItem.setTime(TimeFormatter.formatRelativeTime(msg.getTime()));
            }
        }

        // Update unread counts from UnreadStore
        systemItem.setUnreadCount(UnreadStore.getUnreadCountProxy().getUnreadCount(300L));
        transactionItem.setUnreadCount(UnreadStore.getUnreadCountProxy().getUnreadCount(303L));
        // Note: commentItem and likeItem are updated in praise request callback

        messageAdapter.replaceItems(messageGroups);
    }

    /**
     * 尝试停止刷新
     */
    private void tryStopRefresh() {
        // The pull-to-refresh indicator closes only after the system, transaction and praise loads
        // have all finished. Each finishing load calls this, and the last one closes it.
        if (isLoadingSystem || isLoadingTransaction || isLoadingPraise) {
            return;
        }

        refreshLayout.refreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored value is the time until which the tip stays hidden. It defaults to 0, so the
        // tip shows whenever notifications are off and it was never dismissed.
        boolean showTips = !AppUtils.getAppProvider().areNotificationsEnabled()
                && System.currentTimeMillis() > KVCache.getInstance().get("MESSAGE_CENTER_NOTIFICATION_TIPS_LAST_CLOSE_TIME", 0L);
        notificationTipView.setVisibility(showTips ? View.VISIBLE : View.GONE);

        // Load praise data
        loadPraiseData();
    }

    /**
     * 加载点赞评论数据
     */
    private void loadPraiseData() {
        isLoadingPraise = true;
        FormRequestEntity.get().addReqParamInfo(PraiseIndexRequest.class).loadPraiseIndex(getCancellable(), new PraiseIndexRequest.PraiseCallback() {
            @Override
            public void onPraiseLoaded(PraiseDataWrapperVo data) {
                isLoadingPraise = false;
                tryStopRefresh();

                // A null result leaves the comment and like items and the list unchanged, but
                // praiseData is still overwritten with null.
                praiseData = data;
                if (praiseData != null) {
                    PraiseDataVo commentData = praiseData.getCommentData();
                    PraiseDataVo likeData = praiseData.getLikeData();

                    // Update comment item
                    if (commentData != null) {
                        commentItem.setContent(commentData.getLastPraise());
                        // A missing or unparsable time becomes 0 before it is formatted.
                        commentItem.setTime(TimeFormatter.formatRelativeTime(AppUtils.getNumberParser().parseLong(commentData.getTime(), 0L)));
                        commentItem.setUnreadCount(AppUtils.getNumberParser().parseInt(commentData.getUnreadCount()));
                    } else {
                        // A missing comment section resets the item to its placeholder, with no
                        // time and zero unread.
                        commentItem.setContent("暂时还没有人给你评论哦");
                        commentItem.setTime("");
                        commentItem.setUnreadCount(0);
                    }

                    // Update like item
                    if (likeData != null) {
                        likeItem.setContent(likeData.getLastPraise());
                        likeItem.setTime(TimeFormatter.formatRelativeTime(AppUtils.getNumberParser().parseLong(likeData.getTime(), 0L)));
                        likeItem.setUnreadCount(AppUtils.getNumberParser().parseInt(likeData.getUnreadCount()));
                    } else {
                        // A missing like section resets the item to its placeholder, with no time
                        // and zero unread.
                        likeItem.setContent("暂时还没有人给你点赞哦");
                        likeItem.setTime("");
                        likeItem.setUnreadCount(0);
                    }

                    // Update adapter
                    messageAdapter.replaceItems(messageGroups);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This mirrors registerImListeners in onCreateView, so each created view registers one
        // fresh set of listeners and removes it here.
        UnreadStore.removeSystemMessageListener(systemMessageListener);
        systemMessageListener = null;

        UnreadStore.removeLoginListener(loginListener);
        loginListener = null;

        UnreadStore.removeChangeListener(contactsListener);
        contactsListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xw:
                dismissNotificationTip();
                break;
            case R.id.xy:
                openNotificationSettings();
                break;
        }
    }

    /**
     * 关闭通知提示
     */
    private void dismissNotificationTip() {
        // Hide the tip for one day: 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int.
        KVCache.getInstance().putLong("MESSAGE_CENTER_NOTIFICATION_TIPS_LAST_CLOSE_TIME", System.currentTimeMillis() + 24 * 3600 * 1000);
        notificationTipView.setVisibility(View.GONE);
    }

    /**
     * 打开系统通知设置
     */
    private void openNotificationSettings() {
        Intent intent;
        // On API 26 and above, open this app's notification settings via the package extra. Below
        // that, open the app details page.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + App.get().getPackageName()));
        }

        // If no activity handles the intent, the error is only printed.
        try {
            getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // ========== 内部类 ==========

    /**
     * 重载触发器
     */
    public class ReloadTrigger implements Observable.OnSubscribe<Boolean> {
        private Subscriber<? super Boolean> subscriber;

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            // Only the latest subscriber is kept. The chain in setupReloadTrigger is the one that
            // subscribes.
            this.subscriber = subscriber;
        }

        public void emitReload(boolean force) {
            // Emissions are dropped once the subscriber has unsubscribed.
            if (!this.subscriber.isUnsubscribed()) {
                this.subscriber.onNext(force);
            }
        }
    }

    /**
     * 下拉刷新处理器
     */
    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> arrayList, float v, float v1, float v2, float v3) {
            // A pull starts a refresh only when the scroll view is at its top.
            return scrollView != null && RecyclerScrollUtils.isScrolledToTop(scrollView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout layout) {
            // The system-side reload and the praise reload both start here. The refresh ends when
            // all of them finish.
            reloadTrigger.emitReload(true);

            // Also refresh praise data
            loadPraiseData();
        }
    }

    /**
     * 登录状态监听器
     */
    public class LoginStateListener extends LoginListenerBase {
        @Override
        public void onDisconnected() {
            // A logout or a new login changes whose messages apply, so reload.
            reloadTrigger.emitReload(true);
        }

        @Override
        public void onLoginSuccess() {
            reloadTrigger.emitReload(true);
        }
    }

    /**
     * 系统消息监听器
     */
    public class SystemMessageListener extends SystemMessageListenerBase {
        @Override
        public void onSystemMessageAdded(SystemMessageVo msg) {
            Logger.d("%s -> %s", TAG, "onReceived system message");
            // A new or removed system message can change the latest text and unread counts.
            reloadTrigger.emitReload(false);
        }

        @Override
        public void onSystemMessageRemoved(long groupId) {
            reloadTrigger.emitReload(false);
        }
    }

    /**
     * 联系人变化监听器
     */
    public class ContactsChangeListener extends ContactsListenerBase {
        @Override
        public void onChanged() {
            // Contact changes can change unread counts, so reload.
            reloadTrigger.emitReload(false);
        }
    }
}
