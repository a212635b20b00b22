/*
 * Hosts EditAddressFragment in android.R.id.content and routes the back key to it so the fragment
 * can confirm leaving. On recreation it reuses the fragment the FragmentManager restored instead
 * of adding a second one.
 */
package com.ralsavex.check.bussiness.address;

import android.os.Bundle;

import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.bussiness.address.fragment.EditAddressFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;

/**
 * 编辑地址容器
 */
public class EditAddressActivity extends CheckSupportBaseActivity {
    /**
     * 编辑地址页面显示，Activity通信用，对地址的操作的结果回调
     */
    public static AddressCallback editCallback;

    protected EditAddressFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null state means a first launch, so a new fragment is created; commitAllowingStateLoss
        // does not throw if state was already saved.
        if(savedInstanceState == null){
            editFragment = new EditAddressFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, editFragment).commitAllowingStateLoss();

        }else{
            Object restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if(restored instanceof EditAddressFragment){
                editFragment = (EditAddressFragment) restored;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment is attached, back asks it to confirm the exit instead of closing the
        // activity directly.
        if(editFragment != null && editFragment.isAdded()){
            editFragment.confirmExit();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editFragment = null;
    }
}
