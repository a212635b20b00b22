/*
 * Shows whether the app holds each of six runtime permissions, sends the user to the system app
 * settings to change them, and turns the privacy policy phrase in a text into a link. onCreateView
 * inflates the layout, wires the rows and the link in initViews and logs a page-show event.
 * onResume then asks PermissionManager about each permission and sets each status label's text and
 * color. The label fields are filled in initViews and read by refreshPermissions, so a refresh
 * does nothing until the view exists. createIntent lets the router open this fragment inside
 * JumpingEntrancePublicActivity.
 */
package com.ralsavex.check.bussiness.setting.privacy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.permission.PermissionManager;
import com.ralsavex.base.permission.PermissionValue;
import com.ralsavex.check.R;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * <p> 隐私设置界面的fragment </p>
 */
@Route(action = "jump", pageType = "privacySetting", tradeLine = "core")
public class PrivacySettingFragment extends BaseFragment implements RouteIntentProvider {
    /**
     * Status labels, one per permission; they stay null until initViews runs and are read on every
     * resume.
     */
    private TextView locationPermissionText;
    private TextView cameraPermissionText;
    private TextView storagePermissionText;
    private TextView audioPermissionText;
    private TextView calendarPermissionText;
    private TextView contactsPermissionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.jc, container, false);
        initViews(ret);
        LegoUtil.trackWithParams("pagePrivacySet", "privacySettingShow");
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than once in onCreateView means the labels show the new state
        // when the user comes back from the system settings screen.
        refreshPermissions();
    }

    private void initViews(View ret) {
        // 点击任一权限项都跳转到系统的应用设置
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionDialogs.openAppSettings(getActivity());
            }
        };
        ret.findViewById(R.id.w5).setOnClickListener(onClickListener);
        ret.findViewById(R.id.w4).setOnClickListener(onClickListener);
        ret.findViewById(R.id.w2).setOnClickListener(onClickListener);
        ret.findViewById(R.id.w6).setOnClickListener(onClickListener);
        ret.findViewById(R.id.w3).setOnClickListener(onClickListener);
        ret.findViewById(R.id.w1).setOnClickListener(onClickListener);
        // These six labels pair with the six rows wired above and are the views refreshPermissions
        // updates.
        locationPermissionText = (TextView) ret.findViewById(R.id.acv);
        cameraPermissionText = (TextView) ret.findViewById(R.id.acs);
        storagePermissionText = (TextView) ret.findViewById(R.id.aco);
        audioPermissionText = (TextView) ret.findViewById(R.id.acx);
        calendarPermissionText = (TextView) ret.findViewById(R.id.acq);
        contactsPermissionText = (TextView) ret.findViewById(R.id.acm);
        String text = AppUtils.getAppProvider().getString(R.string.l1);
        String privacyPolicy = "《切克隐私政策》";
        // The string must contain the phrase, because a missing phrase gives index0 of -1 and
        // setSpan rejects a negative start. The phrase is 8 characters long, so if it starts at 10
        // the span covers 10 to 18, end exclusive.
        int index0 = text.indexOf(privacyPolicy);
        int index1 = index0 + privacyPolicy.length();
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // Tapping the link opens DaoHolder.privacyUrl through the router and passes a
                // title string with it.
                Router.parseUrl(DaoHolder.privacyUrl)
                    .putString("title", AppUtils.getAppProvider().getString(R.string.ae))
                    .startFrom(getActivity());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only the color is set and the base method is not called, so the link is drawn in
                // this color without the default underline.
                ds.setColor(AppUtils.getAppProvider().getColor(R.color.l6));
            }
        }, index0, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView privacyPolicyView = (TextView) ret.findViewById(R.id.acu);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, and the
        // link would not respond.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicyView.setText(ss);
    }

    private void refreshPermissions() {
        // The labels are null before onCreateView, and getActivity is null while detached; either
        // case skips the refresh.
        if (locationPermissionText == null || getActivity() == null) {
            return;
        }
        updatePermissionText(locationPermissionText,
            PermissionManager.getInstance().isGranted(getActivity(),
                new PermissionValue(Manifest.permission.ACCESS_COARSE_LOCATION, false)));
        updatePermissionText(cameraPermissionText,
        PermissionManager.getInstance().isGranted(getActivity(),
            new PermissionValue(Manifest.permission.CAMERA, false)));
        updatePermissionText(storagePermissionText,
            PermissionManager.getInstance().isGranted(getActivity(),
                new PermissionValue(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)));
        updatePermissionText(audioPermissionText,
            PermissionManager.getInstance().isGranted(getActivity(),
                new PermissionValue(Manifest.permission.RECORD_AUDIO, false)));
        updatePermissionText(calendarPermissionText,
            PermissionManager.getInstance().isGranted(getActivity(),
                new PermissionValue(Manifest.permission.WRITE_CALENDAR, false)));
        updatePermissionText(contactsPermissionText,
            PermissionManager.getInstance().isGranted(getActivity(),
                new PermissionValue(Manifest.permission.READ_CONTACTS, false)));
    }

    /**
     * A granted permission gets string l3 with color ee, any other result gets l2 with color e9; a
     * null view is skipped.
     */
    private void updatePermissionText(TextView view, boolean isGranted) {
        if (view == null) {
            return;
        }
        if (isGranted) {
            view.setText(R.string.l3);
            view.setTextColor(AppUtils.getAppProvider().getColor(R.color.ee));
        } else {
            view.setText(R.string.l2);
            view.setTextColor(AppUtils.getAppProvider().getColor(R.color.e9));
        }
    }

    @Override
    public Intent createIntent(Context context, RouteBus routeBus) {
        // Builds the launch intent for JumpingEntrancePublicActivity with this fragment as the
        // target, a label string, a head bar and setIgnoreLogin(true).
        return new JumpingEntrancePublicActivity.IntentBuilder()
            .setTarget(context, PrivacySettingFragment.class)
            .setLabel(AppUtils.getAppProvider().getString(R.string.os))
            .setUseHeadBar(true)
            .setIgnoreLogin(true)
            .getIntent();
    }
}
