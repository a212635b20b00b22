/*
 * Models the right-hand category tree in three read-only levels: a SubCateSet holds CellSet cells
 * and each CellSet holds Cell leaves, with the field name cateList reused at both levels for
 * different element types.
 */
package com.ralsavex.check.bussiness.category.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A titled block of child categories. Each CellSet is one cell of the grid; its own cateList holds
 * the third-level cells shown when the cell expands.
 */
@Keep
public class SubCateSet {
    private String title;
    private List<CellSet> cateList;

    public String getTitle() {
        return title;
    }

    public List<CellSet> getCateList() {
        return cateList;
    }

    /**
     * A grid cell with its own image and jump URL; its cateList of Cell leaves is what expands
     * beneath it.
     */
    @Keep
    public static class CellSet {
        private String cateId;
        private String cateName;
        private String cateImg;
        private List<Cell> cateList;
        private String jumpUrl;

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }

        public String getCateImg() {
            return cateImg;
        }

        public List<Cell> getCateList() {
            return cateList;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * A leaf cell: unlike CellSet it has no image and no further list.
     */
    @Keep
    public static class Cell {
        private String cateId;
        private String cateName;
        private String jumpUrl;

        public String getCateId() {
            return cateId;
        }

        public String getCateName() {
            return cateName;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
