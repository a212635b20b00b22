/*
 * Routed entry screen for second-hand goods detail: on creation it places SHGoodsDetailFragment
 * into the content area and hands it the saved state and the launch intent's extras.
 */
package com.ralsavex.check.bussiness.secondhand.goods;

import android.os.Bundle;

import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

@Route(tradeLine = "secondHand", pageType = "goodsDetail", action = "jump")
public class SHGoodsDetailActivity extends CheckSupportBaseActivity {

    private SHGoodsDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent carries no extras, and that value is passed on as
        // it is.
        fragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, SHGoodsDetailFragment.class, savedInstanceState, getIntent().getExtras
                ());
    }
}
