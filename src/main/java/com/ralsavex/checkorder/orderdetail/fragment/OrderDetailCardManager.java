/*
 * Turns a flat list of order detail modules into a list of child fragments, one fragment per group
 * of modules. setOrderDetailModuleVoList must be called before createFragments, because
 * buildModuleGroups reads that stored list and rebuilds the group and height lists on every call.
 * Blank modules with a non-zero height split the list into groups, the button bar module is left
 * out, and each remaining module becomes a CardItem that holds its list position and view class.
 * createFragments picks NonCardDetailFragment for a group that holds the state view and
 * OrderDetailChildCard for any other group. The find methods return the first module with a given
 * id.
 */
package com.ralsavex.checkorder.orderdetail.fragment;

import android.view.View;

import com.ralsavex.checkorder.base.neko.ModuleFactory;
import com.ralsavex.checkorder.base.neko.ModuleInfo;
import com.ralsavex.checkorder.base.neko.adapter.NekoModule;
import com.ralsavex.checkorder.base.neko.parent.ParentFragment;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailAddressView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailCommonView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailDepositView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailGoodsView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailInfoView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailLogisticsView;
import com.ralsavex.checkorder.orderdetail.view.OrderDetailStateView;
import com.ralsavex.checkorder.orderdetail.vo.OrderDetailModuleVo;
import com.ralsavex.util.device.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailCardManager extends ModuleFactory {

    /**
     * Maps module ids to the view class that shows them. An id that is not a key gives a null view
     * class, and NonCardDetailFragment skips such cards. The literal "11" must match
     * OrderDetailDepositView.getModuleId.
     */
    private static final Map<String, Class<? extends View>> MODULE_VIEW_MAP = new HashMap<>();

    static {
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_STATE, OrderDetailStateView.class);
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_ADDRESS, OrderDetailAddressView.class);
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_COMMON, OrderDetailCommonView.class);
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_ORDERINFO, OrderDetailInfoView.class);
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_GOODS, OrderDetailGoodsView.class);
        MODULE_VIEW_MAP.put(OrderDetailModuleVo.MODULE_LOGISTICS, OrderDetailLogisticsView.class);
        MODULE_VIEW_MAP.put("11", OrderDetailDepositView.class);
    }

    private List<OrderDetailModuleVo> orderDetailModuleVoList;
    /**
     * Rebuilt by each buildModuleGroups call, with groups in list order.
     */
    private List<List<CardItem>> moduleGroups;
    /**
     * Holds one parsed height per separator, so entry k belongs to the separator that closed group
     * k.
     */
    private List<Integer> groupHeights;

    public void setOrderDetailModuleVoList(List<OrderDetailModuleVo> orderDetailModuleVoList) {
        this.orderDetailModuleVoList = orderDetailModuleVoList;
    }

    private List<List<CardItem>> buildModuleGroups() {
        // 模块"2"且高度非0时作为分隔，开始新的分组
        moduleGroups = new ArrayList<>();
        groupHeights = new ArrayList<>();
        List<CardItem> cards = new ArrayList<>();
        // The loop counter i, not a card count, becomes the card index, so null and skipped
        // entries still use up positions and the index matches the module's place in the list that
        // bind reads.
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(orderDetailModuleVoList); i++) {
            OrderDetailModuleVo vo = AppUtils.getCollectionUtils().getItem(orderDetailModuleVoList, i);
            if (vo == null) {
                continue;
            }
            // For example, [state, blank "12", address, buttonbar, goods] gives groups [[state@0],
            // [address@2, goods@4]] and heights [12]. A blank module with height "0" does not
            // split and falls through to the card branch like any other module.
            if (OrderDetailModuleVo.MODULE_BLANK.equals(vo.getModuleId()) && !"0".equals(vo.getHeight())) {
                // The current group is added even when it is empty, so a leading separator or two
                // separators in a row produce an empty group.
                moduleGroups.add(cards);
                cards = new ArrayList<>();
                groupHeights.add(AppUtils.getNumberParser().parseInt(vo.getHeight()));
            } else if (!isSkippedModule(vo.getModuleId())) {
                CardItem cardItem = new CardItem();
                cardItem.setIndex(i);
                cardItem.setViewClass(MODULE_VIEW_MAP.get(vo.getModuleId()));
                cards.add(cardItem);
            }
        }
        // Only a non-empty trailing group is kept, so a separator at the end of the list adds no
        // empty last group.
        if (!AppUtils.getCollectionUtils().isEmpty(cards)) {
            moduleGroups.add(cards);
        }
        return moduleGroups;
    }

    public List<NekoModule> createFragments(ParentFragment parentFragment, Object... params) {
        List<List<CardItem>> groups = buildModuleGroups();
        List<NekoModule> cardList = new ArrayList<>();
        int index = 0;
        for (List<CardItem> group : groups) {
            Object card = null;
            try {
                // 包含状态模块的分组使用NonCardDetailFragment
                boolean containStateModule = false;
                // Comparing classes with == matches only OrderDetailStateView itself, not a
                // subclass.
                for (CardItem cardItem : group) {
                    if (cardItem != null && cardItem.getViewClass() == OrderDetailStateView.class) {
                        containStateModule = true;
                        break;
                    }
                }
                Constructor<?> constructor;
                if (containStateModule) {
                    constructor = NonCardDetailFragment.class.getConstructor();
                } else {
                    constructor = OrderDetailChildCard.class.getConstructor();
                }
                // Uses the public no-argument constructor. If creation fails, card stays null and
                // the group gets no fragment.
                card = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // index still advances for a dropped group, so each fragment's index stays equal to
            // its group's position.
            if (card instanceof OrderDetailCardBase) {
                OrderDetailCardBase childCard = (OrderDetailCardBase) card;
                // attach receives the parent, the group position and the caller's params before
                // the group's cards are handed over.
                childCard.attach(parentFragment, index, params);
                childCard.setCards(group);
                cardList.add(childCard);
            }
            index++;
        }
        return cardList;
    }

    @Override
    public List<ModuleInfo> getModuleInfos() {
        return null;
    }

    /**
     * Module "3" never becomes a card. findButtonBarModuleVo fetches it separately.
     */
    private boolean isSkippedModule(String moduleId) {
        return OrderDetailModuleVo.MODULE_BUTTONBAR.equals(moduleId);
    }

    /**
     * Returns the first non-null button bar module, or null when there is none. createFragments
     * never produces a card for this module.
     */
    public OrderDetailModuleVo findButtonBarModuleVo(List<OrderDetailModuleVo> list) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            OrderDetailModuleVo vo = AppUtils.getCollectionUtils().getItem(list, i);
            if (vo != null && OrderDetailModuleVo.MODULE_BUTTONBAR.equals(vo.getModuleId())) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null state module, or null.
     */
    public OrderDetailModuleVo findStateModuleVo(List<OrderDetailModuleVo> list) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            OrderDetailModuleVo vo = AppUtils.getCollectionUtils().getItem(list, i);
            if (vo != null && OrderDetailModuleVo.MODULE_STATE.equals(vo.getModuleId())) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null goods module, or null.
     */
    public OrderDetailModuleVo findGoodsModuleVo(List<OrderDetailModuleVo> list) {
        for (int i = 0; i < AppUtils.getCollectionUtils().getSize(list); i++) {
            OrderDetailModuleVo vo = AppUtils.getCollectionUtils().getItem(list, i);
            if (vo != null && OrderDetailModuleVo.MODULE_GOODS.equals(vo.getModuleId())) {
                return vo;
            }
        }
        return null;
    }

    /**
     * CardItem is an inner class, so each instance is tied to the manager that creates it. index
     * is a position in the full module list, not within the group.
     */
    public class CardItem {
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
