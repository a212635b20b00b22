/*
 * A titled group of selectable tag items plus one flag about how many may be chosen. The group and
 * its items are read-only except for each item's selected state.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A tag filter of the search filter drawer. The selected flag of each item is kept on the item by
 * FilterCommonLayout.
 */
@Keep
public class FilterCommonVo {
    private String filterId;
    private String title;
    private List<Item> filterItems;
    /**
     * Reported by onlySelectedSingle(), which has no is prefix. Nothing in this class enforces the
     * flag when items change.
     */
    private boolean onlySelectedSingle;

    public String getFilterId() {
        return filterId;
    }

    public String getTitle() {
        return title;
    }

    public List<Item> getFilterItems() {
        return filterItems;
    }

    public boolean onlySelectedSingle() {
        return onlySelectedSingle;
    }

    @Keep
    public static class Item {
        private String id;
        private String text;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changes the item in place, so every holder of the same list sees the new state.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
