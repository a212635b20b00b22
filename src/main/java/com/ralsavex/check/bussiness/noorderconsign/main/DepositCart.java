/*
 * Keeps one shared cart of goods picked for deposit. It holds a goods list, newest first, and for
 * each spuId a map from size key to SizeDeposit, which carries a count and a deposit string.
 * updateSize, replaceSizes and removeSize keep the two in step: a spu is added to the list when it
 * gets a positive count, and it leaves the list once its size map is empty. setDeposit later fills
 * in the deposit for a size that already exists. Readers get copied or sorted sizes, and the
 * totals walk the goods list and look up each spu's sizes, so a size map whose spu is not in the
 * list adds nothing.
 */
package com.ralsavex.check.bussiness.noorderconsign.main;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.noorderconsign.main.vo.DepositPayText;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保证金购物车
 *
 */
public class DepositCart {

    /**
     * One entry per spuId, because both insert paths scan for a matching spuId before adding at
     * index 0.
     */
    private List<NOCGoods> goodsList;
    /**
     * Outer key is spuId and inner key is the size key; values are the cart's own SizeDeposit
     * objects, which updateSize and setDeposit change in place.
     */
    private Map<String, Map<String, SizeDeposit>> sizeDepositMap;
    private String payUrlConfig;
    private DepositPayText depositPayText;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private DepositCart() {
        goodsList = new ArrayList<>();
        sizeDepositMap = new HashMap<>();
    }

    public static DepositCart getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setDepositPayText(DepositPayText depositPayText) {
        this.depositPayText = depositPayText;
    }

    public DepositPayText getDepositPayText() {
        return depositPayText;
    }

    public String getPayUrlConfig() {
        return payUrlConfig;
    }

    public void setPayUrlConfig(String payUrlConfig) {
        this.payUrlConfig = payUrlConfig;
    }

    /**
     * Clears goods and sizes only; payUrlConfig and depositPayText stay as they were.
     */
    public void removeAll() {
        goodsList.clear();
        sizeDepositMap.clear();
    }

    /**
     * Removes one size; an empty spuId or size does nothing.
     */
    public void removeSize(String spuId, String size) {
        if (TextUtils.isEmpty(spuId) || TextUtils.isEmpty(size)) {
            return;
        }

        Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(spuId);
        if (sizeDeposits != null) {
            sizeDeposits.remove(size);
        }

        // Also runs when the spu had no size map at all, so a goods entry without sizes is still
        // dropped from the list.
        if (sizeDeposits == null || sizeDeposits.isEmpty()) {
            removeGoods(spuId);
            sizeDepositMap.remove(spuId);
        }
    }

    /**
     * Removes only the first goods whose spuId matches and skips null entries; TextUtils.equals
     * treats two null ids as equal.
     */
    private void removeGoods(String spuId) {
        Iterator<NOCGoods> iterator = goodsList.iterator();
        while (iterator.hasNext()) {
            NOCGoods goods = iterator.next();
            if (goods == null || !TextUtils.equals(goods.getSpuId(), spuId)) {
                continue;
            }

            iterator.remove();
            return;
        }
    }

    /**
     * A count of 0 or less removes the size. New goods go to the front of the list. A new size
     * starts with an empty deposit until setDeposit fills it; an existing size keeps its deposit
     * and only gets the new count.
     */
    public void updateSize(NOCGoods goods, String size, String formatSize, int count) {
        if (goods == null || size == null) {
            return;
        }

        if (count <= 0) {
            removeSize(goods.getSpuId(), size);
            return;
        }

        // An existing entry keeps its original NOCGoods object; a goods passed later for the same
        // spuId is not stored.
        boolean addGoods = true;
        for (NOCGoods goods1 : goodsList) {
            if (TextUtils.equals(goods1.getSpuId(), goods.getSpuId())) {
                addGoods = false;
                break;
            }
        }
        if (addGoods) {
            goodsList.add(0, goods);
        }

        Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(goods.getSpuId());
        if (sizeDeposits == null) {
            sizeDeposits = new HashMap<>();
            sizeDepositMap.put(goods.getSpuId(), sizeDeposits);
        }

        SizeDeposit sizeDeposit = sizeDeposits.get(size);
        if (sizeDeposit == null) {
            // formatSize is taken only when the size is first created; later calls for the same
            // size change the count alone.
            sizeDeposits.put(size, new SizeDeposit(size, formatSize, "", count));
        } else {
            sizeDeposit.setCount(count);
        }
    }

    /**
     * Filters the caller's map in place, dropping null entries, null values and counts of 0 or
     * less, then stores that same map object as the spu's sizes instead of merging it with the old
     * ones.
     */
    public void replaceSizes(NOCGoods goods, Map<String, SizeDeposit> sizeDeposits) {
        if (goods == null) {
            return;
        }

        if (sizeDeposits != null && !sizeDeposits.isEmpty()) {
            Iterator<Map.Entry<String, SizeDeposit>> iterator = sizeDeposits.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SizeDeposit> entry = iterator.next();
                if (entry == null || entry.getValue() == null || entry.getValue().getCount() <= 0) {
                    iterator.remove();
                }
            }
        }

        // If nothing is left after filtering, the spu leaves the cart completely, just as
        // removeSize does for its last size.
        if (sizeDeposits == null || sizeDeposits.isEmpty()) {
            removeGoods(goods.getSpuId());
            sizeDepositMap.remove(goods.getSpuId());
            return;
        }

        boolean addGoods = true;
        for (NOCGoods goods1 : goodsList) {
            if (TextUtils.equals(goods1.getSpuId(), goods.getSpuId())) {
                addGoods = false;
                break;
            }
        }
        if (addGoods) {
            goodsList.add(0, goods);
        }

        sizeDepositMap.put(goods.getSpuId(), sizeDeposits);
    }

    /**
     * Only fills a size that is already in the cart; an unknown spu or size, or an empty deposit,
     * is ignored.
     */
    public void setDeposit(String spuId, String size, String deposit) {
        if (TextUtils.isEmpty(spuId) || TextUtils.isEmpty(size) || TextUtils.isEmpty(deposit)) {
            return;
        }

        Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(spuId);
        if (sizeDeposits != null) {
            SizeDeposit sizeDeposit = sizeDeposits.get(size);
            if (sizeDeposit != null) {
                sizeDeposit.setDeposit(deposit);
            }
        }
    }

    /**
     * Checks only the goods list, which is kept in step with the size maps by the mutators above.
     */
    public boolean isEmpty() {
        return goodsList.isEmpty();
    }

    /**
     * Returns the live list, so caller changes alter the cart.
     */
    public List<NOCGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * Every SizeDeposit is copied with copy(), so callers can edit the result without touching the
     * cart; null keys and values are skipped, and an unknown spuId gives an empty map.
     */
    @NonNull
    public Map<String, SizeDeposit> copySizesBySpu(String spuId) {
        Map<String, SizeDeposit> copies = new HashMap<>();
        Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(spuId);
        if (sizeDeposits == null || sizeDeposits.isEmpty()) {
            return copies;
        }

        for (Map.Entry<String, SizeDeposit> entry : sizeDeposits.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }

            copies.put(entry.getKey(), entry.getValue().copy());
        }

        return copies;
    }

    @NonNull
    public List<SizeDeposit> getSortedSizes(String spuId) {
        List<SizeDeposit> sizeDepositList = new ArrayList<>();
        Map<String, SizeDeposit> sizeDeposits = copySizesBySpu(spuId);
        if (sizeDeposits.isEmpty()) {
            return sizeDepositList;
        }

        sizeDepositList.addAll(sizeDeposits.values());
        Collections.sort(sizeDepositList, new Comparator<SizeDeposit>() {
            @Override
            public int compare(SizeDeposit o1, SizeDeposit o2) {
                // A null item or size compares as equal to anything, so its place among the other
                // sizes is left as it falls.
                if (o1 == null || o2 == null || o1.getSize() == null || o2.getSize() == null) {
                    return 0;
                }

                return o1.getSize().compareToIgnoreCase(o2.getSize());
            }
        });
        return sizeDepositList;
    }

    /**
     * Sums the counts of every size of every spu in the goods list.
     */
    public int getTotalCount() {
        int count = 0;
        for (NOCGoods goods : goodsList) {
            if (goods == null) {
                continue;
            }

            Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(goods.getSpuId());
            if (sizeDeposits == null || sizeDeposits.isEmpty()) {
                continue;
            }

            for (SizeDeposit sizeDeposit : sizeDeposits.values()) {
                if (sizeDeposit == null) {
                    continue;
                }

                count += sizeDeposit.getCount();
            }
        }

        return count;
    }

    /**
     * Adds each size's deposit string once, parsed as an int, and does not multiply it by that
     * size's count.
     */
    public int getTotalDeposit() {
        int deposit = 0;
        for (NOCGoods goods : goodsList) {
            if (goods == null) {
                continue;
            }

            Map<String, SizeDeposit> sizeDeposits = sizeDepositMap.get(goods.getSpuId());
            if (sizeDeposits == null || sizeDeposits.isEmpty()) {
                continue;
            }

            for (SizeDeposit sizeDeposit : sizeDeposits.values()) {
                if (sizeDeposit == null) {
                    continue;
                }

                deposit += AppUtils.getNumberParser().parseInt(sizeDeposit.getDeposit());
            }
        }

        return deposit;
    }

    /**
     * The JVM creates INSTANCE when SingletonHolder is first used, which is the first getInstance
     * call.
     */
    public static class SingletonHolder {

        private static DepositCart INSTANCE = new DepositCart();
    }

    /**
     * One size line: the size key, its display text, the deposit as text, and how many are chosen.
     */
    public static class SizeDeposit {

        private String size;
        private String formatSize;
        private String deposit;
        private int count;

        public SizeDeposit() {

        }

        public SizeDeposit(String size, String formatSize, String deposit, int count) {
            this.size = size;
            this.formatSize = formatSize;
            this.deposit = deposit;
            this.count = count;
        }

        public String getSize() {
            return size;
        }

        public String getFormatSize() {
            return formatSize;
        }

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Builds a new SizeDeposit from the same four values; the strings are immutable, so the
         * copy and the original can change independently.
         */
        public SizeDeposit copy() {
            return new SizeDeposit(size, formatSize, deposit, count);
        }
    }
}
