/*
 * Builds the settings screen as three fixed groups of items that SettingGroupAdapter renders into
 * a LinearLayout, and handles back and logout. On every onResume it shows the logout button only
 * when a user is logged in and requests the identity verification status again, then inserts or
 * updates a status item in the first group. EventBus delivers two events here: cache-cleared
 * results, which end the loading state and toast the freed size, and update notices, which make
 * the adapter redraw.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.setting.adapter.SettingGroupAdapter;
import com.ralsavex.check.bussiness.setting.model.SettingGroupVo;
import com.ralsavex.check.bussiness.setting.model.SettingItemVo;
import com.ralsavex.check.bussiness.setting.model.SettingStatusVo;
import com.ralsavex.check.bussiness.setting.request.CertificationStatusDefiner;
import com.ralsavex.check.bussiness.update.event.UpdateEvent;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.CacheCleaner;
import com.ralsavex.check.common.util.FileUtil;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends CheckSupportBaseFragment implements View.OnClickListener {
    private LinearLayout listContainer;
    private List<SettingGroupVo> groups;
    private SettingGroupAdapter adapter;
    /**
     * Keeps a reference to the personal info group so loadVerifyStatus can add the verification
     * item to it later.
     */
    private SettingGroupVo firstGroup;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the subscription lasts exactly as
        // long as this view.
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.jt, container, false);
        initView();
        return mView;
    }

    //初始化页面
    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(this);
        mView.findViewById(R.id.a7x).setOnClickListener(this);
        listContainer = (LinearLayout) mView.findViewById(R.id.a7w);
        // The group order fixes the screen order: personal info first, then privacy and
        // notifications, then the client items.
        groups = new ArrayList<>();
        SettingGroupVo personalInfoGroup = new SettingGroupVo();
        List<SettingItemVo> personalInfoList = new ArrayList<>();
        personalInfoList.add(new SettingItemVo("个人资料", SettingItemVo.OPID_PERSONAL_INFO));
        personalInfoList.add(new SettingItemVo("地址管理", SettingItemVo.OPID_ADDRESS));
        personalInfoGroup.setItemList(personalInfoList);
        firstGroup = personalInfoGroup;
        groups.add(personalInfoGroup);
        SettingGroupVo privateGroup = new SettingGroupVo();
        List<SettingItemVo> privateList = new ArrayList<>();
        privateList.add(new SettingItemVo("隐私设置", SettingItemVo.OPID_PRIVACY_SETTING));
        privateList.add(new SettingItemVo("消息通知", SettingItemVo.OPID_NOTIFICATION_SETTING));
        privateGroup.setItemList(privateList);
        groups.add(privateGroup);
        SettingGroupVo clientGroup = new SettingGroupVo();
        List<SettingItemVo> clientList = new ArrayList<>();
        clientList.add(new SettingItemVo("缓存清理", SettingItemVo.OPID_CACHE_CLEAR));
        clientList.add(new SettingItemVo("关于切克", SettingItemVo.OPID_ABOUT_CHECK));
        clientList.add(new SettingItemVo("给切克一个好评吧", SettingItemVo.OPID_GOTO_MARKET));
        clientGroup.setItemList(clientList);
        groups.add(clientGroup);
        adapter = new SettingGroupAdapter(listContainer);
        // Draws the three static groups at once; the verification item only appears after
        // loadVerifyStatus succeeds.
        adapter.replaceItems(groups);
    }

    //加载实人认证状态
    private void loadVerifyStatus() {
        FormRequestEntity.get()
                .addReqParamInfoWithType(CertificationStatusDefiner.class)
                .send(getCancellable(), new IReqWithEntityCaller<Integer>() {
                    @Override
                    public void onSuccess(@Nullable Integer result, IRequestEntity requestEntity) {
                        // A null result, an error or a failed response all leave the list as it
                        // is.
                        if (result != null) {
                            SettingStatusVo verify = null;
                            // Searches for an existing verification item so that repeated onResume
                            // calls update it instead of adding duplicates; the cast holds because
                            // only this method adds items with that opId.
                            for (SettingItemVo vo : firstGroup.getItemList()) {
                                if (vo.getOpId() == SettingItemVo.OPID_IDENTIFICATION) {
                                    verify = (SettingStatusVo)vo;
                                }
                            }
                            if (verify == null) {
                                verify = new SettingStatusVo("实人认证", SettingItemVo.OPID_IDENTIFICATION, result);
                                // Index 1 places the item second: [personal info, address] becomes
                                // [personal info, verification, address].
                                firstGroup.getItemList().add(1, verify);
                            } else {
                                verify.setStatus(result);

                            }
                            // Every group is handed to the adapter again, so both an insert and a
                            // status change get redrawn.
                            adapter.replaceItems(groups);
                        }
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pc:
                finish();
                break;
            case R.id.a7x:
                logout();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so the button tracks whatever login state exists when the
        // page comes back into view.
        mView.findViewById(R.id.a7x)
                .setVisibility(LoginSession.getInstance().haveLogged() ? View.VISIBLE : View.GONE);
        loadVerifyStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    private void logout() {
        DialogBuilder.create()
                .setToken("CheckTitleContentLeftAndRightTwoBtnType")
                .setConfig(new DialogConfig()
                        .setTitle("确定要注销当前账户吗?")
                        .setOptions(new String[]{"取消", "确定"}))
                .setStyle(new DialogButtonConfig().setPosition(0))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Only position 1002 acts; any other position, such as the cancel option,
                        // just closes the dialog.
                        switch (event.getPosition()) {
                            //正确的结果回调
                            case 1002:
                                AppUtil.logout(getActivity());
                                // Logout runs first; navigation and finish happen only while the
                                // fragment is still attached, because getContext and finish need a
                                // host.
                                if (isAdded()) {
                                    Router.createJumpBus()
                                            .setTradeLine("core").setPageType("mainpage").setAction("jump")
                                            .putInt("tabId", 3)
                                            .navigate(getContext());
                                    finish();
                                }
                                break;
                        }
                    }
                })
                .show(getFragmentManager());
    }

    //通过事件bus获取缓存额大小
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCacheFree(CacheCleaner.CacheClearedEvent event) {
        // The loading state ends on every event, including a null one.
        toggleLoading(false);
        if (event != null) {
            // Zero freed bytes shows the go string; any other amount is formatted by
            // FileUtil.formatSize and inserted into the gm string.
            if (event.getFreedSize() == 0) {
                ToastMaker.make(AppUtils.getAppProvider().getString(R.string.go), ToastStyle.SUCCESS).show();
            } else {
                ToastMaker.make(String.format(AppUtils.getAppProvider().getString(R.string.gm), FileUtil.formatSize((long) event.getFreedSize(), 2)), ToastStyle.SUCCESS).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewVersionFound(UpdateEvent event) {
        // The adapter is null until onCreateView has run, so update events that arrive earlier are
        // ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
