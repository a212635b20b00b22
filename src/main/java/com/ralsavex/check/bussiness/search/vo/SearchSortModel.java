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

    public boolean isPrice() {
        return type == SortTypes.TYPE_PRICE;
    }

    /**
     * The second argument only affects TYPE_NEWEST's label: 1 gives 发售时间, anything else gives
     * 最新上架.
     */
    public static SearchSortModel create(int sort, int sort_way) {
        String label = labelOf(sort, sort_way);
        return new SearchSortModel(sort, label);
    }

    /**
     * homeTab is passed as sort_way, so tab 1 labels the newest option 发售时间 and tab 2 labels it
     * 最新上架. Any other tab yields an empty list.
     */
    public static List<SearchSortModel> optionsFor(int homeTab) {
        List<SearchSortModel> options = new ArrayList<>();
        if (homeTab == 1) {
            options.add(create(SortTypes.TYPE_HOT, homeTab));
            options.add(create(SortTypes.TYPE_NEWEST, homeTab));
        } else if (homeTab == 2) {
            options.add(create(SortTypes.TYPE_HOT, homeTab));
            options.add(create(SortTypes.TYPE_NEWEST, homeTab));
        }
        return options;
    }

    /**
     * Unknown sort codes get an empty label.
     */
    public static String labelOf(int sort, int sort_way) {
        switch (sort) {
            case SortTypes.TYPE_HOT:
                return "热门";
            case SortTypes.TYPE_PRICE:
                return "价格";
            case SortTypes.TYPE_NEWEST:
                return sort_way == 1 ? "发售时间" : "最新上架";
        }
        return "";
    }
}
