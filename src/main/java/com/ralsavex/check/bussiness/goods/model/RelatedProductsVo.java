/*
 * Holds a titled list of related goods, each one a FlowItemVo, read through getters.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import java.util.List;

@Keep
public class RelatedProductsVo {

    private String title;
    private List<FlowItemVo> goods;

    public String getTitle() {
        return title;
    }

    public List<FlowItemVo> getGoods() {
        return goods;
    }
}
