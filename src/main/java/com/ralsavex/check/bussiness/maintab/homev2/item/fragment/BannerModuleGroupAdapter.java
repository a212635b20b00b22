/*
 * Builds one full-width list item that holds a view for each module slot in its group, and keeps
 * those views in step with the adapter. createItemView inflates the layout and calls initView,
 * which fills the container by reflection from each slot's view class. handleArgs stores the page
 * data, and the next onBindItemView pushes it to every child once. onStart, onVisibilityChanged,
 * onStop and onDestroyView pass the call to each child that is a HomeItemModuleView. All of these
 * depend on moduleContainer, which stays null until the view is created.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemModuleView;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Adapter for one group of home modules that holds at least one banner; builds one child view per
 * slot and passes lifecycle calls on to children that are HomeItemModuleView.
 */
public class BannerModuleGroupAdapter extends ModuleBaseAdapter {
    /**
     * Null until initView runs; every method that forwards to the children checks it first.
     */
    private ViewGroup moduleContainer;
    private HomeItemPageVo pageVo;
    private String tabId;
    /**
     * Must be set before createItemView, because initView reads it only at that moment.
     */
    private boolean firstItem;

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // mView must be assigned before initView, which looks up the module container inside it.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kd, parent, false);
        // Replaces the layout params that inflate produced from the parent.
        mView.setLayoutParams(createFullSpanParams());
        initView();

        // The child views are new at this point, so each gets onResume as soon as it is created.
        if (moduleContainer != null) {
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).onResume();
                }
            }
        }
        return mView;
    }

    private void initView() {
        moduleContainer = (ViewGroup) mView.findViewById(R.id.g7);
        //第一组模块底部留出间距
        if (firstItem) {
            moduleContainer.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(8.0F));
        }
        // Clears whatever the layout declares, so the container holds only slot views, in slot
        // order.
        moduleContainer.removeAllViews();

        // Children are added in the order of items, so child i matches slot i only while every
        // earlier slot produced a view; a null slot or a failed constructor shifts the rest up.
        for (int i = 0, c = AppUtils.getCollectionUtils().getSize(items); i < c; i++) {
            HomeItemFragmentFactory.HomeItemModuleSlot slot = AppUtils.getCollectionUtils().getItem(items, i);
            if (slot != null) {
                try {
                    // A module id missing from the factory's view map leaves a null view class,
                    // and that slot gets no view.
                    if (slot.getViewClass() != null) {
                        // Every module view class needs a constructor taking only a Context; if
                        // one is missing or throws, the stack trace is printed and only that
                        // module is skipped.
                        Constructor<? extends View> constructor = slot.getViewClass().getDeclaredConstructor(Context.class);
                        View view = constructor.newInstance(getActivity());
                        // The tag is the slot's position in the full module list, not its position
                        // within this group.
                        view.setTag(slot.getIndex());
                        moduleContainer.addView(view);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBindItemView(View view) {
        // visible is a one-shot flag: handleArgs sets it when page data arrives, and it is cleared
        // here before the null check, so later binds leave the views alone until new args come in.
        if (visible) {
            visible = false;
            if (pageVo == null) {
                return;
            }
            // Every child gets the whole page and the same tab id, not only its own module's data;
            // children that are not HomeItemModuleView are skipped.
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).bindData(getParentFragment(), pageVo, tabId);
                }
            }
        }
    }

    @Override
    public void handleArgs(Object... args) {
        // The base class sees every call, including the ones this class then ignores.
        super.handleArgs(args);
        // Only args whose first element is a HomeItemPageVo replace the page; any other args keep
        // the previous page and tab id.
        if (args != null && args.length >= 1 && args[0] instanceof HomeItemPageVo) {
            pageVo = (HomeItemPageVo) args[0];
            // The optional second arg is used only if it is a String; otherwise the tab id is
            // reset to null.
            tabId = args.length > 1 && args[1] instanceof String ? (String) args[1] : null;
            // Set again even when the page is the same, so the next bind pushes the data once
            // more.
            visible = true;
        }
    }

    @Override
    public void onStart() {
        // The base call runs first, then each child in container order.
        super.onStart();
        // The container exists only after createItemView, so lifecycle calls that come earlier are
        // dropped.
        if (moduleContainer != null) {
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).onStart();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Passes the same flag to every child unchanged.
        super.onVisibilityChanged(isVisible);
        if (moduleContainer != null) {
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).onVisibilityChanged(isVisible);
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Children stay in the container after onStop, so a later onStart reaches the same views.
        super.onStop();
        if (moduleContainer != null) {
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).onStop();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Children are told but not removed; only a new createItemView replaces them, since it
        // inflates a new layout and initView clears that container.
        super.onDestroyView();
        if (moduleContainer != null) {
            for (int i = 0, count = moduleContainer.getChildCount(); i < count; i++) {
                View child = moduleContainer.getChildAt(i);
                if (child instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) child).onDestroyView();
                }
            }
        }
    }
}
