/*
 * Shows an about screen with the app version, links to the user agreement, the privacy policy and
 * a contact page, and an update entry with a dot that marks a newer online version. onCreateView
 * wires the click handlers, sets the dot from the cached online version name and then registers
 * for events; onDestroyView unregisters. When an UpdateEvent arrives on the main thread, the dot
 * is worked out again, and this time a success toast appears if no newer version is known. Tapping
 * the update row passes the check to ApkUpdateHelper only when the host activity is a
 * CheckSupportBaseActivity.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.update.ApkUpdateHelper;
import com.ralsavex.check.bussiness.update.event.UpdateEvent;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:查机关于页面
 */
@RouteParam
public class AboutCheckFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    private View mView;
    //检查更新的提示圆点
    private View updateDot;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ju, container, false);
        initView();
        // Paired with the unregister in onDestroyView, so UpdateEvents reach this fragment only
        // while its view, and so updateDot, exists.
        EventBusHelper.register(this);
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(this);
        mView.findViewById(R.id.a3g).setOnClickListener(this);
        mView.findViewById(R.id.a4y).setOnClickListener(this);
        mView.findViewById(R.id.e_).setOnClickListener(this);
        mView.findViewById(R.id.g6).setOnClickListener(this);
        updateDot = mView.findViewById(R.id.ss);
        // False means the first bind never shows the latest-version toast; only the event handler
        // passes true.
        refreshUpdateState(false);
        //版本信息
        String info = "V" + AppUtils.getAppProvider().getAppVersion() + "(" + AppUtil.getVersionCode() + ")-" + AppUtil.getChannel();
        ((TextView) mView.findViewById(R.id.g)).setText(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Any UpdateEvent is handled the same way, so a toast follows whenever the cached online
        // version is not newer than the installed one.
        refreshUpdateState(true);
    }

    /**
     * 刷新检查更新的提示状态
     *
     * @param showToastWhenIsLatestVersion 最新版本时，是否需要显示toast提示
     */
    private void refreshUpdateState(boolean showToastWhenIsLatestVersion) {
        // A result below zero means the installed version is older than the cached online one; for
        // example, 1.2.0 against 1.3.0 shows the dot and returns early, with no toast.
        if (AppUtil.compareVersion(AppUtil.getAppVersion(), KVCache.getInstance().get("onlineVersionName", "")) < 0) {
            updateDot.setVisibility(View.VISIBLE);
            return;
        }
        // Reached when the installed version is equal to or newer than the cached one, so the dot
        // is hidden.
        updateDot.setVisibility(View.GONE);
        if (showToastWhenIsLatestVersion) {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.b6), ToastStyle.SUCCESS).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pc:
                finish();
                break;
            case R.id.a3g://用户服务协议
                // The agreement and privacy addresses are read from DaoHolder at click time and
                // opened through the router from the current activity.
                Router.parseUrl(DaoHolder.userAgreementUrl).navigate(getActivity());
                break;
            case R.id.a4y://隐私协议
                Router.parseUrl(DaoHolder.privacyUrl).navigate(getActivity());
                break;
            case R.id.e_:
                checkForUpdate();
                break;
            case R.id.g6://联系我们
                Router.parseUrl("https://m.support.example/g/gappsupport/index.html#/content/contact-us").navigate(getActivity());
                break;
        }
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        // With any other host activity type the tap does nothing.
        if (getActivity() instanceof CheckSupportBaseActivity) {
            ApkUpdateHelper.checkUpdate((CheckSupportBaseActivity) getActivity(), true, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

}
