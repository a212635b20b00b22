/*
 * Argument bundle for RedPackListener.onRedPackRequest: activity, address id, product string, info
 * id, the current DefaultRedListVo, a consign flag kept as a string, a map of string parameters
 * and a RedListListener. Values are set once in the constructor and exposed by getters; nothing is
 * validated.
 */
package com.ralsavex.checkorder.api.params;

import android.app.Activity;

import com.ralsavex.checkorder.api.RedListListener;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;

import java.util.Map;

public class RedPackParams {

    private Activity activity;

    private String addressId;

    private String productStr;

    private String infoId;

    private DefaultRedListVo redPackInfo;

    private String isConsign;

    private Map<String, String> availableRedParamMap;

    /**
     * Gets a DefaultRedListVo through onRedList, the same type as redPackInfo.
     */
    private RedListListener callback;

    public RedPackParams(Activity activity, String addressId, String productStr, String infoId,
                         DefaultRedListVo redPackInfo, String isConsign, Map<String, String> availableRedParamMap, RedListListener callback) {
        this.activity = activity;
        this.addressId = addressId;
        this.productStr = productStr;
        this.infoId = infoId;
        this.redPackInfo = redPackInfo;
        this.isConsign = isConsign;
        // Stores the caller's map reference, so later changes to that map show through this
        // object.
        this.availableRedParamMap = availableRedParamMap;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getProductStr() {
        return productStr;
    }

    public String getInfoId() {
        return infoId;
    }

    public DefaultRedListVo getRedPackInfo() {
        return redPackInfo;
    }

    public String getIsConsign() {
        return isConsign;
    }

    public RedListListener getCallback() {
        return callback;
    }
}
