/*
 * Hosts a list of child modules in one RecyclerView: a subclass supplies the modules through
 * createChildren, initialize() creates and binds them, and refreshItems turns each module's
 * request state into a section handed to SectionAdapter. onCreateView must run before
 * initialize(), because building the sections configures the RecyclerView and the adapter created
 * there. Once initialize() has finished, lifecycle callbacks and saved state are forwarded to
 * every module. A module reports later changes through onChildChanged, which swaps only that
 * module's section. The initialized flag gates forwarding, and childrenReady gates the incremental
 * updates.
 */
package com.ralsavex.checkorder.base.neko.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.neko.adapter.EmptySection;
import com.ralsavex.checkorder.base.neko.adapter.NekoModule;
import com.ralsavex.checkorder.base.neko.adapter.NekoSection;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>ParentFragment 基类</h1>
 * 1、使用Section进行adapter的拼接<br/>
 * 2、ParentFragment的状态记录<br/>
 * 3、将生命周期分发给子模块<br/>
 * 4、EventBus 注销
 **/
public abstract class ParentFragment extends BaseFragment {

    /**
     * Set from the inflated layout in onCreateView and cleared in onDestroyView; the attach
     * listener checks it for null.
     */
    protected RecyclerView mRecyclerView;
    /**
     * Created anew in each onCreateView; it holds the sections built by refreshItems or swapped by
     * refreshChild.
     */
    protected SectionAdapter sectionAdapter;
    /**
     * 子模块列表
     */
    protected List<NekoModule> children;
    /**
     * True only after initialize() has completed; onCreateView clears it, and while it is false
     * most lifecycle forwarding is skipped.
     */
    protected boolean initialized;
    /**
     * 子模块是否已经准备好显示数据
     */
    protected boolean childrenReady;

    /**
     * Shared by all instances; each onCreate takes the next value, so ids start at 1 and
     * fragmentId stays 0 until onCreate runs.
     */
    private static long nextFragmentId = 1L;
    /**
     * 当前 fragment 的 id
     */
    long fragmentId = 0L;

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Drops the module list and both flags so the next initialize() calls createChildren again;
     * the adapter and the sections it currently shows are left untouched.
     */
    public void reset() {
        initialized = false;
        childrenReady = false;
        children = null;
    }

    /**
     * 创建子模块列表并绑定和初始化所有子模块
     */
    protected void initialize() {
        if (initialized) {
            return;
        }
        // A list kept from an earlier pass, for example after onCreateView cleared the flag, is
        // reused rather than rebuilt.
        if (AppUtils.getCollectionUtils().isEmpty(children)) {
            children = createChildren();
        }
        // With no modules the method returns with initialized still false, so forwarding stays off
        // and a later call tries createChildren again.
        if (AppUtils.getCollectionUtils().isEmpty(children)) {
            return;
        }
        // Every module gets onCreate before any module gets onBind.
        for (NekoModule item : children) {
            item.onCreate(null);
        }
        for (NekoModule child : children) {
            child.onBind();
        }

        // If a necessary module is not ready, refreshItems returns early and initialized still
        // becomes true, but the list stays empty until refreshItems is called again, because
        // onChildChanged ignores changes while childrenReady is false.
        refreshItems();
        initialized = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new id on every onCreate means changes tagged with an earlier id are dropped by
        // onChildChanged.
        fragmentId = nextFragmentId++;
        // Only an instance that already completed initialize() takes this branch; it replaces the
        // module list with new modules given the saved state.
        if (initialized) {
            children = createChildren();
            for (NekoModule item : children) {
                item.onCreate(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clearing the flag means a recreated view shows no sections and gets no guarded
        // forwarding until initialize() runs again.
        initialized = false;
        View view = inflater.inflate(getLayoutId(), container, false);
        mRecyclerView = findRecyclerView(view);

        sectionAdapter = new SectionAdapter();

        if (initialized) {
            for (NekoModule child : children) {
                child.onBind();
            }
            refreshItems();
        }
        return view;
    }

    protected int getLayoutId() {
        return R.layout.check_order_fragment_neko;
    }

    @NonNull
    protected RecyclerView findRecyclerView(View view) {
        // The default layout's root is the RecyclerView itself, so a subclass that overrides
        // getLayoutId with another root must override this too.
        return (RecyclerView) view;
    }

    /**
     * 将 RecyclerView 和 Section 绑定
     */
    protected void setupRecyclerView(final List<NekoSection> sections) {
        // The grid always has two columns.
        final int spanCount = 2;
        sectionAdapter.setSections(sections);

        // 使用 Section 添加的适配器，要求 RecyclerView 尽量多缓存 viewType
        if (sections != null) {
            for (NekoSection section : sections) {
                if (section == null) {
                    continue;
                }
                List<int[]> recycledPoolSizes = section.getRecycledPoolSizes();

                if (AppUtils.getCollectionUtils().isEmpty(recycledPoolSizes)) {
                    continue;
                }
                //为 max > 0 的 ViewType 设置回收池容量
                for (int[] limit : recycledPoolSizes) {
                    // Each entry must be exactly {viewType, max}; null or wrongly sized entries
                    // are skipped.
                    if (limit != null && limit.length == 2 && limit[1] > 0) {
                        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(limit[0], limit[1]);
                    }
                }
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(null, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Inverts the section's span size: section span 1 gives 2 - 1 + 1 = 2 columns
                // (full width), and span 2 gives 1 column (half width).
                return spanCount - sectionAdapter.getSpanSizeAt(position) + 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(sectionAdapter);
        // Added on every call; it reports each attached item to its section with the position
        // inside that section.
        RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (mRecyclerView == null) {
                    return;
                }
                int pos = mRecyclerView.getChildAdapterPosition(view);
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                int viewType = adapter.getItemViewType(pos);
                // The high 16 bits of the packed view type give the section's index in the list.
                int sectionIndex = SectionAdapter.ViewTypes.getSectionIndex(viewType);
                NekoSection section = sectionAdapter.getSectionAt(sectionIndex);
                if (section != null) {
                    int posInSection = sectionAdapter.toSectionPosition(pos);
                    section.onItemAttached(posInSection);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        };
        mRecyclerView.addOnChildAttachStateChangeListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwarding waits until initialize() has completed; resume, pause, stop, hidden changes,
        // destroy and both saved-state callbacks use the same guard.
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onStop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the list is checked, so modules hear about view destruction even when initialize()
        // did not complete; mRecyclerView is cleared only when a list exists.
        if (children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onDestroyView();
        }
        mRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onDestroy();
        }
        // Unregistration from EventBus happens only on the initialized path.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!initialized || children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onViewStateRestored(savedInstanceState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Checks only the list, like onDestroyView and onActivityResult.
        if (children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onLowMemory();
        }
    }

    /**
     * @return 当前fragment的id
     */
    public long getFragmentId() {
        return fragmentId;
    }

    /**
     * Requires a non-null module list and a created view, because the loop reads children directly
     * and setupRecyclerView configures mRecyclerView.
     */
    public void refreshItems() {
        // Set first and cleared again if a necessary module is not ready, so onChildChanged acts
        // only after a refresh that reached the adapter.
        childrenReady = true;
        List<NekoSection> sections = new ArrayList<>();
        boolean showPlaceHolder = false;

        // Each child fills at most one slot, and a null child or a state other than 1, 2 or 3
        // keeps a null slot. Section indices therefore match child indices.
        // refreshChild relies on this because it replaces sections by child index.
        for (NekoModule item : children) {
            if (item == null) {
                sections.add(null);
                continue;
            }
            // States 1 and 3 always yield a section; state 2 yields the module's adapter only when
            // the module is not necessary, and otherwise it blocks the whole list.
            switch (item.getRequestState()) {
                case 1:
                    sections.add(item.getAdapter());
                    break;
                case 2:
                    if (!item.isNecessary()) {
                        sections.add(item.getAdapter());
                    } else {
                        showPlaceHolder = true;
                    }
                    break;
                case 3:
                    sections.add(new EmptySection());
                    break;
                default:
                    sections.add(null);
                    break;
            }
        }
        // Nothing is handed to the adapter in this case, so the sections shown before remain.
        if (showPlaceHolder) {
            childrenReady = false;
            onItemsNotReady();
            return;
        }
        setupRecyclerView(sections);
    }

    /**
     * Hook called when a necessary module in state 2 blocks the list; empty by default.
     */
    protected void onItemsNotReady() {
    }

    /**
     * 子模块数据有变化
     *
     * @param identity 寄主fragment的id
     * @param child    发生变化的 NekoModule
     */
    public void onChildChanged(long identity, NekoModule child) {
        if (isActivityDetached()) {
            return;
        }
        if (!childrenReady) {
            return;
        }
        // A change reported with another instance's id is dropped.
        if (identity != getFragmentId()) {
            return;
        }
        if (child == null) {
            return;
        }
        // indexOf matches by equals, and a module missing from the list is ignored; the index
        // equals the section index because refreshItems keeps one slot per module.
        int index = children.indexOf(child);
        if (index >= 0) {
            refreshChild(child, index);
        }
    }

    private void refreshChild(NekoModule child, int index) {
        if (child == null || !initialized) {
            return;
        }
        // A subclass's createSection result takes precedence, and the state mapping below applies
        // only when it returns null; refreshItems itself never consults createSection.
        NekoSection newSection = createSection(child, index, child.getRequestState());
        if (newSection != null) {
            if (sectionAdapter != null) {
                sectionAdapter.replaceSection(index, newSection);
            }
            return;
        }
        switch (child.getRequestState()) {
            case 1:
                newSection = child.getAdapter();
                break;
            case 2:
                // A necessary module in state 2 leaves its old section in place and blocks further
                // onChildChanged updates until refreshItems succeeds.
                if (child.isNecessary()) {
                    childrenReady = false;
                    return;
                } else {
                    newSection = child.getAdapter();
                    break;
                }
            case 3:
                newSection = new EmptySection();
                break;
            // An unknown state keeps the current section, whereas refreshItems puts null in that
            // slot.
            default:
                return;
        }
        // sectionAdapter stays null until the first onCreateView.
        if (sectionAdapter != null) {
            sectionAdapter.replaceSection(index, newSection);
        }
    }

    /**
     * 获取子模块列表
     */
    @Nullable
    public List<NekoModule> getChildren() {
        return children;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (children == null) {
            return;
        }
        for (NekoModule item : children) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 子类可覆盖以提供自定义 Section，返回 null 时按请求状态创建默认 Section
     *
     * @param child        发生变化的 Child
     * @param index        Child 在 Fragment 所有 Child 中的排序
     * @param requestState 子模块的请求状态
     */
    protected NekoSection createSection(NekoModule child, int index, int requestState) {
        // Returning null makes refreshChild fall back to the request-state mapping.
        return null;
    }

    /**
     * 子类创建自己的子模块
     *
     * @return 新创建的模块列表
     */
    protected abstract List<NekoModule> createChildren();

}
