/*
 * All state is static and shared. nextKeyword and the load callback both hold the class lock, so
 * the list, index and loading flag always change together. The first call on an empty list starts
 * one request, and later calls keep getting empty keywords until it answers.
 */
package com.ralsavex.check.common.util;

import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;
import com.ralsavex.check.bussiness.maintab.buy.request.SuggestKeywordRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the suggested search keywords (SuggestKeywordRequest) one after the other, for the
 * search-box hints. Until the list has loaded it hands out an empty keyword and asks for the list.
 */
public final class KeywordRotator {

    private static final List<KeywordVo> keywords = new ArrayList<>();
    /**
     * Next position to hand out, always below the list size once the list is filled.
     */
    private static int index;
    /**
     * Blocks a second request while one is outstanding.
     */
    private static boolean loading;

    private KeywordRotator() {
    }

    /**
     * The next keyword, never null.
     */
    public static synchronized KeywordVo nextKeyword() {
        if (keywords.isEmpty()) {
            load();
            // A new empty KeywordVo on every call, so the result is never null even before loading
            // ends.
            return new KeywordVo("", "");
        }
        // Example with three keywords: calls return positions 0, 1, 2, 0 as index cycles through
        // 1, 2, 0.
        KeywordVo vo = keywords.get(index % keywords.size());
        index = (index + 1) % keywords.size();
        return vo;
    }

    private static void load() {
        if (loading) {
            return;
        }
        loading = true;
        FormRequestEntity.get().addReqParamInfoWithType(SuggestKeywordRequest.class).fetch(null, new SuggestKeywordRequest.Callback() {
            @Override
            public void onKeywords(List<KeywordVo> data) {
                synchronized (KeywordRotator.class) {
                    loading = false;
                    // A null or empty answer leaves the list as it was. Since loading was already
                    // reset, the next nextKeyword call asks again.
                    if (data != null && !data.isEmpty()) {
                        keywords.clear();
                        keywords.addAll(data);
                        index = 0;
                    }
                }
            }
        });
    }
}
