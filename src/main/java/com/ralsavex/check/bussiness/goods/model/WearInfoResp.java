/*
 * Holds a choiceText header and a list of ImageBtnVo entries. From that list it derives image URLs
 * sized to the screen width, building them on the first getImageUrls call and returning the same
 * cached list afterwards.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WearInfoResp {
    public WearShowVo getChoiceText() {
        return choiceText;
    }

    public void setChoiceText(WearShowVo choiceText) {
        this.choiceText = choiceText;
    }

    private WearShowVo choiceText;
    private List<ImageBtnVo> themeInfos;

    public List<String> getImageUrls() {
        // Built only once: a setShowList call after the first getImageUrls does not clear the
        // cache, so the old URLs keep being returned.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();

            // An empty or null themeInfos, as judged by the collection helper, leaves the cache as
            // an empty list rather than null.
            if (!AppUtils.getCollectionUtils().isEmpty(themeInfos)) {
                for (ImageBtnVo imageBtnVo : themeInfos) {
                    // A null entry maps to "" so positions stay aligned with themeInfos. For
                    // example, three entries with a null in the middle give three URLs with "" in
                    // the middle slot.
                    imageUrls.add(imageBtnVo == null ? "" : ImageUrlUtils.getImageUrl(imageBtnVo.getImage(), AppUtils.getDeviceInfo().getScreenWidth()));
                }
            }
        }

        return imageUrls;
    }

    /**
     * Marked transient, so serializers that honor transient skip it, and a restored instance
     * rebuilds the list on first use.
     */
    private transient List<String> imageUrls;

    public List<ImageBtnVo> getShowList() {
        return themeInfos;
    }

    public void setShowList(List<ImageBtnVo> themeInfos) {
        this.themeInfos = themeInfos;
    }
}
