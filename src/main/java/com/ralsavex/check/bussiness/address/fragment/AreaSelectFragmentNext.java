/*
 * Shows one level of the area list (depth 0 provinces, 1 districts, 2 businesses) and continues
 * the selection started by AreaSelectFragment. Its depth, maximum depth, parent code and path so
 * far come from the fragment arguments. A tap trims the path to the current depth and appends the
 * choice. It then either opens another instance of itself one level deeper with request code 1007,
 * or returns the path as RETURN_VALUES. Results from deeper instances are relayed upward with
 * their original result code, so the final list reaches the first picker's caller. The list loads
 * synchronously on the main thread.
 */
package com.ralsavex.check.bussiness.address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.check.bussiness.address.adapter.CityAdapter;
import com.ralsavex.check.bussiness.address.cache.CityInfoRepository;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.model.CityInfoHolder;
import com.ralsavex.check.bussiness.address.vo.CityInfoVo;
import com.ralsavex.check.common.util.CityInfoLoader;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择省市的
 */
public class AreaSelectFragmentNext extends CheckSupportBaseFragment {
    /**
     * Level shown by this page: 0 provinces, 1 districts, 2 businesses. No list is loaded for any
     * other value.
     */
    private int locationDepth = 0;
    /**
     * Parent code whose children are listed at depth 1 and 2.
     */
    private long codeId;
    /**
     * 返回值数组
     */
    private List<CityInfo> resultList;

    private ListView listView;
    private List<CityInfo> cityList;
    private int maxDepth;
    private View mView;
    private FragmentActivity activity;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.i4, container, false);

        boolean showCurrentLocation = true;
        Bundle bundle = getArguments();
        // The defaults match AreaSelectFragment's route defaults. Without arguments the page lists
        // provinces with maxDepth 3 and starts locating.
        if (bundle != null) {
            showCurrentLocation = bundle.getBoolean("showCurrentLocation", true);
            locationDepth = bundle.getInt("location_depth", 0);
            maxDepth = bundle.getInt("location_max_depth", 3);
            codeId = bundle.getLong("CODE_ID", 0);
            resultList = bundle.getParcelableArrayList("RETURN_VALUES");
        }

        if (!showCurrentLocation) {
            ZZTextView currentCityTv = mView.findViewById(R.id.ac6);
            mView.findViewById(R.id.ac5).setVisibility(View.GONE);
            currentCityTv.setVisibility(View.GONE);
        } else {
            startLocating();
        }

        listView = (ListView) mView.findViewById(R.id.bm);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id as an index into cityList, so the adapter's item ids must be
                // list positions.
                CityInfo cityInfo = cityList.get((int)id);
                selectCity(cityInfo);
            }
        });
        loadCities();
        return mView;
    }

    /**
     * 选择城市后处理相关逻辑
     *
     * @param cityInfo 选中的城市
     */
    private void selectCity(CityInfo cityInfo) {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        // Trims the path to locationDepth entries before appending. Example: at depth 2 with [P,
        // C, D], only D is removed, and the new choice takes its place.
        for (int i = resultList.size() - 1; i > locationDepth - 1; i--) {
            resultList.remove(i);
        }
        resultList.add(cityInfo);
        // Drills down when the chosen code has children and the depth limit allows it, handing
        // over the updated path and the chosen code as the next parent.
        if (maxDepth > locationDepth && CityInfoRepository.getInstance().hasSubset(cityInfo.getCode())) {
            // 最大深度大于当前深度  并且 有子集，进入下一层级
            startActivityForResult(new JumpingEntrancePublicActivity.IntentBuilder().setTarget(activity, AreaSelectFragmentNext.class)
                            .putInt("location_depth", locationDepth + 1)
                            .putInt("location_max_depth", maxDepth)
                            .putBoolean("showCurrentLocation", false)
                            .putLong("CODE_ID", cityInfo.getCode())
                            .putParcelableList("RETURN_VALUES", (ArrayList<? extends Parcelable>) resultList)
                            .getIntent()
                    , 1007);

        } else {
            // 最大深度不大于当前深度 或者 无子集，直接返回结果
            Intent intent;
            // Reuses the hosting activity's intent so RETURN_VALUES rides on it back to the
            // caller.
            if (activity != null && activity.getIntent() != null) {
                intent = activity.getIntent();
            } else {
                intent = new Intent();
            }
            intent.putParcelableArrayListExtra("RETURN_VALUES", (ArrayList<? extends Parcelable>) resultList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the deeper page's result code and data unchanged and closes this page, so the
        // chain unwinds one level at a time. A null data leaves this page open.
        if (requestCode == 1007 && data != null) {
            getActivity().setResult(resultCode, data);
            ((CheckSupportBaseActivity)activity).finishWithOptionalAnim(false);
        }
    }

    protected void loadCities() {
        // Runs the repository queries directly on the calling thread, so the adapter is set before
        // onCreateView returns.
        Log.e("area_select_next", "深度：" + locationDepth + "，区域：" + codeId);
        if (locationDepth == 0) {
            cityList = CityInfoRepository.getInstance().findCities();
        } else if (locationDepth == 1) {
            cityList = CityInfoRepository.getInstance().findDistricts(codeId);
        } else if (locationDepth == 2) {
            cityList = CityInfoRepository.getInstance().findBusinesses(codeId);
        }
        listView.setAdapter(new CityAdapter(activity, cityList));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LocationEvent) {
            handleLocation(((LocationEvent)event).getLocation());
        } else if (event instanceof CityInfoHolder) {
            showCurrentCity(((CityInfoHolder)event).getCityInfo());
        }
    }

    private void startLocating() {
        LocationProvider.getInstance().requestLocation();
    }

    private void handleLocation(LocationVo vo) {
        if (vo == null) {
            return;
        }
        applyLocation(vo.getLatitude(), vo.getLongitude());
    }

    private void applyLocation(double latitude, double longitude) {
        // CityInfoLoader takes longitude first, so the arguments are swapped relative to this
        // method's parameters.
        CityInfoLoader.queryCityInfo(longitude, latitude);
    }

    private void showCurrentCity(final CityInfoVo cityInfo) {
        if (cityInfo == null) {
            return;
        }
        ZZTextView currentCityTv = mView.findViewById(R.id.ac6);
        currentCityTv.setText(cityInfo.getRegionalName());
        currentCityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CityInfo currentCity = new CityInfo();
                    // A non-numeric regional id is logged and no selection is made. Parent code -1
                    // and BUSINESS_TYPE mark the entry as built from the location.
                    currentCity.setCode(Long.valueOf(cityInfo.getRegionalId()));
                    currentCity.setParentCode(-1L);
                    currentCity.setPinyin(cityInfo.getPy());
                    currentCity.setType(CityInfo.BUSINESS_TYPE);
                    currentCity.setName(cityInfo.getRegionalName());
                    selectCity(currentCity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so events stop once the view is gone.
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return true;
    }
}
