/*
 * Shows one system-message group as a paged list, with pull-to-refresh, a placeholder for the
 * loading, empty and error states, and a load-more footer. Pages come from UnreadStore's system
 * message proxy, keyed by groupId and a time cursor: Long.MAX_VALUE for the newest page, otherwise
 * the time of the last loaded message. The shared flags loading, refreshing and noMoreData,
 * together with the counter loadSeq, decide whether a request starts, which reply is applied, and
 * whether that reply replaces or extends msgList. Listeners registered in onCreateView insert new
 * messages and merge a fresh page after a reconnect. onDestroyView marks messages read and
 * unregisters those listeners.
 */
package com.ralsavex.check.bussiness.message.business.sysmsg.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.message.business.sysmsg.adapter.SystemMessageAdapter;
import com.ralsavex.check.bussiness.message.business.sysmsg.util.SystemMsgJumper;
import com.ralsavex.check.bussiness.message.business.sysmsg.vo.SystemMsgListVo;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.sdk.core.UnreadStore;
import com.ralsavex.im.sdk.core.dispatch.SystemMessageListenerHub;
import com.ralsavex.im.sdk.core.facade.listener.ImChangeListener;
import com.ralsavex.im.sdk.core.facade.listener.ImEventListener;
import com.ralsavex.im.sdk.core.facade.listener.LoginListenerBase;
import com.ralsavex.im.sdk.core.facade.listener.SystemMessageListenerBase;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.Callback;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

@RouteParam
public class SystemMessageFragment extends CheckSupportBaseFragment implements OnItemClickListener<SystemMsgListVo> {

    @RouteParam(name = "groupId")
    private long groupId = 0;
    /**
     * The only source of rows. Page loads, the new-message listener and the reconnect merge all
     * change or replace it, then hand it to the adapter.
     */
    private List<SystemMsgListVo> msgList = new ArrayList<>();
    private HeaderFooterRecyclerView recyclerView;
    private SystemMessageAdapter adapter;
    private PtrFrameLayout refreshLayout;
    /**
     * True while a paged request is in flight, so load-more events cannot start a second one.
     */
    private boolean loading = false;
    /**
     * Incremented for each request. A reply is applied only if the value it captured still equals
     * this field, so any superseded request is ignored.
     */
    private int loadSeq = 0;
    /**
     * Set when a page comes back empty; it blocks load-more until a reload or a pull-to-refresh
     * clears it.
     */
    private boolean noMoreData = false;
    private LoadMoreFooter loadMoreHelper;
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * True until a reply with data is applied, and set again by reload and pull-to-refresh; a
     * reply that arrives while it is true replaces msgList instead of appending to it.
     */
    private boolean refreshing = true;
    /**
     * Number of messages requested per page; half of it is the threshold for keeping the footer's
     * loading indicator.
     */
    private int pageSize = 20;
    private View mView;
    private ImEventListener loginListener;
    private ImChangeListener newMessageListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jx, null);
        // The order matters: initView creates placeHolderLayout, loadMoreHelper and the adapter,
        // which reload and the listeners then use.
        initView();
        registerListeners();
        reload();
        return mView;
    }

    private void initView() {
        String title = "";
        // Only group ids 300 and 303 have a title string; any other group leaves the title empty.
        if (groupId == 300L) {
            title = AppUtils.getAppProvider().getString(R.string.iz);
        } else if (groupId == 303L) {
            title = AppUtils.getAppProvider().getString(R.string.ix);
        }
        ((TextView) mView.findViewById(R.id.pd)).setText(title);
        mView.findViewById(R.id.pc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = mView.findViewById(R.id.mu);
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout))
                .setRefreshHandler(new PullRefreshListener());

        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        // Retrying from the placeholder runs a full reload.
        PlaceHolderUtil.attach(refreshLayout, placeHolderLayout, new PlaceHolderCallback() {
            @Override
            public void onRetry(IPlaceHolderLayout.State status) {
                reload();
            }
        });

        adapter = new SystemMessageAdapter();
        adapter.setItemClickListener(this);
        recyclerView = mView.findViewById(R.id.mv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
        // When the scroll listener asks for more, the next page is requested unless the last page
        // came back empty; loadMore repeats that check and also skips while a load is in flight.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                if (!noMoreData) {
                    loadMore();
                }
            }
        });
    }

    private void registerListeners() {
        newMessageListener = new NewMessageListener();
        UnreadStore.addSystemMessageListener(newMessageListener);
        loginListener = new LoginReloadListener();
        UnreadStore.addLoginListener(loginListener);
    }


    /**
     * Wraps each non-null SystemMessageVo in a SystemMsgListVo. A null or empty input gives an
     * empty list, never null, and in debug builds the result is also logged as JSON.
     */
    private List<SystemMsgListVo> convertToVos(List<SystemMessageVo> vos) {
        List<SystemMsgListVo> listVos = new ArrayList<>();
        if (!AppUtils.getCollectionUtils().isEmpty(vos)) {
            for (SystemMessageVo vo : vos) {
                if (vo != null) {
                    listVos.add(new SystemMsgListVo(vo));
                }
            }
        }
        if (AppConfig.DEBUG) {
            AppUtils.getToolUtils().toJson(listVos, new Callback<String>() {
                @Override
                public void onComplete(String data) {
                    Logger.d("%s -> %s : %s", TAG, "onRespSuccess", data);
                }
            });
        }
        return listVos;
    }

    public void markGroupRead() {
        // Sets the read status of the whole group (status code 2, no callback), then tells the
        // system message hub that the group's entry is removed.
        UnreadStore.getUnreadCountProxy().setReadStatus(groupId, 2, null);
        SystemMessageListenerHub.getInstance().notifySystemMessageRemoved(groupId);
    }

    public void reload() {
        // Starts over from the newest message: it clears noMoreData, shows the loading placeholder
        // and requests the first page. It leaves loading unchanged, so loadMore returns at once
        // while an earlier request is still running.
        refreshing = true;
        noMoreData = false;
        placeHolderLayout.showLoadingState();
        loadMore();
    }

    public void loadMore() {
        if (loading || noMoreData) {
            return;
        }
        // Hides the no-data footer and shows the footer spinner only for follow-up pages; a
        // refresh relies on the placeholder or the pull header instead.
        loadMoreHelper.showNoData(false);
        loadMoreHelper.showLoading(!refreshing);
        loading = true;
        // The callbacks below capture this value, so only the reply to the most recent request is
        // acted on.
        final int requestSeq = ++loadSeq;
        long timeStamp;
        // The cursor is Long.MAX_VALUE for the first page or an empty list; otherwise it is the
        // last loaded message's time, so the next page continues after that message.
        if (refreshing || msgList.isEmpty()) {
            timeStamp = Long.MAX_VALUE;
        } else {
            timeStamp = AppUtils.getNumberParser().unboxLong(msgList.get(msgList.size() - 1).getTime());
        }

        UnreadStore.getSystemMessageProxy().getSystemMessages(groupId, timeStamp, pageSize, new ResponseCallback<List<SystemMessageVo>>() {
            @Override
            public void onSuccess(List<SystemMessageVo> result) {
                if (requestSeq == loadSeq) {
                    onMessagesLoaded(result);
                }
            }

            @Override
            public void onError(IException e) {
                Logger.e("SystemMessageFragment#getSystemMessages " + e);
                if (requestSeq == loadSeq) {
                    onLoadFailed();
                }
            }
        });
    }

    private void onMessagesLoaded(List<SystemMessageVo> result) {
        refreshLayout.refreshComplete();
        loading = false;
        noMoreData = AppUtils.getCollectionUtils().isEmpty(result);
        // The footer's loading indicator stays only when more than half a page arrived: with
        // pageSize 20, 15 messages keep it and 8 hide it. An empty reply sets noMoreData and shows
        // the no-data footer.
        loadMoreHelper.showLoading(AppUtils.getCollectionUtils().getSize(result) > pageSize / 2);
        loadMoreHelper.showNoData(noMoreData);
        // A refresh marks the group read. An empty refresh shows the empty state and returns
        // without touching msgList, which leaves refreshing true for the next attempt.
        if (refreshing) {
            // 将未读消息置为已读
            markGroupRead();
            if (AppUtils.getCollectionUtils().isEmpty(result)) {
                placeHolderLayout.showEmptyState();
                return;
            } else {
                placeHolderLayout.showSuccessState();
                // A non-empty refresh drops the old rows, so the new first page replaces them.
                msgList.clear();
            }
        }
        refreshing = false;

        // 加载消息项
        if (!AppUtils.getCollectionUtils().isEmpty(result)) {
            msgList.addAll(convertToVos(result));
        }
        // The adapter receives msgList after it has been replaced or extended.
        adapter.setData(msgList);
    }

    private void onLoadFailed() {
        refreshLayout.refreshComplete();
        loadMoreHelper.showLoading(false);
        loading = false;
        // A failed refresh shows the error placeholder, whose retry reloads. A failed follow-up
        // page only shows a toast and keeps the loaded rows. Flags other than loading stay as they
        // were.
        if (refreshing) {
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT)
                    .show();
        }
    }

    public void markAsRead() {
        // Collects unread messages (read status above 0) that cannot be clicked; clickable
        // messages stay unread until onItemClick opens them.
        List<Long> ids = new ArrayList<>();
        for (SystemMsgListVo vo : msgList) {
            // 只将不可点击的设为已读
            if (!SystemMsgListVo.isNull(vo) && !SystemMsgListVo.isClickable(vo) && vo.getReadStatus() > 0) {
                ids.add(vo.getMsgId());
            }
        }
        if (!ids.isEmpty()) {
            UnreadStore.getSystemMessageProxy().setMessagesRead(ids);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // As the view goes away, the group and its non-clickable messages are marked read, and
        // then both listeners are unregistered so they stop changing this fragment's list and
        // adapter.
        markGroupRead();
        markAsRead();
        UnreadStore.removeSystemMessageListener(newMessageListener);
        newMessageListener = null;
        UnreadStore.removeLoginListener(loginListener);
        loginListener = null;
    }

    @Override
    public void onItemClick(int position, SystemMsgListVo model, View itemView) {
        if (SystemMsgListVo.isNull(model)) {
            return;
        }

        // The jump result code is only tracked; the message is marked read whatever the outcome.
        int resultCode = SystemMsgJumper.jump(getActivity(), model);
        LegoUtil.trackWithParams("pageSysMsgGroupList", "sysMsgItemClick",
                "groupId", String.valueOf(groupId),
                "unread", String.valueOf(model.getReadStatus()),
                "jumpKey", model.getJumpKey(),
                "jumpValue", model.getJumpValue(),
                "routerUrl", model.getRouterUrl(),
                "businessCode", model.getBusinessCode(),
                "jumpResultCode", String.valueOf(resultCode));

        List<Long> ids = new ArrayList<>();
        ids.add(model.getMsgId());
        UnreadStore.getSystemMessageProxy().setMessagesRead(ids);
    }

    /**
     * Links the pull header to loading, allowing a pull only when the list is scrolled to its top.
     */
    public class PullRefreshListener extends RefreshHandler {

        @Override
        public boolean checkCanDoRefresh(ArrayList<View> targetChildViews, float x, float y, float dx, float dy) {
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // loading is cleared as well, so the refresh starts even while a page request is
            // running. The incremented loadSeq then drops the older reply: with page request 4
            // running, the refresh becomes request 5 and the reply to 4 is ignored.
            refreshing = true;
            noMoreData = false;
            loading = false;
            loadMore();
        }
    }

    /**
     * Live messages are added to the top of the list when their group id matches this group;
     * messages from other groups are ignored.
     */
    public class NewMessageListener extends SystemMessageListenerBase {
        @Override
        public void onSystemMessageAdded(SystemMessageVo vo) {
            super.onSystemMessageAdded(vo);
            if (AppUtils.getNumberParser().unboxLong(vo.getGroupId()) == groupId) {
                msgList.add(0, new SystemMsgListVo(vo));
                adapter.setData(msgList);
            }
        }

        @Override
        public void onSystemMessageRemoved(long groupId) {
            // do nothing
        }
    }

    /**
     * After a reconnect or a login, the list is reloaded from scratch if nothing is shown.
     * Otherwise the newest 20 messages are fetched and merged with those already loaded.
     */
    public class LoginReloadListener extends LoginListenerBase {
        @Override
        public void onReconnected() {
            super.onReconnected();
            if (msgList.isEmpty()) {
                reload();
            } else {
                toggleLoading(true);
                UnreadStore.getSystemMessageProxy().getSystemMessages(groupId, Long.MAX_VALUE, 20, new ResponseCallback<List<SystemMessageVo>>() {
                    @Override
                    public void onSuccess(List<SystemMessageVo> result) {
                        toggleLoading(false);
                        List<SystemMsgListVo> vos = convertToVos(result);
                        if (vos.isEmpty()) {
                            // 如果系统消息列表为空，不会产生未读消息，直接忽略；否则，加载所有消息
                            return;
                        }
                        SystemMsgListVo lastMsg = vos.get(vos.size() - 1);
                        if (lastMsg == null) {
                            return;
                        }
                        // Finds where the oldest fetched message sits in msgList; if it is absent,
                        // matchIndex ends equal to msgList.size().
                        int matchIndex = 0;
                        for (SystemMsgListVo msg : msgList) {
                            // 找到新拉取列表中最后一条消息在原消息列表中的索引
                            if (msg != null && msg.getMsgId() == lastMsg.getMsgId()) {
                                break;
                            }
                            matchIndex++;
                        }
                        // Older loaded rows are kept behind the fresh page. With msgList ids
                        // 5,4,3,2,1 and fetched ids 7,6,5,4, the match is at index 1, giving
                        // 7,6,5,4,3,2,1. With no match, or a match on the last row, nothing is
                        // appended and the fetched page alone replaces the list.
                        if (matchIndex >= 0 && matchIndex < msgList.size() - 1) {
                            vos.addAll(msgList.subList(matchIndex + 1, msgList.size()));
                        }
                        msgList = vos;
                        // 加载消息项
                        adapter.setData(msgList);
                    }

                    @Override
                    public void onError(IException e) {
                        toggleLoading(false);
                        Logger.e("SystemMessageFragment#getSystemMessages " + e);
                    }
                });
            }
        }

        @Override
        public void onLoginSuccess() {
            super.onLoginSuccess();
            // A login is handled the same way as a reconnect.
            onReconnected();
        }
    }
}
