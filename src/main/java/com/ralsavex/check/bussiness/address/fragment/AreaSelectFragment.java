/*
 * Routable area picker that lists provinces, districts or businesses for one level under codeId
 * and builds up a path of chosen CityInfo entries in resultList. A tap truncates the path to the
 * current depth and appends the choice. If the choice has children and maxDepth allows, it opens
 * AreaSelectFragmentNext one level deeper (request 1007) and then forwards that page's result back
 * to its own caller. Otherwise it returns the path immediately as RETURN_VALUES. It can also offer
 * a nationwide entry and the current city, found by a tagged location request whose answer arrives
 * on the event bus. A letter index scrolls the list and shows a floating hint letter.
 */
package com.ralsavex.check.bussiness.address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsavex.baselib.module.base.LocationVo;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.BaseEvent;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.location.event.LocationEvent;
import com.ralsavex.check.bussiness.address.adapter.LetterAdapter;
import com.ralsavex.check.bussiness.address.cache.CityInfoRepository;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.bussiness.address.model.CityInfoHolder;
import com.ralsavex.check.bussiness.address.vo.CityInfoVo;
import com.ralsavex.check.bussiness.address.vo.LetterVo;
import com.ralsavex.check.common.util.CityInfoLoader;
import com.ralsavex.check.login.page.JumpingEntrancePublicActivity;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.listview.LetterListView;
import com.ralsavex.check.support.ui.listview.PinnedSectionListView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.RouteIntentProvider;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Areas select fragment
 */
@Route(action = "jump", pageType = "cityListSelect", tradeLine = "core")
@RouteParam
public class AreaSelectFragment extends CheckSupportBaseFragment implements View.OnClickListener, LetterListView.OnTouchingLetterChangedListener, RouteIntentProvider {
    /**
     * 返回值数组
     */
    @RouteParam(name = "RETURN_VALUES")
    private List<CityInfo> resultList;
    /**
     * 选择层次，0省，1市，2区/县
     */
    @RouteParam(name = "location_depth")
    private int locationDepth = 0;
    /**
     * Deepest level the picker may open. selectCity drills down only while maxDepth is greater
     * than locationDepth.
     */
    @RouteParam(name = "location_max_depth")
    private int maxDepth = 3;
    @RouteParam(name = "showCurrentLocation")
    private boolean showCurrentLocation = true;
    /**
     * When true, an extra entry is shown that selects a pseudo-city with code 0.
     */
    @RouteParam(name = "show_nationwide")
    private boolean showNationwide = false;
    /**
     * 传入的code
     */
    @RouteParam(name = "CODE_ID")
    private long codeId = 0;
    /**
     * Index bar and list are wired together in onTouchingLetterChanged once the adapter exists.
     */
    private LetterListView letterListView;
    private PinnedSectionListView cityListView;
    private LetterAdapter cityAdapter;
    private List<CityInfo> cityList;
    private View mView;
    /**
     * Last letter handled, so that repeated touch events on the same letter do not scroll again.
     */
    private String currentLetter;
    /**
     * Created lazily on the first letter touch and added straight to the WindowManager.
     * RemoveHintRunnable removes it and sets it back to null.
     */
    private TextView letterHintView;
    private RemoveHintRunnable hideHintTask;
    /**
     * Held from onAttach to onDetach. It is null outside that window, and RemoveHintRunnable
     * relies on this to skip work once detached.
     */
    private FragmentActivity activity;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. Registering before locating starts ensures
        // the reply event can be received.
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.i3, container, false);

        letterListView = mView.findViewById(R.id.wi);
        letterListView.setLetters(new String[] { "A", "B", "C", "D", "E", "F",
                "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z", });

        // With the current location hidden, no location request is made, so no LocationEvent or
        // current city will arrive for this page.
        if (!showCurrentLocation) {
            ZZTextView currentCityTv = mView.findViewById(R.id.ac6);
            mView.findViewById(R.id.ac5).setVisibility(View.GONE);
            currentCityTv.setVisibility(View.GONE);
        } else {
            startLocating();
        }

        if (showNationwide) {
            ZZTextView nationwide = mView.findViewById(R.id.acd);
            nationwide.setVisibility(View.VISIBLE);
            nationwide.setOnClickListener(this);
        }

        cityListView = mView.findViewById(R.id.bm);

        // Only rows whose item is a LetterVo select a city. Other rows, such as letter section
        // headers at depth 0, are ignored.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cityAdapter != null) {
                    Object item = cityAdapter.getItem(position);
                    if (item != null && item instanceof LetterVo) {
                        CityInfo cityInfo = ((LetterVo) item).getVo();
                        selectCity(cityInfo);
                    }

                }
            }
        });

        // The list is filled asynchronously. Until showCities runs, cityAdapter is null, so taps
        // and letter touches do nothing to the list.
        loadCities();
        return mView;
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

    /**
     * 选择城市后处理相关逻辑
     *
     * @param cityInfo 选中的城市
     */
    private void selectCity(CityInfo cityInfo) {
        if (cityInfo == null) {
            return;
        }
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        // Keeps only the first locationDepth entries before appending the choice, so going back
        // and choosing again replaces the deeper entries. Example: at depth 1 with [A, B, C], i
        // runs from 2 down to 1 and removes C and B, leaving [A]. The choice X then gives [A, X].
        for (int i = resultList.size() - 1; i > locationDepth - 1; i--) {
            resultList.remove(i);
        }
        resultList.add(cityInfo);
        // The child page gets depth + 1, the chosen code as its parent, and the whole path so far.
        // It never shows the current location.
        if (maxDepth > locationDepth && CityInfoRepository.getInstance().hasSubset(cityInfo.getCode())) {
            // 最大深度大于当前深度  并且 有子集，进入下一层级
            startActivityForResult(new JumpingEntrancePublicActivity.IntentBuilder().setTarget(activity, AreaSelectFragmentNext.class)
                            .setLabel("地区")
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
            // Reuses the hosting activity's own intent when there is one, so the result carries
            // its extras plus RETURN_VALUES.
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
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the deeper page's data as RESULT_OK and closes this page, so a final selection
        // climbs back through every open level. When data is null, this page stays open for
        // another choice.
        if (requestCode == 1007 && data != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            ((CheckSupportBaseActivity) activity).finishWithOptionalAnim(false);
        }
    }

    protected void loadCities() {
        Log.d("area_select", locationDepth + "，区域：" + codeId);
        // Loading stays visible until onCompleted or onError hides it.
        toggleLoading(true);
        // The repository query runs on a background scheduler and the adapter is built on the main
        // thread. cityList is written there and read in showCities only after onNext. At depth 0
        // the view type count is 2, otherwise 1. For a depth outside 0..2, cityList keeps its previous
        // value.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                CityInfoRepository cityInfoRepository = CityInfoRepository.getInstance();
                int viewTypeCount = 1;
                if (locationDepth == 0) {
                    cityList = cityInfoRepository.findCities();
                    cityInfoRepository.countAll();
                    viewTypeCount = 2;
                } else if (locationDepth == 1) {
                    cityList = cityInfoRepository.findDistricts(codeId);
                } else if (locationDepth == 2) {
                    cityList = cityInfoRepository.findBusinesses(codeId);
                }

                subscriber.onNext(viewTypeCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer viewTypeCount) {
                showCities(viewTypeCount);
            }

            @Override
            public void onCompleted() {
                toggleLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                toggleLoading(false);
                e.printStackTrace();
            }

            // Runs on the main thread after the background query has set cityList. It also
            // installs the letter listener only now, because findLetterIndex needs the adapter.
            public void showCities(Integer viewTypeCount) {
                cityAdapter = new LetterAdapter(cityList);
                cityAdapter.setViewTypeCount(viewTypeCount);
                cityListView.setAdapter(cityAdapter);
                cityListView.setShadowVisible(false);
                letterListView.setOnTouchingLetterChangedListener(AreaSelectFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.acd) {
            selectNationwide();
        }
    }

    /**
     * Builds a pseudo-city with code 0 and a localized name. It goes through selectCity like any
     * row, so whether it drills down depends on hasSubset(0).
     */
    private void selectNationwide() {
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCode(0L);
        cityInfo.setName(AppUtils.getAppProvider().getString(R.string.jc));
        selectCity(cityInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof LocationEvent) {
            LocationEvent locationEvent = (LocationEvent) event;
            // Only location replies tagged with this fragment's hashCode, the tag used in
            // startLocating, are handled. Replies for other requesters fall through and are
            // ignored here.
            if (locationEvent.getRequestTag() == hashCode()) {
                handleLocation(locationEvent.getLocation());
                return;
            }
        }

        // Shows the city resolved from the location lookup.
        if (event instanceof CityInfoHolder) {
            showCurrentCity(((CityInfoHolder)event).getCityInfo());
        }
    }

    private void startLocating() {
        LocationProvider.getInstance().requestLocationWithTag(hashCode());
    }

    private void handleLocation(LocationVo vo) {
        if (vo == null) {
            return;
        }
        applyLocation(vo.getLatitude(), vo.getLongitude());
    }

    /**
     * CityInfoLoader takes longitude first, so the arguments are swapped relative to this method's
     * parameters.
     */
    private void applyLocation(double latitude, double longitude) {
        CityInfoLoader.queryCityInfo(longitude, latitude);
    }

    /**
     * Shows the located city's name and makes it selectable. It does nothing when no city was
     * resolved.
     */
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
                    // A non-numeric regional id throws NumberFormatException, which is only
                    // logged, so the tap selects nothing.
                    currentCity.setCode(Long.valueOf(cityInfo.getRegionalId()));
                    // Parent code -1 and BUSINESS_TYPE mark the entry as built from the location
                    // rather than loaded from the list.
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
    public void onTouchingLetterChanged(String s) {// letter
        // Scrolls only when the letter changed and the list is loaded. The hint is still shown or
        // refreshed on every call.
        if (s != null && cityAdapter != null && !s.equals(currentLetter)) {
            int itemPosition = cityAdapter.findLetterIndex(s);
            cityListView.setSelection(itemPosition);
        }

        currentLetter = s;
        if (letterHintView == null) {
            addLetterHint();
        }

        letterHintView.setText(currentLetter);
        letterHintView.setVisibility(View.VISIBLE);
        // Reposting the hide task on each touch makes the hint vanish 1200 ms after the last
        // letter change, not after the first.
        letterHintView.removeCallbacks(hideHintTask);
        letterHintView.postDelayed(hideHintTask, 1200);
    }

    private void addLetterHint() {
        // Inflated with no parent because it is placed directly into its own window, not into the
        // fragment's layout.
        letterHintView = (TextView) LayoutInflater.from(activity).inflate(R.layout.nj, null);
        letterHintView.setVisibility(View.INVISIBLE);
        int w;
        // The hint window is a 60 dp square. It is not focusable and not touchable, so touches
        // pass through to the list beneath it.
        int h = w = AppUtils.getDimensionProvider().dp2px(60.0F);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(w, h,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(letterHintView, param);

        hideHintTask = new RemoveHintRunnable();
    }

    @Override
    public Intent createIntent(Context context, RouteBus routeBus) {
        return new JumpingEntrancePublicActivity.IntentBuilder().setTarget(context, getClass())
                .setLabel("地区")
                .setIgnoreLogin(true)
                .getIntent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return true;
    }

    private class RemoveHintRunnable implements Runnable{
        @Override
        public void run() {
            // Skips work when the hint was already removed or the fragment is detached. After
            // removal the next letter touch creates a fresh hint.
            if (letterHintView == null || activity == null) {
                return;
            }
            letterHintView.setVisibility(View.GONE);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(letterHintView);
            letterHintView = null;
        }
    }
}
