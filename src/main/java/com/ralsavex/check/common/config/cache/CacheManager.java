/*
 * Removes a fixed set of keys from the shared KVCache and leaves all other entries in place.
 * Because the keys are literals here, a key renamed elsewhere must also be changed here.
 */
package com.ralsavex.check.common.config.cache;

import com.ralsavex.check.base.cache.KVCache;

public class CacheManager {

    public static void clearCache() {
        KVCache.getInstance().remove("SKU_GOODS_DETAIL_FIRST_ENTRY_TIPS_SHOW");
        KVCache.getInstance().remove("key_goods_detail_sale_bubble_guide_show");
        KVCache.getInstance().remove("MESSAGE_CENTER_NOTIFICATION_TIPS_LAST_CLOSE_TIME");
        KVCache.getInstance().remove("category_page_rekey");
        KVCache.getInstance().remove("category_page_data");
        KVCache.getInstance().remove("launch_data");
    }

}
