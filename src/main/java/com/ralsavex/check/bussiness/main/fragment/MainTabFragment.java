/*
 * Keeps the selected bottom tab of the home screen and tells the rest of the app about it.
 * onCreate picks the starting index from the arguments and registers on the event bus.
 * onCreateView wires the four tab views to onClick, and onViewCreated paints the selection and
 * posts the first TabIndexEvent. After that, clicks and TabNameEvents both go through
 * selectTabByIndex, which ignores indexes that are out of range or unchanged, so an event is
 * posted only on a real change. selectedIndex is the one piece of state, and updateSelection reads
 * it to mark the views.
 */
package com.ralsavex.check.bussiness.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.main.event.TabIndexEvent;
import com.ralsavex.check.bussiness.main.event.TabNameEvent;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.device.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页底部Tab栏：选中的Tab由参数 tabId / tabName、点击或 {@link TabNameEvent} 决定，每次切换发出
 * {@link TabIndexEvent}。
 */
public class MainTabFragment extends CheckSupportBaseFragment implements View.OnClickListener {
    /** Tab names accepted by selectTabByName, in MainContentFragment.TAB_* order. */
    private static final String[] TAB_NAMES = {"home", "buy", "discover", "appraise"};
    /**
     * View ids in the same order as TAB_NAMES, so position i in both arrays is tab index i;
     * onClick and indexOfName both rely on that match.
     */
    private static final int[] TAB_VIEW_IDS = {R.id.main_tab_home, R.id.main_tab_buy,
            R.id.main_tab_discover, R.id.main_tab_appraise};

    private final TextView[] tabViews = new TextView[MainContentFragment.TAB_COUNT];
    /**
     * Stays on the home tab when the arguments are missing or hold no valid tab.
     */
    private int selectedIndex = MainContentFragment.TAB_HOME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        Bundle args = getArguments();
        if (args != null) {
            // The views don't exist yet at this point, so indexOfName can match only the fixed
            // names in TAB_NAMES, never a label's text.
            int index = indexOfName(args.getString("tabName"));
            if (index == -1) {
                // tabId may arrive as a String or as an Integer; any other type leaves index at
                // -1, so the default tab stays.
                Object tabId = args.get("tabId");
                if (tabId instanceof String) {
                    index = AppUtils.getNumberParser().parseInt((String) tabId);
                } else if (tabId instanceof Integer) {
                    index = (Integer) tabId;
                }
            }
            // An out-of-range value, for example a tabId of 7, is dropped and selectedIndex keeps
            // its default.
            if (index >= 0 && index < MainContentFragment.TAB_COUNT) {
                selectedIndex = index;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_fragment, container, false);
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            tabViews[i] = (TextView) view.findViewById(TAB_VIEW_IDS[i]);
            tabViews[i].setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateSelection();
        // Posted without a change check so listeners learn the starting tab; selectTabByIndex
        // would skip it because the index equals selectedIndex.
        EventBusHelper.post(new TabIndexEvent(selectedIndex));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the fragment receives TabNameEvents for its
        // whole life, including while it has no view.
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            if (v.getId() == TAB_VIEW_IDS[i]) {
                LegoUtil.trackWithParams("homeTab", "tabClick", "tabIndex", String.valueOf(i));
                selectTabByIndex(i);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabNameEvent event) {
        if (event == null) {
            return;
        }
        // A non-empty name wins, and the index is used only when the name is null or empty; an
        // unknown name does nothing and does not fall back to the index.
        if (!TextUtils.isEmpty(event.getName())) {
            selectTabByName(event.getName());
        } else {
            selectTabByIndex(event.getIndex());
        }
    }

    public void selectTabByName(String tabName) {
        int index = indexOfName(tabName);
        if (index != -1) {
            selectTabByIndex(index);
        }
    }

    public void selectTabByIndex(int index) {
        // Re-selecting the current tab, for example tapping home while already on home, changes
        // nothing and posts nothing.
        if (index < 0 || index >= MainContentFragment.TAB_COUNT || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        updateSelection();
        EventBusHelper.post(new TabIndexEvent(index));
    }

    /** A name is a tab's name or its label; -1 when none matches. */
    private int indexOfName(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return -1;
        }
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // Names match without regard to case, so "Buy" gives 1; a label has to match exactly,
            // and only once the views exist.
            if (TAB_NAMES[i].equalsIgnoreCase(tabName)
                    || (tabViews[i] != null && tabName.equals(tabViews[i].getText().toString()))) {
                return i;
            }
        }
        return -1;
    }

    private void updateSelection() {
        // Walks tabViews and skips null slots, so a call made before onCreateView has no effect.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] != null) {
                tabViews[i].setSelected(i == selectedIndex);
            }
        }
    }
}
