/*
 * Renders all module slots as child views inside one full-span item. createItemView inflates the
 * container and creates each slot's view class through reflection with a Context constructor.
 * handleArgs stores the page and tab id, and onBindItemView pushes them into every
 * HomeItemModuleView child once each time needsBind is set. Both createItemView and a valid
 * handleArgs set needsBind, so the next bind after either one sends the data. Lifecycle calls such
 * as start, stop, visibility and destroy are forwarded to each module view in child order.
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

import java.lang.reflect.InvocationTargetException;

/**
 * 使用一个ViewGroup承载所有模块视图
 */
public class ModuleGroupAdapter extends ModuleBaseAdapter {

    /**
     * The container is rebuilt by each createItemView; until the first one runs it is null, and
     * the lifecycle forwarding does nothing.
     */
    private ViewGroup moduleContainer;
    private HomeItemPageVo pageVo;

    private String tabId;
    private boolean needsBind;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        // The layout is inflated without attaching it to the parent, so the RecyclerView can
        // attach it itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.k9, parent, false);
        mView.setLayoutParams(createFullSpanParams());
        initView();
        // This forces the next bind to push the data into the module views that were just created.
        needsBind = true;

        // The newly created module views receive onResume right after they are built.
        if (moduleContainer != null) {
            int count = moduleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = moduleContainer.getChildAt(i);
                if (view instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) view).onResume();
                }
            }
        }

        return mView;
    }

    private void initView() {
        moduleContainer = mView.findViewById(R.id.g7);
        // Old module views are removed first, so each rebuild starts from an empty container.
        moduleContainer.removeAllViews();

        // 根据模块列表创建模块视图
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(items); i++) {
            HomeItemFragmentFactory.HomeItemModuleSlot slot = AppUtils.getCollectionUtils().getItem(items, i);
            if (slot != null) {
                try {
                    if (slot.getViewClass() != null) {
                        // The view class needs a constructor that takes only a Context. If that
                        // constructor is missing or fails, the error is printed and that slot is
                        // skipped while the others continue.
                        View moduleView = slot.getViewClass()
                                .getDeclaredConstructor(Context.class)
                                .newInstance(getActivity());
                        // The tag stores the slot's index on its view.
                        moduleView.setTag(slot.getIndex());
                        moduleContainer.addView(moduleView);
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
        // Binds once per handleArgs call or view rebuild, not on every onBindItemView. The flag is cleared even
        // when pageVo is null.
        if (needsBind) {
            needsBind = false;

            if (pageVo == null) {
                return;
            }

            // Children that are not HomeItemModuleView are skipped.
            for (int i = 0; i < moduleContainer.getChildCount(); i++) {
                View childView = moduleContainer.getChildAt(i);
                if (childView instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) childView).bindData(getParentFragment(), pageVo, tabId);
                }
            }
        }
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // The expected arguments are the page first and an optional tab id second. Calls without a
        // page keep the earlier data and leave needsBind unchanged.
        if (args != null && args.length >= 1 && args[0] instanceof HomeItemPageVo) {
            pageVo = (HomeItemPageVo) args[0];
            // A missing or non-String second argument sets tabId to null.
            tabId = args.length >= 2 && args[1] instanceof String ? (String) args[1] : null;
            needsBind = true;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart is forwarded to each module view; before the first createItemView the container
        // is null and nothing happens.
        if (moduleContainer != null) {
            int count = moduleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = moduleContainer.getChildAt(i);
                if (view instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) view).onStart();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (moduleContainer != null) {

            int count = moduleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = moduleContainer.getChildAt(i);
                if (view instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) view).onVisibilityChanged(visible);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moduleContainer != null) {
            int count = moduleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = moduleContainer.getChildAt(i);
                if (view instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) view).onStop();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView is forwarded to each module view after the parent's own teardown.
        if (moduleContainer != null) {
            int count = moduleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = moduleContainer.getChildAt(i);
                if (view instanceof HomeItemModuleView) {
                    ((HomeItemModuleView) view).onDestroyView();
                }
            }
        }
    }
}
