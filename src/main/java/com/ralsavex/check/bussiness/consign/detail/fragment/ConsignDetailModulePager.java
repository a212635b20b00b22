/*
 * Turns the detail page's module list into section fragments. setConsignDetailModuleVoList stores
 * the list, and createModuleFragments then calls buildModuleGroups. That method drops null and
 * hidden modules and wraps each remaining one in a ModuleItem, which holds its view class from
 * MODULE_VIEW_MAP and its position in the stored list. Each group becomes a bottom section if it
 * holds the state or protocol view and a top section otherwise. The section is created
 * reflectively, initialised with the parent fragment, its group number and the extra args, and
 * then given its items. The find methods scan a passed list for the first module with a given id.
 */
package com.ralsavex.check.bussiness.consign.detail.fragment;

import android.view.View;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailAddressView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailCommonView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailDepositView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailFeeView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailGoodsView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailInfoView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailProtocolView;
import com.ralsavex.check.bussiness.consign.detail.view.ConsignDetailStateView;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寄售详情页面模块列表
 *
 */
public class ConsignDetailModulePager extends ItemFactory {
    /**
     * 模块Id -> view的映射
     */
    private static final Map<String, Class<? extends View>> MODULE_VIEW_MAP = new HashMap<>();

    static {
        // An id missing from this table gives a null lookup, so buildModuleGroups still adds an
        // item for that module but with no view class.
        MODULE_VIEW_MAP.put("1", ConsignDetailStateView.class);
        MODULE_VIEW_MAP.put("4", ConsignDetailCommonView.class);
        MODULE_VIEW_MAP.put("5", ConsignDetailAddressView.class);
        MODULE_VIEW_MAP.put("6", ConsignDetailFeeView.class);
        MODULE_VIEW_MAP.put("7", ConsignDetailGoodsView.class);
        MODULE_VIEW_MAP.put("9", ConsignDetailProtocolView.class);
        MODULE_VIEW_MAP.put("10", ConsignDetailInfoView.class);
        MODULE_VIEW_MAP.put("11", ConsignDetailDepositView.class);
    }

    /**
     * This is the source list read by buildModuleGroups, so it must be set before
     * createModuleFragments is called.
     */
    private List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList;
    /**
     * This is rebuilt from scratch on every buildModuleGroups call, so each createModuleFragments
     * call reflects the list as it is then.
     */
    private List<List<ModuleItem>> moduleGroups;
    /**
     * Holds one parsed height per kept module, in the same order as moduleGroups.
     */
    private List<Integer> moduleHeights;

    public void setConsignDetailModuleVoList(List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList) {
        this.consignDetailModuleVoList = consignDetailModuleVoList;
    }

    /**
     * Example: for [state module, button bar module, address module], the button bar at position 1
     * is skipped. The result is [[index 0, ConsignDetailStateView], [index 2,
     * ConsignDetailAddressView]]. Each group holds exactly one item because tempList is replaced
     * right after it is added.
     */
    private List<List<ModuleItem>> buildModuleGroups() {
        moduleGroups = new ArrayList<>();
        moduleHeights = new ArrayList<>();

        List<ModuleItem> tempList = new ArrayList<>();
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(consignDetailModuleVoList); index++) {
            NoOrderConsignDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailModuleVoList, index);
            if (moduleVo == null || isHiddenModule(moduleVo.getModuleId())) {
                continue;
            }

            ModuleItem moduleItem = new ModuleItem();
            // This is the position in the unfiltered list, not the count of kept modules, so
            // skipped modules leave gaps (0 then 2 in the example above).
            moduleItem.setIndex(index);
            moduleItem.setViewClass(MODULE_VIEW_MAP.get(moduleVo.getModuleId()));
            tempList.add(moduleItem);
            moduleGroups.add(tempList);
            tempList = new ArrayList<>();
            moduleHeights.add(AppUtils.getNumberParser().parseInt(moduleVo.getHeight()));
        }
        if (!AppUtils.getCollectionUtils().isEmpty(tempList)) {
            moduleGroups.add(tempList);
        }
        return moduleGroups;
    }

    @Override
    public List<ItemInfo> getItemInfos() {
        return null;
    }

    /**
     * Continuing the buildModuleGroups example, group 0 holds the state view and becomes a
     * ConsignDetailBottomSection initialised with index 0. Group 1 becomes a
     * ConsignDetailTopSection with index 1. The returned fragments follow group order.
     */
    public List<NekoChild> createModuleFragments(ParentFragment parentFragment, Object... args) {
        List<NekoChild> fragments = new ArrayList<>();
        int index = 0;
        for (List<ModuleItem> items : buildModuleGroups()) {
            Object o = null;
            try {
                // The flag is set by either the state view or the protocol view; null items are
                // ignored.
                boolean hasStateView = false;
                for (ModuleItem item : items) {
                    if (item != null
                            && (item.getViewClass() == ConsignDetailStateView.class
                            || item.getViewClass() == ConsignDetailProtocolView.class)) {
                        hasStateView = true;
                        break;
                    }
                }
                Class<?> aClass = hasStateView ? ConsignDetailBottomSection.class : ConsignDetailTopSection.class;
                Constructor<?> constructor = aClass.getConstructor();
                // The section class needs a public no-argument constructor. Any reflection failure
                // is only printed and leaves o null.
                o = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // When creation failed, the group is dropped with no fragment, but index still
            // advances, so later sections keep their group numbers.
            if (o instanceof AbstractConsignDetailSection) {
                AbstractConsignDetailSection fragment = (AbstractConsignDetailSection) o;
                // init runs before setItems; the section receives its group number and the
                // caller's args as passed.
                fragment.init(parentFragment, index, args);
                fragment.setItems(items);
                fragments.add(fragment);
            }
            index ++;
        }

        return fragments;
    }

    // 模块3和8不作为列表项展示
    private boolean isHiddenModule(String moduleId) {
        // A module counts as hidden when its id matches MODULE_BUTTONBAR or MODULE_LOGISTICS. A
        // null id matches neither, because equals is called on the constants.
        boolean isHidden = false;
        isHidden = NoOrderConsignDetailModuleVo.MODULE_BUTTONBAR.equals(moduleId);
        if (!isHidden) {
            isHidden = NoOrderConsignDetailModuleVo.MODULE_LOGISTICS.equals(moduleId);
        }
        return isHidden;
    }

    /**
     * One entry in a section: the view class to show and the module's position in the source list.
     * As an inner, non-static class, each instance belongs to a pager instance.
     */
    public class ModuleItem {

        private Class<? extends View> viewClass;
        private int index;

        public Class<? extends View> getViewClass() {
            return viewClass;
        }

        public void setViewClass(Class<? extends View> viewClass) {
            this.viewClass = viewClass;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Returns the first logistics module in the given list, or null when there is none; null
     * entries are skipped. It works on the passed list, not the stored one.
     */
    public NoOrderConsignDetailModuleVo findLogisticsModule(List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList) {
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(consignDetailModuleVoList); index++) {
            NoOrderConsignDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailModuleVoList, index);
            if (moduleVo != null && NoOrderConsignDetailModuleVo.MODULE_LOGISTICS.equals(moduleVo.getModuleId())) {
                return moduleVo;
            }
        }

        return null;
    }

    /**
     * Does the same first-match scan for the button bar module, returning null when it is absent.
     */
    public NoOrderConsignDetailModuleVo findButtonBarModule(List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList) {
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(consignDetailModuleVoList); index++) {
            NoOrderConsignDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailModuleVoList, index);
            if (moduleVo != null && NoOrderConsignDetailModuleVo.MODULE_BUTTONBAR.equals(moduleVo.getModuleId())) {
                return moduleVo;
            }
        }

        return null;
    }

    /**
     * Does the same first-match scan for the state module, returning null when it is absent.
     */
    public NoOrderConsignDetailModuleVo findStateModule(List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList) {
        for (int index = 0; index < AppUtils.getCollectionUtils().getSize(consignDetailModuleVoList); index++) {
            NoOrderConsignDetailModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(consignDetailModuleVoList, index);
            if (moduleVo != null && NoOrderConsignDetailModuleVo.MODULE_STATE.equals(moduleVo.getModuleId())) {
                return moduleVo;
            }
        }

        return null;
    }
}
