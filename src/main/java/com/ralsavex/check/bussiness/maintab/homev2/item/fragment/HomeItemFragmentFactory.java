/*
 * Splits the home tab's module list into rows of view slots and builds one child adapter per row,
 * plus a feed fragment at the end when the list has a feed module. setModuleList must be called
 * first, because createFragments reads moduleList through groupModules. groupModules cuts a new
 * row at each blank module that has a positive height and keeps the matching spacers in
 * blankModules. Feed modules never enter a row. getBlankModules returns null until createFragments
 * has run, and after that it reflects the most recent grouping.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.view.View;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemCommonBannerView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemDiamondBannerView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemLineView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemLoopBannerView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemRecommendView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemRookieView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemTileBannerView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemUgcLiteView;
import com.ralsavex.check.bussiness.maintab.homev2.item.view.HomeItemUgcView;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeItemFragmentFactory extends ItemFactory {
    /**
     * Maps a moduleId to the View class that renders it; an id not listed here leaves the slot's
     * viewClass null.
     */
    private static final Map<String, Class<? extends View>> MODULE_VIEW_MAP = new HashMap<>();

    static {
        MODULE_VIEW_MAP.put("loopBanner", HomeItemLoopBannerView.class);
        MODULE_VIEW_MAP.put("commonBanner", HomeItemCommonBannerView.class);
        MODULE_VIEW_MAP.put("lineModule", HomeItemLineView.class);
        MODULE_VIEW_MAP.put("diamondBanner", HomeItemDiamondBannerView.class);
        MODULE_VIEW_MAP.put("recommendZone", HomeItemRecommendView.class);
        MODULE_VIEW_MAP.put("newUserSale", HomeItemRookieView.class);
        MODULE_VIEW_MAP.put("tileBanner", HomeItemTileBannerView.class);
        MODULE_VIEW_MAP.put("ugcModule", HomeItemUgcView.class);
        MODULE_VIEW_MAP.put("ugcLiteModule", HomeItemUgcLiteView.class);
    }

    private List<HomeItemModuleVo> moduleList;
    /**
     * Rebuilt on every groupModules call; each inner list becomes one adapter in createFragments.
     */
    private List<List<HomeItemModuleSlot>> moduleRows;
    /**
     * Spacers that sit between rows: for [loopBanner, blank(20), lineModule] there are two rows
     * and one spacer of height 20.
     */
    private List<HomeItemModuleVo.BlankModuleVo> blankModules;

    public void setModuleList(List<HomeItemModuleVo> moduleList) {
        this.moduleList = moduleList;
    }

    public List<HomeItemModuleVo.BlankModuleVo> getBlankModules() {
        return blankModules;
    }

    /**
     * Walks moduleList once in order, and skips null entries. The row being filled is closed at
     * each positive-height blank module and added to moduleRows. The last row is added only if it
     * is non-empty.
     */
    private List<List<HomeItemModuleSlot>> groupModules() {
        moduleRows = new ArrayList<>();
        blankModules = new ArrayList<>();
        List<HomeItemModuleSlot> row = new ArrayList<>();
        for (int i = 0, count = AppUtils.getCollectionUtils().getSize(moduleList); i < count; i++) {
            HomeItemModuleVo checkHomeModuleVo = AppUtils.getCollectionUtils().getItem(moduleList, i);
            if (checkHomeModuleVo != null) {
                if ("blankModule".equals(checkHomeModuleVo.getModuleId())
                        && checkHomeModuleVo.getBlankModule() != null
                        && checkHomeModuleVo.getBlankModule().getHeight() > 0) {
                    // The current row is added even when empty, so a leading blank or two blanks
                    // in a row give an empty row here.
                    moduleRows.add(row);
                    row = new ArrayList<>();
                    blankModules.add(checkHomeModuleVo.getBlankModule());
                } else {
                    if (isFeedModule(checkHomeModuleVo.getModuleId())) {
                        if ("feed".equals(checkHomeModuleVo.getModuleId())) {
                            // When a feed comes right after a positive-height blank, that blank's
                            // spacer is dropped: [A, blank(10), feed] gives rows [[A]] and no
                            // spacers, because the empty trailing row is never added.
                            HomeItemModuleVo preVo = AppUtils.getCollectionUtils().getItem(moduleList, i - 1);
                            if (preVo != null && "blankModule".equals(preVo.getModuleId())
                                    && preVo.getBlankModule() != null && preVo.getBlankModule().getHeight() > 0
                                    && blankModules.size() > 0) {
                                blankModules.remove(blankModules.size() - 1);
                            }
                        }
                    } else {
                        HomeItemModuleSlot homeItem = new HomeItemModuleSlot();
                        // Stores the position in moduleList, not the position within the row.
                        homeItem.setIndex(i);
                        homeItem.setViewClass(MODULE_VIEW_MAP.get(checkHomeModuleVo.getModuleId()));
                        homeItem.setModuleId(checkHomeModuleVo.getModuleId());
                        row.add(homeItem);
                    }
                }
            }
        }
        if (!AppUtils.getCollectionUtils().isEmpty(row)) {
            moduleRows.add(row);
        }
        return moduleRows;
    }

    @Override
    public List<ItemInfo> getItemInfos() {
        return null;
    }

    /**
     * The index passed to init is the row's position and goes up even for a row whose adapter
     * could not be built. The feed fragment therefore gets the index equal to the row count.
     */
    public List<NekoChild> createFragments(ParentFragment parentFragment, Object... args) {
        List<NekoChild> children = new ArrayList<>();
        int index = 0;
        for (List<HomeItemModuleSlot> items : groupModules()) {
            //根据模块组，获取对应的adapter
            Object adapter = null;
            try {
                Constructor<?> constructor;
                boolean hasBanner = false;
                // A single banner-type module anywhere in the row makes the whole row use
                // BannerModuleGroupAdapter.
                for (HomeItemModuleSlot item : items) {
                    if (item != null && isBannerModule(item.getModuleId())) {
                        hasBanner = true;
                        break;
                    }
                }
                if (hasBanner) {
                    constructor = BannerModuleGroupAdapter.class.getConstructor();
                } else {
                    constructor = ModuleGroupAdapter.class.getConstructor();
                }
                // If reflection throws, adapter stays null, the stack trace is printed, and the
                // row is skipped by the instanceof check below.
                adapter = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if (adapter instanceof ModuleBaseAdapter) {
                // Only the first row can be flagged as first, and only when it uses the banner
                // adapter.
                if (index == 0 && adapter instanceof BannerModuleGroupAdapter) {
                    ((BannerModuleGroupAdapter) adapter).setFirstItem(true);
                }
                ((ModuleBaseAdapter) adapter).init(parentFragment, index, args);
                ((ModuleBaseAdapter) adapter).setItems(items);
                children.add((ModuleBaseAdapter) adapter);
            }
            index++;
        }

        // Checks the full list, so a feed anywhere in it adds the fragment after all row adapters.
        HomeItemModuleVo feed = findFeedModule(moduleList);
        if (feed != null) {
            HomeItemFeedFragment feedFragment = new HomeItemFeedFragment();
            feedFragment.init(parentFragment, index, args);
            children.add(feedFragment);
        }
        return children;
    }

    private boolean isFeedModule(String moduleId) {
        return "feed".equals(moduleId);
    }

    private boolean isBannerModule(String moduleId) {
        return "loopBanner".equals(moduleId) || "commonBanner".equals(moduleId)
                || "diamondBanner".equals(moduleId)
                || "newUserSale".equals(moduleId);
    }

    /**
     * Returns the first non-null module whose id is "feed", or null when there is none or the list
     * is null or empty.
     */
    public HomeItemModuleVo findFeedModule(List<HomeItemModuleVo> moduleList) {
        for (int i = 0, count = AppUtils.getCollectionUtils().getSize(moduleList); i < count; i++) {
            HomeItemModuleVo checkHomeModuleVo = AppUtils.getCollectionUtils().getItem(moduleList, i);
            if (checkHomeModuleVo != null && "feed".equals(checkHomeModuleVo.getModuleId())) {
                return checkHomeModuleVo;
            }
        }
        return null;
    }

    /**
     * One module's place in a row: its id, the View class from MODULE_VIEW_MAP and its index in
     * the original module list.
     */
    public class HomeItemModuleSlot {
        private String moduleId;
        private Class<? extends View> viewClass;
        private int index;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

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
}
