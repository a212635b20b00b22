/*
 * Describes one goods by spuId, title, picture and product number, with a list of SizeInfo for its
 * sizes; it has getters only.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * A goods entry of the no-order consign pages, with the sizes that can be deposited.
 */
@Keep
public class NOCGoods {
    /**
     * The same spuId is what NOCDepositReq and NOCToMPageParam carry.
     */
    private String spuId;
    private String productTitle;
    private String productPic;
    private String productNO;
    private List<SizeInfo> sizeInfos;

    public String getSpuId() {
        return spuId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getProductNO() {
        return productNO;
    }

    public List<SizeInfo> getSizeInfos() {
        return sizeInfos;
    }

    /**
     * One size: the raw value sent to the server and its display form.
     */
    @Keep
    public static class SizeInfo {
        private String size;
        private String formatSize;

        public String getSize() {
            return size;
        }

        public String getFormatSize() {
            return formatSize;
        }
    }
}
