/*
 * Shows a single switch for message notifications, bound to the cached user's notify setting. If
 * no user is cached, it shows loading, asks UserCache to fetch one, and binds the switch when a
 * ResetEvent arrives on the main thread; otherwise it binds at once. Each toggle waits 320 ms,
 * sends the new value as 1 or 0, and on success stores it in the cached user; on failure it turns
 * the switch back.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.bussiness.setting.request.UpdateNotifySettingDefiner;
import com.ralsavex.check.login.account.UserCache;
import com.ralsavex.check.login.event.ResetEvent;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZSwitchView;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.zzrouter.annotation.RouteParam;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:消息通知设置
 */
@RouteParam
public class NotificationSettingFragment extends CheckSupportBaseFragment {

    private View mView;

    ZZSwitchView notifySwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.jv, container, false);
        initView();
        // Registered so the ResetEvent posted after UserCache.init reaches onEventUpdateUserInfo.
        EventBusHelper.register(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        notifySwitch = (ZZSwitchView) mView.findViewById(R.id.a9x);
        // A null cached user is what sends the page down the fetch-and-wait path.
        if (UserCache.getInstance().getCachedUser() == null) {
            //拉取用户信息
            toggleLoading(true);
            UserCache.getInstance().fetchUser();
        } else {
            //绑定开关状态
            bindSwitch();
        }
    }

    /**
     * 绑定开关状态
     */
    private void bindSwitch() {
        // Returns quietly when the switch view has not been found.
        if (notifySwitch == null) {
            return;
        }
        // Reached either with a user already cached or after the fetch has reported back through
        // ResetEvent.
        notifySwitch.setChecked(UserCache.getInstance().getUser().getNotifySwitch());
        // bindSwitch runs again on each ResetEvent, replacing the listener each time.
        notifySwitch.setOnCheckedChangeListener(new com.ralsavex.uilib.common.ZZSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean on) {
                // The request is posted to the switch's view queue 320 ms after the change, using
                // the value captured at the moment of the change.
                notifySwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateNotifySwitch(on);
                    }
                }, 320L);
            }

            @Override
            public boolean interceptCheckedChange() {
                return false;
            }
        });
    }

    /**
     * 发送更新请求
     */
    private void updateNotifySwitch(final boolean on) {
        // The server receives 1 for on and 0 for off.
        FormRequestEntity.get()
                .addReqParamInfoWithType(UpdateNotifySettingDefiner.class)
                .setSwitch(on ? 1 : 0)
                .requestUpdate(getCancellable(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean aBoolean) {
                        // Example: switching on with a true result stores true in the cached user;
                        // a false result sets the switch back to off, and the cached value stays
                        // unchanged.
                        if (aBoolean) {
                            UserCache.getInstance().getUser().setNotifySwitch(on);
                            notifySwitch.setChecked(on);
                            return;
                        }
                        notifySwitch.setChecked(!on);
                    }
                });
    }

    /**
     * 用户信息拉取之后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(ResetEvent event) {
        // When the activity is gone, binding is skipped and the loading state is left as it is.
        if (isActivityDetached()) {
            return;
        }
        toggleLoading(false);
        bindSwitch();
    }
}
