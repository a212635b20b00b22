/*
 * Turns the flat list of detail modules into sections of cards and builds one section fragment per
 * section. buildSections walks the list set by setConsignDetailModuleVoList. It starts a new
 * section at every divider module with a non-zero height, and maps every other visible module id
 * to a view class through MODULE_VIEWS. createSectionFragments runs buildSections afresh on each
 * call, so the module list must be set first, and it picks a panel or card fragment for each
 * section. The three find methods each scan a list passed to them for the first logistics, button
 * bar or state module.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.fragment;

import android.view.View;

import com.ralsavex.check.base.neko.ItemFactory;
import com.ralsavex.check.base.neko.ItemInfo;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailAddressView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailBasicGoodsView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailCommonView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailDepositView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailGoodsView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailInfoView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailLogisticsView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailProtocolView;
import com.ralsavex.check.bussiness.noorderconsign.detail.view.NoOrderConsignDetailStateView;
import com.ralsavex.check.bussiness.noorderconsign.detail.vo.NoOrderConsignDetailModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsignCardBuilder extends ItemFactory {

    /**
     * Maps a module id to its card view class. An id with no entry here still yields a CardSpec,
     * but its view class is null, and buildSections does not filter those out.
     */
    private static final Map<String, Class<? extends View>> MODULE_VIEWS = new HashMap<>();

    static {
        MODULE_VIEWS.put("1", NoOrderConsignDetailStateView.class);
        MODULE_VIEWS.put("4", NoOrderConsignDetailCommonView.class);
        MODULE_VIEWS.put("5", NoOrderConsignDetailAddressView.class);
        MODULE_VIEWS.put("6", NoOrderConsignDetailInfoView.class);
        MODULE_VIEWS.put("7", NoOrderConsignDetailGoodsView.class);
        MODULE_VIEWS.put("8", NoOrderConsignDetailLogisticsView.class);
        MODULE_VIEWS.put("9", NoOrderConsignDetailProtocolView.class);
        MODULE_VIEWS.put("11", NoOrderConsignDetailDepositView.class);
        MODULE_VIEWS.put("12", NoOrderConsignDetailBasicGoodsView.class);
    }

    /**
     * Set from outside and read only by buildSections.
     */
    private List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList;
    /**
     * Both lists are replaced on every buildSections call. sectionHeights gets one parsed height
     * per closing divider, so it is as long as sections only when a divider closed the last
     * section, and one shorter when trailing cards form a final section.
     */
    private List<List<CardSpec>> sections;
    private List<Integer> sectionHeights;

    public void setConsignDetailModuleVoList(List<NoOrderConsignDetailModuleVo> consignDetailModuleVoList) {
        this.consignDetailModuleVoList = consignDetailModuleVoList;
    }

    /**
     * Example: modules [state, divider with height "20", address, goods] give sections [[state],
     * [address, goods]] and sectionHeights [20]. A divider at the start of the list, or two
     * dividers in a row, add an empty section, while an empty tail after the last divider is
     * dropped.
     */
    private List<List<CardSpec>> buildSections() {
        sections = new ArrayList<>();
        sectionHeights = new ArrayList<>();
        List<CardSpec> items = new ArrayList<>();
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(consignDetailModuleVoList); i++) {
            NoOrderConsignDetailModuleVo noOrderConsignDetailModuleVo = AppUtils.getCollectionUtils().getItem(consignDetailModuleVoList,i);
            if (noOrderConsignDetailModuleVo == null) {
                continue;
            }
            // a divider module with a non-zero height closes the current section
            if (NoOrderConsignDetailModuleVo.MODULE_BLANK.equals(noOrderConsignDetailModuleVo.getModuleId())
                    && !"0".equals(noOrderConsignDetailModuleVo.getHeight())) {
                // The finished items list goes into sections before a fresh list replaces it, so
                // sections already closed are never changed again.
                sections.add(items);
                items = new ArrayList<>();
                sectionHeights.add(AppUtils.getNumberParser().parseInt(noOrderConsignDetailModuleVo.getHeight()));
            } else if (!isHiddenModule(noOrderConsignDetailModuleVo.getModuleId())) {
                // Reached for every non-divider module except the button bar, and also for a
                // divider whose height is "0", which therefore becomes a card like any other
                // module.
                CardSpec item = new CardSpec();
                // The index is the module's position in the full list, with nulls and dividers
                // counted, not its position within the section.
                item.setIndex(i);
                item.setViewClass(MODULE_VIEWS.get(noOrderConsignDetailModuleVo.getModuleId()));
                items.add(item);
            }
        }

        // Only a non-empty tail is kept, whereas sections closed by a divider are kept even when
        // empty.
        if (!AppUtils.getCollectionUtils().isEmpty(items)) {
            sections.add(items);
        }

        return sections;
    }

    @Override
    public List<ItemInfo> getItemInfos() {
        return null;
    }

    /**
     * Each section, in buildSections order, gets its own fragment. i counts every section,
     * including one whose fragment could not be made, so the position passed to init always
     * matches the section's place in the list. The varargs items are passed unchanged to every
     * fragment's init.
     */
    public List<NekoChild> createSectionFragments(ParentFragment parentFragment, Object... items) {
        List<NekoChild> fragments = new ArrayList<>();
        int i = 0;
        for (List<CardSpec> section : buildSections()) {
            Object sectionFragment = null;
            try {
                // sections holding the state or protocol view use the panel fragment
                boolean isPanel = false;
                // Null specs are skipped, and a single state or protocol view anywhere in the
                // section is enough to make it a panel.
                for (CardSpec spec : section) {
                    if (spec == null) {
                        continue;
                    } else if (spec.getViewClass() == NoOrderConsignDetailStateView.class
                            || spec.getViewClass() == NoOrderConsignDetailProtocolView.class) {
                        isPanel = true;
                    }
                }

                if(isPanel){
                    // Both fragment classes are created through their public no-argument
                    // constructor. If reflection fails, the exception is only printed and
                    // sectionFragment stays null.
                    sectionFragment = ConsignDetailPanelFragment.class.getConstructor().newInstance();
                }else{
                    sectionFragment = ConsignDetailCardFragment.class.getConstructor().newInstance();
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
            // A null result fails this check, so that section is left out of the returned list
            // instead of stopping the loop.
            if (sectionFragment instanceof NoOrderConsignSectionFragment) {
                ((NoOrderConsignSectionFragment) sectionFragment).init(parentFragment, i, items);
                ((NoOrderConsignSectionFragment) sectionFragment).setCardSpecs(section);
                fragments.add(((NoOrderConsignSectionFragment) sectionFragment));
            }
            i++;
        }
        return fragments;
    }
    /**
     * Module "3" never becomes a card; findButtonBarModule looks it up separately.
     */
    private boolean isHiddenModule(String moduleId) {
        return NoOrderConsignDetailModuleVo.MODULE_BUTTONBAR.equals(moduleId);
    }

    /**
     * Returns the first non-null module with the logistics id, in list order, or null when nothing
     * matches. The list is a parameter and need not be the one given to
     * setConsignDetailModuleVoList.
     */
    public NoOrderConsignDetailModuleVo findLogisticsModule(List<NoOrderConsignDetailModuleVo> moduleVoList) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(moduleVoList); i++) {
            NoOrderConsignDetailModuleVo noOrderConsignDetailModuleVo = AppUtils.getCollectionUtils().getItem(moduleVoList,i);
            if (noOrderConsignDetailModuleVo == null) {
                continue;
            }

            if (NoOrderConsignDetailModuleVo.MODULE_LOGISTICS.equals(noOrderConsignDetailModuleVo.getModuleId())) {
                return noOrderConsignDetailModuleVo;
            }
        }

        return null;
    }

    /**
     * Same first-match scan as findLogisticsModule, but for the button bar id.
     */
    public NoOrderConsignDetailModuleVo findButtonBarModule(List<NoOrderConsignDetailModuleVo> moduleVoList) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(moduleVoList); i++) {
            NoOrderConsignDetailModuleVo noOrderConsignDetailModuleVo = AppUtils.getCollectionUtils().getItem(moduleVoList,i);
            if (noOrderConsignDetailModuleVo == null) {
                continue;
            }

            if (NoOrderConsignDetailModuleVo.MODULE_BUTTONBAR.equals(noOrderConsignDetailModuleVo.getModuleId())) {
                return noOrderConsignDetailModuleVo;
            }
        }

        return null;
    }

    /**
     * Same first-match scan as findLogisticsModule, but for the state id.
     */
    public NoOrderConsignDetailModuleVo findStateModule(List<NoOrderConsignDetailModuleVo> moduleVoList) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(moduleVoList); i++) {
            NoOrderConsignDetailModuleVo noOrderConsignDetailModuleVo = AppUtils.getCollectionUtils().getItem(moduleVoList,i);
            if (noOrderConsignDetailModuleVo == null) {
                continue;
            }

            if (NoOrderConsignDetailModuleVo.MODULE_STATE.equals(noOrderConsignDetailModuleVo.getModuleId())) {
                return noOrderConsignDetailModuleVo;
            }
        }

        return null;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing builder. It holds the
     * view class to show and the module's index in the full module list.
     */
    public class CardSpec{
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
}
