/*
 * Pairs a sort type code from SortTypes with its display label and builds the list of sort options
 * for a search type. The label depends on both the sort and the search type, so create always gets
 * it from labelOf.
 */
package com.ralsavex.check.bussiness.search.vo;

import java.util.ArrayList;
import java.util.List;

public class SearchSortModel {
    private int type;
    private String name;

    public SearchSortModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * True only for TYPE_PRICE (2).
     */
    public boolean isPrice() {
        return type == SortTypes.TYPE_PRICE;
    }

    /**
     * Example: create(TYPE_NEWEST, 1) gets the label 发售时间, while searchType 2 or any other value
     * gets 最新上架.
     */
    public static SearchSortModel create(int sort, int searchType) {
        String label = labelOf(sort, searchType);
        return new SearchSortModel(sort, label);
    }

    /**
     * Search type 1 labels the newest option 发售时间 and type 2 labels it 最新上架. Any other
     * type yields an empty list.
     */
    public static List<SearchSortModel> optionsFor(int searchType) {
        List<SearchSortModel> options = new ArrayList<>();
        if (searchType == 1) {
            options.add(create(SortTypes.TYPE_HOT, searchType));
            options.add(create(SortTypes.TYPE_NEWEST, searchType));
        } else if (searchType == 2) {
            options.add(create(SortTypes.TYPE_HOT, searchType));
            options.add(create(SortTypes.TYPE_NEWEST, searchType));
        }
        return options;
    }

    public static String labelOf(int sort, int searchType) {
        switch (sort) {
            case SortTypes.TYPE_HOT:
                return "热门";
            case SortTypes.TYPE_PRICE:
                return "价格";
            case SortTypes.TYPE_NEWEST:
                return searchType == 1 ? "发售时间" : "最新上架";
        }
        // A sort value outside the three types gets an empty label rather than null.
        return "";
    }
}
