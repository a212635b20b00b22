/*
 * Holds network request nodes until a relogin finishes. requestRelogin parks a node in
 * pendingNodes when relogin is already pending or newly needed. It calls
 * LoginSession.refreshWeChatLogin only when the pending state is first entered. While pending, the
 * singleton is registered on the event bus. A LoginSuccessEvent clears the flag, unregisters it
 * and replays every parked node that is not cancelled.
 */
package com.ralsavex.check.login.manager;

import com.android.volley.toolbox.Volley;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.login.event.LoginSuccessEvent;
import com.ralsavex.netcontroller.interfaces.IReqDataDealNode;
import com.ralsavex.util.device.AppUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理重新登录状态及等待重新登录的请求
 */
public class SessionManager {
    /**
     * Nodes waiting for a relogin; only added while reloginPending is true, and replayed and emptied on
     * LoginSuccessEvent.
     */
    private List<IReqDataDealNode> pendingNodes = new LinkedList<IReqDataDealNode>();

    private static boolean reloginPending;
    private long lastLoginTime;
    private String loginUid;

    public synchronized boolean isReloginPending() {
        return reloginPending;
    }

    /**
     * Event-bus registration follows the flag, so only a pending manager receives
     * LoginSuccessEvent.
     */
    public synchronized void setReloginPending(boolean reloginPending) {
        if (reloginPending) {
            EventBusHelper.register(this);
        } else {
            EventBusHelper.unregister(this);
        }
        SessionManager.reloginPending = reloginPending;
    }

    /**
     * @param node 网络请求的node。若需要重新登录，会将node放入队列等待，后续登录成功后执行
     * @return true:node已放入等待队列；false:未放入队列
     */
    public synchronized boolean requestRelogin(IReqDataDealNode node) {
        // When relogin is already pending, the node is simply parked. If parking fails, control
        // falls through to the needs-relogin check.
        if (isReloginPending()) {
            if (enqueueNode(node)) {
                return true;
            }
        } 
        // When no relogin is needed, setPPU(null, true) is called and the node is reported as not
        // queued.
        if (!needsRelogin()) {
            LoginSession.getInstance().setPPU(null, true);
            return false;
        }

        boolean wasPending = isReloginPending();
        this.setReloginPending(true);
        if (enqueueNode(node)) {
            setLastLoginTime(System.currentTimeMillis());
            setLoginUid(LoginSession.getInstance().getUid());
            // Only the call that moves pending from false to true starts the refresh. Later calls
            // made while pending just queue their nodes.
            if (!wasPending) {
                LoginSession.getInstance().refreshWeChatLogin("doReloginRespCodeDeal", Volley.newRequestQueue(AppUtils.getAppProvider().getContext()), AppUtils.getAppProvider().getContext());
            }
            return true;
        } else {
            // Parking failed because the node was null or nobody is logged in. Restoring the old
            // flag also unregisters the manager if it was registered just above.
            setReloginPending(wasPending);
        }

        return false;
    }

    /**
     * 判断是否需要重新登录，满足以下任意一个条件，则重新登录
     * <p/>
     * 登录时效过期
     * 登录uid不一致
     *
     * @return 是否需要重新登录
     */
    private synchronized boolean needsRelogin() {
        // lastLoginTime starts at 0, so the first check sees far more than 3,600,000 ms elapsed
        // and returns true. After a node is queued at time T, a check at T + 30 min is true only
        // if a uid was remembered, a user is logged in and the current uid differs.
        return (((System.currentTimeMillis() - lastLoginTime) > 60 * 60 * 1000))
                || ((!StringUtils.isNullOrEmptyLiteral(loginUid)) && LoginSession.getInstance().haveLogged() && !loginUid.equals(LoginSession.getInstance().getUid()));
    }

    private synchronized void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    private synchronized void setLoginUid(String loginUid) {
        this.loginUid = loginUid;
    }

    public static SessionManager getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static SessionManager instance = new SessionManager();
    }

    private SessionManager() {
    }

    private synchronized boolean enqueueNode(IReqDataDealNode node) {
        // Rejects a null node, and any node that arrives when relogin is not pending or no user is
        // logged in.
        if (node == null || !isReloginPending()) {
            return false;
        } else {
            if (!LoginSession.getInstance().haveLogged()) {
                return false;
            }
            pendingNodes.add(node);
            return true;
        }
    }

    private synchronized void flushPendingNodes() {
        // A fresh list is swapped in before replaying. Nodes queued while produce() runs then land
        // in the new list instead of the one being iterated. Replay runs on the main thread, as
        // onEvent subscribes with ThreadMode.MAIN.
        List<IReqDataDealNode> pendingNodesBefore = pendingNodes;
        pendingNodes = new LinkedList<IReqDataDealNode>();
        for (IReqDataDealNode node : pendingNodesBefore) {
            if (!node.isCancel()) {
                node.produce();
            }
        }
        pendingNodesBefore.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        setReloginPending(false);
        flushPendingNodes();
    }
}
