/*
 * Lets the user pick male or female, ticks the chosen option, and reports a changed choice when
 * the view is torn down. Both gender fields are filled from the same "gender" route parameter that
 * start() puts into the intent, so they begin equal. Clicks change only selectedGender, and
 * onDestroyView posts a GenderVo if it then differs from originalGender. There is no save button:
 * leaving the page is what sends the choice.
 */
package com.ralsavex.check.bussiness.setting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.setting.ModifyGenderActivity;
import com.ralsavex.check.bussiness.setting.event.GenderVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * Description:修改性别
 */
@RouteParam
public class ModifyGenderFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    private View mView;
    //从页面进入时携带的性别（-1 未设置，1 男，2 女）
    @RouteParam(name = "gender")
    private int originalGender = -1;
    //当前选择的性别
    @RouteParam(name = "gender")
    private int selectedGender = -1;

    private View maleCheck;
    private View femaleCheck;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ig, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.pc).setOnClickListener(this);
        maleCheck = mView.findViewById(R.id.n3);
        femaleCheck = mView.findViewById(R.id.n1);
        mView.findViewById(R.id.n2).setOnClickListener(this);
        mView.findViewById(R.id.n0).setOnClickListener(this);
        // Runs once the check views are found, so a passed-in gender of 1 or 2 is already ticked
        // when the page opens.
        updateGenderViews();
    }

    private void updateGenderViews() {
        if (selectedGender == 1) {
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
        } else if (selectedGender == 2) {
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.VISIBLE);
        } else {
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pc:
                finish();
                break;
            case R.id.n2://选择男性
                // Tapping the option that is already selected just redraws the same state.
                selectedGender = 1;
                updateGenderViews();
                break;
            case R.id.n0://选择女性
                selectedGender = 2;
                updateGenderViews();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //仅当性别做修改时才发送
        if (originalGender != selectedGender) {
            EventBusHelper.post(new GenderVo(selectedGender));
        }
    }

    public static void start(Context context, int gender) {
        Intent intent = new Intent(context, ModifyGenderActivity.class);
        // The extra key matches the @RouteParam name, which is how both gender fields receive the
        // value.
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }
}
