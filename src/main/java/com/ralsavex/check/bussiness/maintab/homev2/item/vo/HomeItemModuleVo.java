/*
 * Describes one home module as a tagged record: moduleId names the module, and its content sits in
 * one of the typed fields. The nested static classes model that content down to single banners,
 * recommendation cards and tile items. Every class is read-only except for LoopBanner.setImageUrl,
 * and getters return fields as stored. A field the data never sets keeps Java's default, so
 * objects and lists may be null, numbers 0 and flags false, and callers must check before use.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.vo;

import android.support.annotation.Keep;
import java.util.List;
import java.util.Map;

/**
 * 首页模块：moduleId 决定哪个字段有数据
 */
@Keep
public class HomeItemModuleVo {
    /**
     * Kept as a String, so it has to be compared with equals rather than ==.
     */
    private String moduleId;
    /**
     * Blank and line modules share BlankModuleVo, so both carry only a height and a background.
     */
    private BlankModuleVo blankModule;
    /**
     * Banner lists may be null as well as empty, and callers have to check for both.
     */
    private List<LoopBanner> loopBanners;
    private CommonBanner commonBanner;
    private BlankModuleVo lineModule;
    private List<DiamondBanner> diamondBanner;
    private RecommendZone recommendZone;
    private HomeRookieDataVo newUserSale;
    private List<TileBanner> tileBanner;
    private UGCModuleVo ugcModule;
    private UGCLiteModuleVo ugcLiteModule;
    /**
     * The feed module carries flags and a quick filter rather than content items.
     */
    private FeedVo feed;

    public String getModuleId() {
        return moduleId;
    }

    public BlankModuleVo getBlankModule() {
        return blankModule;
    }

    public List<LoopBanner> getLoopBanners() {
        return loopBanners;
    }

    public CommonBanner getCommonBanner() {
        return commonBanner;
    }

    public BlankModuleVo getLineModule() {
        return lineModule;
    }

    public List<DiamondBanner> getDiamondBanner() {
        return diamondBanner;
    }

    public RecommendZone getRecommendZone() {
        return recommendZone;
    }

    public HomeRookieDataVo getNewUserSale() {
        return newUserSale;
    }

    public List<TileBanner> getTileBanner() {
        return tileBanner;
    }

    public UGCModuleVo getUgcModule() {
        return ugcModule;
    }

    public UGCLiteModuleVo getUgcLiteModule() {
        return ugcLiteModule;
    }

    public FeedVo getFeed() {
        return feed;
    }

    /**
     * 空白/分割线：高度(dp)和背景色
     */
    public static class BlankModuleVo {
        /**
         * Kept as a float so fractional heights survive; it is 0 when unset.
         */
        private float height;
        /**
         * The color comes as a String and is parsed by the caller, not here.
         */
        private String background;

        public float getHeight() {
            return height;
        }

        public String getBackground() {
            return background;
        }
    }

    public static class LoopBanner {
        private String imageUrl;
        private String jumpUrl;
        private String opId;

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * The only setter in this file; it changes the URL on the shared object, so every holder
         * of the same LoopBanner sees the new value.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getOpId() {
            return opId;
        }
    }

    public static class CommonBanner {
        private String imageUrl;
        private String jumpUrl;
        private String opId;
        /**
         * Width and height are ints that default to 0, so a ratio built from them must guard
         * against 0; radius is a float that is also 0 when unset.
         */
        private int imageWidth;
        private int imageHeight;
        private float radius;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getOpId() {
            return opId;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public float getRadius() {
            return radius;
        }
    }

    public static class DiamondBanner {
        private String imageUrl;
        private String jumpUrl;
        private String opId;
        private String title;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getOpId() {
            return opId;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RecommendZone {
        /**
         * moreText and jumpUrl belong to the zone as a whole, while the cards sit per tab inside
         * recommendTab.
         */
        private String moreText;
        private String jumpUrl;
        private List<RecommendTabVo> recommendTab;

        public String getMoreText() {
            return moreText;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public List<RecommendTabVo> getRecommendTab() {
            return recommendTab;
        }

        public static class RecommendTabVo {
            private String title;
            private List<RecommendVo> recommendList;

            public String getTitle() {
                return title;
            }

            public List<RecommendVo> getRecommendList() {
                return recommendList;
            }

            /**
             * type: 1, 2 或 3
             */
            public static class RecommendVo {
                /**
                 * type is a String here, unlike TileItem's int, so a value such as 1 has to be
                 * compared as the text "1".
                 */
                private String type;
                private String title;
                private String imageUrl;
                private String jumpUrl;
                private String opId;
                /**
                 * Price and both descriptions are plain text; this class neither formats nor
                 * parses them.
                 */
                private String price;
                private String desc1;
                private String desc2;

                public String getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }

                public String getOpId() {
                    return opId;
                }

                public String getPrice() {
                    return price;
                }

                public String getDesc1() {
                    return desc1;
                }

                public String getDesc2() {
                    return desc2;
                }
            }
        }
    }

    public static class TileBanner {
        /**
         * One TileBanner is one list of tiles, and the module holds a list of these, so tiles sit
         * two levels deep.
         */
        private List<TileItem> lineData;

        public List<TileItem> getLineData() {
            return lineData;
        }

        /**
         * type: 1 图片, 2 宽图片, 3 文字(可带倒计时)
         */
        public static class TileItem {
            /**
             * An int here; this class accepts any value, including ones other than 1, 2 and 3.
             */
            private int type;
            /**
             * Weight arrives as a String and must be parsed before it can be used in layout math.
             */
            private String weight;
            private String title;
            private String desc;
            private String descColor;
            private String sessionName;
            private String imageUrl;
            /**
             * A second image URL kept next to imageUrl; either one may be null.
             */
            private String imageUrl2;
            private String jumpUrl;
            private String opId;
            /**
             * Start and end times are Strings in a format this class does not define, so a
             * countdown must parse them itself.
             */
            private String startTime;
            private String endTime;

            public int getType() {
                return type;
            }

            public String getWeight() {
                return weight;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getDescColor() {
                return descColor;
            }

            public String getSessionName() {
                return sessionName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getImageUrl2() {
                return imageUrl2;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getOpId() {
                return opId;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }

    public static class UGCModuleVo {
        private String title;
        private String desc;
        private String jumpUrl;
        /**
         * Icons and comments are separate lists that may differ in length or be null.
         */
        private List<UGCIconVo> iconList;
        private List<UGCCommentVo> commentList;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public List<UGCIconVo> getIconList() {
            return iconList;
        }

        public List<UGCCommentVo> getCommentList() {
            return commentList;
        }

        public static class UGCIconVo {
            private String title;
            private String desc;
            private String imageUrl;
            private String jumpUrl;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }

        public static class UGCCommentVo {
            private String avatar;
            private String message;

            public String getAvatar() {
                return avatar;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Holds only a title, a label and a list of text entries, each with its own link.
     */
    public static class UGCLiteModuleVo {
        private String title;
        private String label;
        private List<UGCContentVo> contentList;

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }

        public List<UGCContentVo> getContentList() {
            return contentList;
        }

        public static class UGCContentVo {
            private String text;
            private String jumpUrl;

            public String getText() {
                return text;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * 商品流：isSku 为sku商品流，needFilter 显示筛选栏
     */
    public static class FeedVo {
        /**
         * Both flags default to false when unset, and their getters are named isSku and needFilter
         * rather than get-style.
         */
        private boolean isSku;
        private boolean needFilter;
        private QuickFilter quickFilter;

        public boolean isSku() {
            return isSku;
        }

        public boolean needFilter() {
            return needFilter;
        }

        public QuickFilter getQuickFilter() {
            return quickFilter;
        }

        public static class QuickFilter {
            private String text;
            /**
             * Each key maps to a list, so one filter key can carry several values; the map is
             * returned as stored.
             */
            private Map<String, List<String>> param;

            public String getText() {
                return text;
            }

            public Map<String, List<String>> getParam() {
                return param;
            }
        }
    }
}
