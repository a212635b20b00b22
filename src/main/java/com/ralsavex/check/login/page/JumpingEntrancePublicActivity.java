/*
 * Hosts any fragment whose class name, title and bar options travel as intent extras, built by
 * IntentBuilder and read back here. init turns IGNORE_LOGIN into needLogin before the base login
 * check. Once that check passes, initFragment creates the named fragment by reflection, hands it
 * all extras as arguments and places it in fragment_container under the tag "common". Head bar
 * visibility, title and bottom line come from the same extras, and back presses go to the hosted
 * fragment first.
 */
package com.ralsavex.check.login.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;

import com.dortefen.lego.log.LegoLog;
import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.login.R;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.ArrayList;

/**
 * 通用的Fragment承载页面，目标Fragment由Intent参数指定
 */
@Permission(items = @PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE"))
public class JumpingEntrancePublicActivity extends HeadBarBaseActivity {

    private Pair pendingArgs;

    @Override
    public CharSequence getHeadTitle() {
        return getHeadTitleLabel() ;
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            // Example: setIgnoreLogin(true) gives needLogin false, so onCreate calls initFragment
            // straight away even when the user is logged out.
            needLogin.set(!getIntent().getBooleanExtra(IntentBuilder.IGNORE_LOGIN, false));
        }
    }

    @Override
    protected void initFragment() {

        // The parent chain clears pendingRefresh and sets up the head bar before the fragment is
        // added.
        super.initFragment();

        if (getIntent() == null) {
            return;
        }

        try {
            pendingArgs = null;
            // Creation is skipped when a fragment with this tag already exists, such as one
            // restored after recreation, so repeated calls never stack a second copy.
            if (getSupportFragmentManager().findFragmentByTag("common") == null) {
                String className = getIntent().getStringExtra(IntentBuilder.TARGET_FRAGMENT_TYPE);
                // Needs a public no-argument constructor. A missing name, an unknown class or a
                // type that is not a Fragment throws into the catch below, and nothing is added.
                Fragment fragment = (Fragment) Class.forName(className).newInstance();
                // Every extra is passed on, including the builder keys, so values set with
                // putString and the similar methods reach the fragment.
                fragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);
                boolean needFullScreen = getIntent().getBooleanExtra(IntentBuilder.IS_NEED_IMMERSION_STATUS_BAR, false);
                // When immersion is true, fitsSystemWindows is turned off so the fragment can draw
                // under the status bar.
                findViewById(R.id.fragment_container).setFitsSystemWindows(!needFullScreen);
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved, though the commit may then be lost on restore.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container,
                                fragment,
                                "common")
                        .commitAllowingStateLoss();
                LegoLog.debug("JumpingEntrancePublicActivity", "fragment: " + className);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setupHeadBar() {
        super.setupHeadBar();
        // The whole bar is hidden when USE_HEAD_BAR is false.
        findViewById(R.id.layout_root).setVisibility(getHeadBarVisibility());
        setBottomLineVisibility(getIntent().getBooleanExtra(IntentBuilder.IS_NEED_HEAD_BAR_BOTTOM_LINE, false)?View.VISIBLE:View.GONE);
    }

    public int getHeadBarVisibility() {
        // A missing intent and a missing extra both give VISIBLE.
        return (getIntent() != null ? getIntent().getBooleanExtra(IntentBuilder.USE_HEAD_BAR, true) : true) ? View.VISIBLE : View.GONE;
    }

    public String getHeadTitleLabel() {
        if (getIntent() != null){
            // Returns null when no LABEL extra was put.
            return getIntent().getStringExtra(IntentBuilder.LABEL);
        }else {
            return String.valueOf(super.getHeadTitle());
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A CheckSupportBaseFragment that returns true from onBackPressed consumes the press. A
        // false result, or any other kind of fragment, falls back to the default behaviour.
        if (currentFragment instanceof CheckSupportBaseFragment) {
            if (!((CheckSupportBaseFragment) currentFragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 使用建造者模式构建Intent参数
     */
    public static class IntentBuilder {

        /**
         * Extra keys shared by the builder and the reading methods above; the hosted fragment also
         * receives them as arguments.
         */
        public static final String USE_HEAD_BAR = "jumping_intent_use_head_bar";
        public static final String LABEL = "jumping_intent_label";
        public static final String TARGET_FRAGMENT_TYPE = "jumping_intent_target";
        public static final String IS_NEED_IMMERSION_STATUS_BAR = "jumping_intent_is_need_immersion_status_bar";
        public static final String IGNORE_LOGIN = "jumping_intent_ignore_login";
        public static final String IS_NEED_HEAD_BAR_BOTTOM_LINE = "jumping_intent_need_show_head_bar_bottom_line";

        Context mContext;
        Intent mIntent;

        public Intent getIntent() {
            return mIntent;
        }

        /**
         * Must be called first because it creates the intent; every other setter, and start(),
         * does nothing while mIntent is null.
         */
        public IntentBuilder setTarget(Context context, Class fragmentClass) {
            mContext = context;
            mIntent = new Intent(context, JumpingEntrancePublicActivity.class);
            mIntent.putExtra(TARGET_FRAGMENT_TYPE, fragmentClass.getName());
            return this;
        }

        /**
         * Also forces the head bar on, so a later call to setUseHeadBar(false) is needed to hide
         * it.
         */
        public IntentBuilder setLabel(String label) {
            if (mIntent != null) {
                mIntent.putExtra(LABEL, label);
                mIntent.putExtra(USE_HEAD_BAR, true);
            }
            return this;
        }

        public IntentBuilder setUseHeadBar(boolean use) {
            if (mIntent != null) {
                mIntent.putExtra(USE_HEAD_BAR, use);
            }
            return this;
        }

        public IntentBuilder setImmersionStatusBar(boolean is) {
            if (mIntent != null) {
                mIntent.putExtra(IS_NEED_IMMERSION_STATUS_BAR, is);
            }
            return this;
        }

        public IntentBuilder setIgnoreLogin(boolean is) {
            if (mIntent != null) {
                mIntent.putExtra(IGNORE_LOGIN, is);
            }
            return this;
        }

        /**
         * Merges the route's params into the extras, so they also reach the fragment as arguments.
         */
        public IntentBuilder addRouteBus(RouteBus routeBus) {
            if (mIntent != null && routeBus != null) {
                mIntent.putExtras(routeBus.getParams());
            }
            return this;
        }

        public IntentBuilder putString(String key, String value) {
            if (mIntent != null) {
                mIntent.putExtra(key, value);
            }
            return this;
        }

        public IntentBuilder putInt(String key, int value) {
            if (mIntent != null) {
                mIntent.putExtra(key, value);
            }
            return this;
        }

        public IntentBuilder putLong(String key, long value) {
            if (mIntent != null) {
                mIntent.putExtra(key, value);
            }
            return this;
        }

        public IntentBuilder putBoolean(String key, boolean value) {
            if (mIntent != null) {
                mIntent.putExtra(key, value);
            }
            return this;
        }

        public IntentBuilder putParcelableList(String key, ArrayList<? extends Parcelable> valueList) {
            if (mIntent != null) {
                mIntent.putExtra(key, valueList);
            }
            return this;
        }

        public void start() {
            if (mIntent != null && mContext != null) {
                if (mContext instanceof Activity) {
                    mContext.startActivity(mIntent);
                } else {
                    // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. It is added when
                    // missing, and flags the caller already set are kept.
                    if ((mIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(mIntent);
                }
            }
        }

    }

}
