/*
 * Shows one of two binding fragments, chosen by the "type" extra. The fragment gets a nested
 * bundle as its arguments plus a kick flag, and the full bind page also gets a target code. The
 * static start methods launch it from a fragment with request code 1000, so the result returns to
 * that fragment.
 */
package com.ralsavex.check.login.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ralsavex.check.login.fragment.LoginBindFragment;
import com.ralsavex.check.login.fragment.LoginOnlyBindPhoneFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;

/**
 * description:登录之后绑定账号的activity
 */
public class LoginBindActivity extends CheckSupportBaseActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state, the fragment manager restores the earlier fragment. Adding another
        // here would stack a second copy over it.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        try {
            // type 1 只绑定手机号，其余走完整绑定页
            int bindType = 1;
            // Each hasExtra check keeps the default when the key is missing: type 1, bundle null,
            // target 0, kick false.
            if (intent.hasExtra("type")) {
                bindType = intent.getIntExtra("type", 1);
            }
            Bundle bundle = null;
            if (intent.hasExtra("bundle")) {
                bundle = intent.getBundleExtra("bundle");
            }
            int targetCode = 0;
            if (intent.hasExtra("targetPage")) {
                targetCode = intent.getIntExtra("targetPage", 0);
            }
                    boolean isKick = false;
                    if(intent.hasExtra("isKick")){
                        isKick = intent.getBooleanExtra("isKick", false);
                    }
            // Type 1 shows only phone binding. Any other value shows the full bind page, which
            // also receives the target code.
            if (bindType == 1) {
                LoginOnlyBindPhoneFragment fragment = new LoginOnlyBindPhoneFragment();
                fragment.setArguments(bundle);
                fragment.setKick(isKick);
                // Added, not replaced, into the content root; the saved-state guard above stops
                // duplicates.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
            } else {
                LoginBindFragment fragment = new LoginBindFragment();
                fragment.setArguments(bundle);
                fragment.setTargetCode(targetCode);
                fragment.setKick(isKick);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Writes no "targetPage", so a full bind page opened this way gets target code 0.
     */
    public static void start(CheckSupportBaseFragment fragment, int bindType, Bundle bundle, boolean isKick) {
        Intent intent = new Intent(fragment.getContext(), LoginBindActivity.class);
        intent.putExtra("type", bindType);
        intent.putExtra("bundle", bundle);
        intent.putExtra("isKick", isKick);
        // Request code 1000 sends the bind result to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, 1000);
    }

    public static void start(CheckSupportBaseFragment fragment, int bindType, Bundle bundle, int targetCode, boolean isKick) {
        Intent intent = new Intent(fragment.getContext(), LoginBindActivity.class);
        intent.putExtra("type", bindType);
        intent.putExtra("bundle", bundle);
        // The target code travels under "targetPage" to the full bind page.
        intent.putExtra("targetPage", targetCode);
        intent.putExtra("isKick", isKick);
        fragment.startActivityForResult(intent, 1000);
    }
}
